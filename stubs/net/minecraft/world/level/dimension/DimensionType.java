// Stand-in for Minecraft's DimensionType (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_223549_, boolean f_63856_, int f_156647_, int f_156648_) { // hasSkyLight, hasCeiling, minY, height

}
