/*
 * Registers the mod's lab blocks under the "compound_v_tweaks" namespace through one deferred
 * register. Each entry is a supplier, so no block object is built until the register is processed.
 * labMetal and labGlass supply the shared hardness, resistance and sound settings. Most entries
 * then chain m_60953_ with a lambda that turns each block state into a number. Those lambdas read
 * properties declared on the block classes themselves, such as ACTIVE, WORK_STAGE, LIT or
 * SCANNING.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    /**
     * Every RegistryObject below takes its id from this register, so the block classes are only
     * built once the register is processed, not when this class loads.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "compound_v_tweaks");

    /**
     * VIAL_RACK and LAB_LIGHT are the only entries whose constructors take just the properties,
     * with no second value built from Block.m_49796_.
     */
    public static final RegistryObject<Block> VIAL_RACK = BLOCKS.register("vial_rack",
            () -> new VialRackBlock(labMetal(1.5F, 6.0F)));

    public static final RegistryObject<Block> LAB_BENCH = BLOCKS.register("lab_bench",
            () -> new LabBenchBlock(labMetal(2.5F, 6.0F),
                    Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 12.0D, 16.0D)));

    /**
     * The lambda reads ChemicalTankBlock.ACTIVE from each state and gives 12 when it is true and 4
     * when it is false. The block must declare ACTIVE in its state definition for m_61143_ to find
     * it.
     */
    public static final RegistryObject<Block> CHEMICAL_TANK = BLOCKS.register("chemical_tank",
            () -> new ChemicalTankBlock(labGlass(1.2F, 4.0F)
                    .m_60953_(state -> state.m_61143_(ChemicalTankBlock.ACTIVE) ? 12 : 4),
                    Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 16.0D, 14.0D)));

    public static final RegistryObject<Block> CONTAINMENT_CRATE = BLOCKS.register("containment_crate",
            () -> new ContainmentCrateBlock(labMetal(3.0F, 8.0F),
                    Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 14.0D, 15.0D)));

    /**
     * WORK_STAGE is compared against 0: any stage above 0 gives 9, and stage 0 gives 3.
     */
    public static final RegistryObject<Block> SPECIMEN_JAR = BLOCKS.register("specimen_jar",
            () -> new SpecimenJarBlock(labGlass(0.8F, 3.0F)
                    .m_60953_(state -> state.m_61143_(SpecimenJarBlock.WORK_STAGE) > 0 ? 9 : 3),
                    Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 15.0D, 12.0D)));

    public static final RegistryObject<Block> LAB_LIGHT = BLOCKS.register("lab_light",
            () -> new LabLightBlock(labGlass(1.2F, 4.0F)
                    .m_60953_(state -> state.m_61143_(LabLightBlock.LIT) ? 15 : 0)));

    /**
     * This lambda ignores the state and always yields 5. The second constructor argument merges
     * two m_49796_ results through Shapes.m_83110_ instead of passing a single one.
     */
    public static final RegistryObject<Block> WALL_MONITOR = BLOCKS.register("wall_monitor",
            () -> new WallMonitorBlock(labMetal(1.5F, 6.0F).m_60953_(state -> 5),
                    Shapes.m_83110_(
                            Block.m_49796_(2.0D, 3.0D, 13.0D, 14.0D, 13.0D, 16.0D),
                            Block.m_49796_(6.0D, 1.0D, 14.0D, 10.0D, 3.0D, 16.0D))));

    /**
     * As with the specimen jar, WORK_STAGE 0 gives 2 and any higher stage gives 10.
     */
    public static final RegistryObject<Block> DNA_SEQUENCER = BLOCKS.register("dna_sequencer",
            () -> new DnaSequencerBlock(labMetal(2.8F, 7.0F)
                    .m_60953_(state -> state.m_61143_(DnaSequencerBlock.WORK_STAGE) > 0 ? 10 : 2),
                    Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 15.0D, 15.0D)));

    public static final RegistryObject<Block> RESEARCH_TERMINAL = BLOCKS.register("research_terminal",
            () -> new ResearchTerminalBlock(labMetal(2.5F, 6.0F).m_60953_(state -> 4),
                    Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 13.0D, 16.0D)));

    public static final RegistryObject<Block> STASIS_POD = BLOCKS.register("stasis_pod",
            () -> new StasisPodBlock(labMetal(3.5F, 9.0F)
                    .m_60953_(state -> state.m_61143_(StasisPodBlock.ACTIVE) ? 12 : 4),
                    Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 32.0D, 14.0D)));

    public static final RegistryObject<Block> POWER_DAMPENER_FIELD_BLOCK = BLOCKS.register("power_dampener_field_block",
            () -> new PowerDampenerFieldBlock(labMetal(4.0F, 10.0F)
                    .m_60953_(state -> state.m_61143_(PowerDampenerFieldBlock.ACTIVE) ? 11 : 2),
                    Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 23.0D, 16.0D)));

    public static final RegistryObject<Block> HAZMAT_DEPLOYMENT_PAD = BLOCKS.register("hazmat_deployment_pad",
            () -> new HazmatDeploymentPadBlock(labMetal(3.2F, 8.0F)
                    .m_60953_(state -> state.m_61143_(HazmatDeploymentPadBlock.SCANNING) ? 10 : 3),
                    Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 2.0D, 16.0D)));

    /**
     * Because || binds tighter than ?:, the whole OR is the condition. ASSEMBLING or ASSEMBLED
     * being true gives 9, and both false gives 3.
     */
    public static final RegistryObject<Block> WASTELAND_RAIDER_EXOSUIT_RACK = BLOCKS.register("wasteland_raider_exosuit_rack",
            () -> new WastelandRaiderExosuitRackBlock(labMetal(4.0F, 10.0F)
                    .m_60953_(state -> state.m_61143_(WastelandRaiderExosuitRackBlock.ASSEMBLING) || state.m_61143_(WastelandRaiderExosuitRackBlock.ASSEMBLED) ? 9 : 3),
                    Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 34.0D, 16.0D)));

    public static final RegistryObject<Block> RUSTY_CYBERNETICS_WORKBENCH = BLOCKS.register("rusty_cybernetics_workbench",
            () -> new RustyCyberneticsWorkbenchBlock(labMetal(3.0F, 7.0F).m_60953_(state -> 4),
                    Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D)));

    /**
     * Shared setup for the metal-style blocks: hardness and resistance pass straight into m_60913_
     * with SoundType.f_56743_. Each call returns its own builder, so callers can chain further
     * settings onto the result.
     */
    private static BlockBehaviour.Properties labMetal(float hardness, float resistance) {
        return BlockBehaviour.Properties.m_284310_().m_60913_(hardness, resistance).m_60918_(SoundType.f_56743_).m_60955_();
    }

    /**
     * Same chain as labMetal, differing only in the sound constant SoundType.f_56744_.
     */
    private static BlockBehaviour.Properties labGlass(float hardness, float resistance) {
        return BlockBehaviour.Properties.m_284310_().m_60913_(hardness, resistance).m_60918_(SoundType.f_56744_).m_60955_();
    }
}
