// Stand-in for Minecraft's FluidTags (Minecraft can't be had here): the fluid tags this mod checks; Fluids adds the members.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private static final ResourceKey<Registry<Fluid>> FLUID = ResourceKey.m_135788_(new ResourceLocation("minecraft", "fluid"));

    public static final TagKey<Fluid> f_13131_ = create("water"); // WATER
    public static final TagKey<Fluid> f_13132_ = create("lava"); // LAVA

    private FluidTags() {}

    private static TagKey<Fluid> create(String name) {
        return TagKey.m_203882_(FLUID, new ResourceLocation("minecraft", name));
    }
}
