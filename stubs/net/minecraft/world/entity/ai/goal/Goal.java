// Stand-in for Minecraft's Goal (Minecraft can't be had here): a unit of mob behaviour run by a GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_(); // canUse
    public boolean m_8045_() { return m_8036_(); } // canContinueToUse
    public boolean m_6767_() { return true; } // isInterruptable
    public void m_8056_() { } // start
    public void m_8041_() { } // stop
    public void m_8037_() { } // tick
    public void m_7021_(EnumSet<Flag> newFlags) { flags.clear(); flags.addAll(newFlags); } // setFlags
    public EnumSet<Flag> m_7684_() { return flags; } // getFlags

    @Override
    public String toString() { return getClass().getSimpleName(); }
}
