/*
 * Gate for lab machine actions: returns true when the config allows them, and otherwise shows the
 * disabled message and returns false.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class FeatureGuards {
    private FeatureGuards() {}

    public static boolean labMachinesEnabled(Player player) {
        if (CompoundVAddonConfig.ENABLE_LAB_MACHINES.get()) return true;
        player.m_5661_(Component.m_237115_("message.compound_v_tweaks.feature.lab_machines_disabled"), true);
        return false;
    }
}
