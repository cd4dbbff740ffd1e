/*
 * Keeps a per-entity wing animation state that set creates, refreshes or drops, and that get hands
 * out until its expiry passes. Entries sit in a concurrent map keyed by entity id, and expiry is
 * checked only when get is called, so a stale entry stays until then.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

public final class ClientBloodWingsVisuals {
    private static final Map<Integer, Visual> VISUALS = new ConcurrentHashMap<>();

    private ClientBloodWingsVisuals() {
    }

    public static void set(int entityId, boolean active, boolean flying, int ticks) {
        if (!active || ticks <= 0) {
            VISUALS.remove(entityId);
            return;
        }

        // With f_91073_ null the expiry is just ticks, not an offset from m_46467_().
        long expire = Minecraft.m_91087_().f_91073_ == null
                ? ticks
                : Minecraft.m_91087_().f_91073_.m_46467_() + ticks;
        // This is checked before computeIfAbsent so that playSummon runs only when the entry is
        // first created. A refresh updates expiry and flying without replaying it.
        boolean newVisual = !VISUALS.containsKey(entityId);
        Visual visual = VISUALS.computeIfAbsent(entityId, id -> new Visual(new BloodWingsAnimatable()));
        visual.expireTick = expire;
        visual.animatable.setFlying(flying);
        if (newVisual) {
            visual.animatable.playSummon();
        }
    }

    public static Visual get(int entityId) {
        Visual visual = VISUALS.get(entityId);
        Minecraft mc = Minecraft.m_91087_();
        // With no f_91073_ there is nothing to compare against, so the entry is returned
        // unchecked.
        if (visual == null || mc.f_91073_ == null) {
            return visual;
        }

        if (mc.f_91073_.m_46467_() > visual.expireTick) {
            VISUALS.remove(entityId);
            return null;
        }
        return visual;
    }

    public static final class Visual {
        private final BloodWingsAnimatable animatable;
        private long expireTick;

        private Visual(BloodWingsAnimatable animatable) {
            this.animatable = animatable;
        }

        public BloodWingsAnimatable animatable() {
            return animatable;
        }
    }
}
