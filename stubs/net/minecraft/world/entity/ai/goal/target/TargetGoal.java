// Stand-in for Minecraft's TargetGoal (Minecraft can't be had here): base of target goals. It goes on while the
// mob's target is alive, in the same level and within follow range; stopping clears the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

import java.util.EnumSet;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_; // mob
    protected final boolean f_26136_; // mustSee
    protected LivingEntity f_26137_; // targetMob

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    protected double m_7623_() { // getFollowDistance
        return f_26135_.m_21051_(Attributes.f_22277_) == null ? 16.0 : f_26135_.m_21133_(Attributes.f_22277_);
    }

    @Override
    public boolean m_8045_() { // canContinueToUse
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = f_26137_;
        if (target == null || !target.m_6084_() || target.m_9236_() != f_26135_.m_9236_()) return false;
        double range = m_7623_();
        if (f_26135_.m_20280_(target) > range * range) return false;
        if (f_26136_ && !f_26135_.m_142582_(target)) return false;
        if (f_26135_.m_5448_() != target) f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() { } // start

    @Override
    public void m_8041_() { // stop
        f_26135_.m_6710_(null);
        f_26137_ = null;
    }
}
