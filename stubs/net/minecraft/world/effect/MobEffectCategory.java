// Stand-in for Minecraft's MobEffectCategory (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
