// Stand-in for Minecraft's FluidState (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public boolean m_76178_() { return type.isEmptyFluid(); } // isEmpty

    public boolean m_205070_(TagKey<Fluid> tag) { return type.m_205067_(tag); } // is(TagKey)

    public boolean m_76170_() { return !m_76178_(); } // isSource

    public float m_76155_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { // getHeight: still fluids fill their block
        return m_76178_() ? 0.0F : 1.0F;
    }

    @Override
    public String toString() { return "FluidState{" + type + "}"; }
}
