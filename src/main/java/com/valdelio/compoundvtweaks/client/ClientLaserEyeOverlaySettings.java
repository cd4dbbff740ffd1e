/*
 * Keeps laser-eye overlay settings per entity id, clamping each value on store, plus one preview
 * that overrides them for the local player only. settingsFor picks the preview first, then stored
 * settings, then defaults. Callers must pair setPreview with clearPreview, or the preview stays in
 * force.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.LaserEyeOverlaySettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;

public class ClientLaserEyeOverlaySettings {
    private static final Map<Integer, LaserEyeOverlaySettings> SETTINGS = new ConcurrentHashMap<>();
    /**
     * One shared slot, not keyed by entity; isPreviewing limits it to the local player.
     */
    private static LaserEyeOverlaySettings previewSettings;

    private ClientLaserEyeOverlaySettings() {}

    public static void set(int entityId, LaserEyeOverlaySettings settings) {
        // Clamping on write means readers never see out-of-range values.
        SETTINGS.put(entityId, settings.clamped());
    }

    public static LaserEyeOverlaySettings settingsFor(AbstractClientPlayer player) {
        if (isPreviewing(player) && previewSettings != null) {
            return previewSettings;
        }

        LaserEyeOverlaySettings settings = SETTINGS.get(player.m_19879_());
        // Players with no received settings get defaults.
        return settings == null ? LaserEyeOverlaySettings.defaults() : settings;
    }

    public static void setPreview(LaserEyeOverlaySettings settings) {
        previewSettings = settings.clamped();
    }

    public static void clearPreview() {
        previewSettings = null;
    }

    /**
     * Matches on entity id, so it is false with no local player or a null argument.
     */
    public static boolean isPreviewing(AbstractClientPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        return previewSettings != null
                && minecraft.f_91074_ != null
                && player != null
                && minecraft.f_91074_.m_19879_() == player.m_19879_();
    }
}
