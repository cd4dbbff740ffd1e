/*
 * Tracks a per-entity suit state of expiry, chosen ability and animatable, set by entity id from
 * an integer ability index. get drops an entry lazily once m_46467_() passes its expiry. The local
 * helpers go through get for the f_91074_ entity, so they share that expiry check and removal.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ExosuitAbility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

public final class ClientExosuitVisuals {
    public static final class Visual {
        private int expireTick;
        /**
         * This is the same default that localSelectedAbility returns when no entry exists, so a
         * fresh entry and a missing one report alike.
         */
        private ExosuitAbility selectedAbility = ExosuitAbility.HYDRAULIC_SLAM;
        private final ExosuitSuitAnimatable suitAnimatable = new ExosuitSuitAnimatable();

        public ExosuitAbility selectedAbility() {
            return selectedAbility;
        }

        public ExosuitSuitAnimatable suitAnimatable() {
            return suitAnimatable;
        }
    }

    private static final Map<Integer, Visual> VISUALS = new ConcurrentHashMap<>();

    private ClientExosuitVisuals() {
    }

    public static void set(int entityId, boolean active, int selectedAbility, int durationTicks) {
        if (!active || durationTicks <= 0) {
            VISUALS.remove(entityId);
            return;
        }

        // Expiry is capped at Integer.MAX_VALUE before the int cast, so a large sum does not wrap
        // negative.
        int expireTick = Minecraft.m_91087_().f_91073_ == null
                ? durationTicks
                : (int) Math.min(Integer.MAX_VALUE, Minecraft.m_91087_().f_91073_.m_46467_() + durationTicks);
        // The entry is reused across refreshes, so the suit animatable keeps its state while only
        // expiry and ability change.
        Visual visual = VISUALS.computeIfAbsent(entityId, ignored -> new Visual());
        visual.expireTick = expireTick;
        ExosuitAbility[] values = ExosuitAbility.values();
        // Out-of-range indices are clamped rather than rejected: -1 selects the first constant,
        // and any index past the end selects the last.
        visual.selectedAbility = values[Math.max(0, Math.min(values.length - 1, selectedAbility))];
    }

    public static Visual get(int entityId) {
        Visual visual = VISUALS.get(entityId);
        Minecraft mc = Minecraft.m_91087_();
        if (visual == null || mc.f_91073_ == null) {
            return visual;
        }

        if (mc.f_91073_.m_46467_() > visual.expireTick) {
            VISUALS.remove(entityId);
            return null;
        }
        return visual;
    }

    public static boolean localActive() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && get(mc.f_91074_.m_19879_()) != null;
    }

    public static ExosuitAbility localSelectedAbility() {
        Minecraft mc = Minecraft.m_91087_();
        Visual visual = mc.f_91074_ == null ? null : get(mc.f_91074_.m_19879_());
        return visual == null ? ExosuitAbility.HYDRAULIC_SLAM : visual.selectedAbility;
    }
}
