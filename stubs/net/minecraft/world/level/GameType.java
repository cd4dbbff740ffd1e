// Stand-in for Minecraft's GameType (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String m_46405_() { return name().toLowerCase(); } // getName

    public boolean m_46407_() { return this == CREATIVE; } // isCreative

    public boolean m_46409_() { return this == SURVIVAL || this == ADVENTURE; } // isSurvival
}
