/*
 * Declares a deferred register of block entity types in the compound_v_tweaks namespace, with
 * twelve entries. Each entry binds one block entity constructor to one block from ModBlocks. An
 * entry's builder runs only when the register creates it, so the matching ModBlocks entry must be
 * registered by then.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    /**
     * The string is the namespace, and each register call adds a path such as chemical_tank under
     * it.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "compound_v_tweaks");

    /**
     * Each builder names a single block, so this type is tied to ModBlocks.CHEMICAL_TANK alone.
     */
    public static final RegistryObject<BlockEntityType<ChemicalTankBlockEntity>> CHEMICAL_TANK =
            BLOCK_ENTITIES.register("chemical_tank", () -> BlockEntityType.Builder.m_155273_(
                    ChemicalTankBlockEntity::new, ModBlocks.CHEMICAL_TANK.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<VialRackBlockEntity>> VIAL_RACK =
            BLOCK_ENTITIES.register("vial_rack", () -> BlockEntityType.Builder.m_155273_(
                    VialRackBlockEntity::new, ModBlocks.VIAL_RACK.get()).m_58966_(null));

    /**
     * The id string, not the field name, is the registered key, so renaming it changes which saved
     * block entities match this type.
     */
    public static final RegistryObject<BlockEntityType<LabBenchBlockEntity>> LAB_BENCH =
            BLOCK_ENTITIES.register("lab_bench", () -> BlockEntityType.Builder.m_155273_(
                    LabBenchBlockEntity::new, ModBlocks.LAB_BENCH.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SpecimenJarBlockEntity>> SPECIMEN_JAR =
            BLOCK_ENTITIES.register("specimen_jar", () -> BlockEntityType.Builder.m_155273_(
                    SpecimenJarBlockEntity::new, ModBlocks.SPECIMEN_JAR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ContainmentCrateBlockEntity>> CONTAINMENT_CRATE =
            BLOCK_ENTITIES.register("containment_crate", () -> BlockEntityType.Builder.m_155273_(
                    ContainmentCrateBlockEntity::new, ModBlocks.CONTAINMENT_CRATE.get()).m_58966_(null));

    /**
     * DnaSequencerBlockEntity::new is referenced, not called here; instances are only made when
     * the type creates one.
     */
    public static final RegistryObject<BlockEntityType<DnaSequencerBlockEntity>> DNA_SEQUENCER =
            BLOCK_ENTITIES.register("dna_sequencer", () -> BlockEntityType.Builder.m_155273_(
                    DnaSequencerBlockEntity::new, ModBlocks.DNA_SEQUENCER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ResearchTerminalBlockEntity>> RESEARCH_TERMINAL =
            BLOCK_ENTITIES.register("research_terminal", () -> BlockEntityType.Builder.m_155273_(
                    ResearchTerminalBlockEntity::new, ModBlocks.RESEARCH_TERMINAL.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<StasisPodBlockEntity>> STASIS_POD =
            BLOCK_ENTITIES.register("stasis_pod", () -> BlockEntityType.Builder.m_155273_(
                    StasisPodBlockEntity::new, ModBlocks.STASIS_POD.get()).m_58966_(null));

    /**
     * Here the field name and id keep the _block suffix of ModBlocks.POWER_DAMPENER_FIELD_BLOCK,
     * unlike the other entries.
     */
    public static final RegistryObject<BlockEntityType<PowerDampenerFieldBlockEntity>> POWER_DAMPENER_FIELD_BLOCK =
            BLOCK_ENTITIES.register("power_dampener_field_block", () -> BlockEntityType.Builder.m_155273_(
                    PowerDampenerFieldBlockEntity::new, ModBlocks.POWER_DAMPENER_FIELD_BLOCK.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<HazmatDeploymentPadBlockEntity>> HAZMAT_DEPLOYMENT_PAD =
            BLOCK_ENTITIES.register("hazmat_deployment_pad", () -> BlockEntityType.Builder.m_155273_(
                    HazmatDeploymentPadBlockEntity::new, ModBlocks.HAZMAT_DEPLOYMENT_PAD.get()).m_58966_(null));

    /**
     * Registry paths must stay lowercase with underscores, as all twelve ids here do.
     */
    public static final RegistryObject<BlockEntityType<WastelandRaiderExosuitRackBlockEntity>> WASTELAND_RAIDER_EXOSUIT_RACK =
            BLOCK_ENTITIES.register("wasteland_raider_exosuit_rack", () -> BlockEntityType.Builder.m_155273_(
                    WastelandRaiderExosuitRackBlockEntity::new, ModBlocks.WASTELAND_RAIDER_EXOSUIT_RACK.get()).m_58966_(null));

    /**
     * A new block entity type follows the same three-part pattern: field, id string, and a builder
     * pairing a constructor with its block.
     */
    public static final RegistryObject<BlockEntityType<RustyCyberneticsWorkbenchBlockEntity>> RUSTY_CYBERNETICS_WORKBENCH =
            BLOCK_ENTITIES.register("rusty_cybernetics_workbench", () -> BlockEntityType.Builder.m_155273_(
                    RustyCyberneticsWorkbenchBlockEntity::new, ModBlocks.RUSTY_CYBERNETICS_WORKBENCH.get()).m_58966_(null));
}
