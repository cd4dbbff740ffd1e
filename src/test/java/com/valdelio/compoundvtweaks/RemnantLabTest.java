/*
 * Checks the two lab-building commands and the chance-based placement of remnant labs while a
 * player explores, by running LabHost scripts and then scanning overworld blocks. blocksIn
 * collects the distinct block types in a box, and hasRemnant uses it to look for a remnant lab's
 * markers on the floor layer at y 65. VoughtRemnantLabData keeps the chunks already checked. Its
 * markChecked answers false for a chunk that is already marked and true for one that is not, and
 * the tests use this to learn which chunks exploring covered.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.LabHost.has;
import static com.valdelio.compoundvtweaks.LabHost.replies;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RemnantLabTest {

    @Test
    void labCommandBuildsTheLaboratoryWithItsMachinesAndSubjects() {
        String[] r = replies("/compoundvtweaks lab", "entities");
        has(r, 0, "Spawned a large Compound V mansion laboratory.");
        has(r, 1, "minecraft:villager", "minecraft:zombie", "minecraft:husk", "minecraft:skeleton", "minecraft:cow",
                "minecraft:pig", "minecraft:spider", "minecraft:enderman");
        // The box runs from x -30 to 30, y 60 to 80 and z -10 to 70, which is 61 × 21 × 81 =
        // 103,761 positions.
        Set<Block> found = blocksIn(LabHost.overworld(), -30, 60, -10, 30, 80, 70);
        for (Block b : new Block[] {ModBlocks.LAB_BENCH.get(), ModBlocks.SPECIMEN_JAR.get(), ModBlocks.CHEMICAL_TANK.get(),
                ModBlocks.DNA_SEQUENCER.get(), ModBlocks.RESEARCH_TERMINAL.get(), ModBlocks.VIAL_RACK.get(), ModBlocks.CONTAINMENT_CRATE.get(),
                ModBlocks.WALL_MONITOR.get(), ModBlocks.LAB_LIGHT.get(), ModBlocks.STASIS_POD.get(),
                ModBlocks.POWER_DAMPENER_FIELD_BLOCK.get(), ModBlocks.HAZMAT_DEPLOYMENT_PAD.get()}) {
            assertTrue(found.contains(b), "the lab lacks " + b);
        }
    }

    @Test
    void remnantLabCommandBuildsASmallLabInFrontOfThePlayer() {
        String[] r = replies("/compoundvtweaks remnant_lab");
        has(r, 0, "Spawned a small abandoned Vought remnant lab.");
        assertTrue(hasRemnant(LabHost.overworld(), new ChunkPos(0, 0)));
    }

    @Test
    void exploringPlacesRemnantLabsByChanceCheckingEachChunkOnce() {
        CompoundVAddonConfig.VOUGHT_REMNANT_LAB_CHANCE.set(20); // the most frequent allowed: 1 in 20 checked chunks
        try {
            // There are 81 commands: one opening tick and then 40 pairs, each a /tp followed by
            // 200 ticks.
            String[] lines = new String[81];
            lines[0] = "tick 198"; // with the boot tick the player's 200th tick is the first one after each /tp
            for (int step = 1; step <= 40; step++) {
                // Step k puts the player at block x 160k + 8 and z 8, which is chunk (10k, 0);
                // step 1 gives x 168, chunk 10. Places ten chunks apart keep their 5x5 squares
                // from overlapping.
                lines[2 * step - 1] = "/tp Dev " + (step * 160 + 8) + " 64 8";
                lines[2 * step] = "tick 200";
            }
            replies(lines);
            ServerLevel level = LabHost.overworld();
            VoughtRemnantLabData data = VoughtRemnantLabData.get(level);
            int labs = 0;
            for (int step = 1; step <= 40; step++) {
                ChunkPos center = new ChunkPos(step * 10, 0);
                // The corners two chunks out on each side were checked; a chunk three out was not,
                // and that call also marks it.
                assertFalse(data.markChecked(new ChunkPos(center.f_45578_ - 2, 2).m_45588_()));
                assertFalse(data.markChecked(new ChunkPos(center.f_45578_ + 2, -2).m_45588_()));
                assertTrue(data.markChecked(new ChunkPos(center.f_45578_ + 3, 0).m_45588_()), "only 5x5 chunks round the player");
                if (hasRemnant(level, center)) labs++;
            }
            assertTrue(labs > 0 && labs < 40, labs + " of 40 places got a lab"); // 25 chunks a place, each 1 in 20
        } finally {
            // Restores the config value to 280 so later tests see it.
            CompoundVAddonConfig.VOUGHT_REMNANT_LAB_CHANCE.set(280);
        }
    }

    @Test
    void noRemnantLabsWhenTurnedOff() {
        CompoundVAddonConfig.ENABLE_VOUGHT_REMNANT_LABS.set(false);
        try {
            // Runs 400 ticks with the feature off. Chunk 0, 0 is still unmarked afterwards, so no
            // check ran.
            replies("tick 400");
            assertTrue(VoughtRemnantLabData.get(LabHost.overworld()).markChecked(new ChunkPos(0, 0).m_45588_()));
        } finally {
            CompoundVAddonConfig.ENABLE_VOUGHT_REMNANT_LABS.set(true);
        }
    }

    /** A remnant lab stands in the 5x5 chunks round this one: its chest or one of its machines on the floor above y 64. */
    private static boolean hasRemnant(ServerLevel level, ChunkPos center) {
        // Only the y 65 layer is scanned, over a square 97 blocks wide in x and z that is placed
        // from the chunk's coordinates.
        Set<Block> found = blocksIn(level, center.m_45604_() - 40, 65, center.m_45605_() - 40, center.m_45604_() + 56, 65, center.m_45605_() + 56);
        return found.contains(Blocks.f_50087_) || found.contains(ModBlocks.SPECIMEN_JAR.get())
                || found.contains(ModBlocks.RESEARCH_TERMINAL.get()) || found.contains(ModBlocks.POWER_DAMPENER_FIELD_BLOCK.get());
    }

    /**
     * All bounds are inclusive on every axis. The set keeps one entry per block type, so air shows
     * up once however often it occurs.
     */
    private static Set<Block> blocksIn(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2) {
        Set<Block> found = new HashSet<>();
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) found.add(level.m_8055_(new BlockPos(x, y, z)).m_60734_());
        return found;
    }
}
