// Stand-in for Minecraft's PushReaction (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY
}
