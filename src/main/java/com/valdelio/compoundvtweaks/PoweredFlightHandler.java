/*
 * Runs server-side powered flight for players. A toggle or a boost adds the player's UUID to the
 * active set, either at once in the air or after a ground charge countdown, and each server player
 * tick then steers velocity by mode, caps speed, spawns trails and a one-time sonic boom, and on
 * touchdown plays landing effects and ends the flight. In the same tick, fast flight can auto-grab
 * and carry a living entity, shatter glass ahead, and, inside the window after a boost, breach
 * thin walls or carve a crater on landing. All per-player state lives in static concurrent maps
 * keyed by UUID; logout clears all of them and stop clears most. FlightNetwork messages mirror
 * active state, mode, speed scale, cinematics and visuals to the client.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

public class PoweredFlightHandler {
    /**
     * UUIDs of players in powered flight. onPlayerTick runs the steering path only for members.
     * Players are added only by toggle's airborne branch, chargedLaunch and start, and removed by
     * stop and logout.
     */
    private static final Set<UUID> ACTIVE_FLIGHT = ConcurrentHashMap.newKeySet();
    /**
     * Players who already triggered sonicBoom during the current flight. Every launch path and
     * stop remove the entry, so the boom fires at most once per flight.
     */
    private static final Set<UUID> BROKEN_SOUND_BARRIER = ConcurrentHashMap.newKeySet();
    /**
     * Players whose f_35936_ flag was set by maintainCreativeFlightFallback.
     * revokeCreativeFlightFallback clears the flags only for players it can remove from this set.
     */
    private static final Set<UUID> GRANTED_CREATIVE_FLIGHT = ConcurrentHashMap.newKeySet();
    /**
     * Current mode per player. When there is no entry, modeFor falls back to CRUISE. Each launch
     * resets the entry to CRUISE.
     */
    private static final Map<UUID, PoweredFlightMode> FLIGHT_MODES = new ConcurrentHashMap<>();
    /**
     * Speed multiplier chosen through adjustFlightSpeed, defaulting to 1.0. stop does not clear
     * it, so it carries over between flights; only logout removes it.
     */
    private static final Map<UUID, Double> FLIGHT_SPEED_SCALES = new ConcurrentHashMap<>();
    /**
     * Speed at the end of the previous airborne tick. The landing branch of onPlayerTick reads it
     * to judge how hard the player came down.
     */
    private static final Map<UUID, Double> LAST_AIR_SPEED = new ConcurrentHashMap<>();
    /**
     * Velocity at the end of the previous airborne tick. Its vertical part decides the steep-fall
     * landing and crater slam checks.
     */
    private static final Map<UUID, Vec3> LAST_AIR_VELOCITY = new ConcurrentHashMap<>();
    /**
     * Game time before which boost refuses and reports the remaining seconds. stop keeps it;
     * logout clears it.
     */
    private static final Map<UUID, Long> BOOST_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Inclusive end of the window after a boost during which breach and crater slam may fire (see
     * boostActionActive).
     */
    private static final Map<UUID, Long> BOOST_ACTION_UNTIL = new ConcurrentHashMap<>();
    /**
     * Game time before which another breach is refused. Set BOOST_BREACH_COOLDOWN_TICKS past a
     * successful breach.
     */
    private static final Map<UUID, Long> BREACH_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Maps a carrier's UUID to the UUID of the entity it carries. canAerialGrab rejects any entity
     * already present as a value, so an entity has at most one carrier.
     */
    private static final Map<UUID, UUID> AERIAL_CARRY_TARGETS = new ConcurrentHashMap<>();
    /**
     * Sneak state from the previous tick. updateAerialCarry compares against it so that only the
     * tick sneak goes down counts as a press.
     */
    private static final Map<UUID, Boolean> AERIAL_CARRY_SNEAK_DOWN = new ConcurrentHashMap<>();
    /**
     * Game time before which auto-grab will not lock a new target. It is refreshed on every
     * release or loss of a carried target.
     */
    private static final Map<UUID, Long> AERIAL_CARRY_REGRAB_AFTER = new ConcurrentHashMap<>();
    private static final DustParticleOptions CYAN_TRAIL = new DustParticleOptions(new Vector3f(0.08F, 0.85F, 1.0F), 0.65F);
    private static final DustParticleOptions RED_TRAIL = new DustParticleOptions(new Vector3f(1.0F, 0.08F, 0.03F), 0.55F);
    private static final DustParticleOptions GOLD_TRAIL = new DustParticleOptions(new Vector3f(1.0F, 0.82F, 0.18F), 0.60F);
    private static final DustParticleOptions STORMFRONT_TRAIL = new DustParticleOptions(new Vector3f(0.62F, 0.92F, 1.0F), 0.78F);
    /**
     * Near-white dust used for the cores of stormfront sparks, bursts and lightning segments.
     */
    private static final DustParticleOptions STORMFRONT_CORE = new DustParticleOptions(new Vector3f(0.95F, 0.98F, 1.0F), 0.45F);
    /**
     * Charge ticks remaining before a ground takeoff. The value starts at TAKEOFF_CHARGE_TICKS and
     * counts down once per tick; the launch fires on the tick the stored value is 1.
     */
    private static final Map<UUID, Integer> PENDING_TAKEOFF = new ConcurrentHashMap<>();
    /**
     * Length of the ground charge. toggle and tickPendingTakeoff both derive elapsed ticks as this
     * minus the remaining count.
     */
    private static final int TAKEOFF_CHARGE_TICKS = 16;
    /**
     * Cinematic lengths in ticks, sent to the client with cinematic kind 1 for launch and kind 2
     * for landing; kind 0 with length 0 ends a charge cinematic.
     */
    private static final int LAUNCH_CINEMATIC_TICKS = 9;
    private static final int LANDING_CINEMATIC_TICKS = 16;
    /**
     * Landing speed at or above which superheroLanding plays, compared against the speed of the
     * last airborne tick.
     */
    private static final double SUPERHERO_LANDING_MIN_SPEED = 0.45D;
    /**
     * Hard limits for a breach: ticks between breaches and most blocks one breach may break.
     */
    private static final int BOOST_BREACH_COOLDOWN_TICKS = 8;
    private static final int BOOST_BREACH_MAX_BLOCKS = 28;
    /**
     * A crater slam needs the last airborne vertical velocity below minus this value, unless the
     * f_19789_ alternative in tryCraterSlam holds.
     */
    private static final double BOOST_SLAM_MIN_DOWNWARD_SPEED = 0.32D;
    /**
     * Glass shatter is checked only at or above this speed per tick.
     */
    private static final double GLASS_SHATTER_MIN_SPEED = 0.85D;

    /**
     * Returns true only when a charge or a flight was started; false covers stopping, cancelling
     * and ignored presses. Losing the ability to fly makes any toggle end flight. A second toggle
     * while flying stops the flight.
     */
    public static boolean toggle(ServerPlayer player) {
        if (!canUsePoweredFlight(player)) {
            stop(player);
            return false;
        } else {
            UUID id = player.m_20148_();
            if (ACTIVE_FLIGHT.contains(id)) {
                stop(player);
                return false;
            } else {
                Integer pending = PENDING_TAKEOFF.get(id);
                if (pending != null) {
                    // Elapsed ticks of the running charge: with pending 16 this is 0, with pending
                    // 12 it is 4.
                    int elapsed = TAKEOFF_CHARGE_TICKS - pending;
                    // During the first four charge ticks (pending 16 down to 13) a repeat toggle
                    // is ignored. From elapsed 4 on it cancels the charge and sends cinematic (0,
                    // 0) to end it. Both cases return false without flying.
                    if (elapsed >= 4) {
                        PENDING_TAKEOFF.remove(id);
                        FlightNetwork.sendFlightCinematic(player, 0, 0);
                    }
                    return false;
                } else if (player.m_20096_()) {
                    PENDING_TAKEOFF.put(id, TAKEOFF_CHARGE_TICKS);
                    FlightNetwork.sendFlightCinematic(player, 0, TAKEOFF_CHARGE_TICKS);
                    player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.7F, 1.6F);
                    return true;
                } else {
                    ACTIVE_FLIGHT.add(id);
                    FLIGHT_MODES.put(id, PoweredFlightMode.CRUISE);
                    BROKEN_SOUND_BARRIER.remove(id);
                    launch(player);
                    PowerExposureSystem.recordPowerUse(player, "powered_flight", 5);
                    FlightNetwork.sendFlightActive(player, true);
                    FlightNetwork.sendFlightMode(player, modeFor(player));
                    FlightNetwork.sendFlightSpeedScale(player, speedScaleFor(player));
                    syncFlightVisual(player, true);
                    return true;
                }
            }
        }
    }

    /**
     * Advances a queued ground charge by one tick and fires chargedLaunch when it expires.
     * onPlayerTick calls it before checking ACTIVE_FLIGHT. Players without an entry are left
     * untouched.
     */
    private static void tickPendingTakeoff(ServerPlayer player) {
        UUID id = player.m_20148_();
        Integer pending = PENDING_TAKEOFF.get(id);
        if (pending == null) return;

        // If the power is lost mid-charge, or flight became active some other way (for example
        // through start), the charge is dropped and the client cinematic is ended.
        if (!canUsePoweredFlight(player) || ACTIVE_FLIGHT.contains(id)) {
            PENDING_TAKEOFF.remove(id);
            FlightNetwork.sendFlightCinematic(player, 0, 0);
            return;
        }

        ServerLevel level = player.m_284548_();
        int elapsed = TAKEOFF_CHARGE_TICKS - pending;
        // Progress runs from 0 at the first tick toward 15/16 at the last.
        double progress = elapsed / (double) TAKEOFF_CHARGE_TICKS;
        // Ring particles draw on even elapsed ticks only. The radius shrinks as the charge fills:
        // elapsed 0 gives 2.15, elapsed 8 gives 1.25, elapsed 14 gives about 0.5.
        if (elapsed % 2 == 0) {
            double ringRadius = 1.8D * (1.0D - progress) + 0.35D;
            for (int i = 0; i < 6; i++) {
                // Six points spaced 60 degrees apart. The whole ring turns 0.55 radians per
                // elapsed tick, so the points spiral.
                double angle = elapsed * 0.55D + i * (Math.PI * 2.0D / 6.0D);
                double x = player.m_20185_() + Math.cos(angle) * ringRadius;
                double z = player.m_20189_() + Math.sin(angle) * ringRadius;
                // With count 0 the three offset values act as a motion direction: each particle
                // drifts toward the player and upward, faster as progress grows.
                level.m_8767_(trailParticle(player), x, player.m_20186_() + 0.12D, z, 0, -Math.cos(angle) * 0.08D, 0.05D + progress * 0.12D, -Math.sin(angle) * 0.08D, 1.0D);
            }
            level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.05D, player.m_20189_(), 2, 0.45D, 0.02D, 0.45D, 0.01D);
        }

        // With 16 queued ticks the launch fires on the sixteenth call, when the stored value has
        // reached 1. Removing the entry first means the ACTIVE_FLIGHT check above will not cancel
        // anything later.
        if (pending <= 1) {
            PENDING_TAKEOFF.remove(id);
            chargedLaunch(player);
        } else {
            PENDING_TAKEOFF.put(id, pending - 1);
        }
    }

    /**
     * Ground-charge version of start. It uses the same state resets and client sync but adds extra
     * lift and heavier effects. It is reached only from tickPendingTakeoff, which has already
     * removed the pending entry.
     */
    private static void chargedLaunch(ServerPlayer player) {
        UUID id = player.m_20148_();
        ACTIVE_FLIGHT.add(id);
        FLIGHT_MODES.put(id, PoweredFlightMode.CRUISE);
        BROKEN_SOUND_BARRIER.remove(id);
        launch(player);
        Vec3 velocity = player.m_20184_();
        // Adds 0.55 on top of the vertical takeoff speed that launch just set, so a charged
        // takeoff climbs faster than an air launch.
        player.m_20334_(velocity.f_82479_, velocity.f_82480_ + 0.55D, velocity.f_82481_);
        player.f_19812_ = true;
        player.m_6853_(false); // left the ground: the landing check in this same tick must not end the flight

        ServerLevel level = player.m_284548_();
        // Count 0 here makes 0.4 the first motion argument of the shockwave particle rather than a
        // spread.
        level.m_8767_((SimpleParticleType) ModParticles.V_SHOCKWAVE.get(), player.m_20185_(), player.m_20186_() + 0.1D, player.m_20189_(), 0, 0.4D, 0.0D, 0.0D, 1.0D);
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.1D, player.m_20189_(), 26, 0.7D, 0.10D, 0.7D, 0.12D);
        level.m_8767_(trailParticle(player), player.m_20185_(), player.m_20186_() + 0.4D, player.m_20189_(), 30, 0.35D, 0.60D, 0.35D, 0.12D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11928_, SoundSource.PLAYERS, 1.1F, 0.75F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11893_, SoundSource.PLAYERS, 0.9F, 1.35F);
        PowerExposureSystem.recordPowerUse(player, "powered_flight", 5);
        FlightNetwork.sendFlightActive(player, true);
        FlightNetwork.sendFlightMode(player, modeFor(player));
        FlightNetwork.sendFlightSpeedScale(player, speedScaleFor(player));
        syncFlightVisual(player, true);
    }

    /**
     * Starts flight unconditionally on ground or in air. Unlike toggle, it does not check
     * ACTIVE_FLIGHT, so a call during flight relaunches and resets the mode to CRUISE. boost calls
     * it only when the player is not yet flying.
     */
    public static void start(ServerPlayer player) {
        if (!canUsePoweredFlight(player)) {
            return;
        }

        ACTIVE_FLIGHT.add(player.m_20148_());
        FLIGHT_MODES.put(player.m_20148_(), PoweredFlightMode.CRUISE);
        BROKEN_SOUND_BARRIER.remove(player.m_20148_());
        launch(player);
        PowerExposureSystem.recordPowerUse(player, "powered_flight", 5);
        FlightNetwork.sendFlightActive(player, true);
        FlightNetwork.sendFlightMode(player, modeFor(player));
        FlightNetwork.sendFlightSpeedScale(player, speedScaleFor(player));
        syncFlightVisual(player, true);
    }

    /**
     * Ends powered flight and clears the per-flight state. Speed scale, boost and breach cooldowns
     * and the creative-fallback bookkeeping are deliberately kept; only logout removes those.
     */
    public static void stop(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            // On the server the carried target is released with momentum and the regrab cooldown
            // is set. A non-server player can only have its mapping dropped, since releasing needs
            // a ServerLevel.
            releaseAerialCarry(serverPlayer, false);
        } else {
            AERIAL_CARRY_TARGETS.remove(player.m_20148_());
        }
        // The regrab cooldown that releaseAerialCarry just set is removed again here, so after a
        // stop a new grab is possible at once.
        AERIAL_CARRY_SNEAK_DOWN.remove(player.m_20148_());
        AERIAL_CARRY_REGRAB_AFTER.remove(player.m_20148_());
        ACTIVE_FLIGHT.remove(player.m_20148_());
        PENDING_TAKEOFF.remove(player.m_20148_());
        BROKEN_SOUND_BARRIER.remove(player.m_20148_());
        BOOST_ACTION_UNTIL.remove(player.m_20148_());
        LAST_AIR_SPEED.remove(player.m_20148_());
        LAST_AIR_VELOCITY.remove(player.m_20148_());
        FLIGHT_MODES.remove(player.m_20148_());
        if (player.m_21255_()) {
            player.m_36321_();
        }

        // Only server players get the client messages, which turn off active flight and set visual
        // id 0.
        if (player instanceof ServerPlayer serverPlayer) {
            FlightNetwork.sendFlightActive(serverPlayer, false);
            syncFlightVisual(serverPlayer, false);
        }
    }

    public static boolean isActive(Player player) {
        return ACTIVE_FLIGHT.contains(player.m_20148_());
    }

    public static void setBoostHeld(ServerPlayer player, boolean held) {
        // Boost is momentary; held state is ignored.
    }

    /**
     * Advances the flight mode. Without the power nothing changes. When mode cycling is disabled
     * by config, each press forces CRUISE and resyncs it instead.
     */
    public static void cycleMode(ServerPlayer player) {
        if (!canUsePoweredFlight(player)) {
            return;
        }

        if (!CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_MODE_CYCLING.get()) {
            FLIGHT_MODES.put(player.m_20148_(), PoweredFlightMode.CRUISE);
            FlightNetwork.sendFlightMode(player, PoweredFlightMode.CRUISE);
            return;
        }

        // Steps from the current mode (CRUISE when none is stored) to PoweredFlightMode.next, then
        // stores, syncs and announces it.
        PoweredFlightMode next = modeFor(player).next();
        FLIGHT_MODES.put(player.m_20148_(), next);
        FlightNetwork.sendFlightMode(player, next);
        player.m_5661_(Component.m_237110_("message.compound_v_tweaks.flight.mode", next.displayName()), true);
    }

    /**
     * Moves the stored speed scale one step per unit of direction; for example, direction 2 moves
     * two steps. It requires the power but neither the global enable flag nor active flight, so
     * the scale can be set before taking off.
     */
    public static void adjustFlightSpeed(ServerPlayer player, int direction) {
        if (direction == 0) {
            return;
        }

        if (!hasFlightPower(player) || VDampenerSystem.isSuppressed(player)) {
            return;
        }

        double min = CompoundVAddonConfig.POWERED_FLIGHT_SPEED_CONTROL_MIN.get();
        // If the configured maximum is below the minimum, the range collapses to the minimum, so
        // every adjustment lands on it.
        double max = Math.max(min, CompoundVAddonConfig.POWERED_FLIGHT_SPEED_CONTROL_MAX.get());
        double step = CompoundVAddonConfig.POWERED_FLIGHT_SPEED_CONTROL_STEP.get();
        double current = speedScaleFor(player);
        // Clamp then round to two decimals. Example: current 1.0, step 0.25, range 0.5 to 2.0; two
        // down presses give 0.75 then 0.5, and further presses stay at 0.5.
        double next = Mth.m_14008_(current + (direction * step), min, max);
        next = Math.round(next * 100.0D) / 100.0D;
        FLIGHT_SPEED_SCALES.put(player.m_20148_(), next);
        FlightNetwork.sendFlightSpeedScale(player, next);
        // The message shows the scale as a whole percent, so 0.75 displays as 75.
        player.m_5661_(Component.m_237110_("message.compound_v_tweaks.flight.speed", Math.round(next * 100.0D)), true);
    }

    /**
     * Gives a one-shot thrust along the look vector and starts flight if needed. A grounded,
     * non-flying wearer of the strike frame gets that item's dash instead, and flight is not
     * started. A player who may not fly is stopped rather than boosted.
     */
    public static void boost(ServerPlayer player) {
        if (player.m_20096_() && !ACTIVE_FLIGHT.contains(player.m_20148_()) && StrikeFrameItem.isWearing(player)) {
            StrikeFrameItem.tryJumpJetDash(player);
            return;
        }

        if (!canUsePoweredFlight(player)) {
            stop(player);
            return;
        }

        if (!ACTIVE_FLIGHT.contains(player.m_20148_())) {
            start(player);
        }

        long now = player.m_284548_().m_46467_();
        long cooldownUntil = BOOST_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (now < cooldownUntil) {
            // Remaining ticks are rounded up to whole seconds at 20 ticks each: 21 ticks left
            // shows (21 + 19) / 20 = 2, and 1 tick shows 1.
            long seconds = Math.max(1L, (cooldownUntil - now + 19L) / 20L);
            player.m_5661_(Component.m_237110_("message.compound_v_tweaks.flight.boost_cooldown", seconds), true);
            return;
        }

        Vec3 look = player.m_20154_().m_82541_();
        // Keeps 65% of the current velocity and adds the surge-scaled boost strength along the
        // look. Example: velocity (0.5, 0, 0), look (1, 0, 0), strength 1.2 gives (1.525, 0, 0).
        Vec3 boosted = player.m_20184_()
                .m_82490_(0.65D)
                .m_82549_(look.m_82490_(VSurgeSystem.scale(player, CompoundVAddonConfig.POWERED_FLIGHT_BOOST_STRENGTH.get())));
        player.m_20256_(boosted);
        player.m_36320_();
        player.f_19789_ = 0.0F;
        player.f_19812_ = true;
        // The cooldown is shortened by surge through scaleTicksDown. The action window that
        // enables breach and crater slam is not scaled.
        BOOST_COOLDOWN_UNTIL.put(player.m_20148_(), now + VSurgeSystem.scaleTicksDown(player, CompoundVAddonConfig.POWERED_FLIGHT_BOOST_COOLDOWN.get()));
        BOOST_ACTION_UNTIL.put(player.m_20148_(), now + CompoundVAddonConfig.POWERED_FLIGHT_BOOST_ACTION_WINDOW.get());
        PowerExposureSystem.recordPowerUse(player, "powered_flight_boost", 6);
        boostEffects(player, look);
        // The pressure wave's push grows with the speed just reached, capped inside
        // boostPressureWave.
        boostPressureWave(player, look, boosted.m_82553_());
        player.m_5661_(Component.m_237115_("message.compound_v_tweaks.flight.boost"), true);
    }

    /**
     * Server tick driver for all flight behaviour, run once per player per tick at the END phase.
     * The order matters: the charge is advanced first, non-fliers get the creative fallback,
     * fliers are validated, the landing tick runs impact effects and stop, and airborne ticks
     * steer, carry, shatter, breach and then record the final velocity for the next landing check.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of server-side ticks for ServerPlayer instances continues; client
        // ticks and other phases return at once.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Advancing the charge before the ACTIVE_FLIGHT check lets a launch that fires this tick
        // be steered in this same tick.
        tickPendingTakeoff(player);

        // Not flying: any leftover carry is released, and the creative-flight fallback is granted
        // or revoked for this tick.
        if (!ACTIVE_FLIGHT.contains(event.player.m_20148_())) {
            releaseAerialCarry(player, false);
            maintainCreativeFlightFallback(player);
            return;
        }
        // While powered flight runs, the fallback grant is withdrawn each tick;
        // suppressVanillaFlight below also clears the two ability flags.
        revokeCreativeFlightFallback(player);

        if (!canUsePoweredFlight(player)) {
            stop(event.player);
            return;
        }

        // Every 20th tick the visual id is resent, which also reflects a stormfront or starlight
        // effect gained or lost mid-flight.
        if (event.player.f_19797_ % 20 == 0) {
            syncFlightVisual(player, true);
        }

        // Any of these three conditions ends flight at once, with no landing shockwave or
        // cinematic.
        if (event.player.m_20159_() || event.player.m_20072_() || event.player.m_20077_()) {
            stop(event.player);
            return;
        }

        // Without a stored sample, as on the first flown tick, the current velocity stands in for
        // the previous airborne values.
        double lastSpeed = LAST_AIR_SPEED.getOrDefault(event.player.m_20148_(), event.player.m_20184_().m_82553_());
        Vec3 lastVelocity = LAST_AIR_VELOCITY.getOrDefault(event.player.m_20148_(), event.player.m_20184_());
        // Touchdown tick: a crater slam takes precedence over the plain landing shockwave, but the
        // superhero landing is judged separately and can accompany either. Flight then ends.
        if (event.player.m_20096_()) {
            boolean crater = tryCraterSlam(player, lastSpeed, lastVelocity);
            if (!crater && lastSpeed >= CompoundVAddonConfig.POWERED_FLIGHT_LANDING_SHOCKWAVE_SPEED.get()) {
                landingShockwave(player, lastSpeed);
            }
            // Either a fast landing or a steep fall triggers it. Example: last velocity (0.2,
            // -0.4, 0) has speed about 0.447, below 0.45, but its vertical part is below -0.35, so
            // the landing still plays.
            if (lastSpeed >= SUPERHERO_LANDING_MIN_SPEED || lastVelocity.f_82480_ < -0.35D) {
                superheroLanding(player, lastSpeed);
            }
            stop(event.player);
            return;
        }

        // Steering runs before the carry update, so the carried target follows this tick's
        // velocity.
        suppressVanillaFlight(event.player);
        applyDirectionalFlight(event.player, modeFor(event.player), true);
        Vec3 velocity = event.player.m_20184_();
        updateAerialCarry(player, velocity);
        tryGlassShatter(player, velocity);
        tryBoostBreach(player, velocity);
        // Re-read because tryBoostBreach may have changed the velocity; the stored sample must be
        // the final one for this tick.
        velocity = event.player.m_20184_();
        double speed = velocity.m_82553_();
        LAST_AIR_SPEED.put(event.player.m_20148_(), speed);
        LAST_AIR_VELOCITY.put(event.player.m_20148_(), velocity);
        if (event.player.f_19797_ % 20 == 0) {
            // Speed per tick times 20 is shown as blocks per second, so 0.9 per tick displays as
            // 18.0.
            event.player.m_5661_(Component.m_237110_("message.compound_v_tweaks.flight.status", modeFor(event.player).displayName(), String.format("%.1f", speed * 20.0D)), true);
        }
    }

    /**
     * Clears every per-player map on logout, including the cooldowns, creative-fallback marker and
     * speed scale that stop keeps. Only a ServerPlayer can have its carried target released first.
     */
    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            releaseAerialCarry(player, false);
        }
        UUID id = event.getEntity().m_20148_();
        ACTIVE_FLIGHT.remove(id);
        PENDING_TAKEOFF.remove(id);
        BROKEN_SOUND_BARRIER.remove(id);
        GRANTED_CREATIVE_FLIGHT.remove(id);
        BOOST_ACTION_UNTIL.remove(id);
        FLIGHT_MODES.remove(id);
        LAST_AIR_SPEED.remove(id);
        LAST_AIR_VELOCITY.remove(id);
        BREACH_COOLDOWN_UNTIL.remove(id);
        BOOST_COOLDOWN_UNTIL.remove(id);
        AERIAL_CARRY_SNEAK_DOWN.remove(id);
        AERIAL_CARRY_REGRAB_AFTER.remove(id);
        FLIGHT_SPEED_SCALES.remove(id);
    }

    /**
     * Throws the carried entity along the look vector with damage. It returns true only when a
     * live target was launched. The mapping is removed and the regrab cooldown set before the
     * target lookup, so an entity that is gone still ends the carry.
     */
    public static boolean laserReleaseCarriedTarget(ServerPlayer player, double laserMultiplier, boolean advanced) {
        UUID targetId = AERIAL_CARRY_TARGETS.remove(player.m_20148_());
        if (targetId == null) {
            return false;
        }
        markAerialRegrabCooldown(player);
        Entity entity = player.m_284548_().m_8791_(targetId);
        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
            return false;
        }

        Vec3 look = player.m_20154_().m_82541_();
        // Launch speed grows with the multiplier up to a cap: multiplier 2 gives 1.85 + 0.9 =
        // 2.75, and multipliers of 4 or more give 3.65.
        double launchSpeed = 1.85D + Math.min(1.80D, laserMultiplier * 0.45D);
        target.m_20256_(look.m_82490_(launchSpeed).m_82520_(0.0D, 0.22D, 0.0D));
        target.f_19789_ = 0.0F;
        target.f_19812_ = true;
        // Damage scales with the multiplier but never below 0.35 times the configured base; a base
        // of 0 skips the hurt call.
        float damage = (float) (CompoundVAddonConfig.POWERED_FLIGHT_AERIAL_GRAB_LASER_DAMAGE.get() * Math.max(0.35D, laserMultiplier));
        if (damage > 0.0F) {
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
        }
        if (advanced) {
            target.m_20254_(4);
        }
        ServerLevel level = player.m_284548_();
        Vec3 pos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.9F, 1.45F);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.35F, 1.8F);
        level.m_8767_(trailParticle(player), pos.f_82479_, pos.f_82480_, pos.f_82481_, 24, 0.18D, 0.18D, 0.18D, 0.12D);
        level.m_8767_(ParticleTypes.f_123797_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 18, 0.24D, 0.20D, 0.24D, 0.18D);
        return true;
    }

    /**
     * True if any one of the listed effects or equipment sources is present. It does not check
     * config or dampening; canUsePoweredFlight adds those.
     */
    public static boolean hasFlightPower(Player player) {
        return player.m_21023_(EffectReg.CREATIVE_FLIGHT.get())
                || player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get())
                || player.m_21023_(EffectReg.STORMFRONT.get())
                || player.m_21023_(ModEffects.STARLIGHT.get())
                || FleshForgeHandler.hasFleshWings(player)
                || AerialExosuitItem.isWearing(player);
    }

    /**
     * The full gate for using flight: global enable flag, the m_5833_ check, no V dampener
     * suppression, and a flight power source. Failing it stops or cancels flight wherever it is
     * checked.
     */
    private static boolean canUsePoweredFlight(ServerPlayer player) {
        return CompoundVAddonConfig.ENABLE_POWERED_FLIGHT.get()
                && !player.m_5833_()
                && !VDampenerSystem.isSuppressed(player)
                && hasFlightPower(player);
    }

    /**
     * Runs only on ticks without powered flight. It marks the player in GRANTED_CREATIVE_FLIGHT
     * and sets f_35936_, pushing an abilities update through m_6885_ only when the flag actually
     * changes.
     */
    private static void maintainCreativeFlightFallback(ServerPlayer player) {
        if (!shouldGrantCreativeFlightFallback(player)) {
            revokeCreativeFlightFallback(player);
            return;
        }

        GRANTED_CREATIVE_FLIGHT.add(player.m_20148_());
        if (!player.m_150110_().f_35936_) {
            player.m_150110_().f_35936_ = true;
            player.m_6885_();
        }
    }

    /**
     * Requires its own config switch on top of the global one, no active powered flight, and the
     * same power and dampener conditions, plus the m_7500_, m_5833_ and m_20159_ checks.
     */
    private static boolean shouldGrantCreativeFlightFallback(ServerPlayer player) {
        return CompoundVAddonConfig.POWERED_FLIGHT_GRANTS_CREATIVE_FALLBACK.get()
                && CompoundVAddonConfig.ENABLE_POWERED_FLIGHT.get()
                && !ACTIVE_FLIGHT.contains(player.m_20148_())
                && !player.m_7500_()
                && !player.m_5833_()
                && !player.m_20159_()
                && !VDampenerSystem.isSuppressed(player)
                && hasFlightPower(player);
    }

    /**
     * Each airborne tick either keeps carrying the current target or, if none, tries to auto-lock
     * a new one. Sneak state is recorded every tick before any early return past the config check.
     */
    private static void updateAerialCarry(ServerPlayer player, Vec3 velocity) {
        if (!CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_AERIAL_GRAB.get()) {
            releaseAerialCarry(player, false);
            return;
        }

        boolean sneaking = player.m_6144_();
        // True only on the tick sneak goes from up to down, so holding sneak releases once instead
        // of repeatedly.
        boolean justSneaked = sneaking && !AERIAL_CARRY_SNEAK_DOWN.getOrDefault(player.m_20148_(), false);
        AERIAL_CARRY_SNEAK_DOWN.put(player.m_20148_(), sneaking);

        UUID carriedId = AERIAL_CARRY_TARGETS.get(player.m_20148_());
        if (carriedId != null) {
            if (justSneaked) {
                releaseAerialCarry(player, false);
                player.m_5661_(Component.m_237113_("Aerial grab released."), true);
                return;
            }

            Entity entity = player.m_284548_().m_8791_(carriedId);
            // A target that died or despawned is dropped without release momentum, but the regrab
            // cooldown still applies.
            if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
                AERIAL_CARRY_TARGETS.remove(player.m_20148_());
                markAerialRegrabCooldown(player);
                return;
            }

            // The carry breaks if the m_20280_ value exceeds 100 or the target is in a different
            // level.
            if (target.m_20280_(player) > 100.0D || target.m_9236_() != player.m_9236_()) {
                releaseAerialCarry(player, false);
                return;
            }

            carryTarget(player, target);
            return;
        }

        if (!CompoundVAddonConfig.POWERED_FLIGHT_AERIAL_GRAB_AUTO_LOCK.get()) {
            return;
        }

        // Auto-lock waits for the regrab cooldown, needs the configured minimum speed, and is
        // tried on even ticks only.
        if (player.m_284548_().m_46467_() < AERIAL_CARRY_REGRAB_AFTER.getOrDefault(player.m_20148_(), 0L)) {
            return;
        }

        if (velocity.m_82553_() < CompoundVAddonConfig.POWERED_FLIGHT_AERIAL_GRAB_MIN_SPEED.get() || player.f_19797_ % 2 != 0) {
            return;
        }

        tryStartAerialCarry(player, velocity);
    }

    /**
     * Chooses the best living entity ahead and starts carrying it. A broad box filtered by
     * canAerialGrab is narrowed by a per-candidate cone test and then ranked by score. The cone
     * opens along the look, and its reach and slack grow with speed.
     */
    private static void tryStartAerialCarry(ServerPlayer player, Vec3 velocity) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_().m_82541_();
        // Travel direction falls back to the look vector when the velocity is nearly zero,
        // avoiding normalising a zero vector.
        Vec3 travel = velocity.m_82556_() > 0.0001D ? velocity.m_82541_() : look;
        double speed = velocity.m_82553_();
        double baseRadius = CompoundVAddonConfig.POWERED_FLIGHT_AERIAL_GRAB_RANGE.get();
        double coneDistance = CompoundVAddonConfig.POWERED_FLIGHT_AERIAL_GRAB_CONE_DISTANCE.get() + Math.min(4.0D, speed * 1.35D);
        double coneAngle = Math.toRadians(CompoundVAddonConfig.POWERED_FLIGHT_AERIAL_GRAB_CONE_ANGLE.get());
        double speedForgiveness = Math.min(1.65D, speed * 0.45D);
        // Example with range 1.5, cone distance 4, angle 30 degrees and speed 1.0: cone distance
        // becomes 5.35, forgiveness 0.45, and the broad radius is 1.5 + 0.577 × 5.35 + 0.45, about
        // 5.04.
        double broadRadius = baseRadius + Math.tan(coneAngle) * coneDistance + speedForgiveness;
        AABB box = player.m_20191_().m_82369_(look.m_82490_(coneDistance)).m_82377_(broadRadius, 2.2D, broadRadius);
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;

        for (LivingEntity candidate : level.m_6443_(LivingEntity.class, box, target -> canAerialGrab(player, target))) {
            Vec3 center = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = center.m_82546_(player.m_146892_());
            double centerDistance = offset.m_82556_();
            // Squared distance below 0.01 is skipped so the division by distance below stays well
            // defined.
            if (centerDistance < 0.01D) {
                continue;
            }
            double distance = Math.sqrt(centerDistance);
            Vec3 direction = offset.m_82490_(1.0D / distance);
            // Distance of the candidate's centre along the look direction. Candidates more than
            // 0.65 behind, or past the cone plus their own width, are rejected.
            double ahead = offset.m_82526_(look);
            if (ahead < -0.65D || ahead > coneDistance + candidate.m_20205_()) {
                continue;
            }

            // Perpendicular distance from the look line by Pythagoras. The allowed lateral
            // distance widens with how far ahead the candidate is.
            double lateral = Math.sqrt(Math.max(0.0D, centerDistance - ahead * ahead));
            double allowedLateral = baseRadius + Math.max(0.0D, ahead) * Math.tan(coneAngle) + speedForgiveness;
            double facing = direction.m_82526_(look);
            double flightAlignment = direction.m_82526_(travel);
            // A candidate behind the look plane is still accepted if the flight path heads toward
            // it (alignment of at least 0.18).
            if (lateral > allowedLateral || (facing < 0.0D && flightAlignment < 0.18D)) {
                continue;
            }

            // Lower is better. Straight-ahead targets earn up to 3.35 in bonus. Example: one 3
            // ahead on the axis scores 3 − 2.25 − 1.1 = −0.35, while one at offset (2 ahead, 1.5
            // lateral) scores 2.5 + 2.025 − 1.8 − 0.88 = 1.845, so the centred one wins.
            double score = distance + lateral * 1.35D - facing * 2.25D - flightAlignment * 1.10D;
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }

        if (best == null) {
            return;
        }

        // The mapping is stored before the first carryTarget call, so canAerialGrab will refuse
        // this entity for any other carrier from now on.
        AERIAL_CARRY_TARGETS.put(player.m_20148_(), best.m_20148_());
        if (best instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
        best.f_19789_ = 0.0F;
        carryTarget(player, best);
        level.m_5594_(null, best.m_20183_(), SoundEvents.f_11674_, SoundSource.PLAYERS, 0.7F, 1.2F);
        level.m_8767_(ParticleTypes.f_123796_, best.m_20185_(), best.m_20186_() + best.m_20206_() * 0.55D, best.m_20189_(), 12, 0.24D, 0.18D, 0.24D, 0.05D);
        player.m_5661_(Component.m_237113_("Aerial grab: " + best.m_5446_().getString()), true);
    }

    /**
     * Filter for auto-grab candidates. It rejects dead entities, the carrier itself, anything
     * already carried by anyone, and players when player grabbing is disabled or for players
     * failing the m_7500_ or m_5833_ check. Size is limited to width 2.4 and height 3.4, and the
     * m_142582_ check from the carrier must pass.
     */
    private static boolean canAerialGrab(ServerPlayer player, LivingEntity target) {
        if (!target.m_6084_() || target.m_7306_(player) || AERIAL_CARRY_TARGETS.containsValue(target.m_20148_())) {
            return false;
        }
        if (target instanceof Player victim
                && (!CompoundVAddonConfig.POWERED_FLIGHT_AERIAL_GRAB_PLAYERS.get() || victim.m_7500_() || victim.m_5833_())) {
            return false;
        }
        return !target.m_20159_()
                && target.m_20202_() == null
                && target.m_20205_() <= 2.4F
                && target.m_20206_() <= 3.4F
                && player.m_142582_(target);
    }

    /**
     * Re-places the target each tick in front of the carrier's chest and gives it a share of the
     * carrier's velocity. Example: carrier height 1.8 raises the hold point 0.936, then 1.18 along
     * the look; a 1.95-tall target is lowered by 0.819 so its middle sits near that point.
     */
    private static void carryTarget(ServerPlayer player, LivingEntity target) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 eye = player.m_20182_().m_82520_(0.0D, Math.max(0.7D, player.m_20206_() * 0.52D), 0.0D);
        Vec3 hold = eye.m_82549_(look.m_82490_(1.18D));
        double holdY = hold.f_82480_ - target.m_20206_() * 0.42D;
        // Carried players are moved with m_8999_, which takes the level and keeps their own
        // rotation; other entities are moved with m_6021_.
        if (target instanceof ServerPlayer carried) {
            carried.m_8999_(player.m_284548_(), hold.f_82479_, holdY, hold.f_82481_, carried.m_146908_(), carried.m_146909_());
        } else {
            target.m_6021_(hold.f_82479_, holdY, hold.f_82481_);
        }
        // Giving 72% of the carrier's velocity keeps the target moving between ticks.
        target.m_20256_(player.m_20184_().m_82490_(0.72D));
        target.f_19789_ = 0.0F;
        target.f_19812_ = true;
        if (target instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }

        // Trail particles around the target appear on every fourth tick only.
        if (player.f_19797_ % 4 == 0) {
            ServerLevel level = player.m_284548_();
            Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            level.m_8767_(trailParticle(player), center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.14D, 0.12D, 0.14D, 0.01D);
        }
    }

    /**
     * Ends a carry and hands the target 82% of the carrier's velocity, plus 0.16 upward when
     * upwardKick is set. The mapping is removed and the regrab cooldown set before the lookup, so
     * they happen even when the target is gone.
     */
    private static void releaseAerialCarry(ServerPlayer player, boolean upwardKick) {
        UUID targetId = AERIAL_CARRY_TARGETS.remove(player.m_20148_());
        if (targetId == null) {
            return;
        }
        markAerialRegrabCooldown(player);

        Entity entity = player.m_284548_().m_8791_(targetId);
        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
            return;
        }

        Vec3 velocity = player.m_20184_().m_82490_(0.82D);
        if (upwardKick) {
            velocity = velocity.m_82520_(0.0D, 0.16D, 0.0D);
        }
        target.m_20256_(velocity);
        target.f_19789_ = 0.0F;
        target.f_19812_ = true;
        player.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_12639_, SoundSource.PLAYERS, 0.45F, 0.75F);
    }

    private static void markAerialRegrabCooldown(ServerPlayer player) {
        AERIAL_CARRY_REGRAB_AFTER.put(player.m_20148_(), player.m_284548_().m_46467_() + CompoundVAddonConfig.POWERED_FLIGHT_AERIAL_GRAB_REGRAB_COOLDOWN.get());
    }

    /**
     * Undoes the creative fallback only for players removed from GRANTED_CREATIVE_FLIGHT. Players
     * passing the m_7500_ or m_5833_ check lose the marker but keep their flags, and the abilities
     * update is sent only when a flag was actually set.
     */
    private static void revokeCreativeFlightFallback(ServerPlayer player) {
        if (!GRANTED_CREATIVE_FLIGHT.remove(player.m_20148_()) || player.m_7500_() || player.m_5833_()) {
            return;
        }

        if (player.m_150110_().f_35936_ || player.m_150110_().f_35935_) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
    }

    /**
     * Sets the initial flight velocity: horizontal comes from the look vector, vertical is always
     * the configured takeoff speed whatever the pitch. Example: flat look (0, 0, 1), speed 1.2,
     * scale 1 gives horizontal z 0.78. It then plays takeoff effects and starts the launch
     * cinematic.
     */
    private static void launch(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        double speedScale = speedScaleFor(player);
        player.m_20334_(
                look.f_82479_ * CompoundVAddonConfig.POWERED_FLIGHT_SPEED.get() * 0.65D * speedScale,
                CompoundVAddonConfig.POWERED_FLIGHT_TAKEOFF_SPEED.get(),
                look.f_82481_ * CompoundVAddonConfig.POWERED_FLIGHT_SPEED.get() * 0.65D * speedScale
        );
        player.m_36320_();
        player.f_19789_ = 0.0F;
        player.f_19812_ = true;
        takeoffEffects(player);
        FlightNetwork.sendFlightCinematic(player, 1, LAUNCH_CINEMATIC_TICKS);
    }

    /**
     * Variant without server effects: mode CRUISE, and no sonic boom or trail. It can run on
     * either side; speedScaleFor picks the client or server scale.
     */
    public static void applyDirectionalFlight(Player player) {
        applyDirectionalFlight(player, PoweredFlightMode.CRUISE, false);
    }

    /**
     * Computes and applies one tick of steering for the given mode, then caps the speed at the
     * sonic limit. When serverEffects is set on a ServerPlayer it also fires the one-time sonic
     * boom and the trail.
     */
    public static void applyDirectionalFlight(Player player, PoweredFlightMode mode, boolean serverEffects) {
        if (!player.m_21255_()) {
            player.m_36320_();
        }

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 current = player.m_20184_();
        double speedScale = speedScaleFor(player);

        Vec3 velocity = switch (mode) {
            case HOVER -> hoverVelocity(player, look, current, speedScale);
            case CRUISE -> acceleratedVelocity(current, look, CompoundVAddonConfig.POWERED_FLIGHT_CRUISE_ACCELERATION.get(), speedScale);
            case BURST -> acceleratedVelocity(current, look, CompoundVAddonConfig.POWERED_FLIGHT_BURST_ACCELERATION.get(), speedScale);
        };
        // In CRUISE or BURST with a near-level look (vertical look under 0.08), vertical velocity
        // is raised to at least the configured lift so level flight does not sink.
        if (mode != PoweredFlightMode.HOVER
                && Math.abs(look.f_82480_) < 0.08D
                && velocity.f_82480_ < CompoundVAddonConfig.POWERED_FLIGHT_HORIZONTAL_HOVER_LIFT.get()) {
            velocity = new Vec3(velocity.f_82479_, CompoundVAddonConfig.POWERED_FLIGHT_HORIZONTAL_HOVER_LIFT.get(), velocity.f_82481_);
        }
        double speed = velocity.m_82553_();
        double sonicLimit = CompoundVAddonConfig.POWERED_FLIGHT_SONIC_SPEED_LIMIT.get();
        double sonicBoomSpeed = CompoundVAddonConfig.POWERED_FLIGHT_SONIC_BOOM_SPEED.get();
        // The boom test uses the speed before the cap, so a boom speed set above the cap can still
        // trigger. BROKEN_SOUND_BARRIER limits it to once per flight.
        if (serverEffects && player instanceof ServerPlayer serverPlayer && speed >= sonicBoomSpeed && !BROKEN_SOUND_BARRIER.contains(player.m_20148_())) {
            BROKEN_SOUND_BARRIER.add(player.m_20148_());
            sonicBoom(serverPlayer);
        }
        // Rescales to exactly the limit while keeping direction: a length of 3.6 with limit 3.0
        // becomes 3.0.
        if (speed > sonicLimit) {
            velocity = velocity.m_82541_().m_82490_(sonicLimit);
        }

        player.m_20256_(velocity);
        player.f_19789_ = 0.0F;
        player.f_19812_ = true;

        if (serverEffects && player instanceof ServerPlayer serverPlayer) {
            flightTrail(serverPlayer, velocity, mode);
        }
    }

    private static PoweredFlightMode modeFor(Player player) {
        return FLIGHT_MODES.getOrDefault(player.m_20148_(), PoweredFlightMode.CRUISE);
    }

    /**
     * Combines the chosen scale with the surge multiplier. The client side reads
     * ClientFlightState, the server side reads FLIGHT_SPEED_SCALES with a default of 1.0.
     */
    private static double speedScaleFor(Player player) {
        double surge = VSurgeSystem.multiplier(player);
        if (player.m_9236_().f_46443_) {
            return ClientFlightState.speedScale() * surge;
        }
        return FLIGHT_SPEED_SCALES.getOrDefault(player.m_20148_(), 1.0D) * surge;
    }

    /**
     * HOVER steering: the target is purely vertical, set by steep pitch (above 0.35 up or below
     * −0.35 down) or by sneaking, which forces descent at 85% of hover speed. The result blends
     * 35% of the current velocity with 65% of the target, so horizontal drift decays each tick:
     * 1.0, 0.35, 0.1225.
     */
    private static Vec3 hoverVelocity(Player player, Vec3 look, Vec3 current, double speedScale) {
        double speed = CompoundVAddonConfig.POWERED_FLIGHT_HOVER_SPEED.get() * speedScale;
        Vec3 target = Vec3.f_82478_;

        if (look.f_82480_ > 0.35D) {
            target = new Vec3(0.0D, Math.min(speed, look.f_82480_ * speed), 0.0D);
        } else if (look.f_82480_ < -0.35D) {
            target = new Vec3(0.0D, -Math.min(speed, -look.f_82480_ * speed), 0.0D);
        }

        if (player.m_6144_()) {
            target = new Vec3(0.0D, -speed * 0.85D, 0.0D);
        }

        return current.m_82490_(0.35D).m_82549_(target.m_82490_(0.65D));
    }

    /**
     * Applies 0.992 drag plus a thrust along the look. The configured speed acts as a floor: any
     * result slower than it is replaced by the look vector at exactly that speed. Example: speed
     * 1.0, current (0.5, 0, 0), look (0, 0, 1), acceleration 0.1 gives length about 0.51, so the
     * result becomes (0, 0, 1).
     */
    private static Vec3 acceleratedVelocity(Vec3 current, Vec3 look, double acceleration, double speedScale) {
        Vec3 velocity = current.m_82490_(0.992D).m_82549_(look.m_82490_(acceleration * speedScale));
        double max = CompoundVAddonConfig.POWERED_FLIGHT_SPEED.get() * speedScale;
        if (velocity.m_82553_() < max) {
            velocity = look.m_82490_(max);
        }
        return velocity;
    }

    private static void takeoffEffects(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11886_, SoundSource.PLAYERS, 0.8F, 1.35F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11932_, SoundSource.PLAYERS, 0.55F, 0.85F);
        level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_ + 0.25D, pos.f_82481_, 26, 0.45D, 0.12D, 0.45D, 0.04D);
        level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_ + 0.35D, pos.f_82481_, 18, 0.25D, 0.25D, 0.25D, 0.08D);
        // Stormfront holders get an extra sound and a lightning burst at chest height.
        if (hasStormfrontPower(player)) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 0.75F, 1.8F);
            stormfrontBurst(player, pos.m_82520_(0.0D, 0.65D, 0.0D), 0.9D);
        }
    }

    private static void boostEffects(ServerPlayer player, Vec3 look) {
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_().m_82520_(0.0D, 0.70D, 0.0D);
        // Effects spawn 0.75 blocks behind the player along the look, opposite the thrust.
        Vec3 back = look.m_82490_(-0.75D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11932_, SoundSource.PLAYERS, 0.95F, 1.45F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.6F, 1.7F);
        ParticleOptions particle = trailParticle(player);
        level.m_8767_(particle, pos.f_82479_ + back.f_82479_, pos.f_82480_ + back.f_82480_, pos.f_82481_ + back.f_82481_, 14, 0.18D, 0.12D, 0.18D, 0.06D);
        level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_ + back.f_82479_, pos.f_82480_ + back.f_82480_, pos.f_82481_ + back.f_82481_, 16, 0.32D, 0.14D, 0.32D, 0.10D);
        level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 10, 0.22D, 0.20D, 0.22D, 0.08D);
        if (hasStormfrontPower(player)) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.55F, 1.9F);
            stormfrontBurst(player, pos, 1.15D);
        }
    }

    /**
     * Spawns trail particles behind the player along the velocity, on even ticks only and only at
     * speeds of at least 0.2 per tick (squared length 0.04). More particles spawn in faster modes,
     * and sparks are added in BURST or above 75% of the sonic boom speed.
     */
    private static void flightTrail(ServerPlayer player, Vec3 velocity, PoweredFlightMode mode) {
        if (player.f_19797_ % 2 != 0 || velocity.m_82556_() < 0.04D) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 direction = velocity.m_82541_();
        Vec3 pos = player.m_20182_().m_82520_(0.0D, 0.45D, 0.0D).m_82546_(direction.m_82490_(1.05D));
        int count = switch (mode) {
            case HOVER -> 1;
            case CRUISE -> 2;
            case BURST -> 3;
        };
        double spread = mode == PoweredFlightMode.BURST ? 0.11D : 0.07D;
        level.m_8767_(trailParticle(player), pos.f_82479_, pos.f_82480_, pos.f_82481_, count, spread, spread * 0.75D, spread, 0.01D);
        if (mode == PoweredFlightMode.BURST || velocity.m_82553_() > CompoundVAddonConfig.POWERED_FLIGHT_SONIC_BOOM_SPEED.get() * 0.75D) {
            level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.09D, 0.09D, 0.09D, 0.04D);
        }
        stormfrontFlightSparks(player, velocity);
    }

    /**
     * Picks the trail particle by the first matching source, in this order: exosuit, flesh wings,
     * stormfront, advanced laser eyes, star power or starlight, then the default energy particle.
     */
    private static ParticleOptions trailParticle(ServerPlayer player) {
        if (AerialExosuitItem.isWearing(player)) {
            return (ParticleOptions) ModParticles.EMBER_SPARK.get();
        }
        if (FleshForgeHandler.hasFleshWings(player)) {
            return (ParticleOptions) ModParticles.BLOOD_MIST.get();
        }
        if (hasStormfrontPower(player)) {
            return (ParticleOptions) ModParticles.STORM_SPARK.get();
        }
        if (player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get())) {
            return (ParticleOptions) ModParticles.EMBER_SPARK.get();
        }
        if (player.m_21023_(EffectReg.STAR_POWER.get()) || player.m_21023_(ModEffects.STARLIGHT.get())) {
            return (ParticleOptions) ModParticles.GOLD_MOTE.get();
        }
        return (ParticleOptions) ModParticles.V_ENERGY.get();
    }

    private static boolean hasStormfrontPower(Player player) {
        return player.m_21023_(EffectReg.STORMFRONT.get());
    }

    private static boolean hasStarlightFlightPower(Player player) {
        return player.m_21023_(ModEffects.STARLIGHT.get());
    }

    private static void superheroLanding(ServerPlayer player, double speed) {
        ServerLevel level = player.m_284548_();
        FlightNetwork.sendFlightCinematic(player, 2, LANDING_CINEMATIC_TICKS);
        double ringScale = Mth.m_14008_(0.25D + speed * 0.35D, 0.25D, 0.70D);
        level.m_8767_((SimpleParticleType) ModParticles.V_SHOCKWAVE.get(), player.m_20185_(), player.m_20186_() + 0.08D, player.m_20189_(), 0, ringScale, 0.0D, 0.0D, 1.0D);
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.08D, player.m_20189_(), 18, 0.80D, 0.05D, 0.80D, 0.08D);
        level.m_8767_(trailParticle(player), player.m_20185_(), player.m_20186_() + 0.25D, player.m_20189_(), 12, 0.50D, 0.15D, 0.50D, 0.04D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11908_, SoundSource.PLAYERS, 0.9F, 0.70F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.35F, 1.70F);
    }

    /**
     * Visual ids sent to the client: 0 for inactive or no special power, 1 for stormfront, 2 for
     * starlight. Stormfront wins when both are present.
     */
    private static void syncFlightVisual(ServerPlayer player, boolean active) {
        int visual = 0;
        if (active) {
            if (hasStormfrontPower(player)) {
                visual = 1;
            } else if (hasStarlightFlightPower(player)) {
                visual = 2;
            }
        }
        FlightNetwork.sendFlightVisualActive(player, visual);
    }

    /**
     * Stormfront sparks slightly behind the player's middle, every fourth tick, only when the
     * lightning config is on.
     */
    private static void stormfrontFlightSparks(ServerPlayer player, Vec3 velocity) {
        if (!hasStormfrontPower(player) || !CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_STORMFRONT_LIGHTNING.get() || player.f_19797_ % 4 != 0) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 direction = velocity.m_82556_() > 0.01D ? velocity.m_82541_() : player.m_20154_().m_82541_();
        Vec3 pos = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.45D, 0.0D).m_82546_(direction.m_82490_(0.45D));
        level.m_8767_(STORMFRONT_CORE, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.35D, 0.28D, 0.35D, 0.01D);
        level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.38D, 0.24D, 0.38D, 0.035D);
    }

    /**
     * Burst of six random lightning arcs around pos. Horizontal reach equals radius; vertical
     * offsets span −0.45 to +0.55 of radius, so arcs lean slightly upward.
     */
    private static void stormfrontBurst(ServerPlayer player, Vec3 pos, double radius) {
        if (!CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_STORMFRONT_LIGHTNING.get()) {
            return;
        }

        ServerLevel level = player.m_284548_();
        RandomSource random = player.m_217043_();
        level.m_8767_(STORMFRONT_CORE, pos.f_82479_, pos.f_82480_, pos.f_82481_, 26, radius * 0.45D, radius * 0.30D, radius * 0.45D, 0.03D);
        level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 18, radius * 0.40D, radius * 0.28D, radius * 0.40D, 0.08D);
        for (int i = 0; i < 6; i++) {
            double yaw = random.m_188500_() * Math.PI * 2.0D;
            Vec3 end = pos.m_82520_(Math.cos(yaw) * radius, (random.m_188500_() - 0.45D) * radius, Math.sin(yaw) * radius);
            drawStormfrontArc(level, pos, end, random, 4);
        }
    }

    private static Vec3[] stormfrontAnchors(Player player) {
        float yaw = player.m_146908_() * 0.017453292F;
        Vec3 right = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
        Vec3 base = player.m_20182_();
        double centerY = player.m_20206_();
        Vec3 shoulder = base.m_82520_(0.0D, centerY * 0.62D, 0.0D);
        return new Vec3[] {
                shoulder.m_82549_(right.m_82490_(-0.58D)).m_82549_(forward.m_82490_(0.08D)).m_82520_(0.0D, -0.08D, 0.0D),
                shoulder.m_82549_(right.m_82490_(0.58D)).m_82549_(forward.m_82490_(0.08D)).m_82520_(0.0D, -0.08D, 0.0D),
                base.m_82549_(right.m_82490_(-0.26D)).m_82549_(forward.m_82490_(-0.08D)).m_82520_(0.0D, 0.18D, 0.0D),
                base.m_82549_(right.m_82490_(0.26D)).m_82549_(forward.m_82490_(-0.08D)).m_82520_(0.0D, 0.18D, 0.0D)
        };
    }

    private static Vec3 stormfrontArcEnd(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 backward, double strikeDistance, RandomSource random) {
        double sideX = (random.m_188500_() - 0.5D) * 0.95D;
        double sideZ = (random.m_188500_() - 0.5D) * 0.95D;
        Vec3 candidate = start.m_82549_(backward).m_82520_(sideX, -strikeDistance, sideZ);
        BlockHitResult hit = level.m_45547_(new ClipContext(start, candidate, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
            return hit.m_82450_().m_82520_((random.m_188500_() - 0.5D) * 0.35D, 0.05D, (random.m_188500_() - 0.5D) * 0.35D);
        }
        return candidate;
    }

    /**
     * Draws a jagged line from start toward end in the given number of segments. Jitter peaks
     * mid-arc: with four segments, t = 0.5 gives 0.16 + 0.18 = 0.34 and t = 1 gives 0.16. The last
     * point is jittered too, so the arc ends near end rather than exactly on it.
     */
    private static void drawStormfrontArc(ServerLevel level, Vec3 start, Vec3 end, RandomSource random, int segments) {
        Vec3 previous = start;
        Vec3 delta = end.m_82546_(start);
        for (int i = 1; i <= segments; i++) {
            double t = i / (double) segments;
            double jitter = 0.16D + (1.0D - Math.abs((0.5D - t) * 2.0D)) * 0.18D;
            Vec3 next = start.m_82549_(delta.m_82490_(t))
                    .m_82520_(
                            (random.m_188500_() - 0.5D) * jitter,
                            (random.m_188500_() - 0.5D) * jitter * 0.65D,
                            (random.m_188500_() - 0.5D) * jitter
                    );
            spawnLightningSegment(level, previous, next);
            previous = next;
        }
    }

    /**
     * Fills a segment with one or two points. Segments with a squared length above 0.22 get two.
     * Only the second point gets a spark, so short segments show core dust only.
     */
    private static void spawnLightningSegment(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        int points = delta.m_82556_() > 0.22D ? 2 : 1;
        for (int i = 1; i <= points; i++) {
            Vec3 pos = start.m_82549_(delta.m_82490_(i / (double) points));
            level.m_8767_(STORMFRONT_CORE, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.006D, 0.006D, 0.006D, 0.0D);
            if (i % 2 == 0) {
                level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.015D, 0.015D, 0.015D, 0.010D);
            }
        }
    }

    /**
     * One-time boom effects centred 0.8 blocks behind the player along the velocity, despite the
     * variable name. The push covers radius 5.5 with power 1.05 and no damage.
     */
    private static void sonicBoom(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 front = player.m_20182_().m_82549_(player.m_20184_().m_82541_().m_82490_(-0.80D));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 1.3F, 1.65F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.75F, 1.85F);
        level.m_8767_(ParticleTypes.f_235902_, front.f_82479_, front.f_82480_ + 0.60D, front.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_((SimpleParticleType) ModParticles.V_SHOCKWAVE.get(), front.f_82479_, front.f_82480_ + 0.30D, front.f_82481_, 0, 0.55D, 0.0D, 0.0D, 1.0D);
        level.m_8767_(ParticleTypes.f_123796_, front.f_82479_, front.f_82480_ + 0.60D, front.f_82481_, 70, 1.20D, 0.35D, 1.20D, 0.18D);
        level.m_8767_(ParticleTypes.f_175830_, front.f_82479_, front.f_82480_ + 0.60D, front.f_82481_, 45, 0.70D, 0.25D, 0.70D, 0.18D);
        level.m_8767_(trailParticle(player), front.f_82479_, front.f_82480_ + 0.60D, front.f_82481_, 95, 1.60D, 0.45D, 1.60D, 0.20D);
        pushNearby(player, front, 5.5D, 1.05D, 0.0F);
        PowerExposureSystem.recordPowerUse(player, "sonic_boom", 9);
        player.m_5661_(Component.m_237115_("message.compound_v_tweaks.flight.sonic_boom"), true);
    }

    /**
     * Push and damage just ahead of a boost: 0.8 up and 1.4 along the look. Power is 0.38 times
     * the boosted speed, capped at 1.6; speed 2.0 gives 0.76. A radius of 0 or below disables it.
     */
    private static void boostPressureWave(ServerPlayer player, Vec3 look, double speed) {
        double radius = CompoundVAddonConfig.POWERED_FLIGHT_BOOST_IMPACT_RADIUS.get();
        if (radius <= 0.0D) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0.0D, 0.80D, 0.0D).m_82549_(look.m_82490_(1.40D));
        level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 18, radius * 0.35D, 0.25D, radius * 0.35D, 0.12D);
        pushNearby(player, center, radius, Math.min(1.60D, speed * 0.38D), CompoundVAddonConfig.POWERED_FLIGHT_BOOST_IMPACT_DAMAGE.get().floatValue());
    }

    /**
     * Knocks back every living entity other than the player inside a cube of half-size radius.
     * Strength falls off linearly with distance but never below 0.12. Example: radius 4, power 1,
     * entity at 2 blocks gets 0.5; entities at 4 or more, reachable in the cube's corners, get the
     * 0.12 floor.
     */
    private static void pushNearby(ServerPlayer player, Vec3 center, double radius, double power, float damage) {
        if (radius <= 0.0D || power <= 0.0D) {
            return;
        }

        ServerLevel level = player.m_284548_();
        AABB box = new AABB(center, center).m_82400_(radius);
        for (Entity entity : level.m_45933_(player, box)) {
            if (!(entity instanceof LivingEntity living) || living.m_7306_(player)) {
                continue;
            }
            Vec3 push = living.m_20182_().m_82546_(center);
            // Distance is floored at 0.45 so entities at the centre do not produce huge horizontal
            // pushes.
            double distance = Math.max(0.45D, push.m_82553_());
            double strength = Math.max(0.12D, (1.0D - distance / Math.max(0.5D, radius)) * power);
            living.m_5997_(push.f_82479_ / distance * strength, 0.12D + strength * 0.20D, push.f_82481_ / distance * strength);
            if (damage > 0.0F) {
                living.m_6469_(player.m_269291_().m_269075_(player), damage);
            }
            living.f_19812_ = true;
        }
    }

    /**
     * Landing knockback and damage around the player. The horizontal reach is the configured
     * radius and the vertical reach is 1.5. Force uses the landing speed capped at 1.8 and never
     * drops below 0.15. Unlike pushNearby, the hurt call runs even when the configured damage is
     * 0.
     */
    private static void landingShockwave(ServerPlayer player, double speed) {
        ServerLevel level = player.m_284548_();
        double radius = CompoundVAddonConfig.POWERED_FLIGHT_LANDING_SHOCKWAVE_RADIUS.get();
        float damage = CompoundVAddonConfig.POWERED_FLIGHT_LANDING_SHOCKWAVE_DAMAGE.get().floatValue();
        Vec3 center = player.m_20182_();
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9F, 1.25F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.7F, 0.75F);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.1D, center.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 0.15D, center.f_82481_, 80, radius * 0.35D, 0.08D, radius * 0.35D, 0.22D);

        AABB box = player.m_20191_().m_82377_(radius, 1.5D, radius);
        for (Entity entity : level.m_45933_(player, box)) {
            if (!(entity instanceof LivingEntity living) || living.m_7306_(player)) {
                continue;
            }

            Vec3 push = living.m_20182_().m_82546_(center);
            double distance = Math.max(0.5D, push.m_165924_());
            double force = Math.max(0.15D, (1.0D - distance / Math.max(0.5D, radius)) * Math.min(1.8D, speed));
            living.m_5997_(push.f_82479_ / distance * force, 0.25D + force * 0.18D, push.f_82481_ / distance * force);
            living.m_6469_(player.m_269291_().m_269075_(player), damage);
            living.f_19812_ = true;
        }
    }

    /**
     * Breaks a small patch of glass in the flight path when moving at 0.85 or more per tick and
     * the nearest block ahead is glass. It returns whether anything broke; onPlayerTick ignores
     * the result.
     */
    private static boolean tryGlassShatter(ServerPlayer player, Vec3 velocity) {
        if (!CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_GLASS_SHATTER.get() || velocity.m_82553_() < GLASS_SHATTER_MIN_SPEED) {
            return false;
        }

        ServerLevel level = player.m_284548_();
        Vec3 direction = velocity.m_82541_();
        BlockHitResult blockHit = findBreachHit(level, player, direction);
        if (blockHit == null || blockHit.m_6662_() != HitResult.Type.BLOCK || !isGlassForFlight(level.m_8055_(blockHit.m_82425_()))) {
            return false;
        }

        // The patch is oriented by the direction nearest to the velocity, so a mostly horizontal
        // dive clears a wall-shaped patch.
        Set<BlockPos> glass = collectGlassBlocks(level, player, blockHit.m_82425_(), Direction.m_122366_(direction.f_82479_, direction.f_82480_, direction.f_82481_));
        if (glass.isEmpty()) {
            return false;
        }

        for (BlockPos pos : glass) {
            level.m_46953_(pos, false, player);
        }

        Vec3 center = Vec3.m_82512_(blockHit.m_82425_());
        level.m_5594_(null, blockHit.m_82425_(), SoundEvents.f_11983_, SoundSource.BLOCKS, 0.9F, 0.85F);
        level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 10 + glass.size() * 2, 0.30D, 0.30D, 0.30D, 0.07D);
        return true;
    }

    /**
     * Collects up to 12 glass positions around the hit. Vertical travel gives a 3×3 horizontal
     * layer at the hit block. Horizontal travel gives a 3-wide, 3-tall wall at the hit's X or Z
     * line, starting from the player's feet level rather than the hit's height.
     */
    private static Set<BlockPos> collectGlassBlocks(ServerLevel level, ServerPlayer player, BlockPos origin, Direction direction) {
        Set<BlockPos> blocks = new LinkedHashSet<>();
        Direction.Axis axis = direction.m_122434_();
        int feetY = Mth.m_14107_(player.m_20186_());
        if (axis == Direction.Axis.Y) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    addGlassBlock(level, blocks, origin.m_7918_(x, 0, z));
                }
            }
        } else if (axis == Direction.Axis.X) {
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    addGlassBlock(level, blocks, new BlockPos(origin.m_123341_(), feetY + y, origin.m_123343_() + z));
                }
            }
        } else {
            for (int y = 0; y <= 2; y++) {
                for (int x = -1; x <= 1; x++) {
                    addGlassBlock(level, blocks, new BlockPos(origin.m_123341_() + x, feetY + y, origin.m_123343_()));
                }
            }
        }
        return blocks;
    }

    /**
     * Skips positions once 12 are collected, and positions failing the m_46749_ or m_7702_ checks.
     */
    private static void addGlassBlock(ServerLevel level, Set<BlockPos> blocks, BlockPos pos) {
        if (blocks.size() >= 12 || !level.m_46749_(pos) || level.m_7702_(pos) != null) {
            return;
        }
        BlockState state = level.m_8055_(pos);
        if (isGlassForFlight(state)) {
            blocks.add(pos.m_7949_());
        }
    }

    /**
     * Anything whose registry path contains "glass" counts, which covers panes and any other block
     * with that word in its path. Air and blocks whose fluid state is not empty are excluded.
     */
    private static boolean isGlassForFlight(BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_()) {
            return false;
        }
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return key != null && key.m_135815_().contains("glass");
    }

    /**
     * Inclusive: with the window ending at time 100, it is still active at time 100.
     */
    private static boolean boostActionActive(ServerPlayer player) {
        return player.m_284548_().m_46467_() <= BOOST_ACTION_UNTIL.getOrDefault(player.m_20148_(), 0L);
    }

    /**
     * During the post-boost window, punches a tunnel through a thin wall ahead. It needs the
     * breach config, minimum speed, an elapsed breach cooldown, a block within reach, and a wall
     * that thinBreachTarget accepts as thin. On success it breaks up to 28 blocks, nudges the
     * player onward and pushes nearby entities.
     */
    private static boolean tryBoostBreach(ServerPlayer player, Vec3 velocity) {
        if (!CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_BREACH.get()
                || !boostActionActive(player)
                || velocity.m_82553_() < CompoundVAddonConfig.POWERED_FLIGHT_BREACH_MIN_SPEED.get()) {
            return false;
        }

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        if (now < BREACH_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L)) {
            return false;
        }

        Vec3 direction = velocity.m_82541_();
        BlockHitResult blockHit = findBreachHit(level, player, direction);
        if (blockHit == null || blockHit.m_6662_() == HitResult.Type.MISS) {
            return false;
        }

        Direction face = Direction.m_122366_(direction.f_82479_, direction.f_82480_, direction.f_82481_);
        BreachTarget target = thinBreachTarget(level, blockHit.m_82425_(), face);
        if (target == null) {
            return false;
        }

        Set<BlockPos> breachBlocks = collectBreachBlocks(level, player, target.start(), face, target.depth());
        if (breachBlocks.isEmpty()) {
            return false;
        }

        int broken = 0;
        BlockState sample = level.m_8055_(target.start());
        for (BlockPos pos : breachBlocks) {
            if (broken >= BOOST_BREACH_MAX_BLOCKS) {
                break;
            }
            // Each block is checked again at break time, and at most BOOST_BREACH_MAX_BLOCKS are
            // broken.
            if (canBreakByFlight(level, pos, CompoundVAddonConfig.POWERED_FLIGHT_BREACH_MAX_HARDNESS.get().floatValue())) {
                level.m_46953_(pos, false, player);
                broken++;
            }
        }

        if (broken <= 0) {
            return false;
        }

        // The cooldown is set only after something actually broke, so a failed attempt can retry
        // on the next tick.
        BREACH_COOLDOWN_UNTIL.put(player.m_20148_(), now + BOOST_BREACH_COOLDOWN_TICKS);
        // Adds 0.35 along the flight direction, carrying the player through the opening.
        Vec3 bounce = velocity.m_82549_(direction.m_82490_(0.35D));
        player.m_20256_(bounce);
        player.f_19789_ = 0.0F;
        player.f_19812_ = true;
        breachEffects(player, target.start(), direction, sample, broken);
        pushNearby(player, Vec3.m_82512_(target.start()), 2.4D, 0.65D, 2.0F);
        PowerExposureSystem.recordPowerUse(player, "powered_flight_breach", 4);
        return true;
    }

    /**
     * Casts three rays of length 2.45 along direction, from eye, body middle and near the feet,
     * and returns the block hit closest to its own start. It returns null when no ray hits a
     * block.
     */
    private static BlockHitResult findBreachHit(ServerLevel level, ServerPlayer player, Vec3 direction) {
        Vec3 eye = player.m_146892_();
        Vec3 center = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.55D, 0.0D);
        Vec3 feet = player.m_20182_().m_82520_(0.0D, 0.25D, 0.0D);
        double reach = 2.45D;
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Vec3 start : new Vec3[]{eye, center, feet}) {
            BlockHitResult hit = level.m_45547_(new ClipContext(start, start.m_82549_(direction.m_82490_(reach)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                double distance = hit.m_82450_().m_82557_(start);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = hit;
                }
            }
        }
        return best;
    }

    /**
     * Measures how many breakable blocks lie from firstSolid along direction before open space. It
     * returns null if firstSolid is itself open or if an unbreakable block comes first. Example
     * with configured depth 2: breakable at steps 0 and 1, open at step 2, gives depth 2.
     */
    private static BreachTarget thinBreachTarget(ServerLevel level, BlockPos firstSolid, Direction direction) {
        int depth = 0;
        for (int i = 0; i <= CompoundVAddonConfig.POWERED_FLIGHT_BREACH_MAX_DEPTH.get(); i++) {
            BlockPos pos = firstSolid.m_5484_(direction, i);
            if (isOpenForFlight(level, pos)) {
                return depth <= 0 ? null : new BreachTarget(firstSolid, depth);
            }
            if (!canBreakByFlight(level, pos, CompoundVAddonConfig.POWERED_FLIGHT_BREACH_MAX_HARDNESS.get().floatValue())) {
                return null;
            }
            depth++;
        }
        return isOpenForFlight(level, firstSolid.m_5484_(direction, depth)) ? new BreachTarget(firstSolid, depth) : null;
    }

    /**
     * Builds the breach volume slice by slice for depth slices, using the same 3×3 shapes as
     * collectGlassBlocks. Filling stops at 28 positions.
     */
    private static Set<BlockPos> collectBreachBlocks(ServerLevel level, ServerPlayer player, BlockPos start, Direction direction, int depth) {
        Set<BlockPos> blocks = new LinkedHashSet<>();
        Direction.Axis axis = direction.m_122434_();
        int feetY = Mth.m_14107_(player.m_20186_());
        for (int i = 0; i < depth; i++) {
            BlockPos slice = start.m_5484_(direction, i);
            if (axis == Direction.Axis.Y) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        addBreachBlock(level, blocks, slice.m_7918_(x, 0, z));
                    }
                }
            } else if (axis == Direction.Axis.X) {
                for (int y = 0; y <= 2; y++) {
                    for (int z = -1; z <= 1; z++) {
                        addBreachBlock(level, blocks, new BlockPos(slice.m_123341_(), feetY + y, slice.m_123343_() + z));
                    }
                }
            } else {
                for (int y = 0; y <= 2; y++) {
                    for (int x = -1; x <= 1; x++) {
                        addBreachBlock(level, blocks, new BlockPos(slice.m_123341_() + x, feetY + y, slice.m_123343_()));
                    }
                }
            }
        }
        return blocks;
    }

    private static void addBreachBlock(ServerLevel level, Set<BlockPos> blocks, BlockPos pos) {
        if (blocks.size() >= BOOST_BREACH_MAX_BLOCKS) {
            return;
        }
        if (canBreakByFlight(level, pos, CompoundVAddonConfig.POWERED_FLIGHT_BREACH_MAX_HARDNESS.get().floatValue())) {
            blocks.add(pos.m_7949_());
        }
    }

    /**
     * Converts a hard landing during the post-boost window into a crater. It needs the slam
     * config, the last airborne speed at or above the slam minimum, and either a dive steeper than
     * BOOST_SLAM_MIN_DOWNWARD_SPEED or f_19789_ of at least 4. A true result makes onPlayerTick
     * skip the plain landing shockwave.
     */
    private static boolean tryCraterSlam(ServerPlayer player, double lastSpeed, Vec3 previousVelocity) {
        if (!CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_CRATER_SLAM.get()
                || !boostActionActive(player)
                || lastSpeed < CompoundVAddonConfig.POWERED_FLIGHT_SLAM_MIN_SPEED.get()) {
            return false;
        }

        double diveVelocity = previousVelocity.f_82480_;
        if (diveVelocity > -BOOST_SLAM_MIN_DOWNWARD_SPEED && player.f_19789_ < 4.0F) {
            return false;
        }

        ServerLevel level = player.m_284548_();
        BlockPos center = findImpactBlock(level, player.m_20183_());
        if (center == null) {
            return false;
        }

        // Radius and depth grow with excess speed. Example: slam minimum 1.0, last speed 2.5 gives
        // radius 2 + floor(2.025) = 4 (clamped to the configured maximum), depth 1 + floor(0.975)
        // = 1, and hardness limit min(7, 3 + 2.875) = 5.875.
        int radius = Mth.m_14045_(2 + Mth.m_14107_((lastSpeed - CompoundVAddonConfig.POWERED_FLIGHT_SLAM_MIN_SPEED.get()) * 1.35D), 2, CompoundVAddonConfig.POWERED_FLIGHT_SLAM_MAX_RADIUS.get());
        int downward = Mth.m_14045_(1 + Mth.m_14107_((lastSpeed - CompoundVAddonConfig.POWERED_FLIGHT_SLAM_MIN_SPEED.get()) * 0.65D), 1, 3);
        float hardnessLimit = Math.min(7.0F, 3.0F + (float) lastSpeed * 1.15F);
        int broken = carveCrater(level, player, center, radius, downward, hardnessLimit);

        slamEffects(player, center, radius, broken);
        // The push reaches 1.5 past the crater radius and deals the landing shockwave damage plus
        // 3.
        pushNearby(player, Vec3.m_82512_(center), radius + 1.5D, 1.10D + lastSpeed * 0.18D, CompoundVAddonConfig.POWERED_FLIGHT_LANDING_SHOCKWAVE_DAMAGE.get().floatValue() + 3.0F);
        PowerExposureSystem.recordPowerUse(player, "powered_flight_crater_slam", 8);
        return true;
    }

    /**
     * Searches from the feet down through five blocks for the first non-air block with a non-empty
     * collision shape. It returns null if none is found, which cancels the slam.
     */
    private static BlockPos findImpactBlock(ServerLevel level, BlockPos feet) {
        for (int i = 0; i <= 4; i++) {
            BlockPos pos = feet.m_6625_(i);
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && !state.m_60812_(level, pos).m_83281_()) {
                return pos.m_7949_();
            }
        }
        return null;
    }

    /**
     * Breaks blocks inside a bowl-shaped ellipsoid under center and returns how many broke. It
     * stops as soon as the configured slam block limit is reached.
     */
    private static int carveCrater(ServerLevel level, ServerPlayer player, BlockPos center, int radius, int downward, float hardnessLimit) {
        int broken = 0;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int depth = 0; depth <= downward; depth++) {
                    // Example with radius 2 and downward 1: (2, 0) at depth 0 gives 1.0 and is
                    // kept; at depth 1 it gives 1.25 and is skipped; (1, 1) at depth 1 gives 0.75
                    // and is kept.
                    double shape = (dx * dx + dz * dz) / (double) (radius * radius) + ((double) depth / (double) (downward + 1)) * ((double) depth / (double) (downward + 1));
                    if (shape > 1.05D) {
                        continue;
                    }
                    BlockPos pos = center.m_7918_(dx, -depth, dz);
                    if (!canBreakByFlight(level, pos, hardnessLimit)) {
                        continue;
                    }
                    level.m_46953_(pos, false, player);
                    broken++;
                    if (broken >= CompoundVAddonConfig.POWERED_FLIGHT_SLAM_MAX_BLOCKS.get()) {
                        return broken;
                    }
                }
            }
        }
        return broken;
    }

    /**
     * Shared break test for glass, breach and crater. The position must pass the m_46749_ and
     * m_6857_ checks, must not be air, must have an empty fluid state and a non-empty collision
     * shape, and must have no m_7702_ result. Hardness must lie in [0, hardnessLimit], so negative
     * hardness always fails.
     */
    private static boolean canBreakByFlight(ServerLevel level, BlockPos pos, float hardnessLimit) {
        if (!level.m_46749_(pos) || !level.m_6857_().m_61937_(pos)) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60812_(level, pos).m_83281_()) {
            return false;
        }
        if (level.m_7702_(pos) != null) {
            return false;
        }
        float hardness = state.m_60800_(level, pos);
        return hardness >= 0.0F && hardness <= hardnessLimit;
    }

    /**
     * Open means loaded, with no fluid and an empty collision shape. Unloaded positions count as
     * closed, so a breach never targets a wall ending in unloaded space.
     */
    private static boolean isOpenForFlight(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        return state.m_60819_().m_76178_() && state.m_60812_(level, pos).m_83281_();
    }

    private static void breachEffects(ServerPlayer player, BlockPos hit, Vec3 direction, BlockState sample, int count) {
        ServerLevel level = player.m_284548_();
        Vec3 pos = Vec3.m_82512_(hit);
        level.m_5594_(null, hit, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.55F, 1.65F);
        level.m_5594_(null, hit, SoundEvents.f_12601_, SoundSource.BLOCKS, 0.55F, 1.25F);
        level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 16 + count, 0.45D, 0.45D, 0.45D, 0.08D);
        level.m_8767_(ParticleTypes.f_123759_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 12 + count, 0.35D, 0.35D, 0.35D, 0.12D);
        level.m_8767_(trailParticle(player), pos.f_82479_ - direction.f_82479_ * 0.4D, pos.f_82480_ - direction.f_82480_ * 0.4D, pos.f_82481_ - direction.f_82481_ * 0.4D, 14, 0.25D, 0.25D, 0.25D, 0.05D);
    }

    /**
     * Particle counts grow with the size of the crater: 45 plus half the broken count (integer
     * division), with spreads scaled by radius.
     */
    private static void slamEffects(ServerPlayer player, BlockPos center, int radius, int broken) {
        ServerLevel level = player.m_284548_();
        Vec3 pos = Vec3.m_82512_(center);
        level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.25F, 0.75F);
        level.m_5594_(null, center, SoundEvents.f_11668_, SoundSource.PLAYERS, 1.0F, 0.55F);
        level.m_5594_(null, center, SoundEvents.f_12089_, SoundSource.PLAYERS, 0.7F, 1.55F);
        level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_ + 0.25D, pos.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_((SimpleParticleType) ModParticles.V_SHOCKWAVE.get(), pos.f_82479_, pos.f_82480_ + 0.20D, pos.f_82481_, 0, Math.max(0.30D, radius * 0.12D), 0.0D, 0.0D, 1.0D);
        level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_ + 0.15D, pos.f_82481_, 45 + broken / 2, radius * 0.35D, 0.25D, radius * 0.35D, 0.20D);
        level.m_8767_(ParticleTypes.f_123759_, pos.f_82479_, pos.f_82480_ + 0.10D, pos.f_82481_, 35, radius * 0.25D, 0.08D, radius * 0.25D, 0.14D);
        level.m_8767_(trailParticle(player), pos.f_82479_, pos.f_82480_ + 0.35D, pos.f_82481_, 25, radius * 0.25D, 0.20D, radius * 0.25D, 0.09D);
    }

    /**
     * Clears both vanilla ability flags during powered flight and sends the abilities update only
     * when a flag was set. Players passing the m_7500_ check are left alone.
     */
    private void suppressVanillaFlight(Player player) {
        if (player.m_7500_()) {
            return;
        }
        if (player.m_150110_().f_35936_ || player.m_150110_().f_35935_) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_6885_();
            }
        }
    }

    /**
     * A breachable wall: its first block along the flight direction, and how many consecutive
     * breakable blocks follow from there.
     */
    private record BreachTarget(BlockPos start, int depth) {
    }
}
