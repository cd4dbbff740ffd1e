/*
 * Keeps powered-flight state in static fields shared by all callers: whether flight is on, its
 * mode and a speed scale. Turning flight off resets the mode to CRUISE, a null mode is stored as
 * CRUISE, and the speed scale is never stored below 0.1.
 */
package com.valdelio.compoundvtweaks;

public class ClientFlightState {
    private static boolean active;
    private static PoweredFlightMode mode = PoweredFlightMode.CRUISE;
    private static double speedScale = 1.0D;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
        if (!value) {
            mode = PoweredFlightMode.CRUISE;
        }
    }

    public static PoweredFlightMode mode() {
        return mode;
    }

    public static void setMode(PoweredFlightMode value) {
        mode = value == null ? PoweredFlightMode.CRUISE : value;
    }

    public static double speedScale() {
        return speedScale;
    }

    public static void setSpeedScale(double value) {
        speedScale = Math.max(0.1D, value);
    }
}
