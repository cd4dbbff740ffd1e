/*
 * A MobEffect that adds nothing beyond a category and a colour; its protected constructor limits
 * creation to this package or to subclasses.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SimpleStatusEffect extends MobEffect {
    protected SimpleStatusEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
