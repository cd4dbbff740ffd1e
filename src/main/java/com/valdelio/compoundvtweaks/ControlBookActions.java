/*
 * Runs the admin actions of a control book on the server: presets that rewrite the Compound V roll
 * weights and mob settings, granting or clearing power effects, and flipping addon config
 * switches. Each of the four player-facing actions first asks canUse and, on refusal, calls deny
 * and returns without changing anything. The presets write plain static Config fields and addon
 * ForgeConfigSpec values, then call rebuildMatrices. rebuildMatrices empties the four shared
 * static roll matrices, refills them from EffectReg, then reapplies addon tiers and custom powers.
 * That order matters: anything added before the clears would be wiped.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.Config;
import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.registry.CompoundVEffectMatrix;
import blueduck.compound_v.registry.EffectReg;
import blueduck.compound_v.util.CompoundVEffectGiver;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

public final class ControlBookActions {
    private ControlBookActions() {
    }

    /**
     * The preset string picks a fixed bundle of values. Each known preset sets the base weights,
     * the addon weights and the Config fields, then rebuilds the matrices and reports the result.
     * An unknown string changes nothing and only reports "Unknown preset.".
     */
    public static void applyPreset(ServerPlayer player, String preset) {
        if (!canUse(player)) {
            deny(player);
            return;
        }

        switch (preset) {
            case "balanced" -> {
                // The arguments map in order onto the 23 parameters of setOriginalWeights, from
                // generic through chestBlast. For example, the 14th value, 8, becomes
                // weightSonicScream and the 17th, 1, becomes weightDensity.
                setOriginalWeights(5, 5, 5, 5, 5, 5, 3, 5, 2, 5, 5, 5, 3, 8, 5, 5, 1, 3, 5, 5, 1, 1, 2);
                // Gives normal weight 5, mob weight 2 and V1 weight 4 to the ten addon powers that
                // setAddonWeights covers; the other addon powers keep their configured weights.
                setAddonWeights(5, 2, 4);
                // Unlike the other presets, this one leaves mobDamageReduction and
                // mobStrengthMultiplier as they were, so they keep whatever an earlier preset or
                // the config set.
                Config.enableMobPowers = false;
                Config.mobPowerSpawnChance = 0.05D;
                Config.mobCompoundVDropChance = 0.0D;
                Config.mobTempVDropChance = 0.0D;
                Config.mobV1DropChance = 0.0D;
                Config.badOutcomeChance = 0.1D;
                Config.tempVBadOutcomeChance = 0.0D;
                // The rebuild has to come after all the writes above, because addCustomPowers
                // reads the addon weight config values when it fills the matrices; rebuilding
                // earlier would use the old weights.
                rebuildMatrices();
                player.m_5661_(Component.m_237113_("Applied Balanced preset. Mob powers are off, normal power weights are restored."), true);
            }
            case "mob_powers" -> {
                setOriginalWeights(5, 7, 5, 4, 5, 4, 4, 5, 2, 4, 5, 5, 4, 8, 6, 5, 1, 4, 6, 5, 1, 1, 3);
                setAddonWeights(5, 4, 4);
                Config.enableMobPowers = true;
                Config.mobPowerSpawnChance = 0.12D;
                Config.mobDamageReduction = 0.75D;
                Config.mobStrengthMultiplier = 1.25D;
                Config.mobCompoundVDropChance = 0.02D;
                Config.mobTempVDropChance = 0.03D;
                Config.mobV1DropChance = 0.005D;
                Config.badOutcomeChance = 0.1D;
                Config.tempVBadOutcomeChance = 0.0D;
                rebuildMatrices();
                player.m_5661_(Component.m_237113_("Applied Mob Powers preset. Hostile mobs can spawn with V powers."), true);
            }
            case "chaos" -> {
                setOriginalWeights(4, 9, 6, 6, 7, 5, 6, 6, 4, 5, 7, 7, 6, 8, 7, 6, 3, 6, 8, 6, 2, 2, 5);
                setAddonWeights(8, 5, 6);
                Config.enableMobPowers = true;
                Config.mobPowerSpawnChance = 0.22D;
                Config.mobDamageReduction = 0.65D;
                Config.mobStrengthMultiplier = 1.5D;
                Config.mobCompoundVDropChance = 0.04D;
                Config.mobTempVDropChance = 0.06D;
                Config.mobV1DropChance = 0.01D;
                Config.badOutcomeChance = 0.2D;
                Config.tempVBadOutcomeChance = 0.05D;
                rebuildMatrices();
                player.m_5661_(Component.m_237113_("Applied Chaos preset. Stronger rolls, powered mobs, and higher failure risk are active."), true);
            }
            case "release" -> {
                setOriginalWeights(5, 6, 5, 4, 5, 4, 3, 5, 2, 5, 5, 5, 3, 8, 5, 5, 1, 3, 5, 5, 1, 1, 2);
                setAddonWeights(5, 3, 4);
                Config.enableMobPowers = true;
                Config.mobPowerSpawnChance = 0.08D;
                Config.mobDamageReduction = 0.8D;
                Config.mobStrengthMultiplier = 1.15D;
                Config.mobCompoundVDropChance = 0.01D;
                Config.mobTempVDropChance = 0.02D;
                Config.mobV1DropChance = 0.0025D;
                Config.badOutcomeChance = 0.1D;
                Config.tempVBadOutcomeChance = 0.0D;
                rebuildMatrices();
                player.m_5661_(Component.m_237113_("Applied Recommended Release preset. Light powered mobs, normal rolls, and stable server-friendly rates."), true);
            }
            default -> player.m_5661_(Component.m_237113_("Unknown preset."), true);
        }
    }

    /**
     * Looks the id up in VPowerLibrary, and an unknown id only produces a message. Otherwise it
     * builds an effect instance at the entry's maxAmplifier and hands it to m_7292_ on the player.
     */
    public static void grantPower(ServerPlayer player, String id) {
        if (!canUse(player)) {
            deny(player);
            return;
        }

        VPowerLibrary.Entry entry = VPowerLibrary.byId(id);
        if (entry == null) {
            player.m_5661_(Component.m_237113_("Unknown power."), true);
            return;
        }

        MobEffect effect = entry.effect().get();
        // The arguments are effect, duration in ticks, amplifier, ambient, visible and show-icon.
        // 24,192,000 ticks at the standard 20 ticks per second is 1,209,600 seconds, which is 14
        // days.
        MobEffectInstance instance = new MobEffectInstance(effect, 24192000, entry.maxAmplifier(), false, true, true);
        // An empty curative list means no curative item, such as milk, can remove this effect.
        instance.setCurativeItems(List.of());
        player.m_7292_(instance);
        player.m_5661_(Component.m_237113_("Added " + entry.displayName() + ". Powers can stack from this book."), true);
    }

    /**
     * Removes the effect of every VPowerLibrary entry and also BLOOD_GRIPPED, which is not a
     * library entry. Effects outside these two sources stay on the player.
     */
    public static void clearPowers(ServerPlayer player) {
        if (!canUse(player)) {
            deny(player);
            return;
        }

        for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
            player.m_21195_(entry.effect().get());
        }

        player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        player.m_5661_(Component.m_237113_("Removed known Compound V powers from you."), true);
    }

    /**
     * Each known rule reads its current boolean, stores the inverse and reports the new state, so
     * calling it twice restores the original value. An unknown rule name changes nothing.
     */
    public static void toggleServerRule(ServerPlayer player, String rule) {
        if (!canUse(player)) {
            deny(player);
            return;
        }

        switch (rule) {
            case "targeted_homelander" -> {
                boolean enabled = !CompoundVAddonConfig.TARGETED_V_BLOCK_HOMELANDER.get();
                CompoundVAddonConfig.TARGETED_V_BLOCK_HOMELANDER.set(enabled);
                player.m_5661_(Component.m_237113_("Targeted V Homelander lock: " + onOff(enabled)), true);
            }
            case "targeted_zero_weights" -> {
                boolean enabled = !CompoundVAddonConfig.TARGETED_V_RESPECT_ZERO_WEIGHTS.get();
                CompoundVAddonConfig.TARGETED_V_RESPECT_ZERO_WEIGHTS.set(enabled);
                player.m_5661_(Component.m_237113_("Targeted V respects zero weights: " + onOff(enabled)), true);
            }
            case "flight_modes" -> {
                boolean enabled = !CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_MODE_CYCLING.get();
                CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_MODE_CYCLING.set(enabled);
                player.m_5661_(Component.m_237113_("Flight mode cycling: " + onOff(enabled)), true);
            }
            case "flight_breach" -> {
                boolean enabled = !CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_BREACH.get();
                CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_BREACH.set(enabled);
                player.m_5661_(Component.m_237113_("Boost breach: " + onOff(enabled)), true);
            }
            case "flight_slam" -> {
                boolean enabled = !CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_CRATER_SLAM.get();
                CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_CRATER_SLAM.set(enabled);
                player.m_5661_(Component.m_237113_("Boost crater slam: " + onOff(enabled)), true);
            }
            case "flight_glass" -> {
                boolean enabled = !CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_GLASS_SHATTER.get();
                CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_GLASS_SHATTER.set(enabled);
                player.m_5661_(Component.m_237113_("Fast glass shatter: " + onOff(enabled)), true);
            }
            case "cybernetics" -> {
                boolean enabled = !CompoundVAddonConfig.ENABLE_CYBERNETICS.get();
                CompoundVAddonConfig.ENABLE_CYBERNETICS.set(enabled);
                // The sync runs after the set, so it sees the new cybernetics value rather than
                // the old one.
                CyberwareHandler.syncAll(player);
                player.m_5661_(Component.m_237113_("Cybernetics system: " + onOff(enabled)), true);
            }
            case "cyberware_menu" -> {
                boolean enabled = !CompoundVAddonConfig.ENABLE_CYBERWARE_MENU.get();
                CompoundVAddonConfig.ENABLE_CYBERWARE_MENU.set(enabled);
                player.m_5661_(Component.m_237113_("Cyberware menu: " + onOff(enabled)), true);
            }
            default -> player.m_5661_(Component.m_237113_("Unknown server rule."), true);
        }
    }

    /**
     * Turns a toggle result into the "ON"/"OFF" text used in the rule messages.
     */
    private static String onOff(boolean value) {
        return value ? "ON" : "OFF";
    }

    /**
     * This is the single gate behind all four player-facing actions. rebuildMatrices,
     * applyAddonPowerTiers and addCustomPowers are public and do not check it, so their callers
     * must gate them.
     */
    private static boolean canUse(ServerPlayer player) {
        return player.m_20310_(2) || player.m_150110_().f_35937_;
    }

    private static void deny(ServerPlayer player) {
        player.m_5661_(Component.m_237113_("Only creative players or operators can use the Vought Control Book."), true);
    }

    /**
     * The four clears make each rebuild start from empty matrices rather than adding onto entries
     * left by an earlier rebuild. Base effects go in first, then the addon tier map, then the
     * addon powers with their current config weights.
     */
    public static void rebuildMatrices() {
        CompoundVEffectMatrix.EFFECT_MATRIX.clear();
        CompoundVEffectMatrix.FAILURE_MATRIX.clear();
        CompoundVEffectMatrix.MOB_EFFECT_MATRIX.clear();
        CompoundVEffectMatrix.V1_EFFECT_MATRIX.clear();
        EffectReg.addEffectsToMatrix();
        applyAddonPowerTiers();
        addCustomPowers();
    }

    /**
     * Writes a tier for each addon power that has an entry in ADDON_POWER_TIERS. put replaces any
     * tier already mapped for that effect. When effectTierMap is null nothing happens; non-addon
     * entries and addon entries without a tier config key are skipped.
     */
    public static void applyAddonPowerTiers() {
        if (Config.effectTierMap == null) {
            return;
        }

        for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
            if (!entry.addonPower()) {
                continue;
            }

            ForgeConfigSpec.ConfigValue<String> tierValue = CompoundVAddonConfig.ADDON_POWER_TIERS.get(entry.id());
            if (tierValue == null) {
                continue;
            }

            Config.effectTierMap.put(entry.effect().get(), parsePowerTier(tierValue.get()));
        }
    }

    // Missing or unknown tier names fall back to the configured default tier.
    private static CompoundVEffect.PowerTier parsePowerTier(String value) {
        // The name is trimmed and upper-cased with Locale.ROOT so the default locale cannot change
        // the letters; for example " c " becomes "C". A name that matches no constant is caught
        // and falls through to the default. When defaultPowerTier is null as well, the result is
        // C.
        if (value != null) {
            try {
                return CompoundVEffect.PowerTier.valueOf(value.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return Config.defaultPowerTier == null ? CompoundVEffect.PowerTier.C : Config.defaultPowerTier;
    }

    /**
     * Registers 28 addon powers into the three matrices. The first eight read three separate int
     * config values; the rest read a PowerWeights triple. Most get 3 levels, but FIRECRACKER,
     * NOIR_VISIONS, SILK_WEAVER and ALTER_EGO get 1. Presets never set the weights from SWAPSTEP
     * onward, so those always come straight from the config.
     */
    public static void addCustomPowers() {
        add(ModEffects.BLOOD_CONTROL.get(), 3, CompoundVAddonConfig.BLOOD_CONTROL_WEIGHT.get(), CompoundVAddonConfig.BLOOD_CONTROL_MOB_WEIGHT.get(), CompoundVAddonConfig.BLOOD_CONTROL_V1_WEIGHT.get());
        add(ModEffects.THERMAL_OVERLOAD.get(), 3, CompoundVAddonConfig.THERMAL_OVERLOAD_WEIGHT.get(), CompoundVAddonConfig.THERMAL_OVERLOAD_MOB_WEIGHT.get(), CompoundVAddonConfig.THERMAL_OVERLOAD_V1_WEIGHT.get());
        add(ModEffects.PLASMA_THREADING.get(), 3, CompoundVAddonConfig.PLASMA_THREADING_WEIGHT.get(), CompoundVAddonConfig.PLASMA_THREADING_MOB_WEIGHT.get(), CompoundVAddonConfig.PLASMA_THREADING_V1_WEIGHT.get());
        add(ModEffects.CONSTRUCT_SKIN.get(), 3, CompoundVAddonConfig.CONSTRUCT_SKIN_WEIGHT.get(), CompoundVAddonConfig.CONSTRUCT_SKIN_MOB_WEIGHT.get(), CompoundVAddonConfig.CONSTRUCT_SKIN_V1_WEIGHT.get());
        add(ModEffects.BONE_SPIKES.get(), 3, CompoundVAddonConfig.BONE_SPIKES_WEIGHT.get(), CompoundVAddonConfig.BONE_SPIKES_MOB_WEIGHT.get(), CompoundVAddonConfig.BONE_SPIKES_V1_WEIGHT.get());
        add(ModEffects.WOUND_TRANSFER.get(), 3, CompoundVAddonConfig.WOUND_TRANSFER_WEIGHT.get(), CompoundVAddonConfig.WOUND_TRANSFER_MOB_WEIGHT.get(), CompoundVAddonConfig.WOUND_TRANSFER_V1_WEIGHT.get());
        add(ModEffects.FLESH_FORGE.get(), 3, CompoundVAddonConfig.FLESH_FORGE_WEIGHT.get(), CompoundVAddonConfig.FLESH_FORGE_MOB_WEIGHT.get(), CompoundVAddonConfig.FLESH_FORGE_V1_WEIGHT.get());
        add(ModEffects.HEMOPHAGE.get(), 3, CompoundVAddonConfig.HEMOPHAGE_WEIGHT.get(), CompoundVAddonConfig.HEMOPHAGE_MOB_WEIGHT.get(), CompoundVAddonConfig.HEMOPHAGE_V1_WEIGHT.get());
        add(ModEffects.CRYSTAL_CHOIR.get(), 3, CompoundVAddonConfig.CRYSTAL_CHOIR_WEIGHTS);
        add(ModEffects.ANGELIC_DOMINION.get(), 3, CompoundVAddonConfig.ANGELIC_DOMINION_WEIGHTS);
        add(ModEffects.SWAPSTEP.get(), 3, CompoundVAddonConfig.SWAPSTEP_WEIGHTS);
        add(ModEffects.ORE_SIGHT.get(), 3, CompoundVAddonConfig.ORE_SIGHT_WEIGHTS);
        add(ModEffects.IMPACT_LANDING.get(), 3, CompoundVAddonConfig.IMPACT_LANDING_WEIGHTS);
        add(ModEffects.STARLIGHT.get(), 3, CompoundVAddonConfig.STARLIGHT_WEIGHTS);
        add(ModEffects.SERPENT.get(), 3, CompoundVAddonConfig.SERPENT_WEIGHTS);
        add(ModEffects.PERFECT_LIVE_FORM.get(), 3, CompoundVAddonConfig.PERFECT_LIVE_FORM_WEIGHTS);
        add(ModEffects.DIMENSIONAL_DRIFT.get(), 3, CompoundVAddonConfig.DIMENSIONAL_DRIFT_WEIGHTS);
        add(ModEffects.BRIGHTSTAR.get(), 3, CompoundVAddonConfig.BRIGHTSTAR_WEIGHTS);
        add(ModEffects.VEGETATIVE_NECROSIS.get(), 3, CompoundVAddonConfig.VEGETATIVE_NECROSIS_WEIGHTS);
        add(ModEffects.VERDANT_BLOOM.get(), 3, CompoundVAddonConfig.VERDANT_BLOOM_WEIGHTS);
        add(ModEffects.TOXIC_BLOOM.get(), 3, CompoundVAddonConfig.TOXIC_BLOOM_WEIGHTS);
        add(ModEffects.LAMPLIGHTER.get(), 3, CompoundVAddonConfig.LAMPLIGHTER_WEIGHTS);
        add(ModEffects.ROLLING_RAMPAGE.get(), 3, CompoundVAddonConfig.ROLLING_RAMPAGE_WEIGHTS);
        add(ModEffects.FIRECRACKER.get(), 1, CompoundVAddonConfig.FIRECRACKER_WEIGHTS);
        add(ModEffects.NOIR_VISIONS.get(), 1, CompoundVAddonConfig.NOIR_VISIONS_WEIGHTS);
        add(ModEffects.SILK_WEAVER.get(), 1, CompoundVAddonConfig.SILK_WEAVER_WEIGHTS);
        add(ModEffects.ALTER_EGO.get(), 1, CompoundVAddonConfig.ALTER_EGO_WEIGHTS);
        add(ModEffects.DOPPELGANGER.get(), 3, CompoundVAddonConfig.DOPPELGANGER_WEIGHTS);
    }

    /**
     * Unpacks a PowerWeights triple into the normal, mob and V1 values, read at the moment of the
     * call.
     */
    private static void add(MobEffect effect, int levels, CompoundVAddonConfig.PowerWeights weights) {
        add(effect, levels, weights.normal.get(), weights.mob.get(), weights.v1.get());
    }

    /**
     * Builds one giver for the effect with the given level count and shares it across the normal,
     * mob and V1 matrices, each with its own weight.
     */
    private static void add(MobEffect effect, int levels, int normalWeight, int mobWeight, int v1Weight) {
        CompoundVEffectGiver giver = new CompoundVEffectGiver(effect, levels);
        CompoundVEffectMatrix.addEffect(giver, normalWeight);
        CompoundVEffectMatrix.addMobEffect(giver, mobWeight);
        CompoundVEffectMatrix.addV1Effect(giver, v1Weight);
    }

    /**
     * Sets the same normal, mob and V1 values on ten addon powers: the eight that have separate
     * config values, plus CRYSTAL_CHOIR and ANGELIC_DOMINION through their PowerWeights fields.
     */
    private static void setAddonWeights(int normal, int mob, int v1) {
        CompoundVAddonConfig.BLOOD_CONTROL_WEIGHT.set(normal);
        CompoundVAddonConfig.THERMAL_OVERLOAD_WEIGHT.set(normal);
        CompoundVAddonConfig.PLASMA_THREADING_WEIGHT.set(normal);
        CompoundVAddonConfig.CONSTRUCT_SKIN_WEIGHT.set(normal);
        CompoundVAddonConfig.BONE_SPIKES_WEIGHT.set(normal);
        CompoundVAddonConfig.WOUND_TRANSFER_WEIGHT.set(normal);
        CompoundVAddonConfig.FLESH_FORGE_WEIGHT.set(normal);
        CompoundVAddonConfig.HEMOPHAGE_WEIGHT.set(normal);
        CompoundVAddonConfig.CRYSTAL_CHOIR_WEIGHTS.normal.set(normal);
        CompoundVAddonConfig.ANGELIC_DOMINION_WEIGHTS.normal.set(normal);

        CompoundVAddonConfig.BLOOD_CONTROL_MOB_WEIGHT.set(mob);
        CompoundVAddonConfig.THERMAL_OVERLOAD_MOB_WEIGHT.set(mob);
        CompoundVAddonConfig.PLASMA_THREADING_MOB_WEIGHT.set(mob);
        CompoundVAddonConfig.CONSTRUCT_SKIN_MOB_WEIGHT.set(mob);
        CompoundVAddonConfig.BONE_SPIKES_MOB_WEIGHT.set(mob);
        CompoundVAddonConfig.WOUND_TRANSFER_MOB_WEIGHT.set(mob);
        CompoundVAddonConfig.FLESH_FORGE_MOB_WEIGHT.set(mob);
        CompoundVAddonConfig.HEMOPHAGE_MOB_WEIGHT.set(mob);
        CompoundVAddonConfig.CRYSTAL_CHOIR_WEIGHTS.mob.set(mob);
        CompoundVAddonConfig.ANGELIC_DOMINION_WEIGHTS.mob.set(mob);

        CompoundVAddonConfig.BLOOD_CONTROL_V1_WEIGHT.set(v1);
        CompoundVAddonConfig.THERMAL_OVERLOAD_V1_WEIGHT.set(v1);
        CompoundVAddonConfig.PLASMA_THREADING_V1_WEIGHT.set(v1);
        CompoundVAddonConfig.CONSTRUCT_SKIN_V1_WEIGHT.set(v1);
        CompoundVAddonConfig.BONE_SPIKES_V1_WEIGHT.set(v1);
        CompoundVAddonConfig.WOUND_TRANSFER_V1_WEIGHT.set(v1);
        CompoundVAddonConfig.FLESH_FORGE_V1_WEIGHT.set(v1);
        CompoundVAddonConfig.HEMOPHAGE_V1_WEIGHT.set(v1);
        CompoundVAddonConfig.CRYSTAL_CHOIR_WEIGHTS.v1.set(v1);
        CompoundVAddonConfig.ANGELIC_DOMINION_WEIGHTS.v1.set(v1);
    }

    /**
     * Assigns the 23 preset-dependent weights in parameter order, then sets 14 more weights to the
     * same fixed values for every preset.
     */
    private static void setOriginalWeights(int generic, int speedster, int water, int teleport, int atom, int invisibility,
                                           int nightVision, int levitation, int invincible, int creativeFlight,
                                           int laserBasic, int laserAdvanced, int powerAbsorption, int sonicScream,
                                           int headPop, int enhancedRegen, int density, int mindControl, int instakill,
                                           int berserker, int projectileImmunity, int starPower, int chestBlast) {
        Config.weightGeneric = generic;
        Config.weightSpeedster = speedster;
        Config.weightWater = water;
        Config.weightTeleport = teleport;
        Config.weightAtomCharging = atom;
        Config.weightInvisibility = invisibility;
        Config.weightNightVision = nightVision;
        Config.weightLevitation = levitation;
        Config.weightInvincible = invincible;
        Config.weightCreativeFlight = creativeFlight;
        Config.weightLaserEyesBasic = laserBasic;
        Config.weightLaserEyesAdvanced = laserAdvanced;
        Config.weightPowerAbsorption = powerAbsorption;
        Config.weightSonicScream = sonicScream;
        Config.weightHeadPop = headPop;
        Config.weightEnhancedRegen = enhancedRegen;
        Config.weightDensity = density;
        Config.weightMindControl = mindControl;
        Config.weightInstakill = instakill;
        Config.weightBerserker = berserker;
        Config.weightProjectileImmunity = projectileImmunity;
        Config.weightStarPower = starPower;
        Config.weightChestBlast = chestBlast;

        // These values do not depend on the preset, so each preset resets them to the same
        // numbers.
        Config.weightLeap = 5;
        Config.weightExplosive = 4;
        Config.weightHealing = 5;
        Config.weightMimic = 3;
        Config.weightPetrifyingGaze = 3;
        Config.weightStormfront = 1;
        Config.weightLuck = 3;
        Config.weightAimlock = 4;
        Config.weightCryokinesis = 4;
        Config.weightLifesteal = 4;
        Config.weightPyrokinesis = 4;
        Config.weightSizeControlAdvanced = 3;
        Config.weightSlime = 4;
        Config.weightTelekinesis = 4;
        // Shrink and Enlarge are set to 0 only when pehkui is not loaded. When it is loaded, this
        // method does not touch them, so they keep their existing values.
        if (!ModList.get().isLoaded("pehkui")) {
            Config.weightShrink = 0;
            Config.weightEnlarge = 0;
        }
    }
}
