/*
 * Registers seven parameterless particle types under the compound_v_tweaks namespace through a
 * deferred register. Each RegistryObject resolves only once registration has run, and V_SHOCKWAVE
 * is the only type built with its flag set to true.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "compound_v_tweaks");

    /**
     * SimpleParticleType carries no extra parameters, so spawning one needs only the type, a
     * position and motion values.
     */
    public static final RegistryObject<SimpleParticleType> V_ENERGY =
            PARTICLE_TYPES.register("v_energy", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> GOLD_MOTE =
            PARTICLE_TYPES.register("gold_mote", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> EMBER_SPARK =
            PARTICLE_TYPES.register("ember_spark", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> STORM_SPARK =
            PARTICLE_TYPES.register("storm_spark", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BLOOD_MIST =
            PARTICLE_TYPES.register("blood_mist", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> SERUM_BUBBLE =
            PARTICLE_TYPES.register("serum_bubble", () -> new SimpleParticleType(false));

    /**
     * The true argument is the limiter-override flag, which lets these particles appear where the
     * false-flagged types above could be dropped by the client's particle limits.
     */
    public static final RegistryObject<SimpleParticleType> V_SHOCKWAVE =
            PARTICLE_TYPES.register("v_shockwave", () -> new SimpleParticleType(true));
}
