// Stand-in for Minecraft's GameType (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

}
