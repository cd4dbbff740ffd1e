/*
 * Beneficial power effect that spawns particles from the server side. m_6584_ is true only for
 * durations divisible by 45 (90, 45 and 0 pass, 44 does not), and m_6742_ then emits cyan dust and
 * one extra particle at a point derived from the entity.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Periodically emits plasma particles near the entity's hand. */
public class PlasmaThreadingPowerEffect extends ActiveAddonPowerEffect {

    /**
     * Built once and shared by every call: RGB 0.23, 0.95, 1.0 at scale 1.0.
     */
    private static final DustParticleOptions PLASMA_DUST = new DustParticleOptions(new Vector3f(0.23f, 0.95f, 1.0f), 1.0f);

    public PlasmaThreadingPowerEffect() {
        super(MobEffectCategory.BENEFICIAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 45 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Any level that is not a ServerLevel returns here, so particles are only sent from the
        // server.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;

        Vec3 handPos = entity.m_146892_()
                .m_82549_(entity.m_20252_(1.0f).m_82490_(0.45D))
                .m_82492_(0.0D, 0.28D, 0.0D);
        // The integer argument grows with amplifier, giving 3 at amplifier 0 and 5 at amplifier 2.
        level.m_8767_(PLASMA_DUST, handPos.f_82479_, handPos.f_82480_, handPos.f_82481_,
                3 + amplifier, 0.12D, 0.08D, 0.12D, 0.0D);
        level.m_8767_(ParticleTypes.f_123810_, handPos.f_82479_, handPos.f_82480_, handPos.f_82481_,
                1, 0.04D, 0.04D, 0.04D, 0.0D);
    }
}
