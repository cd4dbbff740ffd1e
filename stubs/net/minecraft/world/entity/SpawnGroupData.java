// Stand-in for Minecraft's SpawnGroupData (Minecraft can't be had here): data shared by a group spawned together.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
