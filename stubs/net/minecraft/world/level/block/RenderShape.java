// Stand-in for Minecraft's RenderShape (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
