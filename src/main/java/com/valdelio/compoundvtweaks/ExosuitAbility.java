package com.valdelio.compoundvtweaks;

/**
 * The Exosuit's selectable abilities, each with a display name and a cooldown in ticks.
 */
public enum ExosuitAbility {
    /**
     * Cooldowns are in ticks. At 20 ticks per second, 34 ticks is 1.7 s.
     */
    HYDRAULIC_SLAM("Hydraulic Slam", 34),
    TASER_NET("Taser Net", 70),
    KINETIC_GUARD("Kinetic Guard", 130),
    URANIUM_PULSE("Uranium Pulse", 170);

    private final String displayName;
    private final int cooldownTicks;

    ExosuitAbility(String displayName, int cooldownTicks) {
        this.displayName = displayName;
        this.cooldownTicks = cooldownTicks;
    }

    public String displayName() {
        return displayName;
    }

    public int cooldownTicks() {
        return cooldownTicks;
    }

    /** Cycle forward/backward through the suit's ability list. */
    public ExosuitAbility cycle(int direction) {
        ExosuitAbility[] values = values();
        // Any non-negative direction steps forward one and any negative direction steps back one.
        // Adding the length keeps the sum non-negative before the modulo, so stepping back from
        // the first ability wraps to the last.
        int next = (ordinal() + (direction >= 0 ? 1 : -1) + values.length) % values.length;
        return values[next];
    }
}
