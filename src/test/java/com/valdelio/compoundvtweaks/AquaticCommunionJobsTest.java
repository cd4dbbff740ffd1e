/*
 * Exercises Aquatic Communion from a small water pool: the holder's water effects, setting a
 * dolphin on a land mob, the double-tap rally, riding and bonding, and calling off a sea
 * creature's bite and aim. A static block registers a "~targeted" chat action in the shared hook
 * table, and the scripts invoke it by saying its name.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.CommunityPowerJobsTest.health;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

/** Aquatic Communion (Compound V's DEEP). */
class AquaticCommunionJobsTest {
    static final String V = "key key.compound_v_tweaks.blood_control";
    /**
     * Four water blocks in a line from z 0 to z 3 at y 64. They are prepended to the script so the
     * holder stands in water before the power is given.
     */
    static final String[] POOL = {"/setblock 0 64 0 minecraft:water", "/setblock 0 64 1 minecraft:water", "/setblock 0 64 2 minecraft:water",
            "/setblock 0 64 3 minecraft:water"};

    static {
        // "say ~targeted": the nearest mob sets its sights on the player; reports whether that stuck.
        CommunityPowerJobsTest.Hooks.ACTIONS.put("~targeted", p -> {
            // Takes the nearest living mob inside the player's box grown by 24 blocks; orElseThrow
            // makes the action fail outright when no mob is in range.
            Mob mob = p.m_284548_().m_6443_(Mob.class, p.m_20191_().m_82400_(24), e -> e.m_6084_()).stream()
                    .min(java.util.Comparator.comparingDouble(e -> e.m_20280_(p))).orElseThrow();
            mob.m_6710_(p);
            // Reads the target back right after setting it, so anything that cancels the aim shows
            // up as false.
            p.m_213846_(Component.m_237113_("targeted: " + (mob.m_5448_() == p)));
        });
    }

    /**
     * Joins two arrays, first then rest, into a new array of their combined length; neither input
     * is changed.
     */
    static String[] lines(String[] first, String... rest) {
        String[] all = new String[first.length + rest.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(rest, 0, all, first.length, rest.length);
        return all;
    }

    @Test
    void theSeaAnswersTheHolderInWater() {
        // Each V tap follows a look: first at the dolphin, then at the zombie, then at the sky
        // with two taps a tick apart.
        String out = CommunityPowerJobsTest.Hooks.run(lines(POOL, "/compoundvtweaks power deep give", "tick 2", "effects",
                "/summon minecraft:dolphin 0 64 3", "/summon minecraft:zombie 0 64 -5",
                "look 0 64.3 3", V, "tick 10", "look 0 65 -5", V, "tick 10", "tick 60", "entities",
                "look 0 80 0", V, "tick", V, "tick 10",
                "look 0 64.3 3", "say ~interact", "tick 5", "entities"));
        assertTrue(out.contains("minecraft:water_breathing") && out.contains("minecraft:dolphins_grace"), out);
        assertTrue(out.contains("The dolphin clicks toward movement beneath the waves."), out);
        // V on a land mob turns the school on it: the dolphin goes after the zombie.
        assertTrue(out.contains("The school turns on entity.minecraft.zombie."), out);
        assertTrue(health(out.split("> entities")[1], "zombie") < 20.0F, out);
        // A double tap (special) is the Ocean Rally.
        assertTrue(out.matches("(?s).*Ocean Rally called \\d+ sea minds\\..*"), out);
        assertTrue(out.contains("The dolphin lets you ride the current."), out);
    }

    @Test
    void mountsNeedWaterBondingNeedsFoodAndAquaticBitesAreCalledOff() {
        // The dolphin starts at z 2 on dry land, and sneak-interacts with two cod come before and
        // after water is placed around it. Removing the water later moves the bite and aim checks
        // onto dry land.
        String out = CommunityPowerJobsTest.Hooks.run("/compoundvtweaks power deep give", "/summon minecraft:dolphin 0.5 64 2",
                "say ~interact", "/give Dev minecraft:cod 2", "hold key.sneak", "tick", "say ~interact",
                "/setblock 0 64 0 minecraft:water", "/setblock 0 64 2 minecraft:water", "tick", "say ~interact", "inv", "say ~interact",
                "release key.sneak", "tick", "say ~bitten", "say ~targeted", "entities",
                "/setblock 0 64 0 minecraft:air", "/setblock 0 64 2 minecraft:air", "tick 20", "say ~bitten", "say ~targeted", "entities");
        assertTrue(out.contains("The mount needs water before it will carry you."), out);
        assertTrue(out.contains("Bonding needs water nearby."), out);
        assertTrue(out.contains("Dolphin bonded. It will answer your call in water."), out);
        // Bonding took one of the two cod.
        assertTrue(out.contains("slot 0 (held): 1 x item.minecraft.cod"), out);
        assertTrue(out.contains("Your sea mount recognizes you."), out);
        // A sea creature's bite and its aim are called off while either of them is in water, not on dry land.
        String[] blocks = out.split("> entities");
        assertEquals(20.0F, health(blocks[1], "player"), out);
        assertTrue(health(blocks[2], "player") < 20.0F, out);
        // The first false reading, taken in water, must come before any true reading, taken on dry
        // land.
        assertTrue(out.indexOf("targeted: false") >= 0 && out.indexOf("targeted: false") < out.indexOf("targeted: true"), out);
    }
}
