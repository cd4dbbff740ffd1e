/*
 * Places each lab machine with /setblock, fills it by shift-clicking player slots, runs ticks, and
 * reads the screen or inventory to check what it makes, when, and what it refuses. The index in
 * each check is the reply to the typed line with that index. It covers the lab bench, specimen jar
 * and chemical tank, the chain from blood sample to Targeted V, the switch that turns lab machines
 * off, and the vial rack, containment crate, wall monitor and lab light.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.LabHost.has;
import static com.valdelio.compoundvtweaks.LabHost.lacks;
import static com.valdelio.compoundvtweaks.LabHost.replies;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class LabMachineJobsTest {

    @Test
    void labBenchMakesSyntheticProteinAfterItsWorkTimeAndRefusesOtherItems() {
        // Replies 13 and 15 bracket the work time: 99% after 219 ticks, and a batch after 220. One
        // batch takes 4 of the 8 flesh plus the kelp, sugar and bone meal, and yields 2 protein.
        // The stone shift-clicked from slot 36 stays in that slot.
        String[] r = replies("/setblock 2 64 0 compound_v_tweaks:lab_bench",
                "/give Dev minecraft:rotten_flesh 8", "/give Dev minecraft:dried_kelp 2", "/give Dev minecraft:sugar 2",
                "/give Dev minecraft:bone_meal 1", "/give Dev minecraft:stone 3", "useon 2 64 0",
                "shift 32", "shift 33", "shift 34", "shift 35", "shift 36", "tick 219", "screen", "tick 1", "screen", "tick 220", "screen");
        has(r, 11, "36: 3 x block.minecraft.stone");
        has(r, 13, "Working 99%", "0: 8 x item.minecraft.rotten_flesh");
        lacks(r, 13, "Synthetic Protein");
        has(r, 15, "0: 4 x item.minecraft.rotten_flesh", "4: 2 x Synthetic Protein");
        lacks(r, 15, "dried_kelp", "sugar", "bone_meal");
        has(r, 17, "4: 2 x Synthetic Protein"); // 4 flesh alone make nothing more
    }

    @Test
    void labBenchMakesMineralStabilizerOnlyWithEveryInputAndDropsItsContentsWhenBroken() {
        String[] r = replies("/setblock 2 64 0 compound_v_tweaks:lab_bench",
                "/give Dev minecraft:quartz 4", "/give Dev minecraft:glowstone_dust 2", "/give Dev minecraft:amethyst_shard 2",
                "/give Dev minecraft:glass_bottle 1", "useon 2 64 0", "shift 32", "shift 33", "shift 34", "tick 230", "screen",
                "shift 35", "tick 220", "screen", "close", "/setblock 2 64 0 minecraft:air", "entities");
        has(r, 10, "Idle", "0: 4 x item.minecraft.quartz");
        lacks(r, 10, "Mineral Stabilizer");
        has(r, 13, "4: 2 x Mineral Stabilizer");
        has(r, 16, "minecraft:item  2.50 64.50 0.50");
    }

    @Test
    void labMachinesAreOffWithEnableLabMachines() {
        // The switch is global, so the finally block turns it back on for later tests even when a
        // check fails.
        CompoundVAddonConfig.ENABLE_LAB_MACHINES.set(false);
        try {
            String[] r = replies("/setblock 2 64 0 compound_v_tweaks:lab_bench", "useon 2 64 0",
                    "/setblock 3 64 0 compound_v_tweaks:research_terminal", "useon 3 64 0",
                    "/setblock 4 64 0 compound_v_tweaks:rusty_cybernetics_workbench", "useon 4 64 0", "screen");
            for (int i : new int[] {1, 3, 5}) has(r, i, "[action bar] Lab machines are disabled on this server.");
            has(r, 6, "(no screen open)");
        } finally {
            CompoundVAddonConfig.ENABLE_LAB_MACHINES.set(true);
        }
    }

    @Test
    void specimenJarMakesVResidue() {
        // A batch takes 280 ticks: nothing after 279, and one residue after 280, using 4 of the 8
        // amethyst and 1 of the 2 netherite scrap. A second 280 ticks makes the second residue.
        // Sugar is refused and stays in slot 36.
        String[] r = replies("/setblock 3 64 0 compound_v_tweaks:specimen_jar",
                "/give Dev minecraft:amethyst_shard 8", "/give Dev minecraft:ender_pearl 4", "/give Dev minecraft:glowstone_dust 4",
                "/give Dev minecraft:netherite_scrap 2", "/give Dev minecraft:sugar 1", "useon 3 64 0",
                "shift 32", "shift 33", "shift 34", "shift 35", "shift 36", "tick 279", "screen", "tick 1", "screen", "tick 280", "screen");
        has(r, 11, "36: 1 x item.minecraft.sugar");
        lacks(r, 13, "V Residue");
        has(r, 15, "4: 1 x V Residue", "0: 4 x item.minecraft.amethyst_shard", "3: 1 x item.minecraft.netherite_scrap");
        has(r, 17, "4: 2 x V Residue");
    }

    @Test
    void chemicalTankMakesSerumThenCompoundVAndWaitsWhileItsOutputIsFull() {
        // The first serum appears after 600 ticks (99% at 599). While it sits in output slot 2, a
        // further 700 ticks mix nothing. After slots 2, 0 and 1 are shift-clicked out and two new
        // stacks go in, 600 ticks put Compound V in slot 2 and use up both inputs.
        String[] r = replies("/setblock 4 64 0 compound_v_tweaks:chemical_tank",
                "/give Dev compound_v_tweaks:stabilized_slurry 2", "/give Dev compound_v_tweaks:v_residue 2",
                "/give Dev minecraft:netherite_scrap 1", "/give Dev compound_v_tweaks:unstable_v_serum 1", "useon 4 64 0",
                "shift 30", "shift 32", "tick 599", "screen", "tick 1", "screen",
                "shift 31", "tick 700", "screen",
                "shift 2", "shift 0", "shift 1", "shift 34", "shift 33", "tick 600", "screen");
        has(r, 9, "Mixing 99%");
        has(r, 11, "2: 1 x Unstable V Serum", "1: 1 x V Residue");
        has(r, 14, "| 0: 1 x Stabilized Slurry | 1: 1 x V Residue | 2: 1 x Unstable V Serum"); // output full: no mixing
        has(r, 21, "2: 1 x item.compound_v.compound_v");
        lacks(r, 21, "| 0: ", "| 1: ");
    }

    @Test
    void bloodSampleBecomesDnaProfileResearchDataAndTargetedV() {
        String[] r = replies("/compoundvtweaks flight give", "/give Dev compound_v_tweaks:sterile_needle 1", "use",
                "/give Dev compound_v_tweaks:blood_sample 1", "/setblock 5 64 0 compound_v_tweaks:dna_sequencer", "useon 5 64 0",
                "shift 31", "shift 30", "tick 500", "shift 1", "close", "inv",
                "/setblock 6 64 0 compound_v_tweaks:research_terminal", "/give Dev compound_v_tweaks:blank_data_drive 2",
                "/give Dev compound_v_tweaks:dna_profile 1", "useon 6 64 0", "button Optic", "shift 33", "shift 38", "shift 31",
                "tick 360", "shift 2", "button Aerial", "tick 360", "shift 2", "close", "inv", // 26
                "/setblock 4 64 0 compound_v_tweaks:chemical_tank", "/give Dev compound_v_tweaks:unstable_v_serum 1",
                "useon 4 64 0", "shift 31", "shift 38", "tick 600", "shift 2", "close", "inv");
        has(r, 2, "Took a blood sample from Dev.");
        has(r, 6, "31: 1 x Blood Sample"); // a sample with no donor data is refused
        lacks(r, 6, "| 0: ");
        has(r, 11, "DNA Profile", "Donor: Dev", "Markers: Aerial");
        has(r, 16, "Optic Discharge");
        has(r, 17, "33: 1 x DNA Profile"); // an unsequenced profile is refused
        lacks(r, 17, "| 0: ");
        // The compatibility is read from reply 11 rather than assumed.
        Matcher m = Pattern.compile("Compatibility: (\\d+)%").matcher(r[11]);
        assertTrue(m.find(), r[11]);
        int compatibility = Integer.parseInt(m.group(1));
        // A matching marker and a compatibility of 80 or more together give the best data, either alone refined data.
        String optic = compatibility >= 80 ? "Refined" : compatibility >= 58 ? "Stable" : "Crude", aerial = compatibility >= 80 ? "Perfected" : "Refined";
        // For example, at a compatibility of 70 the Optic data is Stable, and the Aerial data,
        // which matches the profile's marker, is Refined.
        has(r, 26, "Category: Optic Discharge\n    Quality: " + optic, "Category: Aerial Transmission\n    Quality: " + aerial, "Subject: Dev");
        has(r, 35, "Targeted V", "Category: Optic Discharge", "Quality: " + optic);
        lacks(r, 35, "Unstable V Serum", "slot 8: 1 x Research Data");
    }

    @Test
    void vialRackCrateMonitorAndLabLight() {
        // The rack takes slurry and Compound V but not sugar. Using the crate while holding
        // residue in slot 0 stores it, and using the crate again with slot 3 selected gives all 5
        // back. The monitor's hint moves on once serum is in the inventory, and once a tank is
        // placed the hint reports the tank's state.
        String[] r = replies("/setblock 2 64 0 compound_v_tweaks:vial_rack", "/give Dev compound_v_tweaks:protein_slurry 1",
                "/give Dev compound_v:compound_v 1", "/give Dev minecraft:sugar 1", "useon 2 64 0", "shift 33", "shift 34", "shift 35", "close",
                "/setblock 3 64 0 compound_v_tweaks:containment_crate", "slot 0", "/give Dev compound_v_tweaks:v_residue 5",
                "useon 3 64 0", "inv", "slot 3", "useon 3 64 0", "inv",
                "/setblock 4 64 0 compound_v_tweaks:wall_monitor", "useon 4 64 0", "/give Dev compound_v_tweaks:unstable_v_serum 1",
                "useon 4 64 0", "/setblock 8 64 0 compound_v_tweaks:chemical_tank", "useon 4 64 0",
                "/setblock 5 65 0 compound_v_tweaks:lab_light", "useon 5 65 0");
        has(r, 6, "0: 1 x Protein Slurry", "1: 1 x item.compound_v.compound_v");
        has(r, 7, "35: 1 x item.minecraft.sugar"); // not a vial
        lacks(r, 13, "V Residue");
        has(r, 16, "5 x V Residue");
        has(r, 18, "Start at the Lab Bench: make Synthetic Protein.");
        has(r, 20, "Next: finish the Unstable V Serum in the Chemical Tank.");
        has(r, 22, "The Chemical Tank is idle.");
        // After one use, the lab light's LIT property reads false.
        assertFalse(LabHost.overworld().m_8055_(new BlockPos(5, 65, 0)).m_61143_(LabLightBlock.LIT));
    }

    @Test
    void containmentCrateSaysWhenFull() {
        String[] lines = new String[22];
        lines[0] = "/setblock 3 64 0 compound_v_tweaks:containment_crate";
        for (int i = 0; i < 10; i++) {
            lines[1 + 2 * i] = "/give Dev compound_v_tweaks:v_residue 64";
            lines[2 + 2 * i] = "useon 3 64 0";
        }
        lines[21] = "inv";
        String[] r = replies(lines);
        // The ninth use (reply 18) still fits, so nine full stacks (576 residue) go in. The tenth
        // use (reply 20) is refused, and its stack stays in slot 0.
        lacks(r, 18, "full");
        has(r, 20, "[action bar] The Containment Crate is full.");
        has(r, 21, "slot 0 (held): 64 x V Residue");
    }
}
