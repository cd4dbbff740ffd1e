/*
 * Plays scripted sessions to check the Speedster power. The blood-control key toggles it, and
 * holding the flight key while scrolling sets its level. Other checks cover its movement on water
 * and its sprinting punch. Replies and entity positions are read at the index of the input line
 * that produced them.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.at;
import static com.valdelio.compoundvtweaks.FlightHost.has;
import static com.valdelio.compoundvtweaks.FlightHost.lacks;
import static com.valdelio.compoundvtweaks.FlightHost.lines;
import static com.valdelio.compoundvtweaks.FlightHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class SpeedsterJobsTest {
    /**
     * V and G hold key-binding names; here V toggles Speedster and G, while held, turns scrolling
     * into level changes.
     */
    private static final String V = "key.compound_v_tweaks.blood_control";
    private static final String G = "key.compound_v_tweaks.toggle_flight";

    @Test
    void vTogglesSpeedAndFlightKeyPlusScrollSetsTheLevelOneToFive() {
        // Speed starts at 2/5, giving speed level 3 and jump level 2. Scrolling up reaches 5/5 at
        // reply 7 and stays there at reply 8. "scroll -9" moves only one step, to 4/5. Four more
        // steps down stop at 1/5. So each scroll moves one level whatever its size, clamped to
        // 1..5.
        String[] r = run("/compoundvtweaks power speedster give", "key " + V, "tick 1", "effects", "hold " + G,
                "scroll 1", "scroll 1", "scroll 1", "scroll 1", "scroll -9", "scroll -1", "scroll -1", "scroll -1", "scroll -1",
                "release " + G, "tick 20", "effects", "key " + V, "tick 20", "effects");
        has(r, 0, "Gave Speedster for 1 hour.");
        has(r, 1, "Speedster speed on: 2/5");
        has(r, 3, "minecraft:speed (effect.minecraft.speed) level 3", "minecraft:jump_boost (effect.minecraft.jump_boost) level 2");
        has(r, 7, "Speedster speed: 5/5");
        has(r, 8, "Speedster speed: 5/5");
        has(r, 9, "Speedster speed: 4/5");
        has(r, 13, "Speedster speed: 1/5");
        has(r, 16, "minecraft:speed (effect.minecraft.speed) level 2");
        lacks(r, 16, "jump_boost"); // level 1 runs without the jump
        has(r, 17, "Speedster speed off.");
        lacks(r, 19, "minecraft:speed");
        // Without the power, neither the key nor the scroll produces any Speedster text.
        String[] none = run("key " + V, "hold " + G, "scroll 1");
        lacks(none, 0, "Speedster");
        lacks(none, 2, "Speedster");
    }

    @Test
    void sprintingAcceleratesAlongTheLookAndRunsOnWaterFromLevelTwo() {
        List<String> pool = new ArrayList<>();
        // Fills a water pool two blocks deep at x -1..1, z 2..12 (66 setblock lines); o is that
        // count, so later replies are read at o plus the script offset.
        for (int z = 2; z <= 12; z++) for (int x = -1; x <= 1; x++) {
            pool.add("/setblock " + x + " 63 " + z + " minecraft:water");
            pool.add("/setblock " + x + " 62 " + z + " minecraft:water");
        }
        int o = pool.size();
        String[] r = run(lines(pool, "/compoundvtweaks power speedster give", "key " + V, "look 0.5 65.6 100",
                "hold key.sprint", "tick 12", "entities"));
        // o + 5 is the entities reply. At the starting level 2, twelve sprinting ticks must carry
        // the player past z 8 while staying at y 64 or higher, on top of the water.
        double[] skim = at(r, o + 5, "(you)");
        assertTrue(skim[2] > 8 && skim[1] >= 64.0, "runs along the look on the water: " + skim[1] + " " + skim[2]);
        String[] slow = run(lines(pool, "/compoundvtweaks power speedster give", "key " + V, "hold " + G, "scroll -1",
                "release " + G, "look 0.5 65.6 100", "hold key.sprint", "tick 60", "entities"));
        // One scroll down gives level 1; after 60 ticks the player must be below y 63.5, sunk into
        // the pool.
        assertTrue(at(slow, o + 8, "(you)")[1] < 63.5, "level 1 sinks into the water");
    }

    @Test
    void aSprintingSpeedPunchHitsHarderThanAPlainOne() {
        List<Float> health = new ArrayList<>();
        // "say punch" makes the player attack the zombie near the origin and records the zombie's
        // health right after the hit.
        Map<String, Consumer<ServerPlayer>> hooks = Map.of("punch", p -> {
            Zombie zombie = p.m_284548_().m_6443_(Zombie.class, new AABB(-5, 60, -5, 5, 70, 5), z -> true).get(0);
            p.m_5706_(zombie);
            health.add(zombie.m_21223_());
        });
        run(hooks, "/summon minecraft:zombie 0.5 64 2.5", "/compoundvtweaks power speedster give", "say punch");
        run(hooks, "/summon minecraft:zombie 0.5 64 2.5", "/compoundvtweaks power speedster give", "key " + V,
                "hold key.sprint", "tick 2", "say punch");
        assertEquals(2, health.size());
        // The first run gives the power without toggling it on, while the second toggles it and
        // sprints. The second hit must take away more than one point more health than the first,
        // measured from 20.
        assertTrue(20.0F - health.get(1) > 20.0F - health.get(0) + 1.0F, "speed punch: " + health);
    }
}
