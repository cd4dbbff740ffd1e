/*
 * Shows a blood sample's owner and V status in its tooltip, using data read from the stack through
 * DnaData.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class BloodSampleItem extends Item {
   public BloodSampleItem(Properties properties) {
      super(properties);
   }

   public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
      tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.blood_sample.owner", new Object[]{DnaData.ownerName(stack)}).m_130940_(ChatFormatting.GRAY));
      // The V-positive result chooses both the text key and the color: aqua for positive, white
      // for baseline.
      tooltip.add(Component.m_237115_(DnaData.isVPositive(stack) ? "tooltip.compound_v_tweaks.blood_sample.v_positive" : "tooltip.compound_v_tweaks.blood_sample.baseline").m_130940_(DnaData.isVPositive(stack) ? ChatFormatting.AQUA : ChatFormatting.WHITE));
      // This last line is a fixed key and does not depend on the stack's data.
      tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.blood_sample.sequence").m_130940_(ChatFormatting.DARK_GRAY));
   }
}
