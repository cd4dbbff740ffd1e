// Stand-in for Minecraft's MoverType (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }
