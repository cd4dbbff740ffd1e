/*
 * Marks a harmful status effect that holds an entity in place and hurts it. Every 10 ticks it
 * sharply damps the entity's motion and may deal damage, and on the server it also sprays blood
 * particles.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class BloodGrippedEffect extends SimpleStatusEffect {
   private static final DustParticleOptions BLOOD_DUST;

   protected BloodGrippedEffect() {
      super(MobEffectCategory.HARMFUL, 9373200);
   }

   public boolean m_6584_(int ticks, int amplifier) {
      return ticks % 10 == 0;
   }

   public void m_6742_(LivingEntity entity, int amplifier) {
      // Keeps 35% of horizontal speed and 12% of vertical speed each application, which all but
      // freezes the entity.
      entity.m_20256_(entity.m_20184_().m_82542_(0.35D, 0.12D, 0.35D));
      entity.f_19812_ = true;
      // Damage is gated on the entity's own tick counter, so only applications landing in the
      // first half of each 20-tick cycle hurt.
      if (entity.f_19797_ % 20 < 10) {
         // Damage is 2.5 plus 1.25 per level, so amplifier 1 deals 3.75.
         entity.m_6469_(entity.m_269291_().m_269425_(), 2.5F + amplifier * 1.25F);
      }

      // The motion change applies on both sides, but particles are spawned only when the level is
      // a ServerLevel.
      if (entity.m_9236_() instanceof ServerLevel level) {
         Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
         level.m_8767_(BLOOD_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 10 + amplifier * 3, 0.22D, 0.34D, 0.22D, 0.015D);
         level.m_8767_(ParticleTypes.f_123798_, center.f_82479_, center.f_82480_ + 0.12D, center.f_82481_, 2, 0.18D, 0.18D, 0.18D, 0.0D);
      }

   }

   static {
      BLOOD_DUST = new DustParticleOptions(new Vector3f(0.72F, 0.0F, 0.02F), 1.35F);
   }
}
