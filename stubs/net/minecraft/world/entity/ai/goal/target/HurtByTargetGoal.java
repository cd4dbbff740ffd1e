// Stand-in for Minecraft's HurtByTargetGoal (Minecraft can't be had here): a vanilla goal kept inert (canUse is false).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    /**
     * toIgnoreDamage is dropped; Minecraft's goal uses it to skip attackers of those classes.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
    }

    @Override
    public boolean m_8036_() { return false; } // canUse
}
