/*
 * Drives the lab host through command scripts to check four machine stations: the stasis pod, the
 * power dampener field block, the exosuit rack and the cybernetics workbench. Each test passes a
 * list of commands to replies and checks the text shown after chosen commands by their index, so
 * r[5] belongs to the sixth command. A few steps read the ACTIVE property of a placed block
 * straight from the overworld, and one runs a level tick by hand. Config flags switched off in a
 * test are switched back on in a finally block, so later tests in the shared host see the default.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.LabHost.has;
import static com.valdelio.compoundvtweaks.LabHost.lacks;
import static com.valdelio.compoundvtweaks.LabHost.replies;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

class MachineStationJobsTest {

    @Test
    void stasisPodRestoresStoredPowersAfterItsTreatment() {
        // Indices: 1 is a pod use with no stored powers, 4 drinks Anti-V, 5 uses the pod without
        // slurry, and 7 starts the treatment. The explicit ticks after the start add up to 1 +
        // 1498 + 1 = 1500. The effects check at 13, one tick short of that, still shows
        // destabilization and no flight, while the check at 15 shows flight back.
        String[] r = replies("/setblock 3 64 0 compound_v_tweaks:stasis_pod", "useon 3 64 0",
                "/compoundvtweaks flight give", "/give Dev compound_v:anti_v 1", "use", "useon 3 64 0",
                "/give Dev compound_v_tweaks:stabilized_slurry 1", "useon 3 64 0", "/tp Dev 10 64 10", "tick 1", "entities",
                "useon 3 64 0", "tick 1498", "effects", "tick 1", "effects", "inv");
        has(r, 1, "You have no stored powers to restore.");
        has(r, 4, "Anti-V is suppressing your powers.");
        has(r, 5, "The Stasis Pod needs Stabilized Slurry.");
        has(r, 7, "Stasis treatment started.");
        has(r, 10, "minecraft:player  3.50 64.05 0.58"); // held in the pod
        has(r, 11, "The Stasis Pod is in use.");
        // Until the treatment ends, the pod keeps the destabilization effect in place and holds
        // back the stored flight power.
        has(r, 13, "compound_v_tweaks:v_destabilization");
        lacks(r, 13, "compound_v:creative_flight");
        has(r, 14, "Your powers are restored.");
        has(r, 15, "compound_v:creative_flight");
        lacks(r, 15, "v_destabilization");
        has(r, 16, "(inventory empty)"); // the slurry was used up
    }

    @Test
    void stasisPodLetsGoWhenTheDestabilizationEndsOrThePatientLeaves() {
        // The first run shows that the pod lets go once the destabilization is cleared: after one
        // tick the /tp to 10 64 10 sticks, unlike the first test, where the player stayed at the
        // pod.
        String[] r = replies("/setblock 3 64 0 compound_v_tweaks:stasis_pod", "/compoundvtweaks flight give",
                "/give Dev compound_v:anti_v 1", "use", "/give Dev compound_v_tweaks:stabilized_slurry 1", "useon 3 64 0",
                "/effect clear Dev compound_v_tweaks:v_destabilization", "tick 1", "/tp Dev 10 64 10", "tick 5", "entities");
        has(r, 5, "Stasis treatment started.");
        has(r, 10, "minecraft:player  10.00 64.00 10.00");
        assertFalse(LabHost.overworld().m_8055_(new BlockPos(3, 64, 0)).m_61143_(StasisPodBlock.ACTIVE));

        // The second run starts a treatment and then checks the block state directly, with no
        // further scripted ticks.
        r = replies("/setblock 3 64 0 compound_v_tweaks:stasis_pod", "/compoundvtweaks flight give",
                "/give Dev compound_v:anti_v 1", "use", "/give Dev compound_v_tweaks:stabilized_slurry 1", "useon 3 64 0");
        has(r, 5, "Stasis treatment started.");
        ServerLevel level = LabHost.overworld(); // the patient has left: the game was closed
        assertTrue(level.m_8055_(new BlockPos(3, 64, 0)).m_61143_(StasisPodBlock.ACTIVE));
        // A single level tick with no patient left at the pod is enough to clear ACTIVE.
        level.m_8793_(() -> true);
        assertFalse(level.m_8055_(new BlockPos(3, 64, 0)).m_61143_(StasisPodBlock.ACTIVE));
    }

    @Test
    void powerDampenerIsOffWithEnablePowerDampener() {
        // The dampener script from the other test leaves an active dampener at 2 64 0, which is
        // the block the config switch must turn off.
        replies(DampenerJobsTest.core(2, 0).toArray(String[]::new));
        ServerLevel level = LabHost.overworld();
        assertTrue(level.m_8055_(new BlockPos(2, 64, 0)).m_61143_(PowerDampenerFieldBlock.ACTIVE));
        CompoundVAddonConfig.ENABLE_POWER_DAMPENER.set(false);
        try {
            level.m_8793_(() -> true); // switched off while on: it goes off at its next tick
            assertFalse(level.m_8055_(new BlockPos(2, 64, 0)).m_61143_(PowerDampenerFieldBlock.ACTIVE));
            // A freshly placed dampener used with the flag off answers with the disabled message
            // and opens no screen.
            String[] r = replies("/setblock 2 64 0 compound_v_tweaks:power_dampener_field_block", "useon 2 64 0", "screen");
            has(r, 1, "The power dampener is disabled on this server.");
            has(r, 2, "(no screen open)");
        } finally {
            CompoundVAddonConfig.ENABLE_POWER_DAMPENER.set(true);
        }
    }

    @Test
    void exosuitRackAssemblesASuitThatIsReadyAfterItsTime() {
        // Indices: 1 starts assembly, and 2 and 4 are uses before it is done. Ticks 479 + 1 = 480
        // pass before the use at 6 reports the suit ready, so one tick fewer is still too early.
        // At 7 the player steps into the rack, and at 11 an iron block is offered to a suit that
        // is already at full integrity.
        String[] r = replies("/setblock 3 64 0 compound_v_tweaks:wasteland_raider_exosuit_rack", "useon 3 64 0", "useon 3 64 0",
                "tick 479", "useon 3 64 0", "tick 1", "useon 3 64 0", "/tp Dev 3.5 64 0.5", "tick 15", "useon 3 64 0",
                "/give Dev minecraft:iron_block 1", "useon 3 64 0", "inv");
        has(r, 1, "Exosuit assembly started.");
        has(r, 2, "The exosuit is still being assembled.");
        has(r, 4, "The exosuit is still being assembled.");
        has(r, 6, "Exosuit ready: integrity 100/100");
        has(r, 8, "Wear the full Golem Exosuit set first."); // stepping in without the set: the rack keeps its suit
        lacks(r, 8, "Exosuit equipped");
        has(r, 9, "Exosuit ready: integrity 100/100");
        has(r, 11, "The stored exosuit is already fully repaired.");
        has(r, 12, "1 x block.minecraft.iron_block"); // not used up
    }

    @Test
    void exosuitRackStoresRepairsOverhaulsAndEquipsTheWornSuit() {
        // Indices: 1, 3, 5 and 7 put on the four Golem Exosuit pieces, and 8 reports the suit
        // online. At 9 and 10 the player falls from y 110, 12 stores the damaged suit, and 14
        // spends one iron block to raise integrity by 25, from 74 to 99. At 16 a Calibrated Cyber
        // Component overhauls the suit to full, 17 reads it back, and 19 is the wearer stepping in
        // after 40 ticks.
        String[] r = replies("/give Dev compound_v_tweaks:golem_exosuit_helmet 1", "use", "/give Dev compound_v_tweaks:golem_exosuit_chestplate 1",
                "use", "/give Dev compound_v_tweaks:golem_exosuit_leggings 1", "use", "/give Dev compound_v_tweaks:golem_exosuit_boots 1", "use",
                "tick 1", "/tp Dev 0.5 110 0.5", "tick 80", "/setblock 3 64 0 compound_v_tweaks:wasteland_raider_exosuit_rack",
                "useon 3 64 0", "/give Dev minecraft:iron_block 1", "useon 3 64 0",
                "/give Dev compound_v_tweaks:calibrated_cyber_component 1", "useon 3 64 0", "useon 3 64 0", "/tp Dev 3.5 64 0.5", "tick 40", "inv");
        has(r, 8, "Exosuit online: integrity 100/100");
        has(r, 12, "Exosuit stored: integrity 74/100"); // the fall cost 26
        has(r, 14, "Exosuit repaired: integrity 99/100");
        has(r, 16, "The stored exosuit was overhauled.");
        has(r, 17, "Exosuit ready: integrity 100/100");
        has(r, 19, "Exosuit equipped: integrity 100/100");
        // Neither repair material is left in the inventory, so each one was used up.
        lacks(r, 20, "iron_block", "Calibrated Cyber Component");
    }

    @Test
    void cyberneticsWorkbenchCraftsLegBracesAndGivesInputsBackOnClose() {
        // Each given stack lands in slot 37, so a "click 37" followed by "click n" carries the two
        // items onto grid slot n. The pairs fill the grid as follows: iron in slots 0 and 2,
        // pistons in 3 and 5, redstone block in 4, and leather in 6 and 8, which is enough for two
        // crafts. Slot 9 is the output. Once cobblestone sits in slot 37, the later leather is
        // taken from slot 38.
        String[] r = replies("/setblock 3 64 0 compound_v_tweaks:rusty_cybernetics_workbench", "useon 3 64 0",
                "/give Dev minecraft:iron_ingot 2", "click 37", "click 0", "/give Dev minecraft:iron_ingot 2", "click 37", "click 2",
                "/give Dev minecraft:piston 2", "click 37", "click 3", "/give Dev minecraft:piston 2", "click 37", "click 5",
                "/give Dev minecraft:redstone_block 2", "click 37", "click 4", "/give Dev minecraft:leather 2", "click 37", "click 6",
                "/give Dev minecraft:leather 2", "click 37", "click 8", "/give Dev minecraft:cobblestone 1", "shift 37", "screen",
                "shift 9", "/give Dev minecraft:leather 1", "click 38", "click 1", "screen", "close", "inv");
        has(r, 24, "37: 1 x block.minecraft.cobblestone"); // not a cyberware ingredient
        has(r, 25, "9: 1 x Cybernetic Leg Braces");
        // A single shift-click on the output empties the grid slots checked here and leaves no
        // output behind.
        lacks(r, 26, "| 0: ", "| 2: ", "| 9: ");
        assertEquals(2, r[32].split("Cybernetic Leg Braces", -1).length - 1, r[32]); // shift-click crafted both sets
        has(r, 30, "| 1: 1 x item.minecraft.leather");
        lacks(r, 30, "| 9: "); // no recipe: no output
        has(r, 32, "1 x item.minecraft.leather"); // given back on close
    }
}
