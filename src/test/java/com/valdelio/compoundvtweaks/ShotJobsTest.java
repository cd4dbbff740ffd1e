package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ShotHost.has;
import static com.valdelio.compoundvtweaks.ShotHost.lacks;
import static com.valdelio.compoundvtweaks.ShotHost.replies;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ShotJobsTest {

    private static final List<String> GAMBLE_OUTCOMES = List.of("The shot awakened a power!", "A dormant spark",
            "A power awakens... for now.", "Unstable mutation!", "The V nearly kills you...", "Your body rejected the V.");

    @Test
    void shotSurgesAPoweredDrinkerAndGamblesForAPowerlessOne() {
        String[] r = replies("/effect give Dev compound_v:teleport 999 0", "/give Dev compound_v_tweaks:compound_v_shot 2",
                "use", "effects", "inv");
        has(r, 2, "V Surge! Your powers are boosted.");
        has(r, 3, "compound_v_tweaks:v_surge", "minecraft:strength", "minecraft:resistance");
        has(r, 4, "1 x Compound V Shot", "minecraft:glass_bottle");

        r = replies("/give Dev compound_v_tweaks:compound_v_shot 1", "use", "inv");
        String shown = r[1];
        assertTrue(GAMBLE_OUTCOMES.stream().anyMatch(shown::contains), shown);
        has(r, 2, "minecraft:glass_bottle");
        lacks(r, 2, "Compound V Shot");
    }

    @Test
    void shotRulesDisabledCertainAwakeningPlainRejectionAndDelayedOutcomes() {
        CompoundVAddonConfig.ENABLE_COMPOUND_V_SHOTS.set(false);
        try {
            String[] r = replies("/give Dev compound_v_tweaks:compound_v_shot 2", "use", "inv");
            has(r, 1, "Compound V Shots are disabled on this server.");
            lacks(r, 1, "used over");
            has(r, 2, "2 x Compound V Shot");
        } finally {
            CompoundVAddonConfig.ENABLE_COMPOUND_V_SHOTS.set(true);
        }

        CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.set(1);
        try {
            String[] r = replies("/give Dev compound_v_tweaks:compound_v_shot 1", "use", "effects");
            has(r, 1, "The shot awakened a power!");
            has(r, 2, "compound_v_tweaks:v_surge", "infinite");
        } finally {
            CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.set(22);
        }

        CompoundVAddonConfig.COMPOUND_V_SHOT_EXPANDED_GAMBLE.set(false);
        CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.set(1000);
        try {
            String[] lines = Stream.concat(Stream.of("/give Dev compound_v_tweaks:compound_v_shot 6"),
                    Stream.generate(() -> List.of("use", "/effect clear Dev")).limit(6).flatMap(List::stream)).toArray(String[]::new);
            String all = String.join("\n", replies(lines));
            for (String expanded : GAMBLE_OUTCOMES.subList(1, 5)) assertFalse(all.contains(expanded), all);
        } finally {
            CompoundVAddonConfig.COMPOUND_V_SHOT_EXPANDED_GAMBLE.set(true);
            CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.set(22);
        }

        String[] r = replies("say shots:data CompoundVTweaksVShotFalseRejectionAt 0", "tick 2", "effects",
                "say shots:data CompoundVTweaksVShotBreakthroughAt 0", "tick 2", "effects",
                "say shots:data CompoundVTweaksVShotFalseRejectionAt 100", "say shots:data CompoundVTweaksVShotBreakthroughAt 100",
                "say shots:kill");
        has(r, 1, "The false awakening collapsed.", "Your body rejected the V.");
        has(r, 2, "compound_v_tweaks:v_rejection");
        has(r, 4, "Breakthrough! A power awakened.");
        has(r, 5, "compound_v_tweaks:v_surge", "infinite");
        ServerPlayer dev = dev();
        assertFalse(dev.getPersistentData().m_128441_("CompoundVTweaksVShotFalseRejectionAt"));
        assertFalse(dev.getPersistentData().m_128441_("CompoundVTweaksVShotBreakthroughAt"));
    }

    @Test
    void compoundVStacksUpToTheLimitTempVAddsOneAndTheSelectionResyncsOnLogin() {
        CompoundVAddonConfig.MAX_COMPOUND_V_STACKED_POWERS.set(2);
        try {
            String[] r = replies("/effect give Dev compound_v:teleport infinite 0", "/give Dev compound_v:compound_v 2",
                    "use", "use", "/give Dev compound_v:temp_v 1", "slot 1", "use", "effects",
                    "say shots:select teleport", "say shots:login", "say shots:respawn");
            has(r, 2, "(2/2 powers)");
            has(r, 3, "Power limit reached: 2/2");
            lacks(r, 3, "used over");
            lacks(r, 6, "Power limit reached");
            has(r, 7, "compound_v:teleport (Teleportation) level 1, infinite");
            assertEquals(List.of(false, true, true), powers(r[7]).stream().map(l -> l.endsWith("infinite")).sorted().toList(), r[7]); // two kept, one for a while
            has(r, 8, "Selected power: Teleportation");
            has(r, 9, "client selected: [teleport]");
            has(r, 10, "client selected: [teleport]");
        } finally {
            CompoundVAddonConfig.MAX_COMPOUND_V_STACKED_POWERS.set(1);
        }
    }

    @Test
    void targetedVGrantsAPermanentPowerOnceAndIsConsumedSilentlyAfterwards() {
        String[] r = replies("/give Dev compound_v_tweaks:targeted_v 2", "use", "effects", "slot 1", "use", "effects", "inv");
        has(r, 1, "Targeted V took hold: Aerial Transmission");
        has(r, 2, "infinite");
        lacks(r, 4, "Targeted V took hold");
        assertEquals(1, powers(r[5]).size(), r[5]);
        has(r, 6, "(inventory empty)");
    }

    @Test
    void targetedVRulesSwitchAllowListBlockListAndHomelanderLock() {
        CompoundVAddonConfig.ENABLE_TARGETED_V.set(false);
        try {
            String[] r = replies("/give Dev compound_v_tweaks:targeted_v 1", "use", "inv");
            has(r, 1, "Targeted V is disabled on this server.");
            has(r, 2, "1 x Targeted V");
        } finally {
            CompoundVAddonConfig.ENABLE_TARGETED_V.set(true);
        }

        CompoundVAddonConfig.TARGETED_V_ALLOWED_POWERS.set(List.of("compound_v:no_such_power"));
        try {
            String[] r = replies("/give Dev compound_v_tweaks:targeted_v 1", "use", "inv", "effects");
            has(r, 1, "Targeted V found no allowed power.");
            has(r, 2, "1 x Targeted V");
            lacks(r, 3, "infinite");
        } finally {
            CompoundVAddonConfig.TARGETED_V_ALLOWED_POWERS.set(List.of());
        }

        CompoundVAddonConfig.TARGETED_V_ALLOWED_POWERS.set(List.of("leap"));
        CompoundVAddonConfig.TARGETED_V_BLOCK_HOMELANDER.set(true);
        try {
            String[] r = replies("/give Dev compound_v_tweaks:targeted_v 1", "use", "effects");
            has(r, 2, "compound_v:leap (Leap) level 1, infinite");
            assertFalse(TargetedVItem.canRollTargetedPower(blueduck.compound_v.registry.EffectReg.LASER_EYES_ADVANCED.get()));
            assertFalse(TargetedVItem.canRollTargetedPower(ModEffects.SERPENT.get()));
            CompoundVAddonConfig.TARGETED_V_BLOCKED_POWERS.set(List.of("leap"));
            assertFalse(TargetedVItem.canRollTargetedPower(blueduck.compound_v.registry.EffectReg.LEAP.get()));
        } finally {
            CompoundVAddonConfig.TARGETED_V_ALLOWED_POWERS.set(List.of());
            CompoundVAddonConfig.TARGETED_V_BLOCKED_POWERS.set(List.of());
            CompoundVAddonConfig.TARGETED_V_BLOCK_HOMELANDER.set(false);
        }
    }

    /** The power lines of an `effects` reply (the buffs a power brings along are minecraft: effects). */
    private static List<String> powers(String effects) {
        return effects.lines().filter(l -> l.startsWith("compound_v")).toList();
    }

    static ServerPlayer dev() {
        return MinecraftServer.current().m_129783_()
                .m_6443_(ServerPlayer.class, new AABB(-1000, -100, -1000, 1000, 400, 1000), p -> true).get(0);
    }
}
