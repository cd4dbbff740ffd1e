/*
 * Fixed set of seven DNA research categories, each pairing a lookup id, a display name, a short
 * marker string and the list of registered effects it covers. Effects are held as RegistryObject
 * references and are resolved only when callers such as DnaPowerTooltip call get(). Some effects
 * sit in more than one category: LASER_EYES_ADVANCED is in both AERIAL and OPTIC, and AIMLOCK is
 * in both OPTIC and NEURAL.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;

import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.RegistryObject;

public enum DnaResearchCategory {
	AERIAL("aerial", "Aerial Transmission", "Aerial", List.of(
			EffectReg.CREATIVE_FLIGHT,
			EffectReg.LASER_EYES_ADVANCED,
			EffectReg.LEAP
	)),
	OPTIC("optic", "Optic Discharge", "Optic", List.of(
			EffectReg.LASER_EYES_BASIC,
			EffectReg.LASER_EYES_ADVANCED,
			EffectReg.AIMLOCK
	)),
	REGENERATIVE("regenerative", "Tissue Recursion", "Regenerative", List.of(
			EffectReg.ENHANCED_REGEN,
			EffectReg.HEALING,
			EffectReg.LIFESTEAL,
			EffectReg.SLIME,
			ModEffects.BLOOD_CONTROL,
			ModEffects.WOUND_TRANSFER,
			ModEffects.HEMOPHAGE,
			ModEffects.SERPENT,
			ModEffects.PERFECT_LIVE_FORM,
			ModEffects.VEGETATIVE_NECROSIS,
			ModEffects.VERDANT_BLOOM,
			ModEffects.TOXIC_BLOOM
	)),
	SPEEDSTER("speedster", "Accelerated Metabolism", "Speedster", List.of(
			EffectReg.SPEEDSTER
	)),
	DURABILITY("durability", "Dermal Hardening", "Durability", List.of(
			EffectReg.INVINCIBLE,
			EffectReg.PROJECTILE_IMMUNITY,
			EffectReg.DENSITY,
			EffectReg.FORCEFIELD,
			EffectReg.SIZE_CONTROL_ADVANCED,
			ModEffects.CONSTRUCT_SKIN,
			ModEffects.BONE_SPIKES,
			ModEffects.FLESH_FORGE,
			ModEffects.IMPACT_LANDING,
			ModEffects.ROLLING_RAMPAGE
	)),
	ENERGY("energy", "Radiant Core", "Energy", List.of(
			EffectReg.CHEST_BLAST,
			EffectReg.STAR_POWER,
			EffectReg.POWER_ABSORPTION,
			EffectReg.EXPLOSIVE,
			EffectReg.STORMFRONT,
			EffectReg.PYROKINESIS,
			EffectReg.CRYOKINESIS,
			ModEffects.THERMAL_OVERLOAD,
			ModEffects.PLASMA_THREADING,
			ModEffects.CRYSTAL_CHOIR,
			ModEffects.ANGELIC_DOMINION,
			ModEffects.STARLIGHT,
			ModEffects.BRIGHTSTAR,
			ModEffects.LAMPLIGHTER
	)),
	NEURAL("neural", "Neural Resonance", "Neural", List.of(
			EffectReg.MIND_CONTROL,
			EffectReg.SONIC_SCREAM,
			EffectReg.TELEPORT,
			EffectReg.PETRIFYING_GAZE,
			EffectReg.MIMIC,
			EffectReg.LUCK,
			EffectReg.TELEKINESIS,
			EffectReg.AIMLOCK,
			ModEffects.SWAPSTEP,
			ModEffects.ORE_SIGHT,
			ModEffects.DIMENSIONAL_DRIFT
	));

	private final String id;
	private final String displayName;
	private final String marker;
	/**
	 * Each list comes from List.of and cannot be modified, and effects() hands out that same list,
	 * so callers can read a category's effects but not change them.
	 */
	private final List<RegistryObject<MobEffect>> effects;

	DnaResearchCategory(String id, String displayName, String marker, List<RegistryObject<MobEffect>> effects) {
		this.id = id;
		this.displayName = displayName;
		this.marker = marker;
		this.effects = effects;
	}

	public String id() {
		return id;
	}

	public String displayName() {
		return displayName;
	}

	public String marker() {
		return marker;
	}

	public List<RegistryObject<MobEffect>> effects() {
		return effects;
	}

	/**
	 * An unknown id, including null, falls back to AERIAL instead of failing, so a mistyped id
	 * quietly yields the first category.
	 */
	public static DnaResearchCategory byId(String id) {
		for (DnaResearchCategory category : values()) {
			if (category.id.equals(id))
				return category;
		}
		return AERIAL;
	}
}
