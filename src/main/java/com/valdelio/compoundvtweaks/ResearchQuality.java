/*
 * Four research quality tiers, each with an id, a display name and a target chance that rises from
 * 45 to 95.
 */
package com.valdelio.compoundvtweaks;

public enum ResearchQuality {
    CRUDE("crude", "Crude", 45),
    STABLE("stable", "Stable", 65),
    REFINED("refined", "Refined", 82),
    PERFECTED("perfected", "Perfected", 95);

    private final String id;
    private final String displayName;
    private final int targetChance;

    ResearchQuality(String id, String displayName, int targetChance) {
        this.id = id;
        this.displayName = displayName;
        this.targetChance = targetChance;
    }

    public String id() {
        return this.id;
    }

    public String displayName() {
        return this.displayName;
    }

    public int targetChance() {
        return this.targetChance;
    }

    /**
     * A linear search over the four values; an unknown or empty id falls back to CRUDE instead of
     * returning null.
     */
    public static ResearchQuality byId(String id) {
        for (ResearchQuality quality : values()) {
            if (quality.id.equals(id)) {
                return quality;
            }
        }
        return CRUDE;
    }
}
