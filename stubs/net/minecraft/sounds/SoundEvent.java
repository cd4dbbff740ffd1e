// Stand-in for Minecraft's SoundEvent (Minecraft can't be had here): a named sound; playing it does nothing here.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); } // createVariableRangeEvent

    public ResourceLocation m_11660_() { return location; } // getLocation

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
