/*
 * Defines a beneficial Compound V effect whose power type is fixed at construction: the
 * no-argument form reports PASSIVE, and passing true reports ACTIVE, which
 * CompoundVPowerSelector.isBindable accepts as bindable.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.effect.CompoundVEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class CommunityPowerEffect extends CompoundVEffect {
    private final boolean active;

    public CommunityPowerEffect() {
        this(false);
    }

    public CommunityPowerEffect(boolean active) {
        super(MobEffectCategory.BENEFICIAL);
        this.active = active;
    }

    @Override
    public CompoundVEffect.PowerType getPowerType() {
        return this.active ? CompoundVEffect.PowerType.ACTIVE : CompoundVEffect.PowerType.PASSIVE;
    }
}
