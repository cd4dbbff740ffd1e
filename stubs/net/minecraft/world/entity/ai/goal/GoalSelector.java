// Stand-in for Minecraft's GoalSelector (Minecraft can't be had here). Each tick: stop running goals whose
// canContinueToUse is false; start goals whose canUse is true unless a running goal of lower-or-equal priority
// number holds one of their flags (a goal of strictly lower number replaces an interruptable one); tick the running.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) { // addGoal
        goals.add(new WrappedGoal(priority, goal));
        // Sorted by priority, so lower numbers are tried first; Minecraft tries goals in insertion
        // order.
        goals.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
    }

    public void m_25373_() { // tick
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.m_7620_() && !w.m_26015_().m_8045_()) {
                w.m_8041_();
                lockedFlags.values().removeIf(x -> x == w);
            }
        }
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.m_7620_()) continue;
            boolean free = true;
            for (Goal.Flag flag : w.m_26015_().m_7684_()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null && holder != w && !holder.m_26002_(w)) { free = false; break; }
            }
            if (!free || !w.m_26015_().m_8036_()) continue;
            for (Goal.Flag flag : w.m_26015_().m_7684_()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null && holder != w) {
                    holder.m_8041_();
                    lockedFlags.values().removeIf(x -> x == holder);
                }
                lockedFlags.put(flag, w);
            }
            w.m_8056_();
        }
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.m_7620_()) w.m_26015_().m_8037_();
        }
    }
}
