/*
 * A beneficial-category effect adding nothing beyond what ActiveAddonPowerEffect provides.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.effect.MobEffectCategory;

public class WoundTransferPowerEffect extends ActiveAddonPowerEffect {
    public WoundTransferPowerEffect() {
        super(MobEffectCategory.BENEFICIAL);
    }
}
