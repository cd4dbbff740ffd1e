/*
 * Lets several suit sources share one invisibility effect per player and puts back any
 * invisibility the player had beforehand. The first enable for a player snapshots their existing
 * invisibility and the game time. Each enabled source keeps the effect topped up through refresh.
 * Only when the last source is disabled does the snapshot come back, minus the ticks that have
 * passed, or the suit-granted effect is removed.
 */
package com.valdelio.compoundvtweaks;

import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class SuitInvisibilityHelper {
    /**
     * refresh re-applies the effect once 45 or fewer ticks remain, so refreshing at least every 35
     * ticks keeps it unbroken.
     */
    private static final int HIDDEN_DURATION = 80;
    private static final Map<UUID, HiddenState> STATES = new ConcurrentHashMap<>();

    private SuitInvisibilityHelper() {
    }

    public static void enable(ServerPlayer player, Source source) {
        // The snapshot is taken only when the first source enables; later enables keep the
        // original snapshot and time.
        HiddenState state = STATES.computeIfAbsent(player.m_20148_(),
                id -> new HiddenState(player.m_21124_(MobEffects.f_19609_), player.m_284548_().m_46467_()));
        state.sources.add(source);
        refresh(player, source);
    }

    public static void refresh(ServerPlayer player, Source source) {
        HiddenState state = STATES.get(player.m_20148_());
        // A source that was never enabled cannot re-apply the effect.
        if (state == null || !state.sources.contains(source)) {
            return;
        }
        MobEffectInstance current = player.m_21124_(MobEffects.f_19609_);
        if (current == null || current.m_19557_() <= 45) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, HIDDEN_DURATION, 0, false, false, false));
        }
    }

    public static void disable(ServerPlayer player, Source source) {
        HiddenState state = STATES.get(player.m_20148_());
        if (state == null) {
            return;
        }

        state.sources.remove(source);
        // Invisibility remains while any other source still holds it.
        if (!state.sources.isEmpty()) {
            return;
        }

        STATES.remove(player.m_20148_());
        MobEffectInstance current = player.m_21124_(MobEffects.f_19609_);

        if (state.previous == null) {
            // With no snapshot, the effect is removed only if it looks like the suit's own
            // (amplifier 0, at most 85 ticks left), so a stronger or longer effect gained in the
            // meantime survives.
            if (current != null && current.m_19557_() <= HIDDEN_DURATION + 5 && current.m_19564_() == 0) {
                player.m_21195_(MobEffects.f_19609_);
            }
            return;
        }

        int remaining = restoredDuration(player, state);
        // Negative durations are restored unchanged; positive ones only if time is left.
        if (remaining > 0 || state.previous.m_19557_() < 0) {
            player.m_7292_(new MobEffectInstance(
                    state.previous.m_19544_(),
                    state.previous.m_19557_() < 0 ? state.previous.m_19557_() : remaining,
                    state.previous.m_19564_(),
                    state.previous.m_19571_(),
                    state.previous.m_19572_(),
                    state.previous.m_19575_()
            ));
        } else if (current != null && current.m_19557_() <= HIDDEN_DURATION + 5 && current.m_19564_() == 0) {
            player.m_21195_(MobEffects.f_19609_);
        }
    }

    private static int restoredDuration(ServerPlayer player, HiddenState state) {
        int previousDuration = state.previous.m_19557_();
        if (previousDuration < 0) {
            return previousDuration;
        }
        // For example, a 600-tick effect captured at 1000 and disabled at 1250 comes back with 350
        // ticks; disabled at 1700, it yields 0 and falls to the removal branch.
        long elapsed = player.m_284548_().m_46467_() - state.capturedAt;
        return Math.max(0, previousDuration - (int) elapsed);
    }

    public enum Source {
        HAZMAT,
        FLESH_FORGE,
        EXOSUIT
    }

    private static final class HiddenState {
        private final MobEffectInstance previous;
        private final long capturedAt;
        /**
         * Sources currently holding invisibility; the map entry is dropped once this set becomes
         * empty.
         */
        private final EnumSet<Source> sources = EnumSet.noneOf(Source.class);

        private HiddenState(MobEffectInstance previous, long capturedAt) {
            // The effect is copied so the snapshot keeps its duration and amplifier while the live
            // effect changes.
            this.previous = previous == null ? null : new MobEffectInstance(previous);
            this.capturedAt = capturedAt;
        }
    }
}
