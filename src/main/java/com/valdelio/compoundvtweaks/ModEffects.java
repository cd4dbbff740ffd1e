/*
 * Declares the mod's status effects as deferred registry entries in the compound_v_tweaks
 * namespace, so each becomes the id compound_v_tweaks:<name>. Each field holds a RegistryObject
 * whose supplier Forge runs only after EFFECTS is attached to the mod event bus and the effect
 * registry event fires; calling get() before that throws. Each entry follows one of three
 * patterns: a SimpleStatusEffect given a MobEffectCategory and a hex int, an effect class built by
 * its no-arg constructor, or a CommunityPowerEffect built with or without a true argument.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    /**
     * This one register holds every effect below, and its namespace string matches the modid in
     * ModEntityAttributes. DeferredRegister throws on a duplicate name while this class
     * initialises, so each new entry needs a name not used here.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "compound_v_tweaks");

    /**
     * The hex literal is passed to SimpleStatusEffect along with the HARMFUL category. These first
     * three entries differ only in their name and that value.
     */
    public static final RegistryObject<MobEffect> ANTI_V_EXPOSURE = EFFECTS.register("anti_v_exposure",
            () -> new SimpleStatusEffect(MobEffectCategory.HARMFUL, 0x58DDE8));

    public static final RegistryObject<MobEffect> V_DESTABILIZATION = EFFECTS.register("v_destabilization",
            () -> new SimpleStatusEffect(MobEffectCategory.HARMFUL, 0xD63A99));

    public static final RegistryObject<MobEffect> V_SUPPRESSION = EFFECTS.register("v_suppression",
            () -> new SimpleStatusEffect(MobEffectCategory.HARMFUL, 0x89E85B));

    /**
     * From here on the suppliers are constructor references, so each class needs a no-arg
     * constructor. The register stores the supplier and calls it during registration, not when
     * this field initialises.
     */
    public static final RegistryObject<MobEffect> V_SURGE = EFFECTS.register("v_surge",
            VSurgeEffect::new);

    public static final RegistryObject<MobEffect> V_REJECTION = EFFECTS.register("v_rejection",
            VRejectionEffect::new);

    public static final RegistryObject<MobEffect> BLOOD_CONTROL = EFFECTS.register("blood_control",
            BloodControlPowerEffect::new);

    public static final RegistryObject<MobEffect> BLOOD_GRIPPED = EFFECTS.register("blood_gripped",
            BloodGrippedEffect::new);

    public static final RegistryObject<MobEffect> THERMAL_OVERLOAD = EFFECTS.register("thermal_overload",
            ThermalOverloadPowerEffect::new);

    public static final RegistryObject<MobEffect> PLASMA_THREADING = EFFECTS.register("plasma_threading",
            PlasmaThreadingPowerEffect::new);

    public static final RegistryObject<MobEffect> CONSTRUCT_SKIN = EFFECTS.register("construct_skin",
            ConstructSkinPowerEffect::new);

    public static final RegistryObject<MobEffect> BONE_SPIKES = EFFECTS.register("bone_spikes",
            BoneSpikesPowerEffect::new);

    public static final RegistryObject<MobEffect> WOUND_TRANSFER = EFFECTS.register("wound_transfer",
            WoundTransferPowerEffect::new);

    public static final RegistryObject<MobEffect> FLESH_FORGE = EFFECTS.register("flesh_forge",
            FleshForgePowerEffect::new);

    public static final RegistryObject<MobEffect> HEMOPHAGE = EFFECTS.register("hemophage",
            HemophagePowerEffect::new);

    public static final RegistryObject<MobEffect> CRYSTAL_CHOIR = EFFECTS.register("crystal_choir",
            CrystalChoirPowerEffect::new);

    public static final RegistryObject<MobEffect> ANGELIC_DOMINION = EFFECTS.register("angelic_dominion",
            AngelicDominionPowerEffect::new);

    /**
     * The CommunityPowerEffect entries differ only in whether they pass true. SWAPSTEP, STARLIGHT,
     * SERPENT, PERFECT_LIVE_FORM, DIMENSIONAL_DRIFT, TOXIC_BLOOM, LAMPLIGHTER and ROLLING_RAMPAGE
     * pass it. ORE_SIGHT, IMPACT_LANDING, BRIGHTSTAR, VEGETATIVE_NECROSIS, VERDANT_BLOOM, CHARGE
     * and WINGED use the no-arg constructor.
     */
    public static final RegistryObject<MobEffect> SWAPSTEP = EFFECTS.register("swapstep",
            () -> new CommunityPowerEffect(true));

    public static final RegistryObject<MobEffect> ORE_SIGHT = EFFECTS.register("ore_sight",
            CommunityPowerEffect::new);

    public static final RegistryObject<MobEffect> IMPACT_LANDING = EFFECTS.register("impact_landing",
            CommunityPowerEffect::new);

    public static final RegistryObject<MobEffect> STARLIGHT = EFFECTS.register("starlight",
            () -> new CommunityPowerEffect(true));

    public static final RegistryObject<MobEffect> SERPENT = EFFECTS.register("serpent",
            () -> new CommunityPowerEffect(true));

    public static final RegistryObject<MobEffect> PERFECT_LIVE_FORM = EFFECTS.register("perfect_live_form",
            () -> new CommunityPowerEffect(true));

    public static final RegistryObject<MobEffect> DIMENSIONAL_DRIFT = EFFECTS.register("dimensional_drift",
            () -> new CommunityPowerEffect(true));

    public static final RegistryObject<MobEffect> BRIGHTSTAR = EFFECTS.register("brightstar",
            CommunityPowerEffect::new);

    public static final RegistryObject<MobEffect> VEGETATIVE_NECROSIS = EFFECTS.register("vegetative_necrosis",
            CommunityPowerEffect::new);

    public static final RegistryObject<MobEffect> VERDANT_BLOOM = EFFECTS.register("verdant_bloom",
            CommunityPowerEffect::new);

    public static final RegistryObject<MobEffect> TOXIC_BLOOM = EFFECTS.register("toxic_bloom",
            () -> new CommunityPowerEffect(true));

    public static final RegistryObject<MobEffect> LAMPLIGHTER = EFFECTS.register("lamplighter",
            () -> new CommunityPowerEffect(true));

    public static final RegistryObject<MobEffect> CHARGE = EFFECTS.register("charge",
            CommunityPowerEffect::new);

    public static final RegistryObject<MobEffect> WINGED = EFFECTS.register("winged",
            CommunityPowerEffect::new);

    public static final RegistryObject<MobEffect> ROLLING_RAMPAGE = EFFECTS.register("rolling_rampage",
            () -> new CommunityPowerEffect(true));

    /**
     * No two of the SimpleStatusEffect entries in this file share a hex literal.
     */
    public static final RegistryObject<MobEffect> FIRECRACKER = EFFECTS.register("firecracker",
            () -> new SimpleStatusEffect(MobEffectCategory.HARMFUL, 0xE58A25));

    public static final RegistryObject<MobEffect> NARCOLEPSY = EFFECTS.register("narcolepsy",
            () -> new SimpleStatusEffect(MobEffectCategory.HARMFUL, 0x6674A8));

    public static final RegistryObject<MobEffect> NOIR_VISIONS = EFFECTS.register("noir_visions",
            () -> new SimpleStatusEffect(MobEffectCategory.HARMFUL, 0x3A2F64));

    public static final RegistryObject<MobEffect> SILK_WEAVER = EFFECTS.register("silk_weaver",
            () -> new SimpleStatusEffect(MobEffectCategory.HARMFUL, 0xD6D0C5));

    public static final RegistryObject<MobEffect> ALTER_EGO = EFFECTS.register("alter_ego",
            () -> new SimpleStatusEffect(MobEffectCategory.HARMFUL, 0x5A1020));

    /**
     * DOPPELGANGER is the only SimpleStatusEffect entry in the BENEFICIAL category. ModEntities
     * uses the same name, which is allowed because ids only need to be unique within one registry.
     */
    public static final RegistryObject<MobEffect> DOPPELGANGER = EFFECTS.register("doppelganger",
            () -> new SimpleStatusEffect(MobEffectCategory.BENEFICIAL, 0x2A1840));
}
