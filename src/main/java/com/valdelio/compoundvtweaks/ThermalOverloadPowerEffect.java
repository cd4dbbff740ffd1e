/*
 * Adds heat particles to an addon power. m_6742_ emits orange dust slightly below the m_146892_
 * position of an entity in a ServerLevel, 2 + amplifier particles at a time, plus one f_123762_
 * particle when the amplifier is above 0.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class ThermalOverloadPowerEffect extends ActiveAddonPowerEffect {
    private static final DustParticleOptions HEAT_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.34F, 0.03F), 1.05F);

    public ThermalOverloadPowerEffect() {
        super(MobEffectCategory.BENEFICIAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // True only on durations that are exact multiples of 50, such as 50 or 100.
        return duration % 50 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Particles are sent from the server level, so any other level returns before spawning
        // anything.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;

        Vec3 eyes = entity.m_146892_();
        level.m_8767_(HEAT_DUST, eyes.f_82479_, eyes.f_82480_ - 0.05D, eyes.f_82481_, 2 + amplifier, 0.08D, 0.05D, 0.08D, 0.0D);
        if (amplifier > 0) {
            level.m_8767_(ParticleTypes.f_123762_, eyes.f_82479_, eyes.f_82480_ - 0.08D, eyes.f_82481_, 1, 0.04D, 0.03D, 0.04D, 0.0D);
        }
    }
}
