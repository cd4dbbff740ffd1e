/*
 * Builds the text that names Compound V powers in tooltips. categoryPreview resolves a research
 * category's effects, keeps those that TargetedVItem.canRollTargetedPower accepts, and names each
 * one through displayName. displayName prefers a matching VPowerLibrary entry and otherwise
 * title-cases the effect's registry path.
 */
package com.valdelio.compoundvtweaks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class DnaPowerTooltip {
	private DnaPowerTooltip() {
	}

	/**
	 * Names are sorted case-insensitively and not deduplicated. With 12 rollable powers and
	 * maxPowers 5, five names print, followed by "+7 more in this category". With maxPowers 0,
	 * only that summary line appears, and no rollable powers gives an empty list.
	 */
	public static List<Component> categoryPreview(DnaResearchCategory category, int maxPowers) {
		List<String> names = category.effects().stream()
				.map(RegistryObject::get)
				.filter(TargetedVItem::canRollTargetedPower)
				.map(DnaPowerTooltip::displayName)
				.sorted(String::compareToIgnoreCase)
				.toList();

		List<Component> lines = new ArrayList<>();
		int shown = Math.min(maxPowers, names.size());
		for (int i = 0; i < shown; i++)
			lines.add(Component.m_237113_("  " + names.get(i)).m_130940_(ChatFormatting.DARK_GRAY));
		if (names.size() > shown)
			lines.add(Component.m_237113_("  +" + (names.size() - shown) + " more in this category").m_130940_(ChatFormatting.DARK_GRAY));
		return lines;
	}

	public static String displayName(RegistryObject<MobEffect> registeredEffect) {
		return displayName(registeredEffect.get());
	}

	public static String displayName(MobEffect effect) {
		ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect);
		if (key != null) {
			// This is a linear scan on every call. Matching is by registry key, and the first
			// entry in iteration order whose effect has the same key wins.
			for (VPowerLibrary.Entry power : VPowerLibrary.entries()) {
				ResourceLocation powerKey = ForgeRegistries.MOB_EFFECTS.getKey(power.effect().get());
				if (key.equals(powerKey))
					return power.displayName();
			}
			return titleCase(key.m_135815_());
		}
		// Reached only when the effect has no key in the mob effect registry.
		return "Unknown Power";
	}

	private static String titleCase(String path) {
		String[] parts = path.split("_");
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			// Skipping empty parts keeps doubled, leading or trailing underscores from adding
			// spaces, so "ore__sight" becomes "Ore Sight".
			if (part.isEmpty())
				continue;
			if (!builder.isEmpty())
				builder.append(' ');
			builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
		}
		return builder.toString();
	}
}
