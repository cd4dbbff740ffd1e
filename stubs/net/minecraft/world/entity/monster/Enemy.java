// Stand-in for Minecraft's Enemy (Minecraft can't be had here): marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
