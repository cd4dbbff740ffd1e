/*
 * Beneficial effect whose only behavior is one attribute modifier under a fixed UUID:
 * MULTIPLY_TOTAL 0.30 per level, so amplifier 0 multiplies the attribute by 1.3 and amplifier 1 by
 * 1.6.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class VSurgeEffect extends MobEffect
{
    public VSurgeEffect()
    {
        super(MobEffectCategory.BENEFICIAL, 0x2ED9FF);
        m_19472_(Attributes.f_22279_, "58b7d241-3fb7-4fb4-895f-274e271330e4", 0.30,
                AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
