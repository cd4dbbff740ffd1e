/*
 * Drives the Anti-V drink, injector and sterile needle through scripted command lists, then checks
 * the reply to each command, the effects list and stored data. Several cases change a
 * CompoundVAddonConfig setting, run a script again and restore the setting in a finally block, so
 * a failed assertion can't carry the change into later tests that share the static config.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ShotHost.has;
import static com.valdelio.compoundvtweaks.ShotHost.lacks;
import static com.valdelio.compoundvtweaks.ShotHost.replies;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class AntiVJobsTest {

    @Test
    void drinkingAntiVStoresThenStripsPowers() {
        // The index passed to has and lacks counts commands from zero: 2 is the reply to use, and
        // 3 is the effects listing.
        String[] r = replies("/effect give Dev compound_v:teleport infinite 1", "/give Dev compound_v:anti_v 1", "use", "effects");
        has(r, 2, "Anti-V is suppressing your powers.");
        has(r, 3, "compound_v_tweaks:anti_v_exposure", "compound_v_tweaks:v_destabilization (V Destabilization) level 1, infinite");
        lacks(r, 3, "compound_v:teleport");
    }

    @Test
    void protectedPowersResistAntiVByNameAndTheInjectorByTier() {
        String[] r = replies("/effect give Dev compound_v:density infinite 0", "/give Dev compound_v:anti_v 1", "use", "effects");
        has(r, 2, "Density Shift shielded you from Anti-V.");
        has(r, 3, "compound_v:density (Density Shift) level 1, infinite");
        lacks(r, 3, "v_destabilization");
        // Reads the persistent list of compound tags (type 10) under this key; a shielded drink
        // must leave nothing stored there.
        assertTrue(ShotJobsTest.dev().getPersistentData().m_128437_("CompoundVTweaksStoredPowers", 10).isEmpty());

        // Both zombies are set to 4 health, under the 3-heart limit the injector checks, so the
        // weakened-target rule can't refuse them and only the protected power is tested.
        r = replies("/summon minecraft:zombie 2 64 0", "say shots:id 9001", "say shots:effect 9001 compound_v:density 0 99999",
                "say shots:health 9001 4", "/give Dev compound_v_tweaks:anti_v_injector 1", "interact 9001",
                "/summon minecraft:zombie -2 64 0", "say shots:id 9002", "say shots:effect 9002 compound_v:mind_control 0 99999",
                "say shots:health 9002 4", "tick 20", "interact 9002");
        has(r, 5, "resisted the injection: Density Shift protected them.");
        // mind_control is not in the protected-name list this class restores, so only the tier
        // check can refuse it here.
        has(r, 11, "resisted the injection: Mind Control protected them.");

        // With the tier check off and the name list emptied, a zombie holding both powers is
        // injected.
        CompoundVAddonConfig.ANTI_V_INJECTOR_RESPECT_PROTECTED_TIERS.set(false);
        CompoundVAddonConfig.ANTI_V_PROTECTED_POWERS.set(List.of());
        try {
            r = replies("/summon minecraft:zombie 2 64 0", "say shots:id 9001", "say shots:effect 9001 compound_v:mind_control 0 99999",
                    "say shots:effect 9001 compound_v:density 0 99999", "say shots:health 9001 4",
                    "/give Dev compound_v_tweaks:anti_v_injector 1", "interact 9001");
            has(r, 6, "Anti-V injected.");
        } finally {
            CompoundVAddonConfig.ANTI_V_INJECTOR_RESPECT_PROTECTED_TIERS.set(true);
            CompoundVAddonConfig.ANTI_V_PROTECTED_POWERS.set(List.of("compound_v:invincible", "compound_v:density",
                    "compound_v_tweaks:construct_skin", "compound_v_tweaks:flesh_forge"));
        }
    }

    @Test
    void injectorStripsAWeakenedMobAndRefusesAHealthyOne() {
        String[] r = replies("/summon minecraft:zombie 2 64 0", "say shots:id 9001", "say shots:effect 9001 compound_v:teleport 1 99999",
                "/give Dev compound_v_tweaks:anti_v_injector 1", "interact 9001", "say shots:hurt 9001 15", "interact 9001", "inv");
        // A fresh zombie has 20 health (10 hearts), so the first try is refused. Hurting it by 15
        // leaves 5 health (2.5 hearts), which is within the 3-heart limit, so the second try
        // succeeds.
        has(r, 4, "is too healthy to inject. Bring them down to 3 hearts or less.");
        has(r, 6, "Anti-V injected.");
        // After one refused and one successful injection, the stack in slot 0 reports 1 from this
        // accessor.
        assertEquals(1, ShotJobsTest.dev().m_150109_().m_8020_(0).m_41773_());

        CompoundVAddonConfig.ANTI_V_INJECTOR_REQUIRES_WEAKENED_TARGET.set(false);
        try {
            r = replies("/summon minecraft:zombie 2 64 0", "say shots:id 9001", "say shots:effect 9001 compound_v:teleport 1 99999",
                    "/give Dev compound_v_tweaks:anti_v_injector 1", "interact 9001");
            has(r, 4, "Anti-V injected.");
        } finally {
            CompoundVAddonConfig.ANTI_V_INJECTOR_REQUIRES_WEAKENED_TARGET.set(true);
        }
    }

    @Test
    void sterileNeedleSamplesSelfAndMobsButNotTheWeakOrTheProtected() {
        String[] r = replies("/effect give Dev compound_v:teleport infinite 0", "/give Dev compound_v_tweaks:sterile_needle 2",
                "use", "/summon minecraft:cow 2 64 0", "say shots:id 9001", "tick 45", "interact 9001", "inv", "entities");
        has(r, 2, "Took a blood sample from Dev.");
        has(r, 6, "Took a blood sample from entity.minecraft.cow.");
        has(r, 7, "Donor: Dev", "V-positive", "Donor: entity.minecraft.cow", "Baseline");
        // The cow shows 8.0 of 10.0 health after giving its sample.
        has(r, 8, "9001  minecraft:cow", "health 8.0/10.0");

        CompoundVAddonConfig.DNA_SAMPLE_PROTECTION_OP_BYPASS.set(false);
        try {
            // Dev is set to 4 health to trigger the weakness refusal, and the cow gets a power so
            // that it refuses. The later inventory reply then shows that no sample was taken.
            r = replies("/give Dev compound_v_tweaks:sterile_needle 1", "say shots:health dev 4", "use",
                    "/summon minecraft:cow 2 64 0", "say shots:id 9001", "say shots:effect 9001 compound_v:laser_eyes_advanced 0 99999",
                    "interact 9001", "inv");
            has(r, 2, "The subject is too weak to give blood.");
            has(r, 6, "refuses the needle.");
            lacks(r, 7, "Blood Sample");
        } finally {
            CompoundVAddonConfig.DNA_SAMPLE_PROTECTION_OP_BYPASS.set(true);
        }
    }
}
