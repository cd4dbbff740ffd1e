/*
 * Lists movement modes, each with a display name, an acceleration and a speed limit that both rise
 * from NORMAL to OVERDRIVE. next cycles through the modes in declaration order and wraps from
 * OVERDRIVE back to NORMAL, since (4 + 1) % 5 is 0.
 */
package com.valdelio.compoundvtweaks;

public enum SpeedsterMode
{
    NORMAL("Normal", 0.0D, 1.00D),
    PRECISION("Precision", 0.018D, 1.28D),
    CRUISE("Cruise", 0.035D, 1.75D),
    BURST("Burst", 0.062D, 2.35D),
    OVERDRIVE("Overdrive", 0.088D, 3.05D);

    private final String displayName;
    private final double acceleration;
    private final double speedLimit;

    SpeedsterMode(String displayName, double acceleration, double speedLimit)
    {
        this.displayName = displayName;
        this.acceleration = acceleration;
        this.speedLimit = speedLimit;
    }

    public String displayName()
    {
        return displayName;
    }

    public double acceleration()
    {
        return acceleration;
    }

    public double speedLimit()
    {
        return speedLimit;
    }

    public SpeedsterMode next()
    {
        SpeedsterMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
