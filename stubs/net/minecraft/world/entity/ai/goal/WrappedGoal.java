// Stand-in for Minecraft's WrappedGoal (Minecraft can't be had here): a goal with its priority and running state.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public int m_26012_() { return priority; } // getPriority
    public Goal m_26015_() { return goal; } // getGoal
    public boolean m_7620_() { return running; } // isRunning
    public void m_8056_() { if (!running) { running = true; goal.m_8056_(); } } // start
    public void m_8041_() { if (running) { running = false; goal.m_8041_(); } } // stop
    public boolean m_26002_(WrappedGoal other) { return goal.m_6767_() && other.priority < priority; } // canBeReplacedBy
}
