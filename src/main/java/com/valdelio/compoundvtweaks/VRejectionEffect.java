/*
 * Harmful effect that, on server-side ticks chosen by m_6584_, shows particles around the entity
 * and sometimes damages it.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class VRejectionEffect extends MobEffect
{
    public VRejectionEffect()
    {
        super(MobEffectCategory.HARMFUL, 0x87E1FF);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier)
    {
        if (entity.m_9236_().f_46443_) return;

        if (entity.m_9236_() instanceof ServerLevel level)
        {
            level.m_8767_(ParticleTypes.f_123771_,
                    entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.55, entity.m_20189_(),
                    5, entity.m_20205_() * 0.35, entity.m_20206_() * 0.25, entity.m_20205_() * 0.35, 0.02);
        }

        // 35% chance per run; damage is 1 plus 0.5 per amplifier level, e.g. amplifier 2 deals 2.
        if (entity.m_217043_().m_188500_() < 0.35)
        {
            entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F + amplifier * 0.5F);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier)
    {
        // Runs when the remaining duration is a multiple of 80, e.g. at 160 and 80.
        return duration % 80 == 0;
    }
}
