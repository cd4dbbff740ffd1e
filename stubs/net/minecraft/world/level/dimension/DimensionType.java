// Stand-in for Minecraft's DimensionType (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_223549_, boolean f_63856_, int f_156647_, int f_156648_) { // hasSkyLight, hasCeiling, minY, height
    public boolean m_63935_() { return f_223549_; } // hasSkyLight

    public boolean m_63946_() { return f_63856_; } // hasCeiling

    public int m_156035_() { return f_156647_; } // minY

    public int m_156036_() { return f_156648_; } // height
}
