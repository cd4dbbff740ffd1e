// Stand-in for Minecraft's ServerLevelAccessor (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
