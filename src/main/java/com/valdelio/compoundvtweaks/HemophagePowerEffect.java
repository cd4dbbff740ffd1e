/*
 * Beneficial Hemophage effect whose only periodic work is a small blood dust puff at the chest of
 * holders in a server level.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class HemophagePowerEffect extends ActiveAddonPowerEffect {
    private static final DustParticleOptions BLOOD_DUST = new DustParticleOptions(new Vector3f(0.58F, 0.0F, 0.04F), 0.8F);

    public HemophagePowerEffect() {
        super(MobEffectCategory.BENEFICIAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Fires when the remaining duration is a multiple of 45, so once every 45 ticks while the
        // duration counts down.
        return duration % 45 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        Vec3 chest = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.62, 0.0);
        // Particle count grows with amplifier: 1 at level 0, 3 at level 2.
        level.m_8767_(BLOOD_DUST, chest.f_82479_, chest.f_82480_, chest.f_82481_, 1 + amplifier, 0.16, 0.18, 0.16, 0.0);
    }
}
