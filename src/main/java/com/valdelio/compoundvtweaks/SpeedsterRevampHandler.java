/*
 * Runs a speed power on the server for players with the SPEEDSTER effect, keeping each player's
 * state in static maps keyed by UUID. The player tick clears that state when the effect is gone or
 * VDampenerSystem suppresses the player; otherwise it runs movement, barrage and mirage work in
 * turn. toggleSpeed and adjustSpeedLevel switch speed on and off and pick a level from 1 to 5.
 * tickMovement reads that choice to refresh hidden effects, accelerate sprinting and skim over
 * water found by findWaterSurface. The attack events add a speed-scaled extra hit, and during a
 * mirage window they cancel incoming attacks and hit back.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

/**
 * Event handlers are instance methods, but all state lives in static maps, so they share it with
 * the static entry points.
 */
public class SpeedsterRevampHandler {
    /**
     * Ticks of game time a Barrage must run before tickBarrage strikes; held values of 7 or less
     * do nothing.
     */
    private static final int TAP_THRESHOLD = 7;
    private static final double TARGET_RANGE = 15.0D;
    private static final int MIN_SPEED_LEVEL = 1;
    private static final int MAX_SPEED_LEVEL = 5;
    private static final int DEFAULT_SPEED_LEVEL = 2;
    /**
     * Base speed needed to water-run without sprinting; handleWaterRun lowers it by level and
     * amplifier, with a floor of 0.08.
     */
    private static final double WATER_RUN_MIN_SPEED = 0.18D;
    /**
     * Largest distance the player may be above a water surface and still be held on it;
     * findWaterSurface scans 0.25 further down.
     */
    private static final double WATER_RUN_ABOVE_SURFACE_RANGE = 0.72D;
    /**
     * Largest distance the player may be below a water surface and still be lifted onto it.
     */
    private static final double WATER_RUN_BELOW_SURFACE_RANGE = 1.2D;
    /**
     * Height kept between the water surface and the player's feet while running on water.
     */
    private static final double WATER_RUN_SURFACE_CLEARANCE = 0.045D;
    /**
     * Sideways offsets applied on both x and z, giving a 3 by 3 grid of columns around each
     * forward sample point.
     */
    private static final double[] WATER_RUN_SAMPLE_OFFSETS = {0.0D, 0.32D, -0.32D};
    /**
     * Distances ahead along the movement direction at which the grid is sampled, so water ahead is
     * found before the player reaches it.
     */
    private static final double[] WATER_RUN_FORWARD_SAMPLES = {0.0D, 0.6D, 1.15D};
    /**
     * Per-player on state; a missing entry counts as off.
     */
    private static final Map<UUID, Boolean> SPEED_ENABLED = new ConcurrentHashMap<>();
    /**
     * Chosen level per player, read through speedLevel. It is not cleared when the effect ends or
     * is suppressed.
     */
    private static final Map<UUID, Integer> SPEED_LEVELS = new ConcurrentHashMap<>();
    /**
     * Charge meter per player, created on first use by tickMovement and removed only by suppress.
     */
    private static final Map<UUID, SpeedCharge> CHARGES = new ConcurrentHashMap<>();
    /**
     * Active barrages, read each tick by tickBarrage.
     */
    private static final Map<UUID, Barrage> BARRAGES = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> POWER_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Game-time tick up to which incoming attacks are negated and reflected; the end tick itself
     * still counts.
     */
    private static final Map<UUID, Long> MIRAGE_UNTIL = new ConcurrentHashMap<>();
    /**
     * Dust colour as RGB floats from 0 to 1, then particle scale; gold and white alternate in
     * dashTrail and mirageParticles.
     */
    private static final DustParticleOptions GOLD_TRAIL =
            new DustParticleOptions(new Vector3f(1.0F, 0.86F, 0.18F), 1.1F);
    private static final DustParticleOptions WHITE_TRAIL =
            new DustParticleOptions(new Vector3f(0.86F, 0.94F, 1.0F), 0.9F);

    /**
     * Acts only in the END phase and only for server players.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) return;
        // Losing the effect clears the on state, barrage and mirage but keeps SPEED_LEVELS and
        // CHARGES, so the chosen level returns with the effect.
        if (!player.m_21023_(EffectReg.SPEEDSTER.get())) {
            SPEED_ENABLED.remove(player.m_20148_());
            BARRAGES.remove(player.m_20148_());
            MIRAGE_UNTIL.remove(player.m_20148_());
            return;
        }
        // Suppression is checked every tick, so a dampener taking hold strips speed on the next
        // tick without waiting for a toggle.
        if (VDampenerSystem.isSuppressed(player)) {
            suppress(player);
            return;
        }

        // tickMovement does nothing while speed is toggled off, but barrage and mirage still run.
        tickMovement(player);
        tickBarrage(player);
        tickMirage(player);
    }

    /**
     * Removes f_19596_ and f_19603_ only when speed had been on, so a player who never enabled
     * speed keeps those effects from other sources; the level choice survives.
     */
    public static void suppress(ServerPlayer player) {
        if (SPEED_ENABLED.remove(player.m_20148_()) != null) {
            player.m_21195_(MobEffects.f_19596_);
            player.m_21195_(MobEffects.f_19603_);
        }
        BARRAGES.remove(player.m_20148_());
        MIRAGE_UNTIL.remove(player.m_20148_());
        CHARGES.remove(player.m_20148_());
    }

    /**
     * Adds a second, speed-scaled hit on top of the normal melee attack, which is not cancelled.
     */
    @SubscribeEvent
    public void onPlayerAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !player.m_21023_(EffectReg.SPEEDSTER.get())
                || VDampenerSystem.isSuppressed(player)
                || !(event.getTarget() instanceof LivingEntity target)) {
            return;
        }

        double speed = player.m_20184_().m_165924_();
        // Needs a speed of at least 0.42 unless m_20142_ is true.
        if (speed < 0.42D && !player.m_20142_()) return;

        int amplifier = player.m_21124_(EffectReg.SPEEDSTER.get()).m_19564_();
        // With amplifier 1 and speed 0.6 the cap is 9.5 and the formula gives 1.5 + 3.3 + 1 = 5.8,
        // so 5.8 is dealt; the cap takes over from a speed of about 1.27.
        float damage = (float) Math.min(8.0D + amplifier * 1.5D, 1.5D + speed * 5.5D + amplifier);
        target.m_6469_(player.m_269291_().m_269075_(player), damage);

        // Knockback follows the unit vector from player to target, 0.55 on each horizontal axis
        // with a fixed 0.14 lift.
        Vec3 push = target.m_20182_().m_82546_(player.m_20182_()).m_82541_();
        target.m_5997_(push.f_82479_ * 0.55D, 0.14D, push.f_82481_ * 0.55D);
        target.f_19812_ = true;
        // Burst centred at half the target's height, with a base count of 12.
        speedBurst(player.m_284548_(), target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D), amplifier, 12);
    }

    /**
     * Inside the mirage window every attack on the player is cancelled outright and answered with
     * reflected damage.
     */
    @SubscribeEvent
    public void onLivingAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        Long mirageUntil = MIRAGE_UNTIL.get(player.m_20148_());
        // An expired window or a player without the effect removes the entry here, so stale
        // entries clear on the next attack even before tickMirage runs.
        if (mirageUntil == null || player.m_284548_().m_46467_() > mirageUntil
                || !player.m_21023_(EffectReg.SPEEDSTER.get())) {
            MIRAGE_UNTIL.remove(player.m_20148_());
            return;
        }

        event.setCanceled(true);
        // Only a living source is hit back, taking 2 + amplifier (4 at amplifier 2) and a 0.45
        // knockback; attacks with no living source are still cancelled.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            attacker.m_6469_(player.m_269291_().m_269425_(),
                    2.0F + player.m_21124_(EffectReg.SPEEDSTER.get()).m_19564_());
            Vec3 push = attacker.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            attacker.m_5997_(push.f_82479_ * 0.45D, 0.12D, push.f_82481_ * 0.45D);
            attacker.f_19812_ = true;
        }
        mirageBurst(player);
    }

    /**
     * Returns the new on state; a missing effect or suppression clears state through suppress and
     * reports off without touching SPEED_LEVELS.
     */
    public static boolean toggleSpeed(ServerPlayer player) {
        if (!player.m_21023_(EffectReg.SPEEDSTER.get()) || VDampenerSystem.isSuppressed(player)) {
            suppress(player);
            return false;
        }

        UUID playerId = player.m_20148_();
        // A missing entry counts as off, so the first call turns speed on.
        boolean enabled = !SPEED_ENABLED.getOrDefault(playerId, false);
        SPEED_ENABLED.put(playerId, enabled);
        int level = speedLevel(player);
        // Turning off removes both effects at once instead of letting the 16-tick instances run
        // out.
        if (!enabled) {
            player.m_21195_(MobEffects.f_19596_);
            player.m_21195_(MobEffects.f_19603_);
            player.m_5661_(Component.m_237113_("Speedster speed off."), true);
            return false;
        }

        // Power use is recorded only when switching on.
        PowerExposureSystem.recordPowerUse(player, "speedster_toggle", 4);
        player.m_5661_(Component.m_237113_("Speedster speed on: " + level + "/" + MAX_SPEED_LEVEL), true);
        return true;
    }

    /**
     * Steps the level by direction and clamps it to 1..5: level 5 with +1 stays 5, and level 2
     * with -3 becomes 1. It is ignored while the effect is absent or suppressed, and a zero step
     * shows no message.
     */
    public static void adjustSpeedLevel(ServerPlayer player, int direction) {
        if (!player.m_21023_(EffectReg.SPEEDSTER.get()) || VDampenerSystem.isSuppressed(player)) {
            return;
        }
        if (direction == 0) return;

        int level = Math.max(MIN_SPEED_LEVEL, Math.min(MAX_SPEED_LEVEL, speedLevel(player) + direction));
        SPEED_LEVELS.put(player.m_20148_(), level);
        MobEffectInstance speedJump = player.m_21124_(MobEffects.f_19603_);
        // tickMovement grants f_19603_ only from level 2, so dropping to level 1 removes the
        // current instance at once unless m_19575_ is true for it.
        if (level < 2 && speedJump != null && !speedJump.m_19575_()) {
            player.m_21195_(MobEffects.f_19603_);
        }
        player.m_5661_(Component.m_237113_("Speedster speed: " + level + "/" + MAX_SPEED_LEVEL), true);
    }

    /**
     * Returns false unless the fluid is in FluidTags.f_13131_ and the entity is a Player that has
     * the effect, is not suppressed, and is neither m_6144_ nor m_20159_.
     */
    public static boolean canStandOnWater(LivingEntity entity, FluidState fluidState) {
        if (!fluidState.m_205070_(FluidTags.f_13131_)
                || !(entity instanceof Player player)
                || player.m_6144_()
                || player.m_20159_()
                || !player.m_21023_(EffectReg.SPEEDSTER.get())
                || VDampenerSystem.isSuppressed(player)) {
            return false;
        }

        // Server players answer from the stored toggle and level: speed on and level 2 or higher.
        if (player instanceof ServerPlayer serverPlayer) {
            return SPEED_ENABLED.getOrDefault(serverPlayer.m_20148_(), false) && speedLevel(serverPlayer) >= 2;
        }
        // The client sees speed on from level 2 as the iconless jump boost the server keeps refreshing.
        MobEffectInstance speedJump = player.m_21124_(MobEffects.f_19603_);
        return player.m_20142_() && speedJump != null && !speedJump.m_19575_();
    }

    /**
     * For enabled players, refreshes hidden effects and updates the charge meter, then accelerates
     * sprinting. After that it handles water running, the periodic m_36399_ call, trails and
     * f_19789_ damping.
     */
    private static void tickMovement(ServerPlayer player) {
        // Read before the enabled check; onPlayerTick has confirmed the effect is present, so the
        // instance is not null.
        int amplifier = player.m_21124_(EffectReg.SPEEDSTER.get()).m_19564_();
        if (!SPEED_ENABLED.getOrDefault(player.m_20148_(), false)) return;

        int level = speedLevel(player);
        double surge = VSurgeSystem.multiplier(player);
        // Any surge above 1.0 adds exactly one step; level 2, amplifier 1 and surge 1.2 give
        // f_19596_ amplifier 4, capped at 9.
        int surgeBonus = surge > 1.0D ? 1 : 0;
        refreshHiddenEffect(player, MobEffects.f_19596_, 16, Math.min(9, level + amplifier + surgeBonus));
        if (level >= 2) {
            // With the same numbers f_19603_ gets min(3, 1 + 1 + 1) = 3.
            refreshHiddenEffect(player, MobEffects.f_19603_, 16, Math.min(3, amplifier + 1 + surgeBonus));
        }

        SpeedCharge charge = CHARGES.computeIfAbsent(player.m_20148_(), ignored -> new SpeedCharge());
        double horizontalSpeed = player.m_20184_().m_165924_();
        // Charge rises by 2 + amplifier per tick while m_20142_ is true or speed exceeds 0.24, and
        // drains by 2 otherwise, staying within 0..100; amplifier 1 fills from empty in 34 ticks.
        if (player.m_20142_() || horizontalSpeed > 0.24D) {
            charge.value = Math.min(100, charge.value + 2 + amplifier);
        } else {
            charge.value = Math.max(0, charge.value - 2);
        }

        // Accelerate along the flat look direction, capped by speed level, amplifier and surge.
        if (player.m_20142_() && !player.m_20159_()) {
            Vec3 look = player.m_20154_();
            Vec3 flatLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
            // Skipped when looking nearly straight up or down, where the flat look vector is too
            // short to normalize.
            if (flatLook.m_82556_() > 0.01D) {
                Vec3 current = player.m_20184_();
                // Level 2, amplifier 1, surge 1 give 0.03 * 1.12 = 0.0336 added per tick.
                double acceleration = (0.012D + level * 0.009D) * (1.0D + amplifier * 0.12D) * surge;
                Vec3 horizontal = new Vec3(current.f_82479_, 0.0D, current.f_82481_)
                        .m_82549_(flatLook.m_82541_().m_82490_(acceleration));
                // The same numbers give a limit of 0.36 + 0.48 + 0.12 = 0.96, reached from rest in
                // about 29 ticks.
                double limit = (0.36D + level * 0.24D + amplifier * 0.12D) * surge;
                if (horizontal.m_82553_() > limit) {
                    horizontal = horizontal.m_82541_().m_82490_(limit);
                }
                if (player.m_6144_()) {
                    horizontal = horizontal.m_82490_(0.72D);
                }
                // The vertical velocity is kept, so jumping and falling are unaffected.
                player.m_20334_(horizontal.f_82479_, current.f_82480_, horizontal.f_82481_);
                player.f_19812_ = true;
            }
        }

        // Runs after acceleration so water running can override the horizontal velocity just set.
        if (level >= 2) {
            handleWaterRun(player, level, amplifier);
        }
        // Every 20 ticks, level 4 passes 0.25 and level 5 passes 0.5.
        if (level >= 4 && player.f_19797_ % 20 == 0) {
            player.m_36399_(level == MAX_SPEED_LEVEL ? 0.5F : 0.25F);
        }

        // horizontalSpeed was sampled before acceleration, so trails and damping react to the
        // speed at the start of this tick.
        if (horizontalSpeed > 0.32D && player.f_19797_ % 2 == 0) {
            speedTrail(player, amplifier, horizontalSpeed);
        }

        if (horizontalSpeed > 0.58D) {
            // Above 0.58 speed f_19789_ shrinks by 40 percent each tick, so 10 becomes 6 and then
            // 3.6.
            player.f_19789_ *= 0.6F;
        }
    }

    /**
     * Reapplies only when the effect is missing, weaker than wanted, or has 4 or fewer ticks left,
     * so a 16-tick instance is renewed about every 12 ticks. The three false flags make it
     * non-ambient, particle-free and iconless, and a stronger instance with time left is left
     * alone.
     */
    private static void refreshHiddenEffect(ServerPlayer player, MobEffect effect, int duration, int amplifier) {
        MobEffectInstance current = player.m_21124_(effect);
        if (current == null || current.m_19564_() < amplifier || current.m_19557_() <= 4) {
            player.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, false, false));
        }
    }

    /**
     * Holds the player just above a surface from findWaterSurface by steering horizontal velocity,
     * pinning height and resetting fall and related state, then emits wake particles and sound.
     */
    private static void handleWaterRun(ServerPlayer player, int level, int amplifier) {
        if (player.m_6144_()) return;

        Vec3 motion = player.m_20184_();
        double horizontalSpeed = motion.m_165924_();
        double surge = VSurgeSystem.multiplier(player);
        // Level 2, amplifier 1 needs 0.18 - 0.036 - 0.015 = 0.129; level 5, amplifier 4 would give
        // 0.03, so the 0.08 floor applies. Sprinting skips this check.
        double requiredSpeed = Math.max(0.08D, WATER_RUN_MIN_SPEED - level * 0.018D - amplifier * 0.015D);
        if ((!player.m_20142_() && horizontalSpeed < requiredSpeed) || player.m_20159_()) return;

        ServerLevel levelWorld = player.m_284548_();
        Double surfaceY = findWaterSurface(levelWorld, player);
        if (surfaceY == null) return;

        Vec3 flatLook = new Vec3(player.m_20154_().f_82479_, 0.0D, player.m_20154_().f_82481_);
        Vec3 horizontal = new Vec3(motion.f_82479_, 0.0D, motion.f_82481_);
        if (flatLook.m_82556_() > 0.01D && player.m_20142_()) {
            Vec3 forward = flatLook.m_82541_();
            // With level 2, amplifier 1 and surge 1, skim speed is at least 0.62, and the new
            // velocity keeps 55 percent of the old plus 0.403 along the look, capped at 0.72 +
            // 0.36 + 0.08 = 1.16.
            double skimSpeed = Math.max(horizontal.m_82553_(), (0.34D + level * 0.12D + amplifier * 0.04D) * surge);
            horizontal = horizontal.m_82490_(0.55D).m_82549_(forward.m_82490_(skimSpeed * 0.65D));
            double maxSkimSpeed = (0.72D + level * 0.18D + amplifier * 0.08D) * surge;
            if (horizontal.m_82553_() > maxSkimSpeed) {
                horizontal = horizontal.m_82541_().m_82490_(maxSkimSpeed);
            }
        } else if (horizontal.m_82553_() < requiredSpeed && flatLook.m_82556_() > 0.01D) {
            horizontal = flatLook.m_82541_().m_82490_((requiredSpeed + 0.08D + level * 0.035D) * surge);
        }

        double targetY = surfaceY + WATER_RUN_SURFACE_CLEARANCE;
        double yError = targetY - player.m_20186_();
        boolean feetInWater = player.m_20072_() || levelWorld.m_6425_(player.m_20183_()).m_205070_(FluidTags.f_13131_);
        // Snaps to the target height when the feet are in water or more than 0.12 below it; yError
        // is then zeroed so the step below adds no lift.
        if (feetInWater || yError > 0.12D) {
            player.m_6034_(player.m_20185_(), targetY, player.m_20189_());
            yError = 0.0D;
        }

        double vertical = motion.f_82480_;
        // Near the target, vertical speed stays between 0 and 0.018: 0.1 below target gives
        // min(0.018, 0.022) = 0.018. Slightly higher up, a fall faster than 0.04 is slowed to
        // -0.018, so small hops settle back onto the surface.
        if (player.m_20186_() <= targetY + 0.08D) {
            vertical = Math.max(0.0D, Math.min(0.018D, yError * 0.22D));
        } else if (player.m_20186_() <= targetY + 0.22D && vertical < -0.04D) {
            vertical = -0.018D;
        }

        player.m_20334_(horizontal.f_82479_, vertical, horizontal.f_82481_);
        player.m_6853_(true);
        player.m_289603_(true, new Vec3(horizontal.f_82479_, 0.0D, horizontal.f_82481_));
        player.m_20282_(false);
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;
        player.f_19812_ = true;
        player.m_20095_();

        // Every other tick, wake particles appear 0.42 behind the motion, or behind the look when
        // nearly still, at the surface height rather than the player's.
        if (player.f_19797_ % 2 == 0) {
            Vec3 back = motion.m_165925_() > 0.01D
                    ? motion.m_82541_().m_82490_(-0.42D)
                    : player.m_20154_().m_82490_(-0.42D);
            Vec3 wake = player.m_20182_().m_82520_(back.f_82479_, 0.03D, back.f_82481_);
            levelWorld.m_8767_(ParticleTypes.f_123769_, wake.f_82479_, surfaceY + 0.04D, wake.f_82481_,
                    6 + level + amplifier, 0.42D, 0.02D, 0.42D, 0.06D);
            levelWorld.m_8767_(ParticleTypes.f_123772_, wake.f_82479_, surfaceY + 0.02D, wake.f_82481_,
                    2 + amplifier, 0.26D, 0.01D, 0.26D, 0.02D);
        }

        // Uses the speed from before this tick's change; pitch rises 0.05 per level, from 1.65 at
        // level 2 to 1.8 at level 5.
        if (horizontalSpeed > 0.58D && player.f_19797_ % 5 == 0) {
            levelWorld.m_5594_(null, player.m_20183_(), SoundEvents.f_12278_, SoundSource.PLAYERS,
                    0.32F, 1.55F + Math.min(0.35F, level * 0.05F));
        }
    }

    /**
     * Returns the highest reachable open water surface around and ahead of the player, or null
     * when none qualifies.
     */
    private static Double findWaterSurface(ServerLevel level, ServerPlayer player) {
        double bestSurface = Double.NEGATIVE_INFINITY;
        // Rows from y + 1.2 down to y - 0.97 are scanned; a player at y 63.0 checks rows 64 to 62,
        // so the 27 columns need up to 81 fluid lookups.
        int topY = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() + WATER_RUN_BELOW_SURFACE_RANGE, player.m_20189_()).m_123342_();
        int bottomY = BlockPos.m_274561_(
                player.m_20185_(),
                player.m_20186_() - WATER_RUN_ABOVE_SURFACE_RANGE - 0.25D,
                player.m_20189_()
        ).m_123342_();
        Vec3 motion = player.m_20184_();
        // Samples ahead along the motion when it has a horizontal part, else along the flat look;
        // when both are tiny it falls back to Vec3.f_82478_ without normalizing.
        Vec3 forward = motion.m_165925_() > 0.0025D
                ? motion.m_82541_()
                : new Vec3(player.m_20154_().f_82479_, 0.0D, player.m_20154_().f_82481_);
        if (forward.m_165925_() < 0.0025D) {
            forward = Vec3.f_82478_;
        } else {
            forward = forward.m_82541_();
        }

        for (double forwardDistance : WATER_RUN_FORWARD_SAMPLES) {
            double baseX = player.m_20185_() + forward.f_82479_ * forwardDistance;
            double baseZ = player.m_20189_() + forward.f_82481_ * forwardDistance;
            for (double xOffset : WATER_RUN_SAMPLE_OFFSETS) {
                for (double zOffset : WATER_RUN_SAMPLE_OFFSETS) {
                    double sampleX = baseX + xOffset;
                    double sampleZ = baseZ + zOffset;
                    for (int y = topY; y >= bottomY; y--) {
                        BlockPos pos = BlockPos.m_274561_(sampleX, y, sampleZ);
                        FluidState fluid = level.m_6425_(pos);
                        if (!fluid.m_205070_(FluidTags.f_13131_)) continue;
                        // Surface height is the block's Y plus m_76155_ for that fluid and
                        // position.
                        double surface = pos.m_123342_() + fluid.m_76155_(level, pos);
                        // Only the topmost water block of a column counts, and its surface must
                        // lie from 0.72 below to 1.2 above the player's Y; the highest such
                        // surface over all samples wins.
                        boolean headIsClear = !level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_);
                        boolean reachableSurface = surface <= player.m_20186_() + WATER_RUN_BELOW_SURFACE_RANGE
                                && surface >= player.m_20186_() - WATER_RUN_ABOVE_SURFACE_RANGE;
                        if (headIsClear && reachableSurface && surface > bestSurface) {
                            bestSurface = surface;
                        }
                    }
                }
            }
        }

        // NEGATIVE_INFINITY still here means nothing qualified.
        return bestSurface == Double.NEGATIVE_INFINITY ? null : bestSurface;
    }

    /**
     * Once a Barrage has run longer than TAP_THRESHOLD, strikes a target every 4 ticks.
     */
    private static void tickBarrage(ServerPlayer player) {
        Barrage barrage = BARRAGES.get(player.m_20148_());
        MobEffectInstance effect = player.m_21124_(EffectReg.SPEEDSTER.get());
        if (barrage == null || effect == null) {
            BARRAGES.remove(player.m_20148_());
            return;
        }

        long held = player.m_284548_().m_46467_() - barrage.startedAt;
        // held counts game ticks since startedAt, so hits land at held 8, 12, 16 and so on.
        if (held <= TAP_THRESHOLD || held % 4 != 0) {
            return;
        }

        // The previous target is kept while it is living, passes m_6084_ and m_142582_, and is
        // within 15 blocks (squared 225); otherwise findLookTarget picks one, and no hit happens
        // when it returns null.
        Entity entity = player.m_284548_().m_6815_(barrage.targetId);
        LivingEntity target = entity instanceof LivingEntity living
                && living.m_6084_()
                && player.m_142582_(living)
                && living.m_20280_(player) <= TARGET_RANGE * TARGET_RANGE
                ? living
                : findLookTarget(player);
        if (target == null) {
            return;
        }

        // The id is stored so later ticks keep hitting the same entity.
        barrage.targetId = target.m_19879_();
        int amplifier = effect.m_19564_();
        // Each hit deals 1.2 + 0.45 per amplifier, so 2.1 at amplifier 2.
        target.m_6469_(player.m_269291_().m_269075_(player), 1.2F + amplifier * 0.45F);
        speedBurst(player.m_284548_(), target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D), amplifier, 8);
        // Pitch climbs with hold time: 1.83 at held 12, capped at 2.05 from held 27 on.
        player.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS,
                0.28F, 1.65F + Math.min(0.4F, held * 0.015F));
    }

    /**
     * Ends the mirage once game time passes its end tick; otherwise draws a 0.9-radius ring every
     * 5 ticks.
     */
    private static void tickMirage(ServerPlayer player) {
        Long until = MIRAGE_UNTIL.get(player.m_20148_());
        if (until == null) return;
        if (player.m_284548_().m_46467_() > until) {
            MIRAGE_UNTIL.remove(player.m_20148_());
            return;
        }
        if (player.f_19797_ % 5 == 0) {
            mirageParticles(player, 0.9D);
        }
    }

    /**
     * Dashes forward, hurts each other living entity passing m_6084_ within the path box, and
     * draws a trail.
     */
    private static void flashStep(ServerPlayer player, int amplifier) {
        Vec3 start = player.m_20182_();
        Vec3 look = player.m_20154_().m_82541_();
        // Amplifier 1 at level 2 gives 4.2 + 0.55 + 0.44 = 5.19 blocks. The added velocity is 22
        // percent of that along the look plus 0.05 up, on top of 35 percent of the current
        // velocity.
        double distance = 4.2D + amplifier * 0.55D + speedLevel(player) * 0.22D;
        Vec3 velocity = look.m_82490_(distance * 0.22D).m_82520_(0.0D, 0.05D, 0.0D);
        player.m_20256_(player.m_20184_().m_82490_(0.35D).m_82549_(velocity));
        player.f_19789_ = 0.0F;
        player.f_19812_ = true;
        ServerLevel level = player.m_284548_();
        Vec3 end = start.m_82549_(look.m_82490_(distance));
        // The box spans start to end raised 0.4 and is grown by 1.15 on every side; being axis
        // aligned, a diagonal dash covers more than the line. Each hit deals 4 + 1.2 per
        // amplifier.
        AABB path = new AABB(start.m_82520_(0.0D, 0.4D, 0.0D), end.m_82520_(0.0D, 0.4D, 0.0D)).m_82400_(1.15D);
        for (LivingEntity living : level.m_6443_(LivingEntity.class, path,
                entity -> entity != player && entity.m_6084_())) {
            living.m_6469_(player.m_269291_().m_269075_(player), 4.0F + amplifier * 1.2F);
            // Knockback points away from the dash start, not from the player's new position.
            Vec3 push = living.m_20182_().m_82546_(start).m_82541_();
            living.m_5997_(push.f_82479_ * 0.5D, 0.1D, push.f_82481_ * 0.5D);
            living.f_19812_ = true;
        }
        dashTrail(level, start.m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D),
                end.m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D), amplifier);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 0.75F, 1.85F);
    }

    /**
     * Casts from the eye along the look for TARGET_RANGE, searching the player's box swept along
     * the ray and grown by 1.1, and accepts only living entities other than the player that pass
     * m_6084_ and m_142582_.
     */
    private static LivingEntity findLookTarget(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(TARGET_RANGE));
        EntityHitResult hit = ProjectileUtil.m_150175_(
                player.m_9236_(),
                player,
                start,
                end,
                player.m_20191_().m_82369_(look.m_82490_(TARGET_RANGE)).m_82400_(1.1D),
                entity -> entity instanceof LivingEntity living
                        && living != player
                        && living.m_6084_()
                        && player.m_142582_(living),
                0.25F
        );
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * A missing entry gives DEFAULT_SPEED_LEVEL 2, and stored values are clamped again to 1..5 on
     * every read.
     */
    private static int speedLevel(ServerPlayer player) {
        return Math.max(MIN_SPEED_LEVEL, Math.min(MAX_SPEED_LEVEL,
                SPEED_LEVELS.getOrDefault(player.m_20148_(), DEFAULT_SPEED_LEVEL)));
    }

    /**
     * Particles sit 0.55 behind the motion and 0.45 up, with extras above speed 0.62 or at level
     * 5; amplifier 2 gives 5 dust particles.
     */
    private static void speedTrail(ServerPlayer player, int amplifier, double speed) {
        ServerLevel level = player.m_284548_();
        Vec3 motion = player.m_20184_();
        Vec3 back = motion.m_165925_() > 0.01D
                ? motion.m_82541_().m_82490_(-0.55D)
                : player.m_20154_().m_82490_(-0.55D);
        Vec3 base = player.m_20182_().m_82520_(0.0D, 0.45D, 0.0D).m_82549_(back);
        level.m_8767_(GOLD_TRAIL, base.f_82479_, base.f_82480_, base.f_82481_, 3 + amplifier, 0.18D, 0.12D, 0.18D, 0.02D);
        if (speed > 0.62D || speedLevel(player) >= MAX_SPEED_LEVEL) {
            level.m_8767_(ParticleTypes.f_175830_, base.f_82479_, base.f_82480_, base.f_82481_, 2 + amplifier, 0.16D, 0.1D, 0.16D, 0.04D);
        }
    }

    /**
     * Places steps + 1 evenly spaced points from start to end inclusive, alternating gold and
     * white; amplifier 1 gives 12 steps and 13 points, then 18 particles at the end.
     */
    private static void dashTrail(ServerLevel level, Vec3 start, Vec3 end, int amplifier) {
        Vec3 line = end.m_82546_(start);
        int steps = 9 + amplifier * 3;
        for (int index = 0; index <= steps; index++) {
            Vec3 point = start.m_82549_(line.m_82490_(index / (double) steps));
            level.m_8767_(index % 2 == 0 ? GOLD_TRAIL : WHITE_TRAIL, point.f_82479_, point.f_82480_, point.f_82481_,
                    1, 0.03D, 0.03D, 0.03D, 0.0D);
        }
        level.m_8767_(ParticleTypes.f_175830_, end.f_82479_, end.f_82480_, end.f_82481_, 14 + amplifier * 4,
                0.25D, 0.18D, 0.25D, 0.08D);
    }

    /**
     * Gold dust gets count + 2 per amplifier, and the second type half the count but at least 3;
     * at amplifier 1, count 12 gives 14 and 6, and count 8 gives 10 and 4.
     */
    private static void speedBurst(ServerLevel level, Vec3 center, int amplifier, int count) {
        level.m_8767_(GOLD_TRAIL, center.f_82479_, center.f_82480_, center.f_82481_, count + amplifier * 2,
                0.22D, 0.24D, 0.22D, 0.04D);
        level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, Math.max(3, count / 2),
                0.18D, 0.2D, 0.18D, 0.05D);
    }

    /**
     * A wider 1.65 ring plus 28 particles around the player at 0.55 height.
     */
    private static void mirageBurst(ServerPlayer player) {
        mirageParticles(player, 1.65D);
        player.m_284548_().m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20186_() + 0.55D, player.m_20189_(),
                28, 0.7D, 0.3D, 0.7D, 0.04D);
    }

    /**
     * Four points 90 degrees apart on a circle that turns 0.22 radians per tick count; the
     * amplifier falls back to 0 when the effect is absent.
     */
    private static void mirageParticles(ServerPlayer player, double radius) {
        ServerLevel level = player.m_284548_();
        int amplifier = player.m_21124_(EffectReg.SPEEDSTER.get()) == null
                ? 0
                : player.m_21124_(EffectReg.SPEEDSTER.get()).m_19564_();
        for (int index = 0; index < 4; index++) {
            double angle = player.f_19797_ * 0.22D + index * Math.PI * 0.5D;
            Vec3 point = player.m_20182_().m_82520_(Math.cos(angle) * radius, 0.65D, Math.sin(angle) * radius);
            level.m_8767_(index % 2 == 0 ? GOLD_TRAIL : WHITE_TRAIL, point.f_82479_, point.f_82480_, point.f_82481_,
                    2 + amplifier, 0.08D, 0.18D, 0.08D, 0.0D);
        }
    }

    /**
     * Mutable holder, so the instance from computeIfAbsent is updated in place; tickMovement keeps
     * value within 0..100.
     */
    private static final class SpeedCharge {
        private int value;
    }

    /**
     * startedAt is a game-time tick compared in tickBarrage; targetId is an entity id replaced
     * whenever a new target is picked.
     */
    private static final class Barrage {
        private final long startedAt;
        private int targetId;

        private Barrage(long startedAt, int targetId) {
            this.startedAt = startedAt;
            this.targetId = targetId;
        }
    }
}
