// Stand-in for Compound V's CompoundVEffectGiver (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v.util;

import blueduck.compound_v.Config;

import java.util.ArrayList;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

// One entry of a power roll: an effect and how many strength levels it can roll (amplifier 0..levels-1).
public class CompoundVEffectGiver {
    public static final int PERMANENT = MobEffectInstance.INFINITE_DURATION;

    public final MobEffect mobEffect;
    public final int levels;

    public CompoundVEffectGiver(MobEffect mobEffect, int levels) {
        this.mobEffect = mobEffect;
        this.levels = Math.max(1, levels);
    }

    // Gives the effect at a random level: for good when permanent, else for Config.tempVDuration ticks.
    public void apply(LivingEntity entity, boolean permanent) {
        give(entity, permanent ? PERMANENT : Config.tempVDuration, entity.m_217043_().m_188503_(levels));
    }

    public void give(LivingEntity entity, int duration, int amplifier) {
        MobEffectInstance instance = new MobEffectInstance(mobEffect, duration, amplifier, false, true, true);
        instance.setCurativeItems(new ArrayList<>());
        entity.m_7292_(instance);
    }
}
