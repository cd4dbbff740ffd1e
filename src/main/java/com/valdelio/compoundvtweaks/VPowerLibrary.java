/*
 * Holds a fixed, ordered list of power entries and a map from id to entry, both filled once during
 * class initialisation, so callers either walk every entry through entries() or look one up
 * through byId. Each entry pairs an id and a display name with a supplier for its MobEffect, an
 * amplifier ceiling, and a flag telling this add-on's powers from Compound V's. The two private
 * factories fill in the amplifier and the flag, so only an entry built with the Entry constructor
 * directly, as alter_ego is, can carry another amplifier. Nothing is changed after initialisation.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;

/**
 * Every power a player can select and roll: Compound V's own and this add-on's, under the ids the rest of the
 * mod switches on (the registry path of each effect). Effects are looked up lazily, so the list can be read
 * while the config is built, before the registries fill.
 */
public final class VPowerLibrary {
    /** V1 pushes a power to this amplifier; the add-on's V1 forms start at 2. */
    private static final int V1_AMPLIFIER = 2;

    /**
     * One selectable power. Because effect is a lambda, the EffectReg or ModEffects class is not
     * even initialised until get() is first called. maxAmplifier is 2 for every entry made through
     * compoundV or addon and 1 for alter_ego. addonPower is false for exactly the entries made
     * through compoundV.
     */
    public record Entry(String id, String displayName, Supplier<MobEffect> effect, int maxAmplifier, boolean addonPower) {
    }

    /**
     * List.of gives an immutable list in this order, and that order is what entries() hands out.
     * It rejects null elements but keeps duplicate ids. An id need not match its field name:
     * energy_absorption reads POWER_ABSORPTION. The display name also differs from the id in
     * places, as with night_vision shown as Thermal Vision, so code must switch on id, not on
     * displayName.
     */
    private static final List<Entry> ENTRIES = List.of(
            compoundV("generic", "Baseline Enhancement", () -> EffectReg.GENERIC.get()),
            compoundV("deep", "Aquatic Adaptation", () -> EffectReg.DEEP.get()),
            compoundV("speedster", "Speedster", () -> EffectReg.SPEEDSTER.get()),
            compoundV("atom_charging", "Atomic Charging", () -> EffectReg.ATOM_CHARGING.get()),
            compoundV("night_vision", "Thermal Vision", () -> EffectReg.NIGHT_VISION.get()),
            compoundV("teleport", "Teleportation", () -> EffectReg.TELEPORT.get()),
            compoundV("invisibility", "Invisibility", () -> EffectReg.INVISIBILITY.get()),
            compoundV("levitation", "Levitation", () -> EffectReg.LEVITATION.get()),
            compoundV("invincible", "Invincibility", () -> EffectReg.INVINCIBLE.get()),
            compoundV("creative_flight", "Powered Flight", () -> EffectReg.CREATIVE_FLIGHT.get()),
            compoundV("laser_eyes_basic", "Laser Eyes", () -> EffectReg.LASER_EYES_BASIC.get()),
            compoundV("laser_eyes_advanced", "Advanced Laser Eyes", () -> EffectReg.LASER_EYES_ADVANCED.get()),
            compoundV("shrink", "Shrink", () -> EffectReg.SHRINK.get()),
            compoundV("enlarge", "Enlarge", () -> EffectReg.ENLARGE.get()),
            compoundV("size_control_advanced", "Size Control", () -> EffectReg.SIZE_CONTROL_ADVANCED.get()),
            compoundV("energy_absorption", "Power Absorption", () -> EffectReg.POWER_ABSORPTION.get()),
            compoundV("sonic_scream", "Sonic Scream", () -> EffectReg.SONIC_SCREAM.get()),
            compoundV("head_pop", "Cranial Rupture", () -> EffectReg.HEAD_POP.get()),
            compoundV("enhanced_regen", "Enhanced Regeneration", () -> EffectReg.ENHANCED_REGEN.get()),
            compoundV("healing", "Healing", () -> EffectReg.HEALING.get()),
            compoundV("lifesteal", "Lifesteal", () -> EffectReg.LIFESTEAL.get()),
            compoundV("slime", "Slime", () -> EffectReg.SLIME.get()),
            compoundV("density", "Density Shift", () -> EffectReg.DENSITY.get()),
            compoundV("spider", "Spider Physiology", () -> EffectReg.SPIDER.get()),
            compoundV("instakill", "Lethal Touch", () -> EffectReg.INSTAKILL.get()),
            compoundV("mind_control", "Mind Control", () -> EffectReg.MIND_CONTROL.get()),
            compoundV("telekinesis", "Telekinesis", () -> EffectReg.TELEKINESIS.get()),
            compoundV("berserker", "Berserker", () -> EffectReg.BERSERKER.get()),
            compoundV("projectile_immunity", "Projectile Immunity", () -> EffectReg.PROJECTILE_IMMUNITY.get()),
            compoundV("star_power", "Star Power", () -> EffectReg.STAR_POWER.get()),
            compoundV("chest_blast", "Chest Blast", () -> EffectReg.CHEST_BLAST.get()),
            compoundV("leap", "Leap", () -> EffectReg.LEAP.get()),
            compoundV("explosive", "Explosive", () -> EffectReg.EXPLOSIVE.get()),
            compoundV("pyrokinesis", "Pyrokinesis", () -> EffectReg.PYROKINESIS.get()),
            compoundV("cryokinesis", "Cryokinesis", () -> EffectReg.CRYOKINESIS.get()),
            compoundV("aimlock", "Aimlock", () -> EffectReg.AIMLOCK.get()),
            compoundV("mimic", "Mimic", () -> EffectReg.MIMIC.get()),
            compoundV("petrifying_gaze", "Petrifying Gaze", () -> EffectReg.PETRIFYING_GAZE.get()),
            compoundV("stormfront", "Stormfront", () -> EffectReg.STORMFRONT.get()),
            compoundV("forcefield", "Forcefield", () -> EffectReg.FORCEFIELD.get()),
            compoundV("luck", "Luck", () -> EffectReg.LUCK.get()),
            addon("blood_control", "Blood Control", () -> ModEffects.BLOOD_CONTROL.get()),
            addon("thermal_overload", "Thermal Overload", () -> ModEffects.THERMAL_OVERLOAD.get()),
            addon("plasma_threading", "Plasma Threading", () -> ModEffects.PLASMA_THREADING.get()),
            addon("construct_skin", "Construct Skin", () -> ModEffects.CONSTRUCT_SKIN.get()),
            addon("bone_spikes", "Bone Spikes", () -> ModEffects.BONE_SPIKES.get()),
            addon("wound_transfer", "Wound Transfer", () -> ModEffects.WOUND_TRANSFER.get()),
            addon("flesh_forge", "Flesh Forge", () -> ModEffects.FLESH_FORGE.get()),
            addon("hemophage", "Hemophage", () -> ModEffects.HEMOPHAGE.get()),
            addon("crystal_choir", "Crystal Choir", () -> ModEffects.CRYSTAL_CHOIR.get()),
            addon("angelic_dominion", "Angelic Dominion", () -> ModEffects.ANGELIC_DOMINION.get()),
            addon("swapstep", "Swapstep", () -> ModEffects.SWAPSTEP.get()),
            addon("ore_sight", "Ore Sight", () -> ModEffects.ORE_SIGHT.get()),
            addon("impact_landing", "Impact Landing", () -> ModEffects.IMPACT_LANDING.get()),
            addon("starlight", "Starlight", () -> ModEffects.STARLIGHT.get()),
            addon("serpent", "Serpent", () -> ModEffects.SERPENT.get()),
            addon("perfect_live_form", "Perfect Live Form", () -> ModEffects.PERFECT_LIVE_FORM.get()),
            addon("dimensional_drift", "Dimensional Drift", () -> ModEffects.DIMENSIONAL_DRIFT.get()),
            addon("brightstar", "Brightstar", () -> ModEffects.BRIGHTSTAR.get()),
            addon("vegetative_necrosis", "Vegetative Necrosis", () -> ModEffects.VEGETATIVE_NECROSIS.get()),
            addon("verdant_bloom", "Verdant Bloom", () -> ModEffects.VERDANT_BLOOM.get()),
            addon("toxic_bloom", "Toxic Bloom", () -> ModEffects.TOXIC_BLOOM.get()),
            addon("lamplighter", "Lamplighter", () -> ModEffects.LAMPLIGHTER.get()),
            addon("rolling_rampage", "Rolling Rampage", () -> ModEffects.ROLLING_RAMPAGE.get()),
            addon("firecracker", "Firecracker", () -> ModEffects.FIRECRACKER.get()),
            addon("noir_visions", "Noir Visions", () -> ModEffects.NOIR_VISIONS.get()),
            addon("silk_weaver", "Silk Weaver", () -> ModEffects.SILK_WEAVER.get()),
            // V1 stabilises Alter Ego at amplifier 1 (AlterEgoHandler.onV1UseFinish).
            new Entry("alter_ego", "Alter Ego", () -> ModEffects.ALTER_EGO.get(), 1, true),
            addon("doppelganger", "Doppelg\u00e4nger", () -> ModEffects.DOPPELGANGER.get()));

    /**
     * Written only by the static block below during class initialisation and only read afterwards.
     * The block has to follow ENTRIES, since static initialisers run in textual order.
     */
    private static final Map<String, Entry> BY_ID = new HashMap<>();

    static {
        for (Entry entry : ENTRIES) {
            // A repeated id would overwrite the earlier entry, so byId would return the later one
            // while entries() still lists both.
            BY_ID.put(entry.id(), entry);
        }
    }

    private VPowerLibrary() {
    }

    /**
     * Returns the shared immutable list itself, so callers cannot add or remove powers. Iteration
     * follows declaration order, with Compound V's powers first.
     */
    public static List<Entry> entries() {
        return ENTRIES;
    }

    /** The entry with this id, or null for an id that is not a known power. */
    public static Entry byId(String id) {
        // Lookup is exact and case-sensitive: "speedster" finds the Speedster entry, "Speedster"
        // finds nothing.
        return id == null ? null : BY_ID.get(id);
    }

    /**
     * Compound V's own effects: amplifier V1_AMPLIFIER (2), addonPower false.
     */
    private static Entry compoundV(String id, String displayName, Supplier<MobEffect> effect) {
        return new Entry(id, displayName, effect, V1_AMPLIFIER, false);
    }

    /**
     * Same as compoundV, but flags addonPower true. An add-on power that needs another amplifier,
     * such as alter_ego at 1, must use the Entry constructor instead.
     */
    private static Entry addon(String id, String displayName, Supplier<MobEffect> effect) {
        return new Entry(id, displayName, effect, V1_AMPLIFIER, true);
    }
}
