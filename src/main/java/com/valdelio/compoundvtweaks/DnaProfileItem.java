/*
 * Item for a sequenced DNA profile whose tooltip reads everything from the stack through DnaData.
 * It shows the owner name in gray, then a V-positive line in aqua or a baseline line in white,
 * then compatibility in light purple. It ends with either the markers joined by ", " in gold or a
 * no-markers line in dark gray.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DnaProfileItem extends Item {
	public DnaProfileItem(Properties properties) {
		super(properties);
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.dna_profile.owner", new Object[]{DnaData.ownerName(stack)})
				.m_130940_(ChatFormatting.GRAY));
		// The translation key and the colour each read DnaData.isVPositive separately for the same
		// stack.
		tooltip.add((DnaData.isVPositive(stack)
				? Component.m_237115_("tooltip.compound_v_tweaks.dna_profile.v_positive")
				: Component.m_237115_("tooltip.compound_v_tweaks.dna_profile.baseline"))
				.m_130940_(DnaData.isVPositive(stack) ? ChatFormatting.AQUA : ChatFormatting.WHITE));
		tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.dna_profile.compatibility", new Object[]{DnaData.compatibility(stack)})
				.m_130940_(ChatFormatting.LIGHT_PURPLE));

		List<String> markers = DnaData.markers(stack);
		if (markers.isEmpty())
			tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.dna_profile.no_markers").m_130940_(ChatFormatting.DARK_GRAY));
		else
			tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.dna_profile.markers", new Object[]{String.join(", ", markers)})
					.m_130940_(ChatFormatting.GOLD));
	}
}
