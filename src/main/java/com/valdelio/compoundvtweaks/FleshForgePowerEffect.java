/*
 * A beneficial effect whose m_6584_ answers true only when the duration is a multiple of 45.
 * m_6742_ then spawns 2 plus amplifier dark red dust particles at 55% of the entity's height, and
 * only on a ServerLevel.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3f;

public class FleshForgePowerEffect extends ActiveAddonPowerEffect {
    private static final DustParticleOptions FLESH_DUST =
            new DustParticleOptions(new Vector3f(.72f, .02f, .08f), .85f);

    public FleshForgePowerEffect() {
        super(MobEffectCategory.BENEFICIAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 45 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(FLESH_DUST, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * .55, entity.m_20189_(), 2 + amplifier, .16, .2, .16, 0);
        }
    }
}
