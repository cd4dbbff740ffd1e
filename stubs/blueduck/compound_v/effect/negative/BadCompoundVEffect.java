// Stand-in for Compound V's BadCompoundVEffect (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v.effect.negative;

import blueduck.compound_v.effect.CompoundVEffect;

import net.minecraft.world.effect.MobEffectCategory;

// A failed dose: a harmful Compound V effect that is never a usable power.
public class BadCompoundVEffect extends CompoundVEffect {
    public BadCompoundVEffect(int color) {
        super(MobEffectCategory.HARMFUL, color, PowerType.PASSIVE);
    }
}
