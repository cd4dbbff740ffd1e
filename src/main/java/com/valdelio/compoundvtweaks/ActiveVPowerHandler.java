/*
 * Routes a server player's power-key presses and releases, and special-ability triggers, to the
 * handler for whichever power they control. Each entry point checks the same things in order: an
 * exosuit, then dampener suppression, then power-use exposure, then the selected power. A power
 * counts as controllable only if the player currently has its effect and the selector says it is
 * bindable. Dispatch is by the library entry's id, with a shared community handler for a fixed set
 * of effects.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ActiveVPowerHandler {
    private ActiveVPowerHandler() {}

    public static void setHolding(ServerPlayer player, boolean holding) {
        // An exosuit takes over the key entirely, so neither powers nor exposure are touched while
        // it is worn.
        if (ExosuitHandler.hasSuit(player)) {
            ExosuitHandler.setHolding(player, holding);
            return;
        }
        if (VDampenerSystem.isSuppressed(player)) {
            // The blocked message is shown only on press, so releasing the key does not send it a
            // second time.
            if (holding) {
                player.m_5661_(Component.m_237115_("message.compound_v_tweaks.dampener.power_blocked"), true);
            }
            return;
        }
        // Exposure is recorded on press before the selection is resolved, so a press counts even
        // when no controllable power is found.
        if (holding) PowerExposureSystem.recordPowerUse(player, "active_power", 3);
        VPowerLibrary.Entry selected = selectedControllablePower(player);
        if (selected == null || !player.m_21023_(selected.effect().get())) return;
        if (!CompoundVPowerSelector.isBindable(selected)) {
            if (holding) player.m_5661_(Component.m_237110_("message.compound_v_tweaks.power_selector.passive", selected.displayName()), true);
            return;
        }
        // Releases are routed as well as presses, so a handler can end whatever the press started.
        if (selected != null && routeHolding(player, holding, selected)) return;
        if (holding && selected != null) {
            player.m_5661_(Component.m_237110_("message.compound_v_tweaks.power_selector.passive", selected.displayName()), true);
        }
    }

    public static void activateSpecial(ServerPlayer player) {
        if (ExosuitHandler.hasSuit(player)) return;
        if (VDampenerSystem.isSuppressed(player)) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.dampener.power_blocked"), true);
            return;
        }
        // Each special trigger records exposure weight 5, compared with 3 for a held press, before
        // any power check.
        PowerExposureSystem.recordPowerUse(player, "special_power", 5);
        VPowerLibrary.Entry selected = selectedControllablePower(player);
        if (selected == null || !player.m_21023_(selected.effect().get()) || !CompoundVPowerSelector.isBindable(selected)) return;
        switch (selected.id()) {
            // Blood control has a hold action but no special, so the trigger ends here.
            case "blood_control" -> {
                return;
            }
            case "thermal_overload" -> ThermalOverloadHandler.activateShield(player);
            case "plasma_threading" -> PlasmaThreadingHandler.sever(player);
            case "construct_skin" -> ConstructSkinHandler.shatterActive(player);
            case "bone_spikes" -> BoneSpikesHandler.rupture(player);
            case "wound_transfer" -> WoundTransferHandler.sever(player);
            case "flesh_forge" -> FleshForgeHandler.overgrowth(player);
            case "hemophage" -> HemophageHandler.predatorDash(player);
            case "crystal_choir" -> CrystalChoirHandler.cathedralBloom(player);
            case "angelic_dominion" -> HeavenDimensionHandler.openPortal(player);
            case "speedster" -> SpeedsterRevampHandler.toggleSpeed(player);
            case "deep" -> AquaticCommunionHandler.oceanRally(player);
            // Only a hold-on is sent here; nothing in this method turns it off again.
            case "telekinesis" -> BasePowerEnhancementHandler.setTelekinesisHolding(player, true);
            case "doppelganger" -> DoppelgangerHandler.special(player);
            // There is no alter_ego case here, so an alter_ego entry reaches this branch and,
            // because ALTER_EGO is on the community list, gets a community hold-on.
            default -> {
                if (isCommunityActivePower(selected)) CommunityPowersHandler.setHolding(player, true, selected.effect().get());
            }
        }
    }

    /**
     * Returns false only when nothing handled the input, and setHolding then reports the power as
     * passive.
     */
    private static boolean routeHolding(ServerPlayer player, boolean holding, VPowerLibrary.Entry selected) {
        switch (selected.id()) {
            case "blood_control" -> BloodControlHandler.setHolding(player, holding);
            case "thermal_overload" -> ThermalOverloadHandler.setHolding(player, holding);
            case "plasma_threading" -> PlasmaThreadingHandler.setHolding(player, holding);
            case "construct_skin" -> ConstructSkinHandler.setHolding(player, holding);
            case "bone_spikes" -> BoneSpikesHandler.setHolding(player, holding);
            case "wound_transfer" -> WoundTransferHandler.setHolding(player, holding);
            case "flesh_forge" -> FleshForgeHandler.setHolding(player, holding);
            case "hemophage" -> HemophageHandler.setHolding(player, holding);
            case "alter_ego" -> AlterEgoHandler.setHolding(player, holding);
            case "crystal_choir" -> CrystalChoirHandler.setHolding(player, holding);
            case "angelic_dominion" -> AngelicDominionHandler.setHolding(player, holding);
            case "speedster" -> {
                if (holding) SpeedsterRevampHandler.toggleSpeed(player);
            }
            case "deep" -> AquaticCommunionHandler.setHolding(player, holding);
            case "telekinesis" -> BasePowerEnhancementHandler.setTelekinesisHolding(player, holding);
            case "doppelganger" -> {
                if (holding) DoppelgangerHandler.summon(player);
            }
            default -> {
                if (isCommunityActivePower(selected)) CommunityPowersHandler.setHolding(player, holding, selected.effect().get());
                else return !selected.addonPower();
            }
        }
        return true;
    }

    /**
     * Uses the selector's choice when the player has it and it is bindable. With more than one
     * permanent power, the raw selection is returned even if it is null or unusable, so callers
     * reject it rather than acting on a power the player did not choose. Otherwise it falls back
     * to the first bindable power held. For example, with one permanent power and no selection, it
     * returns that power if it is bindable.
     */
    private static VPowerLibrary.Entry selectedControllablePower(ServerPlayer player) {
        VPowerLibrary.Entry selected = CompoundVPowerSelector.selectedPower(player);
        if (selected != null && player.m_21023_(selected.effect().get()) && CompoundVPowerSelector.isBindable(selected)) return selected;
        if (CompoundVPowerSelector.permanentPowerCount(player) > 1) return selected;
        return firstBindablePower(player);
    }

    private static VPowerLibrary.Entry firstBindablePower(ServerPlayer player) {
        // Library iteration order decides which power wins when several qualify, and null is
        // returned if none do.
        for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
            if (CompoundVPowerSelector.isBindable(entry) && player.m_21023_(entry.effect().get())) return entry;
        }
        return null;
    }

    private static boolean isCommunityActivePower(VPowerLibrary.Entry entry) {
        // Matches by effect identity against the registered effects, not by entry id.
        return entry.effect().get() == ModEffects.SWAPSTEP.get()
                || entry.effect().get() == ModEffects.STARLIGHT.get()
                || entry.effect().get() == ModEffects.SERPENT.get()
                || entry.effect().get() == ModEffects.PERFECT_LIVE_FORM.get()
                || entry.effect().get() == ModEffects.DIMENSIONAL_DRIFT.get()
                || entry.effect().get() == ModEffects.TOXIC_BLOOM.get()
                || entry.effect().get() == ModEffects.LAMPLIGHTER.get()
                || entry.effect().get() == ModEffects.ROLLING_RAMPAGE.get()
                || entry.effect().get() == ModEffects.FIRECRACKER.get()
                || entry.effect().get() == ModEffects.ALTER_EGO.get();
    }
}
