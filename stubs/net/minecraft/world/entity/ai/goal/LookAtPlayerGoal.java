// Stand-in for Minecraft's LookAtPlayerGoal (Minecraft can't be had here): a vanilla goal kept inert (canUse is false).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_; // mob
    protected final Class<? extends LivingEntity> f_25517_; // lookAtType
    protected final float f_25513_; // lookDistance

    /**
     * Sets no flags; Minecraft's sets LOOK.
     */
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.f_25512_ = mob;
        this.f_25517_ = lookAtType;
        this.f_25513_ = lookDistance;
    }

    @Override
    public boolean m_8036_() { return false; } // canUse
}
