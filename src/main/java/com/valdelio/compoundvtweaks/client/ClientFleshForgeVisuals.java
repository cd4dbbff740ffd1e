/*
 * Keeps a per-entity flesh-forge state of mode, amplifier, expiry and suit animatable. set updates
 * it, and get removes an entry once m_46467_() passes its expiry. The three-argument set passes
 * amplifier 0, so it can never start the evolved form.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.FleshForgeMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

public final class ClientFleshForgeVisuals {
    public static final class Visual {
        private FleshForgeMode mode = FleshForgeMode.BLADE;
        private int expireTick;
        private int amplifier;
        private final BloodBeastSuitAnimatable suitAnimatable = new BloodBeastSuitAnimatable();

        public FleshForgeMode mode() {
            return mode;
        }

        public int expireTick() {
            return expireTick;
        }

        public int amplifier() {
            return amplifier;
        }

        public BloodBeastSuitAnimatable suitAnimatable() {
            return suitAnimatable;
        }
    }

    private static final Map<Integer, Visual> VISUALS = new ConcurrentHashMap<>();

    private ClientFleshForgeVisuals() {
    }

    public static void set(int entityId, FleshForgeMode mode, int durationTicks) {
        set(entityId, mode, durationTicks, 0);
    }

    /**
     * OVERGROWTH mode with an amplifier of 2 or more is the evolved overgrowth
     * form; entering it plays the suit's one-shot form animation.
     */
    public static void set(int entityId, FleshForgeMode mode, int durationTicks, int amplifier) {
        // A zero or negative duration drops the entry instead of refreshing it.
        if (durationTicks <= 0) {
            VISUALS.remove(entityId);
            return;
        }

        // Expiry is capped at Integer.MAX_VALUE before the int cast, so a large sum does not wrap
        // negative.
        int expireTick = Minecraft.m_91087_().f_91073_ == null
                ? durationTicks
                : (int) Math.min(Integer.MAX_VALUE, Minecraft.m_91087_().f_91073_.m_46467_() + durationTicks);
        Visual visual = VISUALS.computeIfAbsent(entityId, ignored -> new Visual());
        // The old mode and amplifier are read here before they are overwritten below. A new entry
        // starts as BLADE with amplifier 0, so a first set with OVERGROWTH and 2 plays the form.
        // Going from OVERGROWTH 1 to OVERGROWTH 2 also plays it, but refreshing OVERGROWTH 2 with
        // 3 does not.
        boolean startsEvolvedOvergrowth = mode == FleshForgeMode.OVERGROWTH
                && amplifier >= 2
                && (visual.mode != FleshForgeMode.OVERGROWTH || visual.amplifier < 2);
        visual.mode = mode;
        visual.expireTick = expireTick;
        visual.amplifier = amplifier;
        if (startsEvolvedOvergrowth) {
            // Only the transition into the evolved form plays the burst, not every refresh.
            visual.suitAnimatable.playForm();
        }
    }

    public static Visual get(int entityId) {
        Visual visual = VISUALS.get(entityId);
        Minecraft mc = Minecraft.m_91087_();
        // Without f_91073_ the entry is returned with no expiry check.
        if (visual == null || mc.f_91073_ == null) {
            return visual;
        }

        if (mc.f_91073_.m_46467_() > visual.expireTick) {
            VISUALS.remove(entityId);
            return null;
        }
        return visual;
    }
}
