// Stand-in for Minecraft's Fluids (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid f_76191_ = new Fluid() { // EMPTY
        @Override
        public boolean isEmptyFluid() { return true; }

        @Override
        public String toString() { return "empty"; }
    };
    public static final FlowingFluid f_76193_ = new FlowingFluid("water"); // WATER
    public static final FlowingFluid f_76195_ = new FlowingFluid("lava"); // LAVA

    static {
        // Lava gets no tag here, unlike Minecraft.
        FluidTags.f_13131_.add(f_76193_);
    }

    private Fluids() {
    }
}
