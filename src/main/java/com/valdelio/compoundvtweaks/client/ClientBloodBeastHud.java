/*
 * Holds the latest blood beast readings for the HUD in static fields. set clamps the values and
 * stamps an expiry game tick, and clear resets everything.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.Minecraft;

public final class ClientBloodBeastHud {
    private static int frenzy;
    private static int suitTicks;
    private static String action = "";
    private static int expireTick;

    private ClientBloodBeastHud() {
    }

    public static void set(int frenzy, int suitTicks, String action, int durationTicks) {
        ClientBloodBeastHud.frenzy = Math.max(0, Math.min(100, frenzy));
        // suitTicks has only a floor of 0, no upper limit.
        ClientBloodBeastHud.suitTicks = Math.max(0, suitTicks);
        ClientBloodBeastHud.action = action == null ? "" : action;
        Minecraft minecraft = Minecraft.m_91087_();
        ClientBloodBeastHud.expireTick = minecraft.f_91073_ == null
                ? durationTicks
                : (int) Math.min(Integer.MAX_VALUE, minecraft.f_91073_.m_46467_() + durationTicks);
    }

    public static void clear() {
        frenzy = 0;
        suitTicks = 0;
        action = "";
        expireTick = 0;
    }

    public static boolean active() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Besides the expiry check, the HUD also hides once suitTicks is 0, so a set with zero
        // suit ticks turns it off at once.
        return minecraft.f_91073_ != null && minecraft.f_91073_.m_46467_() <= expireTick && suitTicks > 0;
    }

    public static int frenzy() {
        return frenzy;
    }

    public static int suitTicks() {
        return suitTicks;
    }

    public static String action() {
        return action;
    }
}
