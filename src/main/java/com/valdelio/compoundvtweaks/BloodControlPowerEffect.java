/*
 * Keeps up a blood-colored particle aura around an entity with the blood control power. Every 40
 * ticks it spawns dark red dust around the body, plus a few particles slightly above that.
 * Amplifier levels add more particles.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class BloodControlPowerEffect extends ActiveAddonPowerEffect {
   private static final DustParticleOptions BLOOD_DUST;

   public BloodControlPowerEffect() {
      super(MobEffectCategory.BENEFICIAL);
   }

   public boolean m_6584_(int ticks, int amplifier) {
      // Effect work runs only when the tick value passed in is a multiple of 40.
      return ticks % 40 == 0;
   }

   public void m_6742_(LivingEntity entity, int amplifier) {
      if (entity.m_9236_() instanceof ServerLevel level) {
         // Particles are centered at 55% of the entity's height.
         Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
         // Dust count is 5 plus 2 per level, so amplifier 1 gives 7 dust and 3 of the second
         // particle type.
         level.m_8767_(BLOOD_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 5 + amplifier * 2, 0.28D, 0.38D, 0.28D, 0.01D);
         level.m_8767_(ParticleTypes.f_123784_, center.f_82479_, center.f_82480_ + 0.1D, center.f_82481_, 2 + amplifier, 0.22D, 0.28D, 0.22D, 0.0D);
      }

   }

   static {
      BLOOD_DUST = new DustParticleOptions(new Vector3f(0.58F, 0.01F, 0.03F), 1.15F);
   }
}
