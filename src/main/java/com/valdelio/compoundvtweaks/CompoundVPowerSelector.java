/*
 * Tracks which Compound V power a player has selected and routes activation to it. Powers are
 * VPowerLibrary entries matched to effects currently on the entity. The selection is a string id
 * kept in the entity's persistent data under SELECTED_POWER_KEY, and each change on a server
 * player is sent through FlightNetwork. selectedPower replaces a missing or stale id with a
 * fallback, and openSelection, shouldOwnCompoundVKey and handleOriginalCompoundVPacket call it
 * first. tryApplyStackedPower grants a new power from the Compound V effect matrix, and
 * handleOriginalCompoundVPacket passes a keypress to the selected power.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.Config;
import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.effect.negative.BadCompoundVEffect;
import blueduck.compound_v.registry.CompoundVEffectMatrix;
import blueduck.compound_v.util.CompoundVEffectGiver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class CompoundVPowerSelector {
    private static final String SELECTED_POWER_KEY = "compound_v_tweaks.selected_v_power";
    private static final int MAX_SELECTOR_POWERS = 3;

    private CompoundVPowerSelector() {
    }

    public static int maxStackedPowers() {
        return Mth.m_14045_(CompoundVAddonConfig.MAX_COMPOUND_V_STACKED_POWERS.get(), 1, MAX_SELECTOR_POWERS);
    }

    /**
     * Results follow VPowerLibrary.entries order, not the order the effects were gained. Entries
     * whose effect lookup returns null are skipped.
     */
    public static List<VPowerLibrary.Entry> permanentPowers(LivingEntity entity) {
        List<VPowerLibrary.Entry> result = new ArrayList<>();
        for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
            MobEffectInstance instance = entity.m_21124_(entry.effect().get());
            if (instance != null && countsAsPermanentPower(instance)) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Unlike permanentPowers, this has no duration filter, so temporary doses count too.
     */
    public static List<VPowerLibrary.Entry> activePowers(LivingEntity entity) {
        List<VPowerLibrary.Entry> result = new ArrayList<>();
        for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
            if (entity.m_21124_(entry.effect().get()) != null) {
                result.add(entry);
            }
        }
        return result;
    }

    public static int permanentPowerCount(LivingEntity entity) {
        return permanentPowers(entity).size();
    }

    public static int activePowerCount(LivingEntity entity) {
        return activePowers(entity).size();
    }

    /**
     * If m_267577_ is true, the instance counts whatever its duration.
     */
    public static boolean countsAsPermanentPower(MobEffectInstance instance) {
        if (instance.m_267577_()) {
            return true;
        }
        // Anything outlasting a temporary V dose counts as permanent.
        int tempDuration = Math.max(Config.tempVDuration + 20, 18_000);
        return instance.m_19557_() > tempDuration;
    }

    /**
     * Returns null, and clears any stored id, when no library power is active. A stored id that
     * matches an active entry is kept. Otherwise the first bindable active power is chosen, or the
     * first active one if none is bindable, and that choice is stored.
     */
    public static VPowerLibrary.Entry selectedPower(ServerPlayer player) {
        List<VPowerLibrary.Entry> active = activePowers(player);
        if (active.isEmpty()) {
            clearSelection(player);
            return null;
        }

        String selected = player.getPersistentData().m_128461_(SELECTED_POWER_KEY);
        for (VPowerLibrary.Entry entry : active) {
            if (entry.id().equals(selected)) {
                return entry;
            }
        }

        VPowerLibrary.Entry next = firstBindable(active);
        if (next == null) {
            next = active.get(0);
        }
        // Storing the fallback also sends it to the player, so even a read through this method can
        // produce a packet.
        setSelection(player, next.id());
        return next;
    }

    /**
     * Returns the raw stored id with no check against the active powers, unlike selectedPower.
     */
    public static String selectedId(LivingEntity entity) {
        return entity.getPersistentData().m_128461_(SELECTED_POWER_KEY);
    }

    /**
     * The id is not validated here. Callers in this class pass only ids taken from VPowerLibrary
     * entries.
     */
    public static void setSelection(ServerPlayer player, String id) {
        player.getPersistentData().m_128359_(SELECTED_POWER_KEY, id);
        FlightNetwork.sendSelectedPower(player, id);
    }

    /**
     * The empty string sent to the player stands for no selection. Entities that are not server
     * players only lose the stored key.
     */
    public static void clearSelection(LivingEntity entity) {
        entity.getPersistentData().m_128473_(SELECTED_POWER_KEY);
        if (entity instanceof ServerPlayer serverPlayer) {
            FlightNetwork.sendSelectedPower(serverPlayer, "");
        }
    }

    public static void openSelection(ServerPlayer player) {
        if (!CompoundVAddonConfig.ENABLE_POWER_SELECTOR_MENU.get()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.power_selector.disabled"), true);
            return;
        }

        // activePowers is read before selectedPower, which may store and send a fallback selection
        // before the screen packet goes out.
        List<VPowerLibrary.Entry> active = activePowers(player);
        VPowerLibrary.Entry selected = selectedPower(player);
        // ids, names and bindable are parallel lists: index i in each describes the same active
        // power, so they must be filled together.
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Boolean> bindable = new ArrayList<>();
        for (VPowerLibrary.Entry entry : active) {
            ids.add(entry.id());
            names.add(entry.displayName());
            bindable.add(isBindable(entry));
        }

        FlightNetwork.sendPowerSelectionScreen(player, ids, names, bindable, selected == null ? "" : selected.id(), maxStackedPowers());
    }

    /**
     * Rejects unknown ids and powers whose effect is not on the player. Bindability is not
     * required here.
     */
    public static void select(ServerPlayer player, String powerId) {
        VPowerLibrary.Entry entry = VPowerLibrary.byId(powerId);
        if (entry == null || player.m_21124_(entry.effect().get()) == null) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.power_selector.missing"), true);
            return;
        }

        setSelection(player, entry.id());
        player.m_5661_(Component.m_237110_("message.compound_v_tweaks.power_selector.selected", entry.displayName()), true);
    }

    /**
     * Candidates are matrix givers with a non-null effect that is known to the library and not
     * already on the player. One candidate is picked by an index below candidates.size() and
     * applied, and the selection moves to it only when it is bindable. The message then reports
     * the permanent count against maxStackedPowers. Returns false, with a message, when there are
     * no candidates.
     */
    public static boolean tryApplyStackedPower(ServerPlayer player) {
        List<CompoundVEffectGiver> candidates = new ArrayList<>();
        for (CompoundVEffectGiver giver : CompoundVEffectMatrix.EFFECT_MATRIX) {
            MobEffect effect = giver.mobEffect;
            if (effect != null && isKnownPower(effect) && player.m_21124_(effect) == null) {
                candidates.add(giver);
            }
        }

        if (candidates.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.power_stack.no_roll"), true);
            return false;
        }

        CompoundVEffectGiver giver = candidates.get(player.m_217043_().m_188503_(candidates.size()));
        giver.apply(player, true);
        VPowerLibrary.Entry entry = entryForEffect(giver.mobEffect);
        if (entry != null && isBindable(entry)) {
            setSelection(player, entry.id());
        }

        int count = permanentPowerCount(player);
        String name = entry == null ? DnaPowerTooltip.displayName(giver.mobEffect) : entry.displayName();
        player.m_5661_(Component.m_237110_("message.compound_v_tweaks.power_stack.gained", name, count, maxStackedPowers()), true);
        return true;
    }

    public static boolean isKnownPower(MobEffect effect) {
        return entryForEffect(effect) != null;
    }

    /**
     * Effects are compared by identity, and the first matching entry in library order wins.
     * Returns null when none matches.
     */
    public static VPowerLibrary.Entry entryForEffect(MobEffect effect) {
        for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
            if (entry.effect().get() == effect) {
                return entry;
            }
        }
        return null;
    }

    /**
     * An effect reporting ACTIVE is always bindable. Any other power is bindable only if its id is
     * in this list, so a new non-ACTIVE power that should be bindable needs its id added here.
     */
    public static boolean isBindable(VPowerLibrary.Entry entry) {
        MobEffect effect = entry.effect().get();
        if (effect instanceof CompoundVEffect compoundEffect && compoundEffect.getPowerType() == CompoundVEffect.PowerType.ACTIVE) {
            return true;
        }
        return switch (entry.id()) {
            case "blood_control", "thermal_overload", "plasma_threading", "construct_skin", "bone_spikes",
                    "wound_transfer", "flesh_forge", "hemophage", "crystal_choir",
                    "swapstep", "starlight", "serpent", "perfect_live_form", "dimensional_drift",
                    "toxic_bloom", "lamplighter", "rolling_rampage", "firecracker", "alter_ego",
                    "doppelganger", "speedster", "deep", "laser_eyes_basic",
                    "laser_eyes_advanced",
                    "teleport", "head_pop", "sonic_scream", "atom_charging", "energy_absorption",
                    "chest_blast", "mind_control", "invisibility", "night_vision", "levitation",
                    "density", "star_power", "spider", "shrink", "enlarge", "leap", "explosive",
                    "mimic", "petrifying_gaze", "stormfront", "forcefield", "telekinesis" -> true;
            default -> false;
        };
    }

    /**
     * Returns true if advanced laser eyes are enabled, if telekinesis is selected and its effect
     * is present, or if at least two active powers are bindable. The loop stops at the second one.
     * Zero or one bindable power gives false.
     */
    public static boolean shouldOwnCompoundVKey(ServerPlayer player) {
        if (AdvancedLaserEyesHandler.enabledFor(player)) {
            return true;
        }

        VPowerLibrary.Entry selected = selectedPower(player);
        if (selected != null && "telekinesis".equals(selected.id()) && player.m_21023_(selected.effect().get())) {
            return true;
        }

        int activeBindable = 0;
        for (VPowerLibrary.Entry entry : activePowers(player)) {
            if (isBindable(entry)) {
                activeBindable++;
                if (activeBindable > 1) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void handleOriginalCompoundVPacket(ServerPlayer player, boolean holdActivate) {
        VPowerLibrary.Entry selected = selectedPower(player);
        // Nothing happens when there is no selection, when the selection is an addon power, or
        // when m_21023_ reports its effect absent.
        if (selected == null || selected.addonPower() || !player.m_21023_(selected.effect().get())) {
            return;
        }

        MobEffect effect = selected.effect().get();
        // BasePowerEnhancementHandler gets the first chance, before the type checks below, so it
        // can take over powers that are not CompoundVEffect. A true result ends handling.
        if (BasePowerEnhancementHandler.handleOriginalPower(player, selected, holdActivate)) {
            return;
        }

        if (!(effect instanceof CompoundVEffect compoundEffect) || effect instanceof BadCompoundVEffect) {
            return;
        }

        MobEffectInstance instance = player.m_21124_(effect);
        if (instance == null) {
            return;
        }

        // The laser-eye path comes before the generic activation and replaces it entirely when it
        // applies.
        if (AdvancedLaserEyesHandler.shouldHandle(player, selected)) {
            AdvancedLaserEyesHandler.runOriginalLaser(player, compoundEffect, instance, player.m_284548_(), holdActivate);
            return;
        }

        // Both calls get the instance's m_19564_ value. holdActivate picks which of the two effect
        // methods runs.
        if (holdActivate) {
            compoundEffect.holdActivate(player, instance.m_19564_(), player.m_284548_());
        } else {
            compoundEffect.activate(player, instance.m_19564_(), player.m_284548_());
        }
    }

    /**
     * Returns the first bindable entry in list order, or null when none is bindable.
     */
    private static VPowerLibrary.Entry firstBindable(List<VPowerLibrary.Entry> entries) {
        for (VPowerLibrary.Entry entry : entries) {
            if (isBindable(entry)) {
                return entry;
            }
        }
        return null;
    }
}
