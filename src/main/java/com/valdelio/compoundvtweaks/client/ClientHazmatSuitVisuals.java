/*
 * Holds hazmat suit render state per entity id in a concurrent map that set writes and get reads.
 * An active update with a positive duration stores expiry as world game time plus ticks, capped at
 * Integer.MAX_VALUE, and plays the seal animation only when the entry is first shown. get drops
 * and returns null for an entry whose expiry has passed, so an entry ends without any explicit
 * clear.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

/** Client-side replicated render state for the hazmat suit. */
public final class ClientHazmatSuitVisuals {
    private static final Map<Integer, Visual> VISUALS = new ConcurrentHashMap<>();

    private ClientHazmatSuitVisuals() {}

    public static void set(int entityId, boolean active, int hits, int ticks) {
        if (active && ticks > 0) {
            // Example: game time 1000 with ticks 40 gives expireTick 1040, and get returns null
            // from time 1041. With f_91073_ null, ticks alone is stored.
            int expireTick = Minecraft.m_91087_().f_91073_ == null
                    ? ticks
                    : (int) Math.min(Integer.MAX_VALUE, Minecraft.m_91087_().f_91073_.m_46467_() + ticks);
            Visual visual = VISUALS.computeIfAbsent(entityId, ignored -> new Visual());
            // A new Visual starts with expireTick 0, so this flags the first show. Refreshing an
            // entry that is still live does not replay the seal.
            boolean firstShown = visual.expireTick <= 0;
            visual.expireTick = expireTick;
            visual.hits = hits;
            if (firstShown) {
                visual.suitAnimatable.playSeal();
            }
        } else {
            // Inactive or non-positive durations remove the entry at once.
            VISUALS.remove(entityId);
        }
    }

    public static Visual get(int entityId) {
        Visual visual = VISUALS.get(entityId);
        Minecraft minecraft = Minecraft.m_91087_();
        if (visual != null && minecraft.f_91073_ != null && minecraft.f_91073_.m_46467_() > visual.expireTick) {
            VISUALS.remove(entityId);
            return null;
        }
        return visual;
    }

    public static final class Visual {
        private int expireTick;
        private int hits;
        private final HazmatSuitAnimatable suitAnimatable = new HazmatSuitAnimatable();

        public int hits() { return hits; }
        public HazmatSuitAnimatable suitAnimatable() { return suitAnimatable; }
    }
}
