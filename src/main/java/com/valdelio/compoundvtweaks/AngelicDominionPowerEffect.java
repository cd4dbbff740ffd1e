/*
 * Defines a beneficial mob effect whose periodic tick only sprays particles around the entity, and
 * only on a server level. It fires whenever remaining duration is a multiple of 28, placing gold
 * dust at 72% of the entity's height and adding white dust and a further particle type at
 * amplifier 2 or higher.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class AngelicDominionPowerEffect extends ActiveAddonPowerEffect {
    private static final DustParticleOptions GOLD_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.84F, 0.24F), 0.95F);
    private static final DustParticleOptions WHITE_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.96F, 0.78F), 0.80F);

    public AngelicDominionPowerEffect() {
        super(MobEffectCategory.BENEFICIAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Asks whether this tick should apply the effect: a duration of 56 does, 55 does not, so
        // it fires every 28 ticks as the duration counts down.
        return duration % 28 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Particles are sent through ServerLevel, so client-side copies of the entity do nothing.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.72D, 0.0D);
        // Gold count is 3 plus the amplifier, 5 at amplifier 2.
        level.m_8767_(GOLD_DUST, center.f_82479_, center.f_82480_, center.f_82481_,
                3 + amplifier, 0.32D, 0.45D, 0.32D, 0.01D);
        if (amplifier >= 2) {
            level.m_8767_(WHITE_DUST, center.f_82479_, center.f_82480_ + 0.12D, center.f_82481_,
                    2, 0.22D, 0.24D, 0.22D, 0.0D);
            // Integer division gives 1 plus half the amplifier rounded down: 2 at amplifiers 2 and
            // 3.
            level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.18D, center.f_82481_,
                    1 + amplifier / 2, 0.18D, 0.20D, 0.18D, 0.0D);
        }
    }
}
