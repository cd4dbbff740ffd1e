/*
 * Event listener for players wearing cybernetic leg braces. Each server tick it refreshes two
 * effects, paying battery charge through CyberwareHandler for a stronger level while the player
 * sprints on the ground. It also softens their falls, more so when an 8-unit charge can be paid.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class CyberneticLegBracesHandler {
   private static final DustParticleOptions BRACE_SPARK = new DustParticleOptions(new Vector3f(0.18F, 0.85F, 1.0F), 0.9F);

   @SubscribeEvent
   public void onPlayerTick(TickEvent.PlayerTickEvent event) {
      // Runs once per tick, in the end phase, on the server only.
      if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_ && event.player instanceof ServerPlayer player) {
         if (!CyberwareHandler.hasCyberneticLegBraces(player)) {
            return;
         } else {
            // Because of short-circuit evaluation, charge is drawn only when the player is
            // sprinting on the ground on a tick divisible by 12, so at most 1 unit per 12 ticks.
            boolean poweredSprint = player.m_20142_() && player.m_20096_() && player.f_19797_ % 12 == 0 && CyberwareHandler.consumeBatteryCharge(player, 1);
            int amplifier = poweredSprint ? 1 : 0;
            // These 30-tick effects are reapplied each tick, and the amplifier is 1 only on a tick
            // where charge was paid.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, amplifier, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 30, amplifier, false, false, true));
            // Powered ticks fall on multiples of 12, so sparks show on every second one.
            if (poweredSprint && player.f_19797_ % 24 == 0) {
               player.m_284548_().m_8767_(BRACE_SPARK, player.m_20185_(), player.m_20186_() + 0.18D, player.m_20189_(), 8, 0.34D, 0.08D, 0.34D, 0.035D);
            }

         }
      }
   }

   @SubscribeEvent
   public void onLivingFall(LivingFallEvent event) {
      if (event.getEntity() instanceof ServerPlayer player && CyberwareHandler.hasCyberneticLegBraces(player)) {
         // Charge is attempted on every fall of a brace wearer, even a short one.
         boolean powered = CyberwareHandler.consumeBatteryCharge(player, 8);
         // A powered 10-block fall becomes 5, and an unpowered 2-block fall floors at 0.
         event.setDistance(Math.max(0.0F, event.getDistance() - (powered ? 5.0F : 2.5F)));
         event.setDamageMultiplier(event.getDamageMultiplier() * (powered ? 0.25F : 0.58F));
         // Tests the reduced distance, so an unpowered fall of 6, now 3.5, shows no particles.
         if (event.getDistance() > 4.0F) {
            player.m_284548_().m_8767_(powered ? BRACE_SPARK : ParticleTypes.f_123797_, player.m_20185_(), player.m_20186_() + 0.12D, player.m_20189_(), powered ? 18 : 8, 0.42D, 0.08D, 0.42D, powered ? 0.055D : 0.025D);
         }

      }
   }
}
