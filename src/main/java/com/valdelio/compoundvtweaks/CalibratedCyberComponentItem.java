/*
 * An item whose only added behaviour is its tooltip: a gray description line followed by a
 * dark-aqua usage line, both taken from translation keys.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class CalibratedCyberComponentItem extends Item {
    public CalibratedCyberComponentItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Both lines are appended after whatever the tooltip already holds; a key missing from the
        // language files shows up as the raw key.
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.calibrated_cyber_component").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.calibrated_cyber_component.use").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
