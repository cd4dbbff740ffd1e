/*
 * Four modes with display labels. nextCombatMode cycles Blade, Whip, Shield and back to Blade, and
 * Overgrowth also leads to Blade, so cycling never reaches it.
 */
package com.valdelio.compoundvtweaks;

public enum FleshForgeMode {
    BLADE("Arm Blade"),
    WHIP("Tendril Whip"),
    SHIELD("Spine Shield"),
    OVERGROWTH("Overgrowth");

    private final String displayName;

    FleshForgeMode(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    public FleshForgeMode nextCombatMode() {
        return switch (this) {
            case BLADE -> WHIP;
            case WHIP -> SHIELD;
            case SHIELD, OVERGROWTH -> BLADE;
        };
    }
}
