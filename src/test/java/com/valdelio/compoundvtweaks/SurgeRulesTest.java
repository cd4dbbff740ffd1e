/*
 * Checks V Surge's effects on combat and its periodic buffs. "say shots:*" hooks set an entity id,
 * deal damage, set health and heal, and replies are read by input index.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ShotHost.has;
import static com.valdelio.compoundvtweaks.ShotHost.lacks;
import static com.valdelio.compoundvtweaks.ShotHost.replies;

import org.junit.jupiter.api.Test;

class SurgeRulesTest {

    @Test
    void surgeMultipliesDamageDealtDividesDamageTakenAndBoostsHealing() {
        // With a power and the surge, 13 damage to the player leaves 10.0 health, so 13 was
        // divided by 1.3 to give 10. Healing 2 from 10 gives 12.6, so the heal was multiplied by
        // 1.3. A speed buff appears by tick 21.
        String[] r = replies("/effect give Dev compound_v:teleport infinite 0", "/effect give Dev compound_v_tweaks:v_surge 999 0",
                "/summon minecraft:zombie 2 64 0", "say shots:id 9001", "tick 20", "attack 9001", "say shots:hurt dev 13 9001",
                "say shots:health dev 10", "say shots:heal dev 2", "tick 21", "effects", "entities");
        has(r, 6, "health now 10.0");
        has(r, 8, "health now 12.6");
        has(r, 10, "minecraft:speed (effect.minecraft.speed) level 1");
        has(r, 11, "health 18.7/20.0");

        // With no power, the surge changes nothing: 10 damage takes the zombie to 10.0, 5 damage
        // takes the player to 15.0, and no speed buff comes.
        r = replies("/effect give Dev compound_v_tweaks:v_surge 999 0", "/summon minecraft:zombie 3 64 0", "say shots:id 9001",
                "say shots:hurt 9001 10 dev", "say shots:hurt dev 5 9001", "tick 41", "effects");
        has(r, 3, "health now 10.0");
        has(r, 4, "health now 15.0");
        lacks(r, 6, "minecraft:speed");
    }

    @Test
    void periodicBuffsFollowEachPowerAndItsOwnMultiplier() {
        // With thermal_overload at 1.8 and leap at its 1.3, leap's jump buff stays at level 1.
        // Raising leap's own multiplier to 1.8 lifts it to level 2, so each buff follows its own
        // power's multiplier.
        CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_MULTIPLIERS.get("thermal_overload").set(1.8D);
        try {
            String[] r = replies("/compoundvtweaks power thermal_overload give", "/effect give Dev compound_v:leap infinite 0",
                    "/effect give Dev compound_v_tweaks:v_surge 999 0", "tick 41", "effects");
            has(r, 4, "minecraft:fire_resistance", "minecraft:jump_boost (effect.minecraft.jump_boost) level 1",
                    "minecraft:slow_falling");
        } finally {
            CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_MULTIPLIERS.get("thermal_overload").set(1.3D);
        }
        CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_MULTIPLIERS.get("leap").set(1.8D);
        try {
            String[] r = replies("/effect give Dev compound_v:leap infinite 0", "/effect give Dev compound_v_tweaks:v_surge 999 0",
                    "tick 41", "effects");
            has(r, 3, "minecraft:jump_boost (effect.minecraft.jump_boost) level 2");
        } finally {
            CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_MULTIPLIERS.get("leap").set(1.3D);
        }
    }
}
