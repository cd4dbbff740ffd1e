/*
 * Keeps a per-entity visual code from setVisual. 0 removes the entry and any other value is
 * stored. isStormfrontActive reports code 1 and isStarlightActive reports code 2; unknown ids read
 * as 0, so both return false.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientPoweredFlightVisuals {
    private static final Map<Integer, Integer> ACTIVE = new ConcurrentHashMap<>();

    private ClientPoweredFlightVisuals() {
    }

    public static void setVisual(int entityId, int visualType) {
        if (visualType == 0) {
            ACTIVE.remove(entityId);
        } else {
            ACTIVE.put(entityId, visualType);
        }
    }

    public static boolean isStormfrontActive(int entityId) {
        return ACTIVE.getOrDefault(entityId, 0) == 1;
    }

    public static boolean isStarlightActive(int entityId) {
        return ACTIVE.getOrDefault(entityId, 0) == 2;
    }
}
