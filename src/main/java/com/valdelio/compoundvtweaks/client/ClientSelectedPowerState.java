/*
 * Holds the client's selected power id; a null passed to set becomes the empty string, so
 * selectedId never returns null.
 */
package com.valdelio.compoundvtweaks.client;

public final class ClientSelectedPowerState {
    private static String selectedId = "";

    private ClientSelectedPowerState() {
    }

    public static void set(String id) {
        selectedId = id == null ? "" : id;
    }

    public static String selectedId() {
        return selectedId;
    }
}
