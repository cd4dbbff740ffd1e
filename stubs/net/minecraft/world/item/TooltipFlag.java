// Stand-in for Minecraft's TooltipFlag (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = new TooltipFlag() { }; // NORMAL
}
