/*
 * Registers all of the mod's items in one deferred register under the compound_v_tweaks namespace.
 * The entries are plain ingredient items, items backed by their own classes, four golem exosuit
 * armor pieces, and BlockItems wrapping blocks from ModBlocks. Each supplier builds a fresh
 * Item.Properties, sometimes chained with m_41487_ and/or m_41503_ and an int. The suppliers run
 * only during the item registry event, so a RegistryObject here resolves only after that event.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * A duplicate name throws when this class initialises, so each new item needs a name not used
     * below.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "compound_v_tweaks");

    /**
     * SYNTHETIC_PROTEIN, MINERAL_STABILIZER and V_RESIDUE use default Properties with nothing
     * chained. The slurry and serum entries that follow pass 1 to m_41487_.
     */
    public static final RegistryObject<Item> SYNTHETIC_PROTEIN = ITEMS.register(
        "synthetic_protein", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MINERAL_STABILIZER = ITEMS.register(
        "mineral_stabilizer", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> V_RESIDUE = ITEMS.register(
        "v_residue", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> PROTEIN_SLURRY = ITEMS.register(
        "protein_slurry", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> STABILIZED_SLURRY = ITEMS.register(
        "stabilized_slurry", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UNSTABLE_V_SERUM = ITEMS.register(
        "unstable_v_serum", () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * STERILE_NEEDLE (16) and ANTI_V_INJECTOR (8) chain only m_41503_. The four wearables from
     * DAMPENER_GAUNTLET to SCRAP_SPINE_RIG chain m_41487_(1) before m_41503_.
     */
    public static final RegistryObject<Item> STERILE_NEEDLE = ITEMS.register(
        "sterile_needle", () -> new SterileNeedleItem(new Item.Properties().m_41503_(16)));
    public static final RegistryObject<Item> BLOOD_SAMPLE = ITEMS.register(
        "blood_sample", () -> new BloodSampleItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DNA_PROFILE = ITEMS.register(
        "dna_profile", () -> new DnaProfileItem(new Item.Properties().m_41487_(1)));
    /**
     * BLANK_DATA_DRIVE is a plain Item that passes 16 to m_41487_. COMPOUND_V_SHOT and
     * CALIBRATED_CYBER_COMPONENT are the only other entries that pass 16. Every other entry that
     * chains m_41487_ passes 1.
     */
    public static final RegistryObject<Item> BLANK_DATA_DRIVE = ITEMS.register(
        "blank_data_drive", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> RESEARCH_DATA = ITEMS.register(
        "research_data", () -> new ResearchDataItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TARGETED_V = ITEMS.register(
        "targeted_v", () -> new TargetedVItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> COMPOUND_V_SHOT = ITEMS.register(
        "compound_v_shot", () -> new CompoundVShotItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> ANTI_V_INJECTOR = ITEMS.register(
        "anti_v_injector", () -> new AntiVInjectorItem(new Item.Properties().m_41503_(8)));
    public static final RegistryObject<Item> POWER_SCANNER = ITEMS.register(
        "power_scanner", () -> new PowerScannerItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SCANNER_GLASSES = ITEMS.register(
        "scanner_glasses", () -> new ScannerGlassesItem(new Item.Properties().m_41487_(1)));

    /**
     * These four pass different values to m_41503_: DAMPENER_GAUNTLET 256, BATTERY_BELT 512,
     * CYBERNETIC_LEG_BRACES 384, SCRAP_SPINE_RIG 420.
     */
    public static final RegistryObject<Item> DAMPENER_GAUNTLET = ITEMS.register(
        "dampener_gauntlet", () -> new DampenerGauntletItem(new Item.Properties().m_41487_(1).m_41503_(256)));
    public static final RegistryObject<Item> BATTERY_BELT = ITEMS.register(
        "battery_belt", () -> new BatteryBeltItem(new Item.Properties().m_41487_(1).m_41503_(512)));
    public static final RegistryObject<Item> CYBERNETIC_LEG_BRACES = ITEMS.register(
        "cybernetic_leg_braces", () -> new CyberneticLegBracesItem(new Item.Properties().m_41487_(1).m_41503_(384)));
    public static final RegistryObject<Item> SCRAP_SPINE_RIG = ITEMS.register(
        "scrap_spine_rig", () -> new ScrapSpineRigItem(new Item.Properties().m_41487_(1).m_41503_(420)));
    public static final RegistryObject<Item> CALIBRATED_CYBER_COMPONENT = ITEMS.register(
        "calibrated_cyber_component", () -> new CalibratedCyberComponentItem(new Item.Properties().m_41487_(16)));
    /**
     * The golem exosuit is four items sharing GolemExosuitArmorItem. They are told apart only by
     * the ArmorItem.Type slot passed in, and none chains anything onto its Properties.
     */
    public static final RegistryObject<Item> GOLEM_EXOSUIT_HELMET = ITEMS.register(
        "golem_exosuit_helmet", () -> new GolemExosuitArmorItem(ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> GOLEM_EXOSUIT_CHESTPLATE = ITEMS.register(
        "golem_exosuit_chestplate", () -> new GolemExosuitArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> GOLEM_EXOSUIT_LEGGINGS = ITEMS.register(
        "golem_exosuit_leggings", () -> new GolemExosuitArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> GOLEM_EXOSUIT_BOOTS = ITEMS.register(
        "golem_exosuit_boots", () -> new GolemExosuitArmorItem(ArmorItem.Type.BOOTS, new Item.Properties()));
    /**
     * STRIKE_FRAME_MKII and AERIAL_EXOSUIT_FRAME are separate classes rather than ArmorItem.Type
     * variants. Each passes 1 to m_41487_.
     */
    public static final RegistryObject<Item> STRIKE_FRAME_MKII = ITEMS.register(
        "strike_frame_mkii", () -> new StrikeFrameItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> AERIAL_EXOSUIT_FRAME = ITEMS.register(
        "aerial_exosuit_frame", () -> new AerialExosuitItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RESEARCH_GUIDE = ITEMS.register(
        "research_guide", () -> new ResearchGuideItem(new Item.Properties().m_41487_(1)));
    /**
     * Unlike RESEARCH_GUIDE above it, VOUGHT_CONTROL_BOOK chains nothing onto its Properties.
     */
    public static final RegistryObject<Item> VOUGHT_CONTROL_BOOK = ITEMS.register(
        "vought_control_book", () -> new VoughtControlBookItem(new Item.Properties()));

    /**
     * Each block item calls ModBlocks.X.get() inside its supplier. Forge fills the block registry
     * before the item registry, so the block exists when the supplier runs. Calling get() while
     * this field initialises would throw, because the block would not be registered yet. In each
     * entry, the item name is its ModBlocks field name in lower case.
     */
    public static final RegistryObject<Item> VIAL_RACK = ITEMS.register(
        "vial_rack", () -> new BlockItem(ModBlocks.VIAL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> LAB_BENCH = ITEMS.register(
        "lab_bench", () -> new BlockItem(ModBlocks.LAB_BENCH.get(), new Item.Properties()));
    public static final RegistryObject<Item> CHEMICAL_TANK = ITEMS.register(
        "chemical_tank", () -> new BlockItem(ModBlocks.CHEMICAL_TANK.get(), new Item.Properties()));
    public static final RegistryObject<Item> CONTAINMENT_CRATE = ITEMS.register(
        "containment_crate", () -> new BlockItem(ModBlocks.CONTAINMENT_CRATE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SPECIMEN_JAR = ITEMS.register(
        "specimen_jar", () -> new BlockItem(ModBlocks.SPECIMEN_JAR.get(), new Item.Properties()));
    public static final RegistryObject<Item> LAB_LIGHT = ITEMS.register(
        "lab_light", () -> new BlockItem(ModBlocks.LAB_LIGHT.get(), new Item.Properties()));
    public static final RegistryObject<Item> WALL_MONITOR = ITEMS.register(
        "wall_monitor", () -> new BlockItem(ModBlocks.WALL_MONITOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> DNA_SEQUENCER = ITEMS.register(
        "dna_sequencer", () -> new BlockItem(ModBlocks.DNA_SEQUENCER.get(), new Item.Properties()));
    public static final RegistryObject<Item> RESEARCH_TERMINAL = ITEMS.register(
        "research_terminal", () -> new BlockItem(ModBlocks.RESEARCH_TERMINAL.get(), new Item.Properties()));
    public static final RegistryObject<Item> STASIS_POD = ITEMS.register(
        "stasis_pod", () -> new BlockItem(ModBlocks.STASIS_POD.get(), new Item.Properties()));
    public static final RegistryObject<Item> POWER_DAMPENER_FIELD_BLOCK = ITEMS.register(
        "power_dampener_field_block", () -> new BlockItem(ModBlocks.POWER_DAMPENER_FIELD_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> HAZMAT_DEPLOYMENT_PAD = ITEMS.register(
        "hazmat_deployment_pad", () -> new BlockItem(ModBlocks.HAZMAT_DEPLOYMENT_PAD.get(), new Item.Properties()));
    public static final RegistryObject<Item> WASTELAND_RAIDER_EXOSUIT_RACK = ITEMS.register(
        "wasteland_raider_exosuit_rack", () -> new BlockItem(ModBlocks.WASTELAND_RAIDER_EXOSUIT_RACK.get(), new Item.Properties()));
    /**
     * A new block item follows this same pattern: first a ModBlocks field, then an entry here
     * whose supplier defers the get() call.
     */
    public static final RegistryObject<Item> RUSTY_CYBERNETICS_WORKBENCH = ITEMS.register(
        "rusty_cybernetics_workbench", () -> new BlockItem(ModBlocks.RUSTY_CYBERNETICS_WORKBENCH.get(), new Item.Properties()));

}
