/*
 * Runs the server side of a status-effect combat kit. While a player holds ModEffects.FLESH_FORGE,
 * presses and releases fed into setHolding either fire one of the combat modes or, at amplifier 2
 * and above, toggle and drive a transformed form with a frenzy meter, an ability wheel and a
 * sprint leap. Per-player progress lives in FleshState objects keyed by UUID in a static map. The
 * server tick walks every online player to expire timers, decay frenzy, refresh effects and push
 * HUD and visual packets through FlightNetwork. A separate UUID set tracks forged wings, whose
 * flight is handed to PoweredFlightHandler and whose visuals are resent on login, tracking,
 * respawn, dimension change or a large jump in position.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class FleshForgeHandler {
    /**
     * Amplifier that counts as the evolved tier. isEvolved, isBloodBeastActive, overgrowth and
     * autoStab compare against a literal 2 instead, so changing this constant alone moves only the
     * checks that name it.
     */
    private static final int V1_AMPLIFIER = 2;
    /**
     * Upper bound enforced by addFrenzy; Apex Roar fires only when frenzy equals this value, and
     * it spends all of it.
     */
    private static final int MAX_FRENZY = 100;
    /**
     * A beast press held longer than this many ticks becomes a selection gesture instead of a
     * cast, both in releaseBloodBeastPower and in tickBloodBeast.
     */
    private static final int BEAST_SELECTION_TICKS = 7;
    /**
     * Rending Combo casts more than this many ticks apart restart at step 1.
     */
    private static final int COMBO_RESET_TICKS = 18;
    /**
     * A sneak press must last 30 ticks (1.5 s at the 20 ticks per second used in the cooldown
     * messages) to toggle the transformation. tickPlayer toggles as soon as the threshold passes,
     * and setHolding toggles on release if that has not already happened.
     */
    private static final long BEAST_TOGGLE_HOLD_TICKS = 30L;
    /**
     * 6000 ticks, the five minutes printed by deactivateBloodBeast; it is set only when the player
     * reverts on purpose.
     */
    private static final long BLOOD_BEAST_COOLDOWN_TICKS = 6000L;
    /**
     * Lifetime sent with each wing visual packet; tickFleshWings resends every 10 ticks, well
     * inside this window.
     */
    private static final int WING_SYNC_TICKS = 120;

    /**
     * Dust colours shared by every visual helper: a dark red FLESH and a pale BONE, each with its
     * own particle scale.
     */
    private static final DustParticleOptions FLESH = new DustParticleOptions(new Vector3f(0.62F, 0.02F, 0.06F), 1.05F);
    private static final DustParticleOptions BONE = new DustParticleOptions(new Vector3f(0.86F, 0.78F, 0.66F), 0.95F);

    /**
     * Created lazily by state() and removed by tickPlayer once the player no longer has the
     * effect.
     */
    private static final Map<UUID, FleshState> STATES = new ConcurrentHashMap<>();
    /**
     * Membership survives logout; tickFleshWings and the respawn handler remove it when the
     * evolved effect is gone.
     */
    private static final Set<UUID> FLESH_WINGS = ConcurrentHashMap.newKeySet();
    /**
     * Baseline for detectWingTeleport; the position map and the dimension map below are always
     * written and cleared together.
     */
    private static final Map<UUID, Vec3> LAST_WING_POSITION = new ConcurrentHashMap<>();
    private static final Map<UUID, ResourceKey<Level>> LAST_WING_DIMENSION = new ConcurrentHashMap<>();
    /**
     * Squared so it can be compared with a squared distance; the limit is 64 blocks.
     */
    private static final double WING_TELEPORT_DISTANCE_SQR = 64.0 * 64.0;
    /**
     * Re-entrancy guard. The reflected hit on the attacker raises its own attack event, and if the
     * attacker is also shielded, the two would keep reflecting at each other without this flag.
     */
    private static boolean reflectingShieldDamage;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts once per server tick, in the END phase only, so each player is processed a single
        // time per tick.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            tickPlayer(player);
        }
    }

    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!event.getItem().m_150930_(ItemReg.V1.get())) return;
        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.FLESH_FORGE.get());
        // Only upgrades an existing Flesh Forge below amplifier 2. Without the effect there is
        // nothing to evolve, and an effect that is already evolved is left alone so repeated uses
        // do not reset it.
        if (current == null || current.m_19564_() >= V1_AMPLIFIER) return;

        // A negative duration is kept as -1. Otherwise the duration becomes at least 72000 ticks:
        // 1200 remaining ticks become 72000, while 100000 stays 100000.
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 72_000);
        MobEffectInstance upgraded = new MobEffectInstance(ModEffects.FLESH_FORGE.get(), duration, V1_AMPLIFIER,
                false, true, true);
        // An empty curative-item list, so no item can remove the evolved effect.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("V1 forced Flesh Forge into an evolved state."), true);
            sync(player, FleshForgeMode.BLADE, 35);
            burst(player.m_284548_(), player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.58, 0.0), 48, true);
        }
    }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        // The shield cancels every incoming attack only while the stored mode is still SHIELD and
        // the level tick is at or before shieldUntil. Cycling to another mode ends protection even
        // if shield time remains.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_21023_(ModEffects.FLESH_FORGE.get())) return;
        FleshState state = STATES.get(player.m_20148_());
        if (state == null || state.mode != FleshForgeMode.SHIELD) return;
        if (player.m_284548_().m_46467_() > state.shieldUntil) return;

        event.setCanceled(true);
        // Reflects 2 + amplifier damage (3 at amplifier 1) to a living source other than the
        // player itself. Sources that are not LivingEntity are still cancelled, but nothing is
        // reflected.
        if (!reflectingShieldDamage && event.getSource().m_7639_() instanceof LivingEntity attacker && attacker != player) {
            reflectingShieldDamage = true;
            // The finally block clears the flag even if the hurt call throws, so later reflections
            // are not blocked forever.
            try {
                attacker.m_6469_(player.m_269291_().m_269374_(player), 2.0F + amplifier(player));
            } finally {
                reflectingShieldDamage = false;
            }
            burst(player.m_284548_(), attacker.m_20182_().m_82520_(0.0, attacker.m_20206_() * 0.55, 0.0), 12, true);
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // Attacker side: a transformed attacker gains 55% of the event amount as frenzy, rounded
        // up, with a minimum of 2. 10 damage gives 6, and 1 damage gives 2. The check creates a
        // state entry for any attacking player, which tickPlayer drops on the next tick if that
        // player lacks the effect.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker && isBloodBeastActive(attacker)) {
            addFrenzy(attacker, Math.max(2, (int) Math.ceil(event.getAmount() * 0.55F)));
        }

        // Victim side, independent of the branch above, so one transformed player hitting another
        // runs both branches.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isBloodBeastActive(player)) return;
        FleshState state = state(player);
        int frenzy = state.frenzy;
        // Reduction starts at 24% and grows by 0.0032 per frenzy point, capping at 55% from frenzy
        // 97 upward. Frenzy 50 gives 40%, which turns 10 damage into 6.
        float reduction = Math.min(0.55F, 0.24F + frenzy * 0.0032F);
        event.setAmount(event.getAmount() * (1.0F - reduction));
        // Frenzy gain uses the already reduced amount: 6 damage gives ceil(4.5) = 5, and any small
        // hit still gives 3.
        addFrenzy(player, Math.max(3, (int) Math.ceil(event.getAmount() * 0.75F)));
        // Limits the hurt particles to hits that land on level ticks divisible by 3.
        if (player.m_284548_().m_46467_() % 3L == 0L) {
            burst(player.m_284548_(), player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.55, 0.0), 8, false);
        }
    }

    /**
     * Handles a press (holding true) and a release (false) of the ability input, only while the
     * effect is present. Sneak presses cycle modes or time the transformation toggle. Presses in
     * beast form are armed on press and resolved on release. Other presses fire the current combat
     * mode immediately on press, and their release does nothing.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        if (!player.m_21023_(ModEffects.FLESH_FORGE.get())) return;

        FleshState state = state(player);
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        if (!holding) {
            // A nonzero sneakTogglePressStartedAt means this release ends a sneak hold. Held 12
            // ticks, it cycles modes outside beast form; held 30 or more, it toggles. If
            // tickPlayer already toggled and zeroed the field, the release falls through to the
            // branch below, where releaseBloodBeastPower exits because the beast press start is
            // also zero.
            if (state.sneakTogglePressStartedAt > 0L) {
                long held = now - state.sneakTogglePressStartedAt;
                state.sneakTogglePressStartedAt = 0L;
                if (held >= BEAST_TOGGLE_HOLD_TICKS) {
                    toggleBloodBeast(player, state);
                } else if (!isBloodBeastActive(player, state)) {
                    cycleMode(player, state);
                }
                return;
            }

            if (isBloodBeastActive(player, state)) {
                releaseBloodBeastPower(player, state);
            }
            return;
        }

        // Sneak branch, gated on m_6144_. Evolved players start the hold timer and disarm any
        // pending beast press so its release cannot also cast. Other players cycle modes at once,
        // on press.
        if (player.m_6144_()) {
            if (isEvolved(player)) {
                state.sneakTogglePressStartedAt = now;
                state.beastPressStartedAt = 0L;
                state.selectingBeastAbility = false;
                setBeastAction(player, state, isBloodBeastActive(player, state) ? "Hold to revert" : "Hold to transform");
            } else {
                cycleMode(player, state);
            }
            return;
        }

        // In beast form the press only records its start tick; the ability is resolved on release.
        if (isBloodBeastActive(player, state)) {
            state.beastPressStartedAt = now;
            state.selectingBeastAbility = false;
            setBeastAction(player, state, "Hold V + scroll: " + state.selectedBeastAbility.displayName());
            return;
        }

        // OVERGROWTH routes to the private overgrowth, which tries the transformation instead for
        // an evolved player.
        switch (state.mode) {
            case BLADE -> bladeSlash(player);
            case WHIP -> tendrilWhip(player);
            case SHIELD -> spineShield(player, state);
            case OVERGROWTH -> overgrowth(player, state);
        }
    }

    /**
     * Separate overgrowth input. Evolved players only get a hint about the sneak hold; others
     * start the timed overgrowth.
     */
    public static void overgrowth(ServerPlayer player) {
        if (!player.m_21023_(ModEffects.FLESH_FORGE.get())) return;
        FleshState state = state(player);
        if (isEvolved(player)) {
            player.m_5661_(Component.m_237113_("Hold Sneak + V to toggle Blood Beast."), true);
            return;
        }
        overgrowth(player, state);
    }

    /**
     * Steps the ability wheel only while the beast is active. Any negative direction steps
     * backward, and zero or above steps forward.
     */
    public static void cycleBloodBeastAbility(ServerPlayer player, int direction) {
        if (!player.m_21023_(ModEffects.FLESH_FORGE.get())) return;
        FleshState state = state(player);
        if (!isBloodBeastActive(player, state)) return;

        // Keeps an earlier press start, or treats a scroll with no armed press (start 0) as a
        // press starting now, so the next release confirms the choice instead of casting.
        state.beastPressStartedAt = Math.max(state.beastPressStartedAt, player.m_284548_().m_46467_());
        state.selectingBeastAbility = true;
        state.selectedBeastAbility = state.selectedBeastAbility.next(direction);
        setBeastAction(player, state, "Selected: " + state.selectedBeastAbility.displayName());
        // Pitch 1.2 for forward steps, 0.85 for backward.
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.m_203334_(),
                SoundSource.PLAYERS, 0.65F, direction > 0 ? 1.2F : 0.85F);
    }

    /**
     * Per-tick driver for one player. When the effect is gone, invisibility, the mode visual, the
     * HUD and the state entry are cleared only if an entry existed, while wings are cleared on
     * their own check.
     */
    private static void tickPlayer(ServerPlayer player) {
        FleshState state = STATES.get(player.m_20148_());
        if (!player.m_21023_(ModEffects.FLESH_FORGE.get())) {
            if (state != null) {
                SuitInvisibilityHelper.disable(player, SuitInvisibilityHelper.Source.FLESH_FORGE);
                sync(player, FleshForgeMode.BLADE, 0);
                FlightNetwork.sendBloodBeastHud(player, 0, 0, "", 0);
                STATES.remove(player.m_20148_());
            }
            // Wing cleanup runs even when no state entry existed.
            if (FLESH_WINGS.remove(player.m_20148_())) {
                forgetWingPosition(player.m_20148_());
                PoweredFlightHandler.stop(player);
                FlightNetwork.sendBloodWingsVisual(player, false, false, 0);
            }
            return;
        }
        if (state == null) state = state(player);

        ServerLevel level = player.m_284548_();
        // Losing the evolved amplifier while transformed reverts without starting the cooldown.
        if (state.bloodBeastActive && !isEvolved(player)) {
            deactivateBloodBeast(player, state, false);
        }
        // Completes a sneak hold while the input is still down, as soon as 30 ticks pass. Zeroing
        // the start first stops the later release from toggling a second time.
        if (isEvolved(player) && state.sneakTogglePressStartedAt > 0L
                && level.m_46467_() - state.sneakTogglePressStartedAt >= BEAST_TOGGLE_HOLD_TICKS) {
            state.sneakTogglePressStartedAt = 0L;
            toggleBloodBeast(player, state);
        }
        // The visual is resent every tick with a 22-tick lifetime, so it lapses soon after ticks
        // stop.
        sync(player, activeVisualMode(level, state), 22);

        // Outside beast form, overgrowth stabs on level ticks divisible by 8 until overgrowthUntil
        // passes.
        if (!state.bloodBeastActive && state.overgrowthUntil > level.m_46467_() && level.m_46467_() % 8L == 0L) {
            autoStab(player);
        }
        if (isBloodBeastActive(player, state)) {
            tickBloodBeast(player, state);
        }
        // Wings are ticked after any beast changes made above.
        tickFleshWings(player);
    }

    public static boolean hasV1FleshForge(Player player) {
        MobEffectInstance fleshForge = player.m_21124_(ModEffects.FLESH_FORGE.get());
        // A missing effect counts as false; only amplifier 2 or more passes.
        return fleshForge != null && fleshForge.m_19564_() >= V1_AMPLIFIER;
    }

    public static boolean hasFleshWings(Player player) {
        // Stale membership reads as no wings once the evolved effect is gone.
        return hasV1FleshForge(player) && FLESH_WINGS.contains(player.m_20148_());
    }

    /**
     * Returns whether wings are out afterwards. Removal stops flight and drops position tracking.
     * Adding records the current position as the teleport baseline before the visuals are sent.
     */
    public static boolean toggleFleshWings(ServerPlayer player) {
        if (!hasV1FleshForge(player)) {
            player.m_5661_(Component.m_237113_("Forged wings require V1 Flesh Forge."), true);
            return false;
        }

        UUID playerId = player.m_20148_();
        if (FLESH_WINGS.remove(playerId)) {
            forgetWingPosition(playerId);
            PoweredFlightHandler.stop(player);
            FlightNetwork.sendBloodWingsVisual(player, false, false, 0);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12389_,
                    SoundSource.PLAYERS, 0.85F, 0.55F);
            player.m_5661_(Component.m_237113_("Forged wings receded."), true);
            return false;
        }

        FLESH_WINGS.add(playerId);
        rememberWingPosition(player);
        wingSummonVisuals(player);
        FlightNetwork.sendBloodWingsVisual(player, true, false, WING_SYNC_TICKS);
        player.m_5661_(Component.m_237113_("Forged wings unfurled."), true);
        return true;
    }

    /**
     * Summons wings first if needed, then flips flight and returns the new flight state. Without
     * the evolved effect it only stops flight and returns false.
     */
    public static boolean toggleFleshWingFlight(ServerPlayer player) {
        if (!hasV1FleshForge(player)) {
            PoweredFlightHandler.stop(player);
            return false;
        }
        if (!FLESH_WINGS.contains(player.m_20148_())) {
            FLESH_WINGS.add(player.m_20148_());
            rememberWingPosition(player);
            wingSummonVisuals(player);
        }
        boolean active = PoweredFlightHandler.toggle(player);
        FlightNetwork.sendBloodWingsVisual(player, true, active, WING_SYNC_TICKS);
        return active;
    }

    /**
     * Forces the transformation off without a cooldown and removes wings, leaving the effect, the
     * state entry and the stored mode untouched.
     */
    public static void suppress(ServerPlayer player) {
        FleshState state = STATES.get(player.m_20148_());
        if (state != null && state.bloodBeastActive) {
            deactivateBloodBeast(player, state, false);
        }
        if (FLESH_WINGS.remove(player.m_20148_())) {
            forgetWingPosition(player.m_20148_());
            PoweredFlightHandler.stop(player);
            FlightNetwork.sendBloodWingsVisual(player, false, false, 0);
        }
    }

    private static void tickFleshWings(ServerPlayer player) {
        if (!FLESH_WINGS.contains(player.m_20148_())) return;
        // Wings are dropped once the evolved effect is gone or m_5833_ reports true.
        if (!hasV1FleshForge(player) || player.m_5833_()) {
            FLESH_WINGS.remove(player.m_20148_());
            forgetWingPosition(player.m_20148_());
            PoweredFlightHandler.stop(player);
            FlightNetwork.sendBloodWingsVisual(player, false, false, 0);
            return;
        }

        // On a detected jump, flight stops and f_19789_ is zeroed, but the wings stay out with a
        // grounded visual.
        if (detectWingTeleport(player)) {
            PoweredFlightHandler.stop(player);
            player.f_19789_ = 0.0F;
            FlightNetwork.sendBloodWingsVisual(player, true, false, WING_SYNC_TICKS);
        }

        // Periodic resend every 10 of the player's f_19797_ ticks, carrying the current flight
        // flag; the trail is drawn every 4.
        if (player.f_19797_ % 10 == 0) {
            FlightNetwork.sendBloodWingsVisual(player, true, PoweredFlightHandler.isActive(player), WING_SYNC_TICKS);
        }
        if (player.f_19797_ % 4 == 0) {
            wingTrail(player);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            resyncFleshWingsAfterTeleport(player);
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!hasV1FleshForge(player)) {
            clearFleshWings(player);
        } else {
            resyncFleshWingsAfterTeleport(player);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Sends the newcomer a wing visual for every other winged player online, then its own.
        // Returns early when m_20194_ is null.
        if (!(event.getEntity() instanceof ServerPlayer watcher) || watcher.m_20194_() == null) return;
        for (ServerPlayer target : watcher.m_20194_().m_6846_().m_11314_()) {
            if (target == watcher || !hasFleshWings(target)) continue;
            FlightNetwork.sendBloodWingsVisual(watcher, target, true, PoweredFlightHandler.isActive(target),
                    WING_SYNC_TICKS);
        }
        if (hasFleshWings(watcher)) {
            FlightNetwork.sendBloodWingsVisual(watcher, true, PoweredFlightHandler.isActive(watcher), WING_SYNC_TICKS);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Membership in FLESH_WINGS is kept. On the next login, detectWingTeleport finds no
        // baseline and records a fresh one instead of reporting a jump.
        if (event.getEntity() instanceof ServerPlayer player) {
            PoweredFlightHandler.stop(player);
            forgetWingPosition(player.m_20148_());
        }
    }

    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking event) {
        // Gives a player who starts tracking a winged player that player's current wing and flight
        // state.
        if (!(event.getTarget() instanceof ServerPlayer target)
                || !(event.getEntity() instanceof ServerPlayer watcher)
                || !hasFleshWings(target)) {
            return;
        }
        FlightNetwork.sendBloodWingsVisual(watcher, target, true, PoweredFlightHandler.isActive(target),
                WING_SYNC_TICKS);
    }

    /**
     * Ends flight and re-baselines the position, so the next tick's detectWingTeleport does not
     * fire again for the same move.
     */
    private static void resyncFleshWingsAfterTeleport(ServerPlayer player) {
        if (!FLESH_WINGS.contains(player.m_20148_())) return;
        if (!hasV1FleshForge(player)) {
            clearFleshWings(player);
            return;
        }
        PoweredFlightHandler.stop(player);
        player.f_19789_ = 0.0F;
        rememberWingPosition(player);
        FlightNetwork.sendBloodWingsVisual(player, true, false, WING_SYNC_TICKS);
    }

    /**
     * Unlike the other removal paths, this forgets the position even when the player had no wings.
     */
    private static void clearFleshWings(ServerPlayer player) {
        if (FLESH_WINGS.remove(player.m_20148_())) {
            PoweredFlightHandler.stop(player);
            FlightNetwork.sendBloodWingsVisual(player, false, false, 0);
        }
        forgetWingPosition(player.m_20148_());
    }

    // A dimension change or a jump farther than 64 blocks since the last tick counts as a teleport.
    private static boolean detectWingTeleport(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        // put stores the new value and returns the old one, so the baseline moves on every call,
        // whether or not a jump is reported.
        Vec3 previousPosition = LAST_WING_POSITION.put(playerId, player.m_20182_());
        ResourceKey<Level> previousDimension = LAST_WING_DIMENSION.put(playerId, player.m_9236_().m_46472_());
        // With no baseline, as on the first call after forgetWingPosition, no teleport is
        // reported.
        if (previousPosition == null || previousDimension == null) return false;
        return !previousDimension.equals(player.m_9236_().m_46472_())
                || previousPosition.m_82557_(player.m_20182_()) > WING_TELEPORT_DISTANCE_SQR;
    }

    private static void rememberWingPosition(ServerPlayer player) {
        LAST_WING_POSITION.put(player.m_20148_(), player.m_20182_());
        LAST_WING_DIMENSION.put(player.m_20148_(), player.m_9236_().m_46472_());
    }

    private static void forgetWingPosition(UUID playerId) {
        LAST_WING_POSITION.remove(playerId);
        LAST_WING_DIMENSION.remove(playerId);
    }

    private static FleshForgeMode activeVisualMode(ServerLevel level, FleshState state) {
        // Beast form and active overgrowth both display as OVERGROWTH, whatever the stored mode.
        if (state.bloodBeastActive || state.overgrowthUntil > level.m_46467_()) return FleshForgeMode.OVERGROWTH;
        return state.mode;
    }

    private static void cycleMode(ServerPlayer player, FleshState state) {
        // The next mode comes from FleshForgeMode.nextCombatMode, and its visual is held for 1200
        // ticks.
        state.mode = state.mode.nextCombatMode();
        sync(player, state.mode, 20 * 60);
        player.m_5661_(Component.m_237113_("Flesh Forge: " + state.mode.displayName()), true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11967_,
                SoundSource.PLAYERS, 0.75F, 0.55F);
    }

    private static void bladeSlash(ServerPlayer player) {
        // Hits every forwardTargets match in a box 4.2 + 0.55×amp long and 1.45 wide. At amp 1:
        // 4.75 reach, 9 damage, a 45-tick effect, and a push of 0.53 away from the player plus
        // 0.12 upward.
        int amp = amplifier(player);
        ServerLevel level = player.m_284548_();
        Vec3 origin = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(1.15));
        int hits = 0;
        for (LivingEntity target : forwardTargets(player, 4.2 + amp * 0.55, 1.45)) {
            float damage = 7.0F + amp * 2.0F;
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 35 + amp * 10, 0, false, true, true));
            Vec3 knock = target.m_20182_().m_82546_(player.m_20182_());
            // Skips the push when the target sits almost on the player's position, where the
            // offset has no usable direction. The same guard recurs in every push below.
            if (knock.m_82556_() > 0.01) {
                target.m_20256_(target.m_20184_().m_82549_(knock.m_82541_().m_82490_(0.45 + amp * 0.08)).m_82520_(0.0, 0.12, 0.0));
                target.f_19812_ = true;
            }
            hits++;
        }
        slashArc(level, origin, player.m_20252_(1.0F), amp);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0F, 0.55F);
        sync(player, FleshForgeMode.BLADE, 35);
        // The miss puff appears only when nothing was hit.
        if (hits == 0) {
            level.m_8767_(FLESH, origin.f_82479_, origin.f_82480_, origin.f_82481_, 8, 0.18, 0.1, 0.18, 0.02);
        }
    }

    private static void tendrilWhip(ServerPlayer player) {
        int amp = amplifier(player);
        // Ray-picks one target within 14 + 2×amp. Damage is 5 + 1.5×amp. The pull keeps a quarter
        // of the target's motion and adds a unit vector toward the player scaled by 1.05 +
        // 0.18×amp. Amp 2 gives 18 reach, 8 damage and a 1.41 pull. The effect amplifier is capped
        // at 2.
        LivingEntity target = findLookTarget(player, 14.0 + amp * 2.0);
        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.62, 0.0);
        Vec3 end;
        if (target != null) {
            end = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
            target.m_6469_(player.m_269291_().m_269075_(player), 5.0F + amp * 1.5F);
            Vec3 pull = player.m_20182_().m_82546_(target.m_20182_());
            if (pull.m_82556_() > 0.01) {
                target.m_20256_(target.m_20184_().m_82490_(0.25).m_82549_(pull.m_82541_().m_82490_(1.05 + amp * 0.18)).m_82520_(0.0, 0.12, 0.0));
                target.f_19812_ = true;
            }
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45 + amp * 8, Math.min(2, amp), false, true, true));
        } else {
            // On a miss, the tendril still draws to a point 12 + amp ahead of the eyes.
            end = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(12.0 + amp));
        }
        tendrilLine(level, start, end, 18 + amp * 3);
        burst(level, end, target == null ? 8 : 18, false);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11941_, SoundSource.PLAYERS, 0.95F, 0.45F);
        sync(player, FleshForgeMode.WHIP, 35);
    }

    private static void spineShield(ServerPlayer player, FleshState state) {
        int amp = amplifier(player);
        // Lasts 20 × (7 + 2×amp) ticks; amp 1 gives 180 ticks, or 9 s. onLivingAttack checks
        // shieldUntil, and the self-applied effect and the visual use the same remaining duration.
        long until = player.m_284548_().m_46467_() + 20L * (7L + amp * 2L);
        state.shieldUntil = until;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, (int) (until - player.m_284548_().m_46467_()),
                Math.min(2, amp), false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 0, false, true, true));
        ribBurst(player.m_284548_(), player, amp);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12534_, SoundSource.PLAYERS, 1.0F, 0.45F);
        sync(player, FleshForgeMode.SHIELD, (int) (until - player.m_284548_().m_46467_()));
    }

    private static void overgrowth(ServerPlayer player, FleshState state) {
        int amp = amplifier(player);
        boolean evolved = amp >= 2;
        // Evolved players never get timed overgrowth; this press attempts the transformation
        // instead.
        if (evolved) {
            tryActivateBloodBeast(player, state);
            return;
        }

        // Amp 0 gives 100 ticks and amp 1 gives 140. The combo and any armed beast press are reset
        // as well.
        long until = player.m_284548_().m_46467_() + 20L * (evolved ? 24L : 5L + amp * 2L);
        state.overgrowthUntil = until;
        state.comboStep = 0;
        state.beastPressStartedAt = 0L;
        int duration = (int) (until - player.m_284548_().m_46467_());
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, evolved ? 2 : 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, evolved ? 2 : 0, false, true, true));
        burst(player.m_284548_(), player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.55, 0.0), evolved ? 96 : 46 + amp * 12, true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.75F, 1.25F);
        sync(player, FleshForgeMode.OVERGROWTH, (int) (until - player.m_284548_().m_46467_()));
    }

    private static void toggleBloodBeast(ServerPlayer player, FleshState state) {
        // Only evolved players can toggle. An active form reverts with the cooldown; otherwise
        // activation is attempted.
        if (!isEvolved(player)) return;
        if (state.bloodBeastActive) {
            deactivateBloodBeast(player, state, true);
            return;
        }
        tryActivateBloodBeast(player, state);
    }

    private static void tryActivateBloodBeast(ServerPlayer player, FleshState state) {
        long now = player.m_284548_().m_46467_();
        if (state.bloodBeastCooldownUntil > now) {
            // Rounds the remaining ticks up to whole seconds, with a minimum of 1: 21 ticks left
            // shows 2s, and 20 shows 1s.
            long seconds = Math.max(1L, (state.bloodBeastCooldownUntil - now + 19L) / 20L);
            player.m_5661_(Component.m_237113_("Blood Beast recovering: " + seconds + "s"), true);
            return;
        }

        // Activation clears overgrowth and pending inputs, restarts the combo and resets the wheel
        // to Rending Combo. Frenzy rises to at least 20, while a higher carried-over value is
        // kept.
        state.bloodBeastActive = true;
        state.overgrowthUntil = 0L;
        state.comboStep = 0;
        state.beastPressStartedAt = 0L;
        state.sneakTogglePressStartedAt = 0L;
        state.selectingBeastAbility = false;
        state.frenzy = Math.max(state.frenzy, 20);
        state.selectedBeastAbility = BeastAbility.RENDING_COMBO;
        SuitInvisibilityHelper.enable(player, SuitInvisibilityHelper.Source.FLESH_FORGE);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 1, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, 1, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 80, 1, false, true, true));
        bloodBeastTransformationVisuals(player);
        sync(player, FleshForgeMode.OVERGROWTH, 40);
        setBeastAction(player, state, "Blood Beast formed | " + state.selectedBeastAbility.displayName());
    }

    /**
     * Shared by the voluntary revert (startCooldown true) and forced reverts (false). Frenzy is
     * not cleared, and addFrenzy and the decay both run only in beast form, so frenzy stays frozen
     * until the next activation.
     */
    private static void deactivateBloodBeast(ServerPlayer player, FleshState state, boolean startCooldown) {
        long now = player.m_284548_().m_46467_();
        state.bloodBeastActive = false;
        state.beastPressStartedAt = 0L;
        state.sneakTogglePressStartedAt = 0L;
        state.selectingBeastAbility = false;
        state.comboStep = 0;
        SuitInvisibilityHelper.disable(player, SuitInvisibilityHelper.Source.FLESH_FORGE);
        if (startCooldown) {
            state.bloodBeastCooldownUntil = now + BLOOD_BEAST_COOLDOWN_TICKS;
        }
        FlightNetwork.sendBloodBeastHud(player, state.frenzy, 0, "", 0);
        sync(player, state.mode, 30);
        burst(player.m_284548_(), player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.55, 0.0), 38, true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_215750_,
                SoundSource.PLAYERS, 0.55F, 0.45F);
        if (startCooldown) {
            player.m_5661_(Component.m_237113_("Blood Beast receded. Cooldown: 5:00"), true);
        }
    }

    private static void autoStab(ServerPlayer player) {
        // Stabs visible living entities in the player's box grown by the range. Outside the
        // evolved tier at amp 1, that is 8 blocks, 5 targets and 4 damage each.
        int amp = amplifier(player);
        ServerLevel level = player.m_284548_();
        int count = 0;
        boolean evolved = amp >= 2;
        double range = evolved ? 10.0 : 7.0 + amp;
        int maxTargets = evolved ? 7 : 4 + amp;
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range),
                entity -> entity != player && entity.m_6084_() && player.m_142582_(entity))) {
            // The post-increment breaks on the (maxTargets+1)th entity, so exactly maxTargets are
            // hit, in the order the query returns them.
            if (count++ >= maxTargets) break;
            target.m_6469_(player.m_269291_().m_269425_(), evolved ? 6.5F + amp : 3.0F + amp);
            if (evolved) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35, 1, false, true, true));
            }
            Vec3 start = player.m_20182_().m_82520_(0.0, player.m_20206_() * (evolved ? 0.95 : 0.65), 0.0);
            Vec3 end = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
            tendrilLine(level, start, end, evolved ? 13 : 8);
            level.m_8767_(ParticleTypes.f_123798_, end.f_82479_, end.f_82480_, end.f_82481_, 3, 0.1, 0.1, 0.1, 0.02);
        }
    }

    private static void monsterCleave(ServerPlayer player) {
        int amp = amplifier(player);
        ServerLevel level = player.m_284548_();
        Vec3 origin = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(1.45));
        int hits = 0;
        for (LivingEntity target : forwardTargets(player, 6.4, 2.3)) {
            target.m_6469_(player.m_269291_().m_269075_(player), 12.0F + amp * 2.5F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55, 2, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70, 1, false, true, true));
            Vec3 launch = target.m_20182_().m_82546_(player.m_20182_());
            if (launch.m_82556_() > 0.01) {
                target.m_20256_(target.m_20184_().m_82490_(0.20).m_82549_(launch.m_82541_().m_82490_(0.95)).m_82520_(0.0, 0.28, 0.0));
                target.f_19812_ = true;
            }
            hits++;
        }
        slashArc(level, origin, player.m_20252_(1.0F), amp + 3);
        burst(level, origin, hits == 0 ? 18 : 34, true);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12316_, SoundSource.PLAYERS, 1.15F, 0.42F);
        sync(player, FleshForgeMode.OVERGROWTH, 18);
    }

    // A short tap fires the selected ability; a longer hold or scrolling only confirms the selection.
    private static void releaseBloodBeastPower(ServerPlayer player, FleshState state) {
        // A zero start means no armed press, for example after a sneak toggle or activation zeroed
        // it, so the release does nothing.
        if (state.beastPressStartedAt <= 0L) return;
        long held = player.m_284548_().m_46467_() - state.beastPressStartedAt;
        // The start is cleared before the active check, so a press armed before the form ended
        // cannot fire later.
        state.beastPressStartedAt = 0L;
        if (!isBloodBeastActive(player, state)) return;

        // Released 5 ticks after the press with no scroll, the ability fires; released after 8
        // ticks or after a scroll, the release only confirms the choice.
        if (state.selectingBeastAbility || held > BEAST_SELECTION_TICKS) {
            state.selectingBeastAbility = false;
            setBeastAction(player, state, "Selected: " + state.selectedBeastAbility.displayName());
            return;
        }

        switch (state.selectedBeastAbility) {
            case RENDING_COMBO -> rendingCombo(player, state);
            case TENDRIL_EXECUTION -> tendrilExecution(player, state);
            case SPINE_BURST -> spineBurst(player, state);
            case APEX_ROAR -> apexRoar(player, state);
        }
    }

    private static void rendingCombo(ServerPlayer player, FleshState state) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // A cast within 18 ticks of the previous one advances the step, up to 4; a later cast
        // restarts at step 1.
        if (now - state.lastComboAt > COMBO_RESET_TICKS) {
            state.comboStep = 0;
        }
        state.comboStep = Math.min(4, state.comboStep + 1);
        state.lastComboAt = now;

        int comboStep = state.comboStep;
        int frenzy = state.frenzy;
        // At amp 2, step 3 and frenzy 50: damage 9+4+9+3 = 25, range 4.8+1.35+0.6 = 6.75, width
        // 1.65+0.48 = 2.13.
        float damage = 9.0F + amplifier(player) * 2.0F + comboStep * 3.0F + frenzy * 0.06F;
        double range = 4.8 + comboStep * 0.45 + frenzy * 0.012;
        double width = 1.65 + comboStep * 0.16;
        int hits = 0;
        Vec3 origin = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(1.25));
        for (LivingEntity target : forwardTargets(player, range, width)) {
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
            // The effect amplifier is step/2 capped at 2, so steps 1 to 4 give 0, 1, 1, 2; step 4
            // also adds a second 70-tick effect.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35 + comboStep * 8, Math.min(2, comboStep / 2), false, true, true));
            if (comboStep >= 4) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 70, 0, false, true, true));
            }
            Vec3 knock = target.m_20182_().m_82546_(player.m_20182_());
            if (knock.m_82556_() > 0.01) {
                target.m_20256_(target.m_20184_().m_82490_(0.15).m_82549_(knock.m_82541_().m_82490_(0.55 + comboStep * 0.16)).m_82520_(0.0, 0.12 + comboStep * 0.035, 0.0));
                target.f_19812_ = true;
            }
            hits++;
            // Frenzy is gained per target hit (5 + step), so wide sweeps build it faster.
            addFrenzy(player, 5 + comboStep);
        }

        slashArc(level, origin, player.m_20252_(1.0F), amplifier(player) + comboStep + 2);
        burst(level, origin, hits == 0 ? 10 : 18 + comboStep * 5, comboStep >= 4);
        comboVisual(level, player, comboStep, hits > 0);
        // Pitch drops 0.10 per step from 0.92, reaching 0.52 at step 4, above the 0.45 floor.
        level.m_5594_(null, player.m_20183_(), comboStep >= 4 ? SoundEvents.f_12313_ : SoundEvents.f_12317_,
                SoundSource.PLAYERS, 1.1F, Math.max(0.45F, 0.92F - comboStep * 0.10F));
        setBeastAction(player, state, comboStep >= 4 ? "Rending Combo IV" : "Rending Combo " + comboStep);
        sync(player, FleshForgeMode.OVERGROWTH, 18);
    }

    private static void tendrilExecution(ServerPlayer player, FleshState state) {
        int amp = amplifier(player);
        ServerLevel level = player.m_284548_();
        // Reach is 20 + 0.05×frenzy. Without a target, the player lunges along the look instead
        // and gains 3 frenzy.
        LivingEntity target = findLookTarget(player, 20.0 + state.frenzy * 0.05);
        Vec3 start = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.72, 0.0);
        if (target == null) {
            Vec3 look = player.m_20154_().m_82541_();
            // The lunge keeps a quarter of the motion, adds the look times 1.65 + 0.008×frenzy,
            // and adds 0.22 upward; frenzy 50 gives 2.05.
            player.m_20256_(player.m_20184_().m_82490_(0.25).m_82549_(look.m_82490_(1.65 + state.frenzy * 0.008)).m_82520_(0.0, 0.22, 0.0));
            player.f_19812_ = true;
            tendrilLine(level, start, player.m_146892_().m_82549_(look.m_82490_(13.0)), 22);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11941_, SoundSource.PLAYERS, 1.0F, 0.45F);
            setBeastAction(player, state, "Predator tendril lunge");
            addFrenzy(player, 3);
            return;
        }

        Vec3 end = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
        tendrilLine(level, start, end, 28);
        // Execution applies when m_21223_ is at most 34% of m_21233_, or at most 12 + 4×amp. At
        // amp 2 with 40 and 20, the ratio test needs 13.6 and fails, but 20 ≤ 20 passes.
        boolean execution = target.m_21223_() <= target.m_21233_() * 0.34F || target.m_21223_() <= 12.0F + amp * 4.0F;
        // Execution deals 80 + 0.35×frenzy (101 at frenzy 60). A rip deals 16 + 3×amp +
        // 0.08×frenzy (26.8 at amp 2, frenzy 60).
        float damage = execution ? 80.0F + state.frenzy * 0.35F : 16.0F + amp * 3.0F + state.frenzy * 0.08F;
        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, execution ? 100 : 60, execution ? 3 : 2, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, execution ? 120 : 70, 1, false, true, true));
        Vec3 pull = target.m_20182_().m_82546_(player.m_20182_());
        // Both are pulled: the player toward the target at 1.25, and the target toward the player
        // at 0.9, each keeping part of its old motion.
        if (pull.m_82556_() > 0.01) {
            player.m_20256_(player.m_20184_().m_82490_(0.2).m_82549_(pull.m_82541_().m_82490_(1.25)).m_82520_(0.0, 0.18, 0.0));
            player.f_19812_ = true;
            target.m_20256_(target.m_20184_().m_82490_(0.1).m_82549_(player.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(0.9)).m_82520_(0.0, 0.22, 0.0));
            target.f_19812_ = true;
        }
        if (execution) {
            // An execution gives m_5634_ of 8 + 2×amp and 24 frenzy; a rip gives 10 frenzy.
            player.m_5634_(8.0F + amp * 2.0F);
            addFrenzy(player, 24);
            burst(level, end, 64, true);
            level.m_8767_(ParticleTypes.f_123813_, end.f_82479_, end.f_82480_, end.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_215778_, SoundSource.PLAYERS, 1.1F, 0.58F);
            setBeastAction(player, state, "Tendril Execution");
        } else {
            addFrenzy(player, 10);
            burst(level, end, 28, true);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11939_, SoundSource.PLAYERS, 1.0F, 0.45F);
            setBeastAction(player, state, "Tendril Rip");
        }
        sync(player, FleshForgeMode.OVERGROWTH, 20);
    }

    private static void bloodBeastSpecial(ServerPlayer player, FleshState state) {
        long now = player.m_284548_().m_46467_();
        if (state.frenzy >= MAX_FRENZY && now >= state.apexRoarCooldownUntil) {
            apexRoar(player, state);
        } else {
            spineBurst(player, state);
        }
    }

    private static void spineBurst(ServerPlayer player, FleshState state) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // Cooldown is max(35, 85 - frenzy/2) with integer division: frenzy 40 gives 65 ticks, and
        // frenzy 100 gives 35. It is computed before the check but stored only when the burst
        // fires.
        long cooldown = Math.max(35L, 85L - state.frenzy / 2L);
        if (now < state.spineBurstCooldownUntil) {
            player.m_5661_(Component.m_237113_("Spine Burst recovering."), true);
            return;
        }
        state.spineBurstCooldownUntil = now + cooldown;
        double radius = 6.5 + state.frenzy * 0.035;
        Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.55, 0.0);
        int hits = 0;
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
                entity -> entity != player && entity.m_6084_())) {
            // Damage falls off linearly toward radius + 1.5, with a floor of 7, and distance is
            // clamped to at least 0.75. At frenzy 0 (radius 6.5), a target at 2 takes 18×(1-2/8) =
            // 13.5, and one at 6 takes 4.5, raised to 7.
            double distance = Math.max(0.75, target.m_20270_(player));
            float damage = (float) Math.max(7.0, (18.0 + state.frenzy * 0.08) * (1.0 - distance / (radius + 1.5)));
            target.m_6469_(player.m_269291_().m_269374_(player), damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55, 1, false, true, true));
            Vec3 push = target.m_20182_().m_82546_(player.m_20182_());
            if (push.m_82556_() > 0.01) {
                target.m_20256_(target.m_20184_().m_82490_(0.25).m_82549_(push.m_82541_().m_82490_(1.0)).m_82520_(0.0, 0.25, 0.0));
                target.f_19812_ = true;
            }
            tendrilLine(level, center, target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0), 8);
            hits++;
        }
        level.m_8767_(BONE, center.f_82479_, center.f_82480_, center.f_82481_, 90, 1.15, 0.75, 1.15, 0.08);
        level.m_8767_(FLESH, center.f_82479_, center.f_82480_, center.f_82481_, 70, 0.8, 0.55, 0.8, 0.06);
        particleRing(level, center, radius * 0.55, 26, BONE);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 1.0F, 0.75F);
        setBeastAction(player, state, "Spine Burst");
        // 4 frenzy per target hit; with no hits, frenzy is unchanged.
        addFrenzy(player, hits * 4);
        sync(player, FleshForgeMode.OVERGROWTH, 22);
    }

    private static void apexRoar(ServerPlayer player, FleshState state) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // Needs frenzy at exactly 100 and an expired 240-tick cooldown. It then spends all frenzy
        // and hits every living entity in the box grown by 13, with no line-of-sight filter,
        // unlike forwardTargets.
        if (state.frenzy < MAX_FRENZY) {
            setBeastAction(player, state, "Apex Roar needs full Frenzy");
            player.m_5661_(Component.m_237113_("Apex Roar needs full Frenzy."), true);
            return;
        }
        if (now < state.apexRoarCooldownUntil) {
            player.m_5661_(Component.m_237113_("Apex Roar recovering."), true);
            return;
        }

        state.frenzy = 0;
        state.apexRoarCooldownUntil = now + 240L;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 160, 2, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 160, 2, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 160, 2, false, true, true));
        double radius = 13.0;
        Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.65, 0.0);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
                entity -> entity != player && entity.m_6084_())) {
            target.m_6469_(player.m_269291_().m_269285_(player), 18.0F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 140, 3, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 2, false, true, true));
            Vec3 push = target.m_20182_().m_82546_(player.m_20182_());
            if (push.m_82556_() > 0.01) {
                // The strongest push in the kit: 1.9 outward and 0.42 upward, keeping a tenth of
                // the old motion.
                target.m_20256_(target.m_20184_().m_82490_(0.10).m_82549_(push.m_82541_().m_82490_(1.9)).m_82520_(0.0, 0.42, 0.0));
                target.f_19812_ = true;
            }
        }
        level.m_8767_(ParticleTypes.f_235902_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(FLESH, center.f_82479_, center.f_82480_, center.f_82481_, 140, 1.35, 0.95, 1.35, 0.09);
        level.m_8767_(BONE, center.f_82479_, center.f_82480_, center.f_82481_, 90, 1.15, 0.8, 1.15, 0.07);
        particleRing(level, center, radius * 0.42, 38, FLESH);
        particleRing(level, center, radius * 0.72, 54, BONE);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215769_, SoundSource.PLAYERS, 1.25F, 0.7F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.75F, 1.35F);
        setBeastAction(player, state, "Apex Roar unleashed");
        sync(player, FleshForgeMode.OVERGROWTH, 30);
    }

    private static void tickBloodBeast(ServerPlayer player, FleshState state) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // Invisibility is refreshed every beast tick, so it lapses only when the form ends.
        SuitInvisibilityHelper.refresh(player, SuitInvisibilityHelper.Source.FLESH_FORGE);
        // One point decays on level ticks divisible by 30, so a full meter drains in 3000 ticks
        // without gains.
        if (state.frenzy > 0 && now % 30L == 0L) {
            state.frenzy--;
        }
        // Holding past 7 ticks turns on selection even without a scroll, so the HUD shows the
        // scroll prompt while the input is still down.
        if (state.beastPressStartedAt > 0L && now - state.beastPressStartedAt > BEAST_SELECTION_TICKS) {
            state.selectingBeastAbility = true;
        }

        // Tiers: below 35 is 0, 35 to 69 is 1, and 70 or more is 2.
        int frenzyTier = state.frenzy >= 70 ? 2 : state.frenzy >= 35 ? 1 : 0;
        // Buffs are reapplied every 40 ticks for 55, an overlap of 15 ticks so they do not lapse
        // between refreshes. Tier 0 keeps only one effect, at amplifier 1.
        if (frenzyTier > 0 && now % 40L == 0L) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 55, frenzyTier, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 55, frenzyTier - 1, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 55, frenzyTier, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 55, Math.min(2, frenzyTier), false, false, true));
        } else if (now % 40L == 0L) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 55, 1, false, false, true));
        }

        // The HUD is sent at most every 5 ticks; lastHudSentAt starts at 0, so the first beast
        // tick sends.
        if (now - state.lastHudSentAt >= 5L) {
            state.lastHudSentAt = now;
            FlightNetwork.sendBloodBeastHud(player, state.frenzy, 1, currentBeastAction(player, state, now), 12);
        }

        handlePredatorLeap(player, state);
    }

    // Leaving the ground while sprinting turns the jump into a boosted leap; landing afterwards triggers a shockwave.
    private static void handlePredatorLeap(ServerPlayer player, FleshState state) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        boolean wasOnGround = state.wasOnGround;
        boolean onGround = player.m_20096_();
        Vec3 motion = player.m_20184_();
        // Fires only on the tick the player leaves the ground, and only when m_20142_ is true,
        // upward motion exceeds 0.05 and the 24-tick leap cooldown has expired.
        if (wasOnGround && !onGround && player.m_20142_() && motion.f_82480_ > 0.05 && now >= state.leapCooldownUntil) {
            Vec3 look = player.m_20154_().m_82541_();
            // At frenzy 50, the look's x and z are added at 1.65× and 0.38 is added upward.
            double strength = 1.25 + state.frenzy * 0.008;
            player.m_20256_(motion.m_82520_(look.f_82479_ * strength, 0.28 + state.frenzy * 0.002, look.f_82481_ * strength));
            player.f_19812_ = true;
            state.leaping = true;
            state.leapCooldownUntil = now + 24L;
            addFrenzy(player, 4);
            Vec3 burstAt = player.m_20182_().m_82520_(0.0, 0.35, 0.0);
            level.m_8767_(FLESH, burstAt.f_82479_, burstAt.f_82480_, burstAt.f_82481_, 32, 0.35, 0.2, 0.35, 0.05);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12390_, SoundSource.PLAYERS, 0.9F, 0.55F);
            setBeastAction(player, state, "Predator Leap");
        }

        // A landing counts only on the transition to the ground after a leap, and clearing the
        // flag limits it to one shockwave per leap.
        if (state.leaping && onGround && !wasOnGround) {
            predatorLanding(player, state);
            state.leaping = false;
        }
        state.wasOnGround = onGround;
    }

    private static void predatorLanding(ServerPlayer player, FleshState state) {
        ServerLevel level = player.m_284548_();
        // At frenzy 60, the radius is 6.0 and each target takes 10.4.
        double radius = 4.5 + state.frenzy * 0.025;
        Vec3 center = player.m_20182_();
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
                entity -> entity != player && entity.m_6084_())) {
            target.m_6469_(player.m_269291_().m_269075_(player), 8.0F + state.frenzy * 0.04F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 1, false, true, true));
            Vec3 push = target.m_20182_().m_82546_(player.m_20182_());
            if (push.m_82556_() > 0.01) {
                target.m_20256_(target.m_20184_().m_82549_(push.m_82541_().m_82490_(0.75)).m_82520_(0.0, 0.18, 0.0));
                target.f_19812_ = true;
            }
        }
        level.m_8767_(BONE, center.f_82479_, center.f_82480_ + 0.15, center.f_82481_, 38, 0.7, 0.12, 0.7, 0.05);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.45F, 1.65F);
    }

    private static boolean isBloodBeastActive(ServerPlayer player) {
        // Creates a state entry as a side effect.
        return isBloodBeastActive(player, state(player));
    }

    private static boolean isBloodBeastActive(ServerPlayer player, FleshState state) {
        // The flag alone is not enough; once the amplifier drops, this reads false, and tickPlayer
        // still finds the flag set and reverts the form.
        return amplifier(player) >= 2 && state.bloodBeastActive;
    }

    private static void addFrenzy(ServerPlayer player, int amount) {
        FleshState state = state(player);
        // Gains outside beast form are discarded, and the result is clamped to 0..100.
        if (!isBloodBeastActive(player, state)) return;
        state.frenzy = Math.min(MAX_FRENZY, Math.max(0, state.frenzy + amount));
    }

    private static void setBeastAction(ServerPlayer player, FleshState state, String action) {
        long now = player.m_284548_().m_46467_();
        state.beastAction = action;
        // The action text is held for 24 ticks, both in the state and in the HUD packet's
        // lifetime.
        state.beastActionUntil = now + 24L;
        FlightNetwork.sendBloodBeastHud(player, state.frenzy, state.bloodBeastActive ? 1 : 0, action, 24);
    }

    private static String currentBeastAction(ServerPlayer player, FleshState state, long now) {
        // Priority order: a recent action, the selection prompt, Apex Roar's frenzy need, the
        // selected ability's cooldown, then the default hint. Cooldowns are rounded up to whole
        // seconds, as in tryActivateBloodBeast.
        if (state.beastActionUntil >= now && state.beastAction != null && !state.beastAction.isEmpty()) {
            return state.beastAction;
        }
        if (state.selectingBeastAbility) {
            return "Scroll: " + state.selectedBeastAbility.displayName() + " | release: select";
        }
        if (state.selectedBeastAbility == BeastAbility.APEX_ROAR && state.frenzy < MAX_FRENZY) {
            return "Apex Roar needs full Frenzy";
        }
        if (state.selectedBeastAbility == BeastAbility.SPINE_BURST && now < state.spineBurstCooldownUntil) {
            long seconds = Math.max(1L, (state.spineBurstCooldownUntil - now + 19L) / 20L);
            return "Spine Burst cooldown: " + seconds + "s";
        }
        if (state.selectedBeastAbility == BeastAbility.APEX_ROAR && now < state.apexRoarCooldownUntil) {
            long seconds = Math.max(1L, (state.apexRoarCooldownUntil - now + 19L) / 20L);
            return "Apex Roar cooldown: " + seconds + "s";
        }
        return "Tap V: " + state.selectedBeastAbility.displayName() + " | hold V + scroll";
    }

    private static void bloodBeastTransformationVisuals(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.55, 0.0);
        level.m_8767_(FLESH, center.f_82479_, center.f_82480_, center.f_82481_, 150, 0.95, 0.85, 0.95, 0.09);
        level.m_8767_(BONE, center.f_82479_, center.f_82480_ + 0.12, center.f_82481_, 90, 0.65, 0.9, 0.65, 0.06);
        level.m_8767_(ParticleTypes.f_235898_, center.f_82479_, center.f_82480_ + 0.20, center.f_82481_, 32, 0.45, 0.65, 0.45, 0.02);
        particleRing(level, center, 1.15, 28, FLESH);
        particleRing(level, center.m_82520_(0.0, 0.45, 0.0), 0.75, 22, BONE);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 1.15F, 0.62F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.10F, 0.60F);
    }

    private static void comboVisual(ServerLevel level, ServerPlayer player, int step, boolean hit) {
        Vec3 origin = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(1.35));
        // The side vector is horizontal and perpendicular to the look. For the nine points, even i
        // sits 0.04 higher; for odd i, Java's % gives 1 or -1, never 0, so all odd points sit
        // lower.
        Vec3 side = player.m_20252_(1.0F).m_82537_(new Vec3(0.0, 1.0, 0.0)).m_82541_();
        for (int i = -4; i <= 4; i++) {
            Vec3 point = origin.m_82549_(side.m_82490_(i * 0.20)).m_82520_(0.0, (i % 2 == 0 ? 0.04 : -0.04), 0.0);
            level.m_8767_(step >= 4 ? BONE : FLESH, point.f_82479_, point.f_82480_, point.f_82481_, hit ? 2 : 1, 0.04, 0.035, 0.04, 0.01);
        }
        // Step 4 switches to bone dust and adds an extra burst.
        if (step >= 4) {
            level.m_8767_(ParticleTypes.f_123797_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 14, 0.45, 0.20, 0.45, 0.08);
        }
    }

    private static void particleRing(ServerLevel level, Vec3 center, double radius, int points, DustParticleOptions particle) {
        for (int i = 0; i < points; i++) {
            // Points are spaced evenly at 2π/points radians and drawn 0.08 above the centre.
            double angle = Math.PI * 2.0 * i / points;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            level.m_8767_(particle, x, center.f_82480_ + 0.08, z, 1, 0.025, 0.025, 0.025, 0.0);
        }
    }

    // Living entities in a box along the view ray that are visible and roughly in front of the player.
    private static Iterable<LivingEntity> forwardTargets(ServerPlayer player, double range, double width) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(range));
        // The box runs from the eye to the end point and is grown by width on every side.
        AABB area = new AABB(start, end).m_82400_(width);
        return player.m_284548_().m_6443_(LivingEntity.class, area,
                entity -> {
                    if (entity == player || !entity.m_6084_() || !player.m_142582_(entity)) return false;
                    Vec3 toTarget = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.5, 0.0).m_82546_(start);
                    // Dot product of the unit direction to the target's mid-height with the look:
                    // above 0.55 is a cone of about 57° half-angle.
                    return toTarget.m_82541_().m_82526_(look) > 0.55;
                });
    }

    private static LivingEntity findLookTarget(ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(range));
        // The ProjectileUtil hit test runs along the eye segment, inside the player's box
        // stretched along the look and grown 1.2, with a 0.25 hit margin; no hit gives null.
        EntityHitResult hit = ProjectileUtil.m_150175_(player.m_9236_(), player, start, end,
                player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.2),
                entity -> entity instanceof LivingEntity candidate && candidate != player && candidate.m_6084_() && player.m_142582_(candidate),
                0.25F);
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    private static void slashArc(ServerLevel level, Vec3 origin, Vec3 direction, int amp) {
        // Crossing the look with vertical gives the arc's sideways axis. Looking straight up or
        // down makes it zero length, and every point then falls on the forward line.
        Vec3 right = direction.m_82537_(new Vec3(0.0, 1.0, 0.0)).m_82541_();
        for (int i = -5; i <= 5; i++) {
            // Eleven points step 0.22 sideways and sit 0.60 + 0.05×|i| ahead, so the ends curve
            // forward. Each point draws 1 + amp/2 particles, with integer division: amp 5 gives 3.
            Vec3 point = origin.m_82549_(right.m_82490_(i * 0.22)).m_82549_(direction.m_82490_(0.60 + Math.abs(i) * 0.05));
            level.m_8767_(i % 2 == 0 ? FLESH : BONE, point.f_82479_, point.f_82480_, point.f_82481_, 1 + amp / 2, 0.05, 0.05, 0.05, 0.0);
        }
    }

    private static void tendrilLine(ServerLevel level, Vec3 start, Vec3 end, int steps) {
        Vec3 line = end.m_82546_(start);
        // Excludes the start point and includes the end, with every third point in bone dust.
        for (int i = 1; i <= steps; i++) {
            Vec3 point = start.m_82549_(line.m_82490_(i / (double) steps));
            level.m_8767_(i % 3 == 0 ? BONE : FLESH, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.025, 0.025, 0.025, 0.0);
        }
    }

    private static void ribBurst(ServerLevel level, ServerPlayer player, int amp) {
        Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.58, 0.0);
        level.m_8767_(BONE, center.f_82479_, center.f_82480_, center.f_82481_, 28 + amp * 6, 0.55, 0.45, 0.55, 0.035);
        level.m_8767_(FLESH, center.f_82479_, center.f_82480_, center.f_82481_, 18 + amp * 4, 0.42, 0.35, 0.42, 0.02);
    }

    private static void burst(ServerLevel level, Vec3 center, int count, boolean big) {
        level.m_8767_(FLESH, center.f_82479_, center.f_82480_, center.f_82481_, count, big ? 0.55 : 0.25, big ? 0.50 : 0.20, big ? 0.55 : 0.25, 0.03);
        // Secondary count is count/3 with a floor of 4: 8 gives 4, and 48 gives 16; big widens
        // both spreads.
        level.m_8767_(ParticleTypes.f_123784_, center.f_82479_, center.f_82480_, center.f_82481_, Math.max(4, count / 3), big ? 0.45 : 0.18, big ? 0.35 : 0.14, big ? 0.45 : 0.18, 0.02);
    }

    private static void wingSummonVisuals(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Centred 0.35 behind the player along the look and at 62% of the height.
        Vec3 back = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.62, 0.0).m_82546_(player.m_20154_().m_82541_().m_82490_(0.35));
        level.m_8767_(FLESH, back.f_82479_, back.f_82480_, back.f_82481_, 46, 0.48, 0.42, 0.48, 0.04);
        level.m_8767_(BONE, back.f_82479_, back.f_82480_ + 0.10, back.f_82481_, 24, 0.42, 0.32, 0.42, 0.03);
        level.m_8767_(ParticleTypes.f_123784_, back.f_82479_, back.f_82480_, back.f_82481_, 16, 0.50, 0.30, 0.50, 0.02);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11967_, SoundSource.PLAYERS, 0.90F, 0.42F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12392_, SoundSource.PLAYERS, 0.75F, 0.55F);
    }

    private static void wingTrail(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 back = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.58, 0.0)
                .m_82546_(player.m_20154_().m_82541_().m_82490_(0.55));
        // The trail is denser, with an extra particle type, while flight is active.
        level.m_8767_(FLESH, back.f_82479_, back.f_82480_, back.f_82481_, PoweredFlightHandler.isActive(player) ? 5 : 2, 0.42, 0.24, 0.42, 0.012);
        if (PoweredFlightHandler.isActive(player)) {
            level.m_8767_(ParticleTypes.f_123784_, back.f_82479_, back.f_82480_, back.f_82481_, 2, 0.28, 0.20, 0.28, 0.01);
        }
    }

    private static FleshState state(ServerPlayer player) {
        // Always returns an entry and creates one if needed. Read-only paths such as
        // onLivingAttack, tickPlayer and suppress use STATES.get instead, so they do not create
        // entries.
        return STATES.computeIfAbsent(player.m_20148_(), ignored -> new FleshState());
    }

    private static int amplifier(ServerPlayer player) {
        // A missing effect gives 0, the same as amplifier 0.
        return player.m_21124_(ModEffects.FLESH_FORGE.get()) == null ? 0 : player.m_21124_(ModEffects.FLESH_FORGE.get()).m_19564_();
    }

    private static boolean isEvolved(ServerPlayer player) {
        return amplifier(player) >= 2;
    }

    private static void sync(ServerPlayer player, FleshForgeMode mode, int ticks) {
        // Every visual packet carries the current amplifier alongside the mode and lifetime.
        FlightNetwork.sendFleshForgeVisual(player, mode, ticks, amplifier(player));
    }

    /**
     * Time fields hold level tick values. A zero press start means no armed press, and a zero
     * deadline has always passed.
     */
    private static final class FleshState {
        private FleshForgeMode mode = FleshForgeMode.BLADE;
        private long shieldUntil;
        private long overgrowthUntil;
        private boolean bloodBeastActive;
        private long bloodBeastCooldownUntil;
        private BeastAbility selectedBeastAbility = BeastAbility.RENDING_COMBO;
        private int frenzy;
        private int comboStep;
        private long lastComboAt;
        private long beastPressStartedAt;
        private long sneakTogglePressStartedAt;
        private long spineBurstCooldownUntil;
        private long apexRoarCooldownUntil;
        private long leapCooldownUntil;
        private long lastHudSentAt;
        private long beastActionUntil;
        private String beastAction = "";
        /**
         * Starts true, so a sprinting player already rising on the first beast tick counts as
         * leaving the ground.
         */
        private boolean wasOnGround = true;
        private boolean leaping;
        private boolean selectingBeastAbility;
    }

    private enum BeastAbility {
        RENDING_COMBO("Rending Combo"),
        TENDRIL_EXECUTION("Tendril Execution"),
        SPINE_BURST("Spine Burst"),
        APEX_ROAR("Apex Roar");

        private final String displayName;

        BeastAbility(String displayName) {
            this.displayName = displayName;
        }

        private String displayName() {
            return displayName;
        }

        private BeastAbility next(int direction) {
            BeastAbility[] values = values();
            int step = direction >= 0 ? 1 : -1;
            // Adding values.length keeps the index non-negative: RENDING_COMBO with -1 gives
            // (0-1+4)%4 = 3, APEX_ROAR, and APEX_ROAR with +1 wraps to 0.
            int index = (ordinal() + step + values.length) % values.length;
            return values[index];
        }
    }
}
