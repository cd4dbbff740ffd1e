/*
 * Keeps one global HUD state of resonance, cathedral ticks and an action label. set writes it,
 * clear resets it, and it is shown only while active finds the current m_46467_() value at or
 * below the stored expiry.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.Minecraft;

public final class ClientCrystalChoirHud {
    private static int resonance;
    private static int cathedralTicks;
    private static String action = "";
    private static int expireTick;

    private ClientCrystalChoirHud() {
    }

    public static void set(int resonance, int cathedralTicks, String action, int durationTicks) {
        // Resonance is clamped to 0..100, so 150 becomes 100 and -5 becomes 0. Cathedral ticks
        // only lose negatives, and a null action becomes an empty string.
        ClientCrystalChoirHud.resonance = Math.max(0, Math.min(100, resonance));
        ClientCrystalChoirHud.cathedralTicks = Math.max(0, cathedralTicks);
        ClientCrystalChoirHud.action = action == null ? "" : action;
        Minecraft mc = Minecraft.m_91087_();
        ClientCrystalChoirHud.expireTick = mc.f_91073_ == null ? durationTicks : (int) Math.min(Integer.MAX_VALUE, mc.f_91073_.m_46467_() + durationTicks);
    }

    public static void clear() {
        resonance = 0;
        cathedralTicks = 0;
        action = "";
        expireTick = 0;
    }

    public static boolean active() {
        Minecraft mc = Minecraft.m_91087_();
        // This is false whenever f_91073_ is null, even right after set.
        return mc.f_91073_ != null && mc.f_91073_.m_46467_() <= expireTick;
    }

    public static int resonance() {
        return resonance;
    }

    public static int cathedralTicks() {
        return cathedralTicks;
    }

    public static String action() {
        return action;
    }
}
