/*
 * Opens one of five screens by passing a new instance to m_91152_ on the Minecraft object; each
 * method forwards its arguments unchanged to that screen's constructor.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.LaserEyeOverlaySettings;

import java.util.List;

import net.minecraft.client.Minecraft;

public class ClientScreenOpener {
    private ClientScreenOpener() {
    }

    public static void openGuide(int page) {
        Minecraft.m_91087_().m_91152_(new ResearchGuideScreen(page));
    }

    public static void openScanner(String targetName, List<String> powers, List<String> statuses) {
        Minecraft.m_91087_().m_91152_(new PowerScannerScreen(targetName, powers, statuses));
    }

    public static void openControlBook() {
        Minecraft.m_91087_().m_91152_(new VoughtControlBookScreen());
    }

    /**
     * No check here that ids, names and activeFlags have matching lengths.
     */
    public static void openPowerSelection(List<String> ids, List<String> names, List<Boolean> activeFlags, String selectedId, int maxSlots) {
        Minecraft.m_91087_().m_91152_(new PowerSelectionScreen(ids, names, activeFlags, selectedId, maxSlots));
    }

    public static void openLaserEyeCalibration(LaserEyeOverlaySettings settings) {
        Minecraft.m_91087_().m_91152_(new LaserEyeCalibrationScreen(settings));
    }
}
