// Stand-in for Minecraft's InteractionHand (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
