// Stand-in for Minecraft's RandomStrollGoal (Minecraft can't be had here): a vanilla goal kept inert (canUse is false).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_; // mob
    protected final double f_25730_; // speedModifier

    /**
     * Sets no flags; Minecraft's sets MOVE.
     */
    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.f_25725_ = mob;
        this.f_25730_ = speedModifier;
    }

    @Override
    public boolean m_8036_() { return false; } // canUse
}
