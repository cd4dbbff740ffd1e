/*
 * Tests the doppelganger power through CommunityPowerJobsTest.Hooks.run, which returns the whole
 * play as one string. Each test splits that string at every entities listing. It then compares
 * health values and entity rows between the blocks to follow the copies over time: summoning,
 * fighting, holding gear, swapping, expiring, following and detonating.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.CommunityPowerJobsTest.health;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Doppelganger copies. */
class DoppelgangerJobsTest {
    static final String V = "key key.compound_v_tweaks.blood_control";

    @Test
    void copiesWearTheGearFightTheOwnersFoeSwapAndExpire() {
        String out = CommunityPowerJobsTest.Hooks.run("/compoundvtweaks power doppelganger give", "/give Dev minecraft:iron_sword",
                "/summon minecraft:zombie 0.5 64 3", "say ~attack", V, "tick 10", "entities", "say ~gear", "tick 80", "entities",
                V, "tick", V, "tick 5", "tick 400", "entities");
        assertTrue(out.contains("Summoned 2 copies."), out);
        // blocks[0] is the text before the first entities listing, and blocks[1], blocks[2] and
        // blocks[3] each start at one listing.
        String[] blocks = out.split("> entities");
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
        // number of copy mentions. Two mentions means two copies.
        assertEquals(2, blocks[1].split("compound_v_tweaks:doppelganger", -1).length - 1, blocks[1]);
        // The copies go after what their owner last hit.
        assertTrue(health(blocks[2], "zombie") < health(blocks[1], "zombie"), out);
        // Each copy holds its own copy of the owner's sword.
        assertTrue(out.contains("copies hold: [minecraft:iron_sword, minecraft:iron_sword]"), out);
        assertTrue(out.contains("Swapped places with a copy."), out);
        // Their lifetime (18 s at level 1) runs out.
        assertFalse(blocks[3].contains("doppelganger"), blocks[3]);
    }

    @Test
    void specialNeedsCopiesSummonRechargesAndSneakingDetonates() {
        String out = CommunityPowerJobsTest.Hooks.run("/compoundvtweaks power doppelganger give_v1", V, "tick", V, "tick 10",
                V, "tick 10", "/tp Dev 12.5 64 12.5", "tick 80", "hold key.sneak", "/summon minecraft:cow 12.5 64 12.5", "tick 20", V, "tick 10",
                "tick 5", "entities", V, "tick", V, "tick 5", "entities");
        assertTrue(out.contains("You have no living copies."), out);
        // (?s) lets .* run across newlines. [34] accepts either three or four copies summoned.
        assertTrue(out.matches("(?s).*Summoned [34] copies\\..*"), out);
        assertTrue(out.matches("(?s).*Doppelg\u00e4nger recharging: \\d+s.*"), out);
        String[] blocks = out.split("> entities");
        assertTrue(health(blocks[1], "cow") > 0 && blocks[1].contains("doppelganger"), blocks[1]);
        // The copies followed their owner across the field.
        for (String line : blocks[1].split("\n")) {
            if (!line.contains("doppelganger")) continue;
            // After trimming, an entities row splits into id, type, x, y and z, so f[2] and f[4]
            // are x and z. For example, a copy at x 14.5, z 15.5 is hypot(2, 3) ≈ 3.6 from the
            // owner and passes.
            String[] f = line.trim().split("\\s+");
            assertTrue(Math.hypot(Double.parseDouble(f[2]) - 12.5, Double.parseDouble(f[4]) - 12.5) < 4.0, line);
        }
        // Sneak + double tap bursts every copy; the burst hurts what stands near.
        assertTrue(out.matches("(?s).*Detonated [34] copies\\..*"), out);
        assertFalse(blocks[2].contains("doppelganger"), blocks[2]);
        assertTrue(health(blocks[2], "cow") < health(blocks[1], "cow"), out);
    }
}
