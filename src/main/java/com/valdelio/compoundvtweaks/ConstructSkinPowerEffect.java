/*
 * A beneficial addon power effect that, while active, periodically sprays pale dust particles
 * around the middle of the affected entity on the server.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class ConstructSkinPowerEffect extends ActiveAddonPowerEffect {
    /**
     * The dust color is given as RGB floats in the 0–1 range, with a particle scale of 0.9. It is
     * shared by every instance because the options object holds no per-entity state.
     */
    private static final DustParticleOptions SKIN_SPARK =
            new DustParticleOptions(new Vector3f(0.68f, 0.86f, 0.88f), 0.9f);

    public ConstructSkinPowerEffect() {
        super(MobEffectCategory.BENEFICIAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Only duration values divisible by 55 pass. For example, 110, 55 and 0 pass, while 54 and
        // 109 do not.
        return duration % 55 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Particles are only spawned through a ServerLevel, so a client-side call returns without
        // doing anything.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        // The point sits 60% of the entity's height above its position. An entity 1.8 tall gets
        // particles about 1.08 above its feet.
        Vec3 center = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.6, 0.0);
        // The count argument rises with the amplifier: amplifier 0 gives 2 and amplifier 3 gives
        // 5.
        level.m_8767_(SKIN_SPARK, center.f_82479_, center.f_82480_, center.f_82481_,
                2 + amplifier, 0.22, 0.36, 0.22, 0.0);
    }
}
