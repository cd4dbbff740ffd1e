/*
 * Integer codes for flight visual styles; the private constructor blocks instances.
 */
package com.valdelio.compoundvtweaks;

public final class FlightVisualType {

    public static final int NONE = 0;
    public static final int STORMFRONT = 1;
    public static final int STARLIGHT = 2;

    private FlightVisualType() {
    }
}
