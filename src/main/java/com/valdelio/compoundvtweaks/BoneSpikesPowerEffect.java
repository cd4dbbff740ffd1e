/*
 * Declares the Bone Spikes power as a beneficial ActiveAddonPowerEffect, adding nothing else.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.effect.MobEffectCategory;

public class BoneSpikesPowerEffect extends ActiveAddonPowerEffect {
    public BoneSpikesPowerEffect() {
        super(MobEffectCategory.BENEFICIAL);
    }
}
