/*
 * Beneficial mob effect that periodically sprays cyan dust and a second particle type around an
 * affected entity on the server, with more particles at higher amplifiers.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class CrystalChoirPowerEffect extends ActiveAddonPowerEffect {
   private static final DustParticleOptions CRYSTAL_DUST = new DustParticleOptions(new Vector3f(0.44F, 0.95F, 1.0F), 1.05F);

   public CrystalChoirPowerEffect() {
      super(MobEffectCategory.BENEFICIAL);
   }

   /**
    * Gates m_6742_ to remaining durations divisible by 32, so with 100 ticks left it runs at 96,
    * 64 and 32.
    */
   public boolean m_6584_(int duration, int amplifier) {
      return duration % 32 == 0;
   }

   public void m_6742_(LivingEntity entity, int amplifier) {
      if (entity.m_9236_() instanceof ServerLevel level) {
         // The burst is centred at 62% of the entity's height, and amplifier 1 gives 6 dust
         // particles and 2 of the other kind.
         Vec3 center = entity.m_20182_().m_82520_(0.0D, (double)entity.m_20206_() * 0.62D, 0.0D);
         level.m_8767_(CRYSTAL_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 4 + amplifier * 2, 0.3D, 0.44D, 0.3D, 0.012D);
         level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.08D, center.f_82481_, 1 + amplifier, 0.18D, 0.24D, 0.18D, 0.0D);
      }
   }
}
