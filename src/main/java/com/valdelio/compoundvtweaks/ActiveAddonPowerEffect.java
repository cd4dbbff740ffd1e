/*
 * Marks an addon power effect as an active power, so the base mod's effect handling treats it as
 * activatable.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.effect.CompoundVEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class ActiveAddonPowerEffect extends CompoundVEffect {
    public ActiveAddonPowerEffect(MobEffectCategory category) {
        super(category);
    }

    @Override
    public PowerType getPowerType() {
        return PowerType.ACTIVE;
    }
}
