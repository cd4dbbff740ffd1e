// Stand-in for Minecraft's Rarity (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
