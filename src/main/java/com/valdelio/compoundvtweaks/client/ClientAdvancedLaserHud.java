/*
 * Holds the latest advanced laser readings for the HUD in static fields. set stores clamped values
 * and an expiry game tick, active reports whether that tick has not yet passed, and clear resets
 * everything.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.Minecraft;

public final class ClientAdvancedLaserHud {
    private static int charge;
    private static int heat;
    private static String status = "";
    private static int expireTick;

    private ClientAdvancedLaserHud() {
    }

    public static void set(int charge, int heat, String status, int durationTicks) {
        ClientAdvancedLaserHud.charge = Math.max(0, Math.min(100, charge));
        ClientAdvancedLaserHud.heat = Math.max(0, Math.min(250, heat)); // the damage percent: sent up to 250, drawn up to 200
        ClientAdvancedLaserHud.status = status == null ? "" : status;
        Minecraft minecraft = Minecraft.m_91087_();
        // Expiry is inclusive: set at game time 1000 with 40 ticks gives 1040, and active stays
        // true through tick 1040. The sum is capped at Integer.MAX_VALUE before the int cast, and
        // with no level the raw duration is stored.
        ClientAdvancedLaserHud.expireTick = minecraft.f_91073_ == null
                ? durationTicks
                : (int) Math.min(Integer.MAX_VALUE, minecraft.f_91073_.m_46467_() + durationTicks);
    }

    public static void clear() {
        charge = 0;
        heat = 0;
        status = "";
        expireTick = 0;
    }

    public static boolean active() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91073_ != null && minecraft.f_91073_.m_46467_() <= expireTick;
    }

    public static int charge() {
        return charge;
    }

    public static int heat() {
        return heat;
    }

    public static String status() {
        return status;
    }
}
