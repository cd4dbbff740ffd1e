/*
 * Tracks, per entity id, the game tick until which the alter ego effect lasts and the name to
 * show. Both live in concurrent maps that set writes and the overlay reads.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

public final class ClientAlterEgoVisuals {
    private static final Map<Integer, Long> ACTIVE_UNTIL = new ConcurrentHashMap<>();
    private static final Map<Integer, String> NAMES = new ConcurrentHashMap<>();

    private ClientAlterEgoVisuals() {
    }

    public static void set(int entityId, int durationTicks, String alterEgoName) {
        // A non-positive duration, or no loaded level, clears both entries for the id.
        if (durationTicks <= 0 || Minecraft.m_91087_().f_91073_ == null) {
            ACTIVE_UNTIL.remove(entityId);
            NAMES.remove(entityId);
            return;
        }
        ACTIVE_UNTIL.put(entityId, Minecraft.m_91087_().f_91073_.m_46467_() + durationTicks);
        // A null or empty name leaves any earlier name in place.
        if (alterEgoName != null && !alterEgoName.isEmpty()) {
            NAMES.put(entityId, alterEgoName);
        }
    }

    public static String name(int entityId) {
        return NAMES.get(entityId);
    }

    public static boolean isActive(int entityId) {
        Long until = ACTIVE_UNTIL.get(entityId);
        if (until == null || Minecraft.m_91087_().f_91073_ == null) {
            return false;
        }
        // Expiry is inclusive, and an expired entry is removed here on lookup. Its name entry
        // stays.
        if (Minecraft.m_91087_().f_91073_.m_46467_() > until) {
            ACTIVE_UNTIL.remove(entityId);
            return false;
        }
        return true;
    }

    public static boolean localActive() {
        return Minecraft.m_91087_().f_91074_ != null && isActive(Minecraft.m_91087_().f_91074_.m_19879_());
    }
}
