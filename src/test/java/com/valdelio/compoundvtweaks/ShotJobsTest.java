/*
 * Drives scripted play sessions and checks the text replies for Compound V shots, Compound V
 * stacking, Temp V and Targeted V. Each test feeds typed lines to replies: commands, "use", "tick
 * N", "effects", "inv", "slot N" and "say" hooks. It then asserts on the reply at the same index
 * as the line that produced it. Config values are changed inside try blocks and set back in
 * finally, so a failed assertion does not leave them changed for later tests. The drinks helper
 * builds sixteen-drink scripts for the random gamble, and dev finds the server player for
 * persistent-data checks.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ShotHost.has;
import static com.valdelio.compoundvtweaks.ShotHost.lacks;
import static com.valdelio.compoundvtweaks.ShotHost.replies;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ShotJobsTest {

    /**
     * The six messages a powerless drinker can be shown. Indexes 1 to 4 are the expanded outcomes
     * taken by subList(1, 5). The near-death test matches the false awakening at index 2 and the
     * near death at index 4.
     */
    private static final List<String> GAMBLE_OUTCOMES = List.of("The shot awakened a power!", "A dormant spark",
            "A power awakens... for now.", "Unstable mutation!", "The V nearly kills you...", "Your body rejected the V.");

    @Test
    void shotSurgesAPoweredDrinkerAndGamblesForAPowerlessOne() {
        // The player already holds teleport, so the drink surges instead of gambling. Reply 2 is
        // the use, 3 the effects with the surge and its strength and resistance buffs, and 4 the
        // inventory with one of the two shots left plus a bottle.
        String[] r = replies("/effect give Dev compound_v:teleport 999 0", "/give Dev compound_v_tweaks:compound_v_shot 2",
                "use", "effects", "inv");
        has(r, 2, "V Surge! Your powers are boosted.");
        has(r, 3, "compound_v_tweaks:v_surge", "minecraft:strength", "minecraft:resistance");
        has(r, 4, "1 x Compound V Shot", "minecraft:glass_bottle");

        // No power is given in this session, so the drink goes to the gamble; the lone shot must
        // be gone and a bottle left in its place.
        r = replies("/give Dev compound_v_tweaks:compound_v_shot 1", "use", "inv");
        String shown = r[1];
        // The outcome is random, so any of the six messages passes.
        assertTrue(GAMBLE_OUTCOMES.stream().anyMatch(shown::contains), shown);
        has(r, 2, "minecraft:glass_bottle");
        lacks(r, 2, "Compound V Shot");
    }

    @Test
    void shotRulesDisabledCertainAwakeningAndPlainRejection() {
        // With shots disabled the use is refused with a message and no "used over" text, and the
        // inventory still holds both shots, so nothing was consumed.
        CompoundVAddonConfig.ENABLE_COMPOUND_V_SHOTS.set(false);
        try {
            String[] r = replies("/give Dev compound_v_tweaks:compound_v_shot 2", "use", "inv");
            has(r, 1, "Compound V Shots are disabled on this server.");
            lacks(r, 1, "used over");
            has(r, 2, "2 x Compound V Shot");
        } finally {
            CompoundVAddonConfig.ENABLE_COMPOUND_V_SHOTS.set(true);
        }

        // A power chance of 1 is expected to awaken every time: the awakening message shows and
        // the surge is infinite. The chance goes back to 22 afterwards.
        CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.set(1);
        try {
            String[] r = replies("/give Dev compound_v_tweaks:compound_v_shot 1", "use", "effects");
            has(r, 1, "The shot awakened a power!");
            has(r, 2, "compound_v_tweaks:v_surge", "infinite");
        } finally {
            CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.set(22);
        }

        // With the expanded gamble off and the power chance at 1000, sixteen drinks with effects
        // cleared between them must show none of the four expanded messages.
        CompoundVAddonConfig.COMPOUND_V_SHOT_EXPANDED_GAMBLE.set(false);
        CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.set(1000);
        try {
            // Joining every reply lets one contains check cover all sixteen drinks.
            String all = String.join("\n", replies(drinks("/effect clear Dev").toArray(String[]::new)));
            for (String expanded : GAMBLE_OUTCOMES.subList(1, 5)) assertFalse(all.contains(expanded), all);
        } finally {
            CompoundVAddonConfig.COMPOUND_V_SHOT_EXPANDED_GAMBLE.set(true);
            CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.set(22);
        }
    }

    /** Drinks from the first of the shots given, each drink followed by these lines. */
    private static List<String> drinks(String... after) {
        // One give of 16 shots comes first, so drink k (counting from 0) lands at reply 1 + k * (1
        // + after.length). With four after-lines the drinks sit at 1, 6, 11 and so on, which is
        // why the near-death test steps by 5.
        List<String> lines = new ArrayList<>(List.of("/give Dev compound_v_tweaks:compound_v_shot 16"));
        for (int i = 0; i < 16; i++) {
            lines.add("use");
            lines.addAll(List.of(after));
        }
        return lines;
    }

    @Test
    void aFalseAwakeningCollapsesAndANearDeathBreaksThroughOnTimeUnlessThePlayerDiesFirst() {
        CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.set(1000); // almost never at once: the expanded outcomes are drawn
        // A fatal-rejection chance of 0 keeps the player alive through all sixteen drinks. Both
        // timers are cut to 5 seconds, so the 105-tick wait (5.25 s at 20 ticks per second) passes
        // them.
        CompoundVAddonConfig.COMPOUND_V_SHOT_FATAL_REJECTION_CHANCE.set(0);
        CompoundVAddonConfig.COMPOUND_V_SHOT_FALSE_AWAKENING_SECONDS.set(5);
        CompoundVAddonConfig.COMPOUND_V_SHOT_SICKNESS_SECONDS.set(5);
        try {
            boolean collapsed = false, brokeThrough = false;
            // Each draw is random, so up to 20 sessions of 16 drinks are run, stopping early once
            // both a false awakening and a near death have been seen.
            for (int run = 0; run < 20 && !(collapsed && brokeThrough); run++) {
                // Per drink the replies are the use at i, a clear at i + 1, the 105-tick wait at i
                // + 2 and the effects at i + 3.
                String[] r = replies(drinks("/effect clear Dev", "tick 105", "effects", "/effect clear Dev").toArray(String[]::new));
                for (int i = 1; i < r.length; i += 5) {
                    boolean falseAwakening = r[i].contains(GAMBLE_OUTCOMES.get(2)), nearDeath = r[i].contains(GAMBLE_OUTCOMES.get(4));
                    // assertEquals in both directions fails if the delayed message appears without
                    // its drink outcome and also if it never appears after one.
                    assertEquals(falseAwakening, r[i + 2].contains("The false awakening collapsed."), r[i] + r[i + 2]);
                    assertEquals(nearDeath, r[i + 2].contains("Breakthrough! A power awakened."), r[i] + r[i + 2]);
                    // The collapse must leave v_rejection behind, and the breakthrough must leave
                    // an infinite v_surge.
                    if (falseAwakening) has(r, i + 3, "compound_v_tweaks:v_rejection");
                    if (nearDeath) has(r, i + 3, "compound_v_tweaks:v_surge", "infinite");
                    collapsed |= falseAwakening;
                    brokeThrough |= nearDeath;
                }
            }
            assertTrue(collapsed && brokeThrough, "20 x 16 drinks drew no false awakening or no near death");

            // Long timers (600 s and 3600 s) keep any drawn outcome pending. The player is then
            // put at y 200 and given 140 ticks to fall to death.
            CompoundVAddonConfig.COMPOUND_V_SHOT_FALSE_AWAKENING_SECONDS.set(600);
            CompoundVAddonConfig.COMPOUND_V_SHOT_SICKNESS_SECONDS.set(3600);
            boolean pending = false;
            for (int run = 0; run < 20 && !pending; run++) {
                List<String> lines = drinks("/effect clear Dev");
                lines.addAll(List.of("/tp Dev 0.5 200 0.5", "tick 140")); // a fall to death
                String all = String.join("\n", replies(lines.toArray(String[]::new)));
                pending = all.contains(GAMBLE_OUTCOMES.get(2)) || all.contains(GAMBLE_OUTCOMES.get(4));
                // After the fatal fall, the check on FALSE_REJECTION_AT and BREAKTHROUGH_AT in the
                // player's persistent data must come back false, whatever was drawn.
                assertFalse(dev().getPersistentData().m_128441_(VShotGambleSystem.FALSE_REJECTION_AT), all);
                assertFalse(dev().getPersistentData().m_128441_(VShotGambleSystem.BREAKTHROUGH_AT), all);
            }
            // This proves at least one session drew a delayed outcome, so the key checks above ran
            // against a real pending case.
            assertTrue(pending);
        } finally {
            CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.set(22);
            CompoundVAddonConfig.COMPOUND_V_SHOT_FATAL_REJECTION_CHANCE.set(8);
            CompoundVAddonConfig.COMPOUND_V_SHOT_FALSE_AWAKENING_SECONDS.set(30);
            CompoundVAddonConfig.COMPOUND_V_SHOT_SICKNESS_SECONDS.set(300);
        }
    }

    @Test
    void compoundVStacksUpToTheLimitTempVAddsOneAndTheSelectionResyncsOnLogin() {
        // With the limit at 2, teleport plus one Compound V drink reaches 2/2. The second drink is
        // refused without being used up. Temp V from slot 1 still adds a third power past the
        // limit.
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
            // The sorted "ends with infinite" flags are false, true, true: two permanent powers
            // and the Temp V one with a finite duration.
            assertEquals(List.of(false, true, true), powers(r[7]).stream().map(l -> l.endsWith("infinite")).sorted().toList(), r[7]); // two kept, one for a while
            // After selecting teleport, both the "shots:login" and "shots:respawn" hooks must
            // report the client selection as teleport.
            has(r, 8, "Selected power: Teleportation");
            has(r, 9, "client selected: [teleport]");
            has(r, 10, "client selected: [teleport]");
        } finally {
            CompoundVAddonConfig.MAX_COMPOUND_V_STACKED_POWERS.set(1);
        }
    }

    @Test
    void targetedVGrantsAPermanentPowerOnceAndIsConsumedSilentlyAfterwards() {
        // The first vial grants Aerial Transmission for good. The second use shows no grant
        // message, the effects list still one power, and the inventory ends empty, so the second
        // vial was used up with no new power.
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

        // An allow-list naming only an unknown power leaves nothing to roll. The use reports that,
        // keeps the vial and grants no infinite effect.
        CompoundVAddonConfig.TARGETED_V_ALLOWED_POWERS.set(List.of("compound_v:no_such_power"));
        try {
            String[] r = replies("/give Dev compound_v_tweaks:targeted_v 1", "use", "inv", "effects");
            has(r, 1, "Targeted V found no allowed power.");
            has(r, 2, "1 x Targeted V");
            lacks(r, 3, "infinite");
        } finally {
            CompoundVAddonConfig.TARGETED_V_ALLOWED_POWERS.set(List.of());
        }

        // An allow-list of only "leap" forces that power. With the Homelander lock on, advanced
        // laser eyes and serpent cannot roll. Once leap is also blocked, it cannot roll either, so
        // the block list wins over the allow-list.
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
        // The "compound_v" prefix also matches compound_v_tweaks lines, so powers from both
        // namespaces are counted.
        return effects.lines().filter(l -> l.startsWith("compound_v")).toList();
    }

    /**
     * Returns the first ServerPlayer in a box spanning x and z from -1000 to 1000 and y from -100
     * to 400; get(0) throws if the box holds no player.
     */
    static ServerPlayer dev() {
        return MinecraftServer.current().m_129783_()
                .m_6443_(ServerPlayer.class, new AABB(-1000, -100, -1000, 1000, 400, 1000), p -> true).get(0);
    }
}
