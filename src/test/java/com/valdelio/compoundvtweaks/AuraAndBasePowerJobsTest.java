package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.CommunityPowerJobsTest.health;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Starlight glow, power auras, Telekinesis and the Lifesteal stream. */
class AuraAndBasePowerJobsTest {
    static final String V = "key key.compound_v_tweaks.blood_control";

    static {
        // "say ~lights": how many light blocks there are within 4 blocks of the player.
        CommunityPowerJobsTest.Hooks.ACTIONS.put("~lights", p -> {
            int n = 0;
            // A 9×9×9 cube centred on the player's block.
            for (BlockPos pos : BlockPos.m_121940_(p.m_20183_().m_7918_(-4, -4, -4), p.m_20183_().m_7918_(4, 4, 4))) {
                if (p.m_284548_().m_8055_(pos).m_60713_(Blocks.f_152480_)) n++;
            }
            p.m_213846_(Component.m_237113_("lights: " + n));
        });
    }

    @Test
    void starlightGlowFollowsAFlyingHolderAndIsCleanedUp() {
        String out = CommunityPowerJobsTest.Hooks.run("/compoundvtweaks power starlight give", "/compoundvtweaks flight give",
                "say ~lights", "key key.compound_v_tweaks.toggle_flight", "tick 30", "say ~lights", "tick 10", "say ~lights",
                "key key.compound_v_tweaks.toggle_flight", "tick 30", "say ~lights");
        // probes[0] is everything before the first probe, so probes[1] to [4] are the four
        // readings in order.
        String[] probes = out.split("lights: ");
        assertTrue(probes[1].startsWith("0"), out); // walking: no glow
        assertTrue(!probes[2].startsWith("0") && !probes[3].startsWith("0"), out); // flying: lights at the hands, moving along
        assertTrue(probes[4].startsWith("0"), out); // landed: cleaned up
    }

    @Test
    void telekinesisGrabsPullsAndFlingsLifestealAndAurasRunQuietly() {
        // Holding V while looking straight up catches nothing and gives the no-target line.
        // V.substring(4) drops "key " to leave the mapping name that hold and release take.
        String out = CommunityPowerJobsTest.Hooks.run("/compoundvtweaks power telekinesis give", "/summon minecraft:zombie 0.5 64 8",
                "look 0 80 0", "hold " + V.substring(4), "tick 12", "release " + V.substring(4), "tick 2",
                "look 0.5 65 8", "hold " + V.substring(4), "tick 20", "entities", "release " + V.substring(4), "tick 2", "entities",
                "/compoundvtweaks power lifesteal give", "/compoundvtweaks power cryokinesis give", "/compoundvtweaks power pyrokinesis give",
                "/effect give Dev minecraft:strength 60 0", "say ~attack", "tick 60", "entities");
        assertTrue(out.contains("No living target caught in your focus."), out);
        String[] blocks = out.split("> entities");
        // Held: the zombie is drawn toward the focus point in front of the caster; released: flung along the look and hurt.
        double held = z(blocks[1]), flung = z(blocks[2]);
        assertTrue(held < 6.0 && flung > held, out);
        assertTrue(health(blocks[2], "zombie") < 20.0F, out);
        // Lifesteal's stream and the auras only draw particles: the hit lands and nothing fails.
        assertTrue(health(blocks[3], "zombie") < health(blocks[2], "zombie"), out);
        // "\n! " opens the line reported for an action that threw.
        assertFalse(out.contains("\n! "), out);
    }

    static double z(String entities) {
        for (String line : entities.split("\n")) {
            // An entity line reads "id type x y z", so field 4 is z.
            if (line.contains("zombie")) return Double.parseDouble(line.trim().split("\\s+")[4]);
        }
        // NaN makes every comparison false, so a missing zombie fails the asserts that use it.
        return Double.NaN;
    }
}
