// Stand-in for Minecraft's Fluid (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public final FluidState m_76145_() { return defaultState; } // defaultFluidState

    public boolean m_205067_(TagKey<Fluid> tag) { return tag.contains(this); } // is(TagKey)

    public boolean isEmptyFluid() { return false; }
}
