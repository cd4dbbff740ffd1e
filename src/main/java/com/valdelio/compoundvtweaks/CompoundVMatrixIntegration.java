/*
 * Rebuilds the control book matrices behind a static guard, so any repeat call to
 * registerCustomPowers does nothing.
 */
package com.valdelio.compoundvtweaks;

public final class CompoundVMatrixIntegration {
    private static boolean registered;

    private CompoundVMatrixIntegration() {
    }

    public static void registerCustomPowers() {
        if (registered) {
            return;
        }
        registered = true;
        ControlBookActions.rebuildMatrices();
    }
}
