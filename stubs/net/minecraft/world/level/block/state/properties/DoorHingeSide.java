// Stand-in for Minecraft's DoorHingeSide (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DoorHingeSide implements StringRepresentable {
    LEFT, RIGHT;

    @Override
    public String m_7912_() { return name().toLowerCase(); } // getSerializedName
}
