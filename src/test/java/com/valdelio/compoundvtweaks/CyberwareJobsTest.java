/*
 * Plays scripted input lines through FlightHost.run and checks what the player was shown after
 * chosen entries. It covers installing cyberware by using it, the K slot screen, and the
 * battery-belt charge that the N pulse spends. It also covers fall help from leg braces and the
 * spine rig, and keeping installs across a death. Each has or lacks call indexes into that run's
 * lines, so adding or removing a line shifts every later index.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.has;
import static com.valdelio.compoundvtweaks.FlightHost.lacks;
import static com.valdelio.compoundvtweaks.FlightHost.run;

import org.junit.jupiter.api.Test;

class CyberwareJobsTest {
    private static final String K = "key.compound_v_tweaks.open_cyberware";
    private static final String N = "key.compound_v_tweaks.use_cyberware";

    @Test
    void rightClickInstallsKOpensTheSlotsAndNPulsesOnBeltCharge() {
        // Entry 0 presses N before anything is installed. Entries 3 and 5 install the gauntlet
        // from slot 0 and the belt from slot 1. Redstone is then used once without sneak and twice
        // with it, before two pulses.
        String[] r = run("key " + N, "/give Dev compound_v_tweaks:dampener_gauntlet", "/give Dev compound_v_tweaks:battery_belt",
                "use", "slot 1", "use", "key " + K, "close", "hud",
                "/summon minecraft:zombie 0.5 64 4", "look 0.5 65 4", "key " + N,
                "/give Dev minecraft:redstone 3", "slot 0", "use", "hold key.sneak", "tick 1", "use", "use", "release key.sneak", "tick 1",
                "key " + N, "entities", "key " + N, "hud");
        has(r, 0, "Install a Dampener Gauntlet first.");
        has(r, 3, "Cyberware installed.");
        has(r, 5, "Cyberware installed.");
        has(r, 6, "[screen: Cyberware]", "0: 1 x Dampener Gauntlet | 1: 1 x Junk Battery Belt");
        has(r, 8, "Cyberware: 0/1000", "N pulse | Shift+N area | K slots");
        has(r, 11, "Not enough charge: 0 of 90 needed.");
        lacks(r, 14, "Battery recharged"); // recharging takes a sneak
        has(r, 17, "Battery recharged by 60 (60/1000).");
        has(r, 18, "Battery recharged by 60 (120/1000).");
        // The pulse at entry 21 takes 90 from the 120 charged at entries 17 and 18, leaving 30.
        // Entry 23 then fails because 30 is below the 90 needed.
        has(r, 21, "Battery: 30/1000");
        lacks(r, 22, "health 20.0/20.0\n"); // the pulse hurt the zombie
        has(r, 23, "Not enough charge: 30 of 90 needed.");
        has(r, 24, "Cyberware: 30/1000");
    }

    @Test
    void legBracesAndSpineRigSoftenFallsAndBracesGiveSpeedAndJump() {
        // Without cyberware the drop from y 74 leaves 13.0 health, the baseline that braces
        // (17.0), powered braces and the rig (15.7) improve on.
        has(run("/tp Dev 0 74 0", "tick 30", "hud"), 2, "health 13.0/20.0");
        String[] braces = run("/give Dev compound_v_tweaks:cybernetic_leg_braces", "use", "tick 2", "effects", "/tp Dev 0 74 0", "tick 30", "hud");
        has(braces, 3, "minecraft:speed", "minecraft:jump_boost");
        has(braces, 6, "health 17.0/20.0", "Leg braces: sprint, jump, fall assist | K slots");
        String[] powered = run("/give Dev compound_v_tweaks:cybernetic_leg_braces", "use", "/give Dev compound_v_tweaks:battery_belt", "use",
                "/give Dev minecraft:redstone 1", "hold key.sneak", "tick 1", "use", "release key.sneak", "/tp Dev 0 74 0", "tick 30", "hud");
        // The one sneaking redstone use charges 60, so reading 52 after the fall means 8 was
        // drawn.
        has(powered, 11, "health 19.", "Cyberware: 52/1000");
        String[] rig = run("/give Dev compound_v_tweaks:scrap_spine_rig", "use", "/tp Dev 0 74 0", "tick 30", "hud");
        has(rig, 4, "health 15.7/20.0", "Spine rig: hit, knockback, fall assist");
    }

    @Test
    void installedCyberwareIsKeptAcrossDeathAndRespawn() {
        // Entry 0 tries respawn while alive. Entries 3 and 4 drop the player from y 100 long
        // enough to die, and entry 5 respawns before the HUD and K screen are read.
        String[] r = run("respawn", "/give Dev compound_v_tweaks:dampener_gauntlet", "use", "/tp Dev 0.5 100 0.5", "tick 40", "respawn", "hud", "key " + K);
        has(r, 0, "(you are alive: respawn is the death screen's button)");
        lacks(r, 5, "you are alive");
        has(r, 6, "health 20.0/20.0", "N pulse | Shift+N area | K slots");
        has(r, 7, "0: 1 x Dampener Gauntlet");
    }
}
