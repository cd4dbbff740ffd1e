// Stand-in for Minecraft's HumanoidArm (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;

}
