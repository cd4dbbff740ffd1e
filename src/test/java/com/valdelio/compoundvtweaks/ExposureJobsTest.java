/*
 * Tests power exposure through ShotHost.replies: the exposure commands and the tiers they report,
 * and how using a power near a villager raises exposure. It also covers the Vought warnings and
 * the response squad that a Wanted player draws. Each test turns on the config values it needs and
 * turns them off again in a finally block. This keeps later tests from seeing the changed
 * settings.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ShotHost.has;
import static com.valdelio.compoundvtweaks.ShotHost.lacks;
import static com.valdelio.compoundvtweaks.ShotHost.replies;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ExposureJobsTest {

    private static final String V = "key.compound_v_tweaks.blood_control";

    @Test
    void exposureCommandsAndWarningsWithTheWarningSettingOn() {
        // With the warning setting still off, adding 25 leaves exposure at Unknown (0).
        String[] r = replies("/compoundvtweaks exposure add 25");
        has(r, 0, "Power exposure: Unknown (0).");
        CompoundVAddonConfig.ENABLE_VOUGHT_WARNINGS_WITHOUT_RESPONSE_TEAMS.set(true);
        try {
            // Adding 25 then 60 gives 85, which reports Exposed. Adding 0 is rejected by the
            // command's lower bound of 1, and exposure stays at 85.
            r = replies("/compoundvtweaks exposure add 25", "/compoundvtweaks exposure add 60", "tick 100", "/compoundvtweaks exposure add 0",
                    "/compoundvtweaks exposure get", "/compoundvtweaks exposure clear", "/compoundvtweaks exposure get", "entities");
            has(r, 0, "Power exposure: Unknown (25).");
            has(r, 1, "Public exposure: Exposed", "Power exposure: Exposed (85).");
            has(r, 2, "Vought alert: witnesses have a usable description.");
            // With only the warning setting on, the alert is shown but no security or response
            // team appears.
            lacks(r, 2, "Vought security", "Vought response team");
            has(r, 3, "Integer must not be less than 1");
            has(r, 4, "Power exposure: Exposed (85).");
            has(r, 5, "Cleared power exposure.");
            has(r, 6, "Power exposure: Unknown (0).");
            lacks(r, 7, "minecraft:pillager", "minecraft:vindicator");
        } finally {
            CompoundVAddonConfig.ENABLE_VOUGHT_WARNINGS_WITHOUT_RESPONSE_TEAMS.set(false);
        }
    }

    @Test
    void usingAPowerBeforeAVillagerRaisesExposureButNotAlone() {
        CompoundVAddonConfig.ENABLE_VOUGHT_WARNINGS_WITHOUT_RESPONSE_TEAMS.set(true);
        try {
            // The first use, with no villager nearby, leaves exposure at 0. The same use after
            // summoning a villager raises it to 9.
            String[] r = replies("/compoundvtweaks power thermal_overload give", "key " + V, "tick 10", "/compoundvtweaks exposure get",
                    "/summon minecraft:villager 3 64 0", "key " + V, "tick 10", "/compoundvtweaks exposure get");
            has(r, 3, "Power exposure: Unknown (0).");
            has(r, 7, "Power exposure: Unknown (9).");
        } finally {
            CompoundVAddonConfig.ENABLE_VOUGHT_WARNINGS_WITHOUT_RESPONSE_TEAMS.set(false);
        }
    }

    @Test
    void wantedPlayersDrawAResponseSquadThatDampensAndDespawns() {
        CompoundVAddonConfig.ENABLE_VOUGHT_RESPONSE_TEAMS.set(true);
        CompoundVAddonConfig.ENABLE_VOUGHT_RESPONSE_DAMPENERS.set(true);
        CompoundVAddonConfig.VOUGHT_RESPONSE_LIFETIME_SECONDS.set(30);
        try {
            // The teleport effect makes the player powered. Suppression appears only after the
            // shots:near hook at entry 5, and the tick 640 at entry 8 is 32 s at 20 ticks a
            // second, past the 30 s lifetime set above.
            String[] r = replies("/effect give Dev compound_v:teleport infinite 0", "/compoundvtweaks exposure add 140", "tick 100",
                    "entities", "effects", "say shots:near minecraft:vindicator", "tick 80", "effects", "tick 640", "entities");
            has(r, 1, "Public exposure: Wanted");
            has(r, 2, "Vought alert: response teams are tracking your signature.", "Vought response team deployed.");
            assertEquals(2, r[3].lines().filter(l -> l.contains("minecraft:pillager")).count(), r[3]);
            assertEquals(1, r[3].lines().filter(l -> l.contains("minecraft:vindicator")).count(), r[3]);
            lacks(r, 4, "v_suppression");
            has(r, 6, "Vought dampener cuffs are disrupting your powers.");
            has(r, 7, "compound_v_tweaks:v_suppression");
            lacks(r, 9, "minecraft:pillager", "minecraft:vindicator");
        } finally {
            CompoundVAddonConfig.ENABLE_VOUGHT_RESPONSE_TEAMS.set(false);
            CompoundVAddonConfig.ENABLE_VOUGHT_RESPONSE_DAMPENERS.set(false);
            CompoundVAddonConfig.VOUGHT_RESPONSE_LIFETIME_SECONDS.set(420);
        }
    }
}
