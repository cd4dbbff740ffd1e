/*
 * Tests the power dampener field block through ShotHost.replies, where each reply is indexed by
 * input line. The first test fuels one of two cores, switches it on with sneak and use, and checks
 * that suppression reaches the player and a powered zombie but not an unpowered cow. It also
 * checks that fuel burns and that both cores end inactive. The second test checks how suppression
 * scales damage and healing. Both run with the field's damage per second at zero, and
 * FlightHost.with puts the old value back afterwards.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.with;
import static com.valdelio.compoundvtweaks.ShotHost.has;
import static com.valdelio.compoundvtweaks.ShotHost.lacks;
import static com.valdelio.compoundvtweaks.ShotHost.replies;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class DampenerJobsTest {

    /** Lines that set a dampener core at x 64 z, fuel it through its menu with a glowstone dust given into the empty first
     *  hotbar slot, switch it on (sneak + use) and let the field pulse for a second. */
    static List<String> core(int x, int z) {
        // The first useon opens the fuel menu and shift 28 moves the dust into it. The second
        // useon, made while sneak is held, switches the core on. The list is ten lines long, so
        // callers offset later indices by ten.
        String at = x + " 64 " + z;
        return List.of("/setblock " + at + " compound_v_tweaks:power_dampener_field_block", "/give Dev minecraft:glowstone_dust 1",
                "useon " + at, "shift 28", "close", "hold key.sneak", "tick", "useon " + at, "release key.sneak", "tick 20");
    }

    @Test
    void aFueledFieldCoreSuppressesPoweredEntitiesInRangeBlocksTheirPowersAndBurnsItsFuel() {
        with(CompoundVAddonConfig.POWER_DAMPENER_DAMAGE_PER_SECOND, 0.0D, () -> {
            // Entries 10 to 13 fuel only the core at 0 64 4. The stone is shift-clicked but stays
            // in slot 29. Entry 16 tries the unfueled core and is refused, and entry 17 switches
            // the fueled one on.
            String[] r = replies("/compoundvtweaks power thermal_overload give", "/summon minecraft:zombie 3 64 0", "say shots:id 9001",
                    "say shots:effect 9001 compound_v:teleport 0 99999", "/summon minecraft:cow -3 64 0", "say shots:id 9002",
                    "/setblock 0 64 4 compound_v_tweaks:power_dampener_field_block",
                    "/setblock 0 64 -4 compound_v_tweaks:power_dampener_field_block", "/give Dev minecraft:glowstone_dust 2",
                    "/give Dev minecraft:stone 1", "useon 0 64 4", "shift 29", "shift 28", "close", // 13
                    "hold key.sneak", "tick", "useon 0 64 -4", "useon 0 64 4", "release key.sneak", "tick 20", "effects", // 20
                    "say shots:fx 9001", "say shots:fx 9002", "key key.compound_v_tweaks.blood_control", "tick 10", // 24
                    "hold key.sneak", "tick", "useon 0 64 4", "release key.sneak", "tick", "useon 0 64 4"); // 30
            has(r, 10, "Offline: 0s fuel");
            has(r, 11, "29: 1 x block.minecraft.stone"); // not a fuel
            has(r, 12, "| 0: 2 x item.minecraft.glowstone_dust");
            has(r, 16, "The dampener needs fuel.");
            has(r, 20, "compound_v_tweaks:v_suppression", "minecraft:weakness", "minecraft:slowness", "minecraft:mining_fatigue");
            has(r, 21, "compound_v_tweaks:v_suppression");
            lacks(r, 22, "compound_v_tweaks:v_suppression");
            has(r, 24, "A dampener field is suppressing your powers.");
            lacks(r, 24, "Thermal lock");
            has(r, 30, "Offline: 43s fuel", "| 0: 1 x item.minecraft.glowstone_dust"); // one dust burned, 34 ticks of it used
        });
        // The core at 0 64 -4 was never started and the other was switched off at entry 27, so
        // both must read ACTIVE false.
        for (BlockPos core : List.of(new BlockPos(0, 64, 4), new BlockPos(0, 64, -4))) {
            assertFalse(LabHost.overworld().m_8055_(core).m_61143_(PowerDampenerFieldBlock.ACTIVE), core.toString());
        }
    }

    @Test
    void suppressionScalesDamageAndHealingAndCancelsSurge() {
        List<String> lines = new ArrayList<>(List.of("/effect give Dev compound_v:teleport infinite 0",
                "/effect give Dev compound_v_tweaks:v_surge 999 0", "/summon minecraft:zombie 3 64 0", "say shots:id 9001"));
        // Four setup lines plus the ten core lines put the first shots line at index 14.
        lines.addAll(core(0, 4));
        lines.addAll(List.of("say shots:hurt 9001 10 dev", "say shots:health dev 20", "say shots:hurt dev 10 9001", "say shots:heal dev 10"));
        with(CompoundVAddonConfig.POWER_DAMPENER_DAMAGE_PER_SECOND, 0.0D, () -> {
            String[] r = replies(lines.toArray(String[]::new));
            // A 10-point hit leaves the zombie at 19.2. The player, set to 20, drops to 6.5 from a
            // 10-point hit, and healing 10 lifts it only to 7.3.
            has(r, 14, "health now 19.2");
            has(r, 16, "health now 6.5");
            has(r, 17, "health now 7.3");
        });
    }
}
