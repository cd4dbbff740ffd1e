// Stand-in for Minecraft's RangedAttackMob (Minecraft can't be had here): a mob that shoots at its target.
package net.minecraft.world.entity.monster;

public interface RangedAttackMob {
}
