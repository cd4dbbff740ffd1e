/*
 * Runs once per client tick, after the tick's work, turning this mod's key bindings into packets
 * for the server and keeping local directional flight going while ClientFlightState is active.
 * Static "was down" flags and tick stamps persist between ticks, so each key is edge-detected
 * rather than read raw, and taps, double taps within a seven-tick window and long holds map to
 * different packets. The clock for every window is the local player's f_19797_ value, or 0 with no
 * player. Mouse scrolling with a modifier key held goes to the first matching power's adjust
 * packet, and that scroll is cancelled.
 */
package com.valdelio.compoundvtweaks.client;

import blueduck.compound_v.registry.EffectReg;

import com.valdelio.compoundvtweaks.ClientFlightState;
import com.valdelio.compoundvtweaks.FlightNetwork;
import com.valdelio.compoundvtweaks.ModEffects;
import com.valdelio.compoundvtweaks.PoweredFlightHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Polls the client key bindings and sends input/request packets to the server.
 * While client flight is active it also applies directional flight locally.
 */
@Mod.EventBusSubscriber(modid = "compound_v_tweaks", value = Dist.CLIENT)
public class ClientFlightInputHandler {
    /**
     * Double-tap window in ticks. For flight it runs from the first press, and for the
     * active-power key from the first release.
     */
    private static final int DOUBLE_TAP_WINDOW_TICKS = 7;

    /**
     * Last sampled state of BLOOD_CONTROL. Every branch of the active-power handler updates it, so
     * switching between branches never creates a false press or release edge.
     */
    private static boolean wasBloodControlDown = false;
    /**
     * True once a hold press (sendBloodControl(true)) went out for the current press, so the
     * release knows to send the matching false.
     */
    private static boolean activePowerHoldSent = false;
    /**
     * Set when the current press was used as the second tap of a double tap. This suppresses both
     * the hold packet and a new pending tap on release.
     */
    private static boolean activePowerSpecialConsumed = false;
    /**
     * Tick of the latest fresh press of the active-power key. It is -1000 when released, so the
     * difference is large until a press sets it.
     */
    private static int activePowerPressTick = -1000;
    /**
     * Tick by which a second tap must come; -1 means no single tap is waiting.
     */
    private static int pendingActivePowerTapTick = -1;
    /**
     * Deadline for the second flight tap; -1 means none is pending.
     */
    private static int pendingFlightTapTick = -1;
    private static boolean wasFlightToggleDown = false;
    private static boolean wasBoostFlightDown = false;
    /**
     * Tick at which the held boost state is next re-sent while the key stays down.
     */
    private static int nextBoostHeldSyncTick = 0;

    private static boolean wasPowerSelectorDown = false;
    private static boolean powerSelectorOpened = false;
    /**
     * Tick when the selector key went down, and -1000 while it is up.
     */
    private static int powerSelectorPressTick = -1000;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Tick events fire for both phases, so filtering on END handles each tick exactly once.
        if (event.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().f_91074_ == null) return;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        handleFlightToggleInput(player);

        // Each queued click is drained every tick, so a click made without flight power is dropped
        // rather than sent later.
        while (ClientKeyMappings.CYCLE_FLIGHT_MODE.m_90859_()) {
            if (PoweredFlightHandler.hasFlightPower(player)) {
                FlightNetwork.sendCycleFlightMode();
            }
        }

        handleBoostInput(player);
        while (ClientKeyMappings.TOGGLE_POWER_HINTS.m_90859_()) {
            PowerHintOverlay.toggle();
        }
        while (ClientKeyMappings.TOGGLE_LASER_EYE_GLOW.m_90859_()) {
            FlightNetwork.sendLaserEyeGlowToggle();
        }
        while (ClientKeyMappings.STRUGGLE.m_90859_()) {
            // Struggle clicks are still drained when ClientAlterEgoVisuals is inactive, but
            // nothing is sent for them.
            if (ClientAlterEgoVisuals.localActive()) {
                FlightNetwork.sendStruggle();
            }
        }
        handlePowerSelectorInput(player);
        while (ClientKeyMappings.OPEN_CYBERWARE.m_90859_()) {
            FlightNetwork.sendOpenCyberwareInventory();
        }
        while (ClientKeyMappings.USE_CYBERWARE.m_90859_()) {
            FlightNetwork.sendCyberwareAbility();
        }
        handleActivePowerInput();

        // Everything after this point is local flight movement, which runs only while the
        // client-side flight flag is on.
        if (!ClientFlightState.isActive()) {
            return;
        }

        // The flag is switched off, not just skipped, when flight power is gone or any of
        // m_20159_, m_20072_ or m_20077_ is true. Flight then stays off until toggled again.
        if (!PoweredFlightHandler.hasFlightPower(player) || player.m_20159_() || player.m_20072_() || player.m_20077_()) {
            ClientFlightState.setActive(false);
            return;
        }

        PoweredFlightHandler.applyDirectionalFlight(player, ClientFlightState.mode(), false);
    }

    /**
     * Only with FLESH_FORGE at an m_19564_ value of 2 or more does a press start a window: a
     * second press within it toggles the wings, and otherwise the window's end sends a plain
     * flight toggle. Example: a press at tick 100 sets the deadline to 107, a press at 105 sends
     * the wings toggle, and with no press by 107 sendToggleFlight fires. A press at exactly 107
     * still counts as the double tap, because the press check runs before the expiry check.
     */
    private static void handleFlightToggleInput(LocalPlayer player) {
        int tick = player == null ? 0 : player.f_19797_;
        boolean canDoubleTapForgeWings = player != null
                && player.m_21124_(ModEffects.FLESH_FORGE.get()) != null
                && player.m_21124_(ModEffects.FLESH_FORGE.get()).m_19564_() >= 2;

        while (ClientKeyMappings.TOGGLE_FLIGHT.m_90859_()) {
            // Drain queued clicks; toggling is driven by the held state below.
        }

        // The key counts as down only while f_91080_ is null, so a press made while it is set
        // never produces an edge.
        boolean flightToggleDown = Minecraft.m_91087_().f_91080_ == null
                && ClientKeyMappings.TOGGLE_FLIGHT.m_90857_();
        // Rising edge only, so holding the key across ticks toggles once.
        boolean flightTogglePressed = flightToggleDown && !wasFlightToggleDown;
        wasFlightToggleDown = flightToggleDown;

        if (flightTogglePressed) {
            if (canDoubleTapForgeWings) {
                if (pendingFlightTapTick >= 0 && tick <= pendingFlightTapTick) {
                    pendingFlightTapTick = -1;
                    FlightNetwork.sendToggleFleshForgeWings();
                } else {
                    pendingFlightTapTick = tick + DOUBLE_TAP_WINDOW_TICKS;
                }
            } else {
                pendingFlightTapTick = -1;
                FlightNetwork.sendToggleFlight();
            }
        }

        // The deadline is tick+7, so this cannot fire on the same tick as the first press.
        if (pendingFlightTapTick >= 0 && tick >= pendingFlightTapTick) {
            pendingFlightTapTick = -1;
            FlightNetwork.sendToggleFlight();
        }
    }

    /**
     * Sends the selection request once per hold, after the key has stayed down for 60 ticks.
     * Example: pressed at tick 200, the request goes out at 260, and further ticks send nothing
     * until the key is released and pressed again.
     */
    private static void handlePowerSelectorInput(LocalPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        boolean down = minecraft.f_91080_ == null && ClientKeyMappings.OPEN_POWER_SELECTOR.m_90857_();
        int tick = player == null ? 0 : player.f_19797_;

        if (down && !wasPowerSelectorDown) {
            powerSelectorPressTick = tick;
            powerSelectorOpened = false;
        }

        if (down && !powerSelectorOpened && tick - powerSelectorPressTick >= 60) {
            FlightNetwork.sendOpenPowerSelection();
            powerSelectorOpened = true;
        }

        // Releasing resets the timer and the sent flag, so the next hold starts counting afresh.
        if (!down) {
            powerSelectorPressTick = -1000;
            powerSelectorOpened = false;
        }

        wasPowerSelectorDown = down;
    }

    /**
     * Queued clicks each send a one-shot boost. The held state is sent on every change and, while
     * the key is held, re-sent every 10 ticks. Example: held from tick 50, true goes out at 50, 60
     * and 70; a release at 73 sends false at once.
     */
    private static void handleBoostInput(LocalPlayer player) {
        while (ClientKeyMappings.BOOST_FLIGHT.m_90859_()) {
            FlightNetwork.sendBoostFlight();
        }

        int tick = player == null ? 0 : player.f_19797_;
        boolean boostDown = player != null
                && Minecraft.m_91087_().f_91080_ == null
                && ClientKeyMappings.BOOST_FLIGHT.m_90857_();
        if (boostDown != wasBoostFlightDown || (boostDown && tick >= nextBoostHeldSyncTick)) {
            FlightNetwork.sendBoostFlightHeld(boostDown);
            wasBoostFlightDown = boostDown;
            nextBoostHeldSyncTick = tick + 10;
        }
    }

    /**
     * Only one branch handles a scroll, tried in this priority order: exosuit, level-2 flesh
     * forge, selected laser, flight power (each with its modifier key held), then drift and
     * speedster with TOGGLE_FLIGHT held. The scroll amount is reduced to its sign, ±1, so a large
     * scroll counts as one step. Cancelling keeps the scroll from also reaching normal scroll
     * handling.
     */
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player != null
                && minecraft.f_91080_ == null
                && ClientExosuitVisuals.localActive()
                && ClientKeyMappings.BLOOD_CONTROL.m_90857_()) {
            double delta = event.getScrollDelta();
            if (delta != 0) {
                FlightNetwork.sendExosuitAbilityCycle(delta > 0 ? 1 : -1);
                event.setCanceled(true);
            }
            // Returning even on a zero delta means that, with this modifier held, no
            // lower-priority branch ever sees the event.
            return;
        }
        if (player != null
                && minecraft.f_91080_ == null
                && hasV1FleshForge(player)
                && ClientKeyMappings.BLOOD_CONTROL.m_90857_()) {
            double delta = event.getScrollDelta();
            if (delta != 0) {
                FlightNetwork.sendBloodBeastAbilityCycle(delta > 0 ? 1 : -1);
                event.setCanceled(true);
            }
            return;
        }
        if (player != null
                && minecraft.f_91080_ == null
                && hasSelectedLaserPower(player)
                && ClientKeyMappings.BLOOD_CONTROL.m_90857_()) {
            double delta = event.getScrollDelta();
            if (delta != 0) {
                FlightNetwork.sendAdvancedLaserIntensityAdjust(delta > 0 ? 1 : -1);
                event.setCanceled(true);
            }
            return;
        }
        if (player != null
                && minecraft.f_91080_ == null
                && PoweredFlightHandler.hasFlightPower(player)
                && ClientKeyMappings.CYCLE_FLIGHT_MODE.m_90857_()) {
            double delta = event.getScrollDelta();
            if (delta != 0) {
                FlightNetwork.sendFlightSpeedAdjust(delta > 0 ? 1 : -1);
                event.setCanceled(true);
            }
            return;
        }
        if (player != null
                && minecraft.f_91080_ == null
                && player.m_21023_(ModEffects.DIMENSIONAL_DRIFT.get())
                && ClientKeyMappings.TOGGLE_FLIGHT.m_90857_()) {
            double delta = event.getScrollDelta();
            if (delta != 0) {
                FlightNetwork.sendDimensionalDriftModeAdjust(delta > 0 ? 1 : -1);
                event.setCanceled(true);
            }
            return;
        }
        if (player != null
                && minecraft.f_91080_ == null
                && player.m_21023_(EffectReg.SPEEDSTER.get())
                && ClientKeyMappings.TOGGLE_FLIGHT.m_90857_()) {
            double delta = event.getScrollDelta();
            if (delta != 0) {
                FlightNetwork.sendSpeedsterSpeedAdjust(delta > 0 ? 1 : -1);
                event.setCanceled(true);
            }
        }
    }

    /**
     * Exosuit and level-2 flesh forge pass press and release edges straight through. A selected
     * laser power sends nothing, since that key serves as the scroll modifier. Speedster without
     * an addon power sends only the press. All other cases run the tap, double-tap and hold state
     * machine below.
     */
    private static void handleActivePowerInput() {
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        int tick = localPlayer == null ? 0 : localPlayer.f_19797_;
        boolean activePowerDown = ClientKeyMappings.BLOOD_CONTROL.m_90857_();

        if (localPlayer != null && ClientExosuitVisuals.localActive()) {
            pendingActivePowerTapTick = -1;
            activePowerSpecialConsumed = false;
            if (activePowerDown != wasBloodControlDown) {
                FlightNetwork.sendBloodControl(activePowerDown);
                wasBloodControlDown = activePowerDown;
            }
            activePowerHoldSent = activePowerDown;
            activePowerPressTick = activePowerDown ? tick : -1000;
            return;
        }

        if (localPlayer != null && hasV1FleshForge(localPlayer)) {
            pendingActivePowerTapTick = -1;
            activePowerSpecialConsumed = false;
            if (activePowerDown != wasBloodControlDown) {
                FlightNetwork.sendBloodControl(activePowerDown);
                wasBloodControlDown = activePowerDown;
            }
            activePowerHoldSent = activePowerDown;
            activePowerPressTick = activePowerDown ? tick : -1000;
            return;
        }

        if (localPlayer != null && hasSelectedLaserPower(localPlayer)) {
            pendingActivePowerTapTick = -1;
            activePowerHoldSent = false;
            activePowerSpecialConsumed = false;
            // Nothing is sent here, but the flags stay in step so that leaving laser mode does not
            // produce a false edge.
            wasBloodControlDown = activePowerDown;
            activePowerPressTick = activePowerDown ? tick : -1000;
            return;
        }

        // Only the rising edge sends true, and release sends nothing in this branch.
        if (localPlayer != null && localPlayer.m_21023_(EffectReg.SPEEDSTER.get()) && !hasAddonActivePower(localPlayer)) {
            if (activePowerDown && !wasBloodControlDown) {
                FlightNetwork.sendBloodControl(true);
            }
            if (!activePowerDown) {
                activePowerHoldSent = false;
                activePowerSpecialConsumed = false;
                pendingActivePowerTapTick = -1;
            }
            wasBloodControlDown = activePowerDown;
            return;
        }

        // An expired single tap is delivered as an immediate press and release. This runs before
        // edge detection, so a press at exactly the deadline tick starts a new press instead of a
        // double tap. Example: release at 100 sets 107, a press at 104 sends the special, and a
        // press at 107 sends the tap first.
        if (pendingActivePowerTapTick >= 0 && tick >= pendingActivePowerTapTick) {
            FlightNetwork.sendBloodControl(true);
            FlightNetwork.sendBloodControl(false);
            pendingActivePowerTapTick = -1;
        }

        if (activePowerDown != wasBloodControlDown) {
            if (activePowerDown) {
                if (pendingActivePowerTapTick >= 0 && tick <= pendingActivePowerTapTick) {
                    pendingActivePowerTapTick = -1;
                    activePowerSpecialConsumed = true;
                    activePowerHoldSent = false;
                    FlightNetwork.sendActivePowerSpecial();
                } else {
                    activePowerPressTick = tick;
                    activePowerHoldSent = false;
                    activePowerSpecialConsumed = false;
                }
            } else {
                // A release after a hold just ends the hold. A short press that was not a double
                // tap opens the window for a second tap.
                if (activePowerHoldSent) {
                    FlightNetwork.sendBloodControl(false);
                } else if (!activePowerSpecialConsumed) {
                    pendingActivePowerTapTick = tick + DOUBLE_TAP_WINDOW_TICKS;
                }
                activePowerHoldSent = false;
                activePowerSpecialConsumed = false;
            }
            wasBloodControlDown = activePowerDown;
        }

        // A hold starts once more than seven ticks have passed since the press. Example: pressed
        // at tick 100, true is sent at 108 (108 − 100 = 8), and only once per press.
        if (activePowerDown
                && !activePowerHoldSent
                && !activePowerSpecialConsumed
                && tick - activePowerPressTick > DOUBLE_TAP_WINDOW_TICKS) {
            FlightNetwork.sendBloodControl(true);
            activePowerHoldSent = true;
        }
    }

    /**
     * True if the player has any of these ModEffects. The speedster-only branch of the
     * active-power handler runs only when this is false.
     */
    private static boolean hasAddonActivePower(LocalPlayer player) {
        return player.m_21023_(ModEffects.BLOOD_CONTROL.get())
                || player.m_21023_(ModEffects.THERMAL_OVERLOAD.get())
                || player.m_21023_(ModEffects.PLASMA_THREADING.get())
                || player.m_21023_(ModEffects.CONSTRUCT_SKIN.get())
                || player.m_21023_(ModEffects.BONE_SPIKES.get())
                || player.m_21023_(ModEffects.WOUND_TRANSFER.get())
                || player.m_21023_(ModEffects.FLESH_FORGE.get())
                || player.m_21023_(ModEffects.HEMOPHAGE.get())
                || player.m_21023_(ModEffects.CRYSTAL_CHOIR.get())
                || player.m_21023_(ModEffects.ANGELIC_DOMINION.get())
                || player.m_21023_(ModEffects.SWAPSTEP.get())
                || player.m_21023_(ModEffects.STARLIGHT.get())
                || player.m_21023_(ModEffects.SERPENT.get())
                || player.m_21023_(ModEffects.PERFECT_LIVE_FORM.get())
                || player.m_21023_(ModEffects.DIMENSIONAL_DRIFT.get())
                || player.m_21023_(ModEffects.TOXIC_BLOOM.get())
                || player.m_21023_(ModEffects.LAMPLIGHTER.get())
                || player.m_21023_(ModEffects.ROLLING_RAMPAGE.get())
                || player.m_21023_(ModEffects.FIRECRACKER.get());
    }

    /**
     * Same test as the wing double-tap gate in the flight toggle handler.
     */
    private static boolean hasV1FleshForge(LocalPlayer player) {
        return player.m_21124_(ModEffects.FLESH_FORGE.get()) != null
                && player.m_21124_(ModEffects.FLESH_FORGE.get()).m_19564_() >= 2;
    }

    /**
     * An explicit laser selection requires that same effect, and any other non-blank selection
     * returns false. A blank selection accepts either laser effect.
     */
    private static boolean hasSelectedLaserPower(LocalPlayer player) {
        String selected = ClientSelectedPowerState.selectedId();
        boolean hasAdvanced = player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get());
        boolean hasBasic = player.m_21023_(EffectReg.LASER_EYES_BASIC.get());

        if ("laser_eyes_advanced".equals(selected)) {
            return hasAdvanced;
        }
        if ("laser_eyes_basic".equals(selected)) {
            return hasBasic;
        }
        return selected.isBlank() && (hasAdvanced || hasBasic);
    }
}
