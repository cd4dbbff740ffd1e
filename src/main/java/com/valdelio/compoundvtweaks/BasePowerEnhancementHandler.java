/*
 * Runs the server-side telekinesis power and draws the lifesteal blood stream. A hold or release
 * input enters through handleOriginalPower or setTelekinesisHolding, which picks a living target
 * in the player's line of sight and records it. onPlayerTick then pulls that target toward a point
 * in front of the player every tick until releaseTelekinesis ends the hold. The three static maps,
 * keyed by player UUID, carry the state shared by these methods: the held entity id, the game time
 * the hold began, and the game time when the player may grab again. onLivingHurt draws the
 * lifesteal particle stream, and onServerStopping clears the cooldowns.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class BasePowerEnhancementHandler {
   private static final double TELEKINESIS_RANGE = 18.0D;
   private static final int TELEKINESIS_MAX_HOLD_TICKS = 120;
   private static final DustParticleOptions LIFE_STREAM;
   private static final DustParticleOptions LIFE_CORE;
   private static final DustParticleOptions TELEKINETIC_DUST;
   /**
    * Held target entity id per player; an entry is present only while a hold is active.
    */
   private static final Map<UUID, Integer> TELEKINESIS_TARGETS;
   private static final Map<UUID, Long> TELEKINESIS_STARTED;
   /**
    * Game time before which a new grab is refused with a "recovering" message; releaseTelekinesis
    * sets it 12 ticks ahead.
    */
   private static final Map<UUID, Long> TELEKINESIS_COOLDOWN_UNTIL;

   /**
    * Claims only the "telekinesis" id and returns true for it; for any other id it returns false
    * and changes nothing.
    */
   public static boolean handleOriginalPower(ServerPlayer player, VPowerLibrary.Entry selected, boolean held) {
      if (!"telekinesis".equals(selected.id())) {
         return false;
      } else {
         setTelekinesisHolding(player, held);
         return true;
      }
   }

   /**
    * Pressing the key starts a hold and letting go flings the target. Losing the effect, or being
    * suppressed, drops the target without a fling.
    */
   public static void setTelekinesisHolding(ServerPlayer player, boolean holding) {
      if (player.m_21023_(EffectReg.TELEKINESIS.get()) && !VDampenerSystem.isSuppressed(player)) {
         if (!holding) {
            releaseTelekinesis(player, true);
         } else if (!TELEKINESIS_TARGETS.containsKey(player.m_20148_())) {
            long time = player.m_284548_().m_46467_();
            long cooldown = TELEKINESIS_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
            if (cooldown > time) {
               player.m_5661_(Component.m_237113_("Telekinesis recovering."), true);
            } else {
               int amplifier = telekinesisAmplifier(player);
               // Search range grows by 3 blocks per amplifier level; for example, amplifier 2
               // gives 18 + 6 = 24 blocks.
               LivingEntity target = findLookTarget(player, 18.0D + (double)amplifier * 3.0D);
               if (target == null) {
                  player.m_5661_(Component.m_237113_("No living target caught in your focus."), true);
               } else {
                  TELEKINESIS_TARGETS.put(player.m_20148_(), target.m_19879_());
                  TELEKINESIS_STARTED.put(player.m_20148_(), time);
                  target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 24, 0, false, false, true));
                  telekinesisBurst(player.m_284548_(), targetCenter(target), amplifier);
                  player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 0.7F, 0.75F);
               }
            }
         }
      } else {
         releaseTelekinesis(player, false);
      }
   }

   @SubscribeEvent
   public void onPlayerTick(TickEvent.PlayerTickEvent event) {
      // Acts only in the END phase, only for a ServerPlayer, and only when that player has a
      // recorded target.
      if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
         if (event.player instanceof ServerPlayer player) {
            Integer targetId = TELEKINESIS_TARGETS.get(player.m_20148_());
            if (targetId == null) {
               return;
            }

            if (player.m_21023_(EffectReg.TELEKINESIS.get()) && !VDampenerSystem.isSuppressed(player)) {
               ServerLevel level = player.m_284548_();
               Entity entity = level.m_6815_(targetId);
               if (entity instanceof LivingEntity target) {
                  if (target.m_6084_() && target != player) {
                     // If no start time is stored, the current time is used, so the elapsed time
                     // counts as zero rather than triggering a release.
                     long started = TELEKINESIS_STARTED.getOrDefault(player.m_20148_(), level.m_46467_());
                     if (level.m_46467_() - started > 120L) {
                        releaseTelekinesis(player, true);
                        return;
                     }

                     // 900 is the squared distance, so a target more than 30 blocks away is flung
                     // free.
                     if (target.m_20280_(player) > 900.0D) {
                        releaseTelekinesis(player, true);
                        return;
                     }

                     if (!player.m_142582_(target)) {
                        releaseTelekinesis(player, true);
                        return;
                     }

                     int amplifier = telekinesisAmplifier(player);
                     // The anchor point sits 3.2 blocks along the player's look direction, plus
                     // 0.25 per amplifier level.
                     Vec3 focus = player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(3.2D + (double)amplifier * 0.25D));
                     Vec3 current = targetCenter(target);
                     // Pull is a fraction of the gap to the anchor, so the target eases in as it
                     // gets closer. For example, a 5-block gap at amplifier 0 gives 5 × 0.24 =
                     // 1.2.
                     Vec3 pull = focus.m_82546_(current).m_82490_(0.24D + (double)amplifier * 0.025D);
                     // 0.6724 is 0.82 squared, so any pull longer than 0.82 blocks per tick is
                     // rescaled to exactly 0.82. The 1.2 from the example becomes 0.82.
                     if (pull.m_82556_() > 0.6723999999999999D) {
                        pull = pull.m_82541_().m_82490_(0.82D);
                     }

                     target.m_20256_(pull);
                     // Resets the target's accumulated fall value each tick while it is held.
                     target.f_19789_ = 0.0F;
                     target.f_19812_ = true;
                     target.f_19864_ = true;
                     target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 8, 0, false, false, true));
                     // Particles are drawn every second tick and the sound plays every twelfth,
                     // both timed by the player's tick counter.
                     if (player.f_19797_ % 2 == 0) {
                        drawTelekinesisThread(level, player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.45D)), current, amplifier);
                     }

                     if (player.f_19797_ % 12 == 0) {
                        level.m_5594_(null, target.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.22F, 0.55F + player.m_217043_().m_188501_() * 0.18F);
                     }

                     return;
                  }
               }

               // Reached when the target is missing, not alive, or is the player itself; the
               // target is dropped without a fling.
               releaseTelekinesis(player, false);
            } else {
               releaseTelekinesis(player, false);
            }
         }
      }
   }

   @SubscribeEvent
   public void onServerStopping(ServerStoppingEvent event) {
      // Cooldowns are stamped in the running world's game time.
      TELEKINESIS_COOLDOWN_UNTIL.clear();
   }

   @SubscribeEvent
   public void onLivingHurt(LivingHurtEvent event) {
      if (event.getSource().m_7639_() instanceof ServerPlayer player) {
         // Fires only when the attacker is a server player with LIFESTEAL, the hurt entity is
         // someone else, and the damage is positive.
         if (!player.m_9236_().f_46443_ && player.m_21023_(EffectReg.LIFESTEAL.get()) && event.getEntity() != player && !(event.getAmount() <= 0.0F)) {
            int amplifier = player.m_21124_(EffectReg.LIFESTEAL.get()).m_19564_();
            Vec3 from = targetCenter(event.getEntity());
            // The stream ends at 0.58 of the player's height, the same fraction targetCenter uses,
            // so both ends sit at chest level.
            Vec3 to = player.m_20182_().m_82520_(0.0D, (double)player.m_20206_() * 0.58D, 0.0D);
            drawLifeStream(player.m_284548_(), from, to, amplifier);
            if (player.f_19797_ % 4 == 0) {
               player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.18F, 1.85F);
            }

         }
      }
   }

   /**
    * Draws a wavy, arched line of particles from one point to another, animated by the level's
    * game time.
    */
   public static void drawLifeStream(ServerLevel level, Vec3 from, Vec3 to, int amplifier) {
      Vec3 line = to.m_82546_(from);
      // Skips endpoints closer than 0.01 blocks apart (squared length under 1e-4), where the line
      // has no usable direction.
      if (!(line.m_82556_() < 1.0E-4D)) {
         Vec3 side = line.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
         // The cross product with straight up vanishes for a vertical line, so the x axis is used
         // as the sideways direction instead.
         if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
         } else {
            side = side.m_82541_();
         }

         // Uses steps + 1 points, both ends included; amplifier 0 gives 13 points.
         int steps = 12 + amplifier * 2;

         for(int i = 0; i <= steps; ++i) {
            double t = (double)i / (double)steps;
            // Sideways wobble of ±0.13 blocks over one and a half sine periods, shifting each tick
            // so the stream appears to flow.
            double wave = Math.sin(t * 3.141592653589793D * 3.0D + (double)level.m_46467_() * 0.18D) * 0.13D;
            // Upward arch that is zero at both ends and peaks at the midpoint, at 0.32 + 0.04 per
            // amplifier level.
            double lift = Math.sin(t * 3.141592653589793D) * (0.32D + (double)amplifier * 0.04D);
            Vec3 point = from.m_82549_(line.m_82490_(t)).m_82549_(side.m_82490_(wave)).m_82520_(0.0D, lift, 0.0D);
            // Every third point uses the brighter core dust, every fifth also adds blood mist.
            level.m_8767_(i % 3 == 0 ? LIFE_CORE : LIFE_STREAM, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.018D, 0.018D, 0.018D, 0.0D);
            if (i % 5 == 0) {
               level.m_8767_((SimpleParticleType)ModParticles.BLOOD_MIST.get(), point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            }
         }

         // Integer division makes the burst at the player 1 particle for amplifiers 0–1 and 2 for
         // amplifiers 2–3.
         level.m_8767_(ParticleTypes.f_123750_, to.f_82479_, to.f_82480_ + 0.08D, to.f_82481_, 1 + amplifier / 2, 0.08D, 0.08D, 0.08D, 0.0D);
      }
   }

   /**
    * Removes the map entries first, so any later call for this player finds no target and does
    * nothing.
    */
   private static void releaseTelekinesis(ServerPlayer player, boolean fling) {
      Integer targetId = TELEKINESIS_TARGETS.remove(player.m_20148_());
      TELEKINESIS_STARTED.remove(player.m_20148_());
      if (targetId != null) {
         ServerLevel level = player.m_284548_();
         Entity entity = level.m_6815_(targetId);
         if (entity instanceof LivingEntity target) {
            if (target.m_6084_()) {
               int amplifier = telekinesisAmplifier(player);
               if (fling) {
                  Vec3 direction = player.m_20154_().m_82541_();
                  // Launch speed is 1.65 plus 0.32 per level, with an upward lift of 0.18 plus
                  // 0.04 per level. Amplifier 1 gives 1.97 along the look direction and 0.22
                  // upward.
                  target.m_20256_(direction.m_82490_(1.65D + (double)amplifier * 0.32D).m_82520_(0.0D, 0.18D + (double)amplifier * 0.04D, 0.0D));
                  target.f_19789_ = 0.0F;
                  target.f_19812_ = true;
                  target.f_19864_ = true;
                  // Damage on fling is 1.5 plus 0.75 per level, so amplifier 1 deals 2.25.
                  target.m_6469_(player.m_269291_().m_269425_(), 1.5F + (float)amplifier * 0.75F);
                  telekinesisBurst(level, targetCenter(target), amplifier);
                  level.m_5594_(null, target.m_20183_(), SoundEvents.f_12417_, SoundSource.PLAYERS, 0.8F, 0.85F);
               }

               // The cooldown is set only if the target was still found alive, whether or not it
               // was flung.
               TELEKINESIS_COOLDOWN_UNTIL.put(player.m_20148_(), level.m_46467_() + 12L);
            }
         }
      }
   }

   private static LivingEntity findLookTarget(ServerPlayer player, double range) {
      Vec3 start = player.m_146892_();
      Vec3 look = player.m_20252_(1.0F);
      Vec3 end = start.m_82549_(look.m_82490_(range));
      // Sweeps a box along the look ray, widened by 1 block. The filter admits only living,
      // visible, non-spectator entities that are not the player and not armor stands.
      EntityHitResult hit = ProjectileUtil.m_150175_(player.m_9236_(), player, start, end, player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D), (entity) -> {
         return entity instanceof LivingEntity && entity != player && !(entity instanceof ArmorStand) && entity.m_6084_() && !entity.m_5833_() && player.m_142582_(entity);
      }, 0.25F);
      return hit != null && hit.m_82443_() instanceof LivingEntity ? (LivingEntity)hit.m_82443_() : null;
   }

   private static void drawTelekinesisThread(ServerLevel level, Vec3 from, Vec3 to, int amplifier) {
      Vec3 line = to.m_82546_(from);
      // Uses fewer points than the life stream: 9 + 2 × amplifier segments, with one full sine
      // period of ±0.07 vertical ripple.
      int steps = 9 + amplifier * 2;

      for(int i = 0; i <= steps; ++i) {
         double t = (double)i / (double)steps;
         Vec3 point = from.m_82549_(line.m_82490_(t)).m_82520_(0.0D, Math.sin(t * 3.141592653589793D * 2.0D + (double)level.m_46467_() * 0.25D) * 0.07D, 0.0D);
         level.m_8767_(TELEKINETIC_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.012D, 0.012D, 0.012D, 0.0D);
         if (i % 4 == 0) {
            level.m_8767_(ParticleTypes.f_123789_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.025D, 0.025D, 0.025D, 0.0D);
         }
      }

   }

   private static void telekinesisBurst(ServerLevel level, Vec3 center, int amplifier) {
      level.m_8767_(TELEKINETIC_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 18 + amplifier * 5, 0.32D, 0.32D, 0.32D, 0.04D);
      level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_, 8 + amplifier * 2, 0.24D, 0.22D, 0.24D, 0.06D);
   }

   /**
    * Returns the horizontal center of the bounding box, at 0.58 of the entity's height above its
    * base.
    */
   private static Vec3 targetCenter(LivingEntity target) {
      AABB box = target.m_20191_();
      return new Vec3((box.f_82288_ + box.f_82291_) * 0.5D, box.f_82289_ + (double)target.m_20206_() * 0.58D, (box.f_82290_ + box.f_82293_) * 0.5D);
   }

   /**
    * Returns 0 when the effect is absent, and clamps any negative amplifier to 0.
    */
   private static int telekinesisAmplifier(ServerPlayer player) {
      MobEffectInstance effect = player.m_21124_(EffectReg.TELEKINESIS.get());
      return effect == null ? 0 : Math.max(0, effect.m_19564_());
   }

   static {
      LIFE_STREAM = new DustParticleOptions(new Vector3f(0.82F, 0.0F, 0.05F), 1.05F);
      LIFE_CORE = new DustParticleOptions(new Vector3f(1.0F, 0.08F, 0.12F), 1.18F);
      TELEKINETIC_DUST = new DustParticleOptions(new Vector3f(0.48F, 0.18F, 1.0F), 1.0F);
      // Concurrent maps, since these static maps are shared by every player and every call.
      TELEKINESIS_TARGETS = new ConcurrentHashMap();
      TELEKINESIS_STARTED = new ConcurrentHashMap();
      TELEKINESIS_COOLDOWN_UNTIL = new ConcurrentHashMap();
   }
}
