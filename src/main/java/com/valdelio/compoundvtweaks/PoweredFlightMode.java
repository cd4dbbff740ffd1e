/*
 * Three flight modes, each with an id string and a display name, cycled in declaration order.
 */
package com.valdelio.compoundvtweaks;

public enum PoweredFlightMode {
    CRUISE("cruise", "Cruise"),
    HOVER("hover", "Hover"),
    BURST("burst", "Burst");

    private final String id;
    private final String displayName;

    PoweredFlightMode(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String id() {
        return this.id;
    }

    public String displayName() {
        return this.displayName;
    }

    public PoweredFlightMode next() {
        PoweredFlightMode[] modes = values();
        // Wraps around, so BURST moves back to CRUISE.
        return modes[(this.ordinal() + 1) % modes.length];
    }

    public static PoweredFlightMode byOrdinal(int ordinal) {
        PoweredFlightMode[] modes = values();
        // Any out-of-range ordinal, such as a bad stored value, falls back to CRUISE.
        if (ordinal < 0 || ordinal >= modes.length) {
            return CRUISE;
        }
        return modes[ordinal];
    }
}
