/*
 * Holds one beam per entity id, with hit point, colour, width and a tick countdown. set replaces
 * any earlier beam, tick counts every beam down and drops it at zero, and active exposes the live
 * map for drawing.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientColoredLaserBeams {
    private static final Map<Integer, BeamInfo> BEAMS = new ConcurrentHashMap<>();

    private ClientColoredLaserBeams() {
    }

    public static void set(int entityId, double hitX, double hitY, double hitZ, int r, int g, int b, float widthScale, int duration) {
        // Duration is raised to at least 2, so a beam survives at least one tick call: with 2, the
        // first call leaves 1 and the second removes it.
        BEAMS.put(entityId, new BeamInfo(hitX, hitY, hitZ, r, g, b, widthScale, Math.max(2, duration)));
    }

    public static Collection<Map.Entry<Integer, BeamInfo>> active() {
        // This is a live view of the concurrent map, so entries removed by tick vanish from it,
        // and iterating it while tick runs does not throw.
        return BEAMS.entrySet();
    }

    public static void tick() {
        BEAMS.entrySet().removeIf(entry -> {
            entry.getValue().ticksRemaining--;
            return entry.getValue().ticksRemaining <= 0;
        });
    }

    public static final class BeamInfo {
        public final double hitX;
        public final double hitY;
        public final double hitZ;
        public final int red;
        public final int green;
        public final int blue;
        public final float widthScale;
        private int ticksRemaining;

        private BeamInfo(double hitX, double hitY, double hitZ, int red, int green, int blue, float widthScale, int ticksRemaining) {
            this.hitX = hitX;
            this.hitY = hitY;
            this.hitZ = hitZ;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.widthScale = widthScale;
            this.ticksRemaining = ticksRemaining;
        }
    }
}
