package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ShotHost.has;
import static com.valdelio.compoundvtweaks.ShotHost.lacks;
import static com.valdelio.compoundvtweaks.ShotHost.replies;

import org.junit.jupiter.api.Test;

class DampenerJobsTest {

    @Test
    void aFueledFieldCoreSuppressesPoweredEntitiesInRangeAndBlocksTheirPowers() {
        CompoundVAddonConfig.POWER_DAMPENER_DAMAGE_PER_SECOND.set(0.0D);
        try {
            String[] r = replies("/compoundvtweaks power thermal_overload give", "/summon minecraft:zombie 3 64 0", "say shots:id 9001",
                    "say shots:effect 9001 compound_v:teleport 0 99999", "/summon minecraft:cow -3 64 0", "say shots:id 9002",
                    "/setblock 0 64 4 compound_v_tweaks:power_dampener_field_block", "say shots:sneak true", "useon 0 64 4",
                    "say shots:sneak false", "/give Dev compound_v_tweaks:stabilized_slurry 1", "useon 0 64 4", "shift 28", "close",
                    "say shots:sneak true", "useon 0 64 4", "say shots:sneak false", "tick 20", "effects", "say shots:fx 9001",
                    "say shots:fx 9002", "key key.compound_v_tweaks.blood_control", "tick 10");
            has(r, 8, "The dampener needs fuel.");
            has(r, 18, "compound_v_tweaks:v_suppression", "minecraft:weakness", "minecraft:slowness", "minecraft:mining_fatigue");
            has(r, 19, "compound_v_tweaks:v_suppression");
            lacks(r, 20, "compound_v_tweaks:v_suppression");
            has(r, 22, "A dampener field is suppressing your powers.");
            lacks(r, 22, "Thermal lock");
        } finally {
            CompoundVAddonConfig.POWER_DAMPENER_DAMAGE_PER_SECOND.set(5.5D);
        }
    }

    @Test
    void hazmatPowerlessAndSwitchedOffAreSpared() {
        String[] r = replies("/effect give Dev compound_v:teleport infinite 0", "say shots:hazmat", "say shots:field 0.5 64 0.5 8",
                "effects", "/effect clear Dev", "say shots:field 0.5 64 0.5 8", "effects");
        lacks(r, 3, "v_suppression");
        lacks(r, 6, "v_suppression");
        CompoundVAddonConfig.ENABLE_POWER_DAMPENER.set(false);
        try {
            r = replies("/effect give Dev compound_v:teleport infinite 0", "say shots:field 0.5 64 0.5 8", "effects");
            lacks(r, 2, "v_suppression");
        } finally {
            CompoundVAddonConfig.ENABLE_POWER_DAMPENER.set(true);
        }
    }

    @Test
    void suppressionScalesDamageAndHealingAndCancelsSurge() {
        String[] r = replies("/effect give Dev compound_v:teleport infinite 0", "/effect give Dev compound_v_tweaks:v_surge 999 0",
                "/summon minecraft:zombie 3 64 0", "say shots:id 9001", "say shots:field 0.5 64 0.5 1",
                "say shots:hurt 9001 10 dev", "say shots:health dev 20", "say shots:hurt dev 10 9001", "say shots:heal dev 10");
        has(r, 5, "health now 19.2");
        has(r, 7, "health now 6.5");
        has(r, 8, "health now 7.3");
    }
}
