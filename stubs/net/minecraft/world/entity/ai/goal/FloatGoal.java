// Stand-in for Minecraft's FloatGoal (Minecraft can't be had here): a vanilla goal kept inert (canUse is false).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    protected final Mob mob;

    /**
     * Sets no flags, unlike Minecraft's, which sets JUMP.
     */
    public FloatGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() { return false; } // canUse
}
