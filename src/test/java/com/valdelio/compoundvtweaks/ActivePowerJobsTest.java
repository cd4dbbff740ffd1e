/*
 * Drives each add-on active power through scripted entries the way a player would, holding,
 * tapping or releasing V between tick steps, and checks the text shown and the entity list
 * afterwards. Each replies call returns one reply per entry, so the indices in the assertions
 * count that call's entries from zero. id(r, i) reads the id given by the summon at entry i, so
 * id(r, 1) is the first mob summoned. Expected health values are subtracted from a zombie's 20 or
 * a cow's 10.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ActivePowerHost.V;
import static com.valdelio.compoundvtweaks.ActivePowerHost.has;
import static com.valdelio.compoundvtweaks.ActivePowerHost.health;
import static com.valdelio.compoundvtweaks.ActivePowerHost.id;
import static com.valdelio.compoundvtweaks.ActivePowerHost.lacks;
import static com.valdelio.compoundvtweaks.ActivePowerHost.replies;
import static com.valdelio.compoundvtweaks.ActivePowerHost.you;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Each add-on active power driven from the V key as a person would. */
class ActivePowerJobsTest {

    /**
     * The first run grabs with a held V and flings on release; r[9] comes from a second hold begun
     * just five ticks after the fling.
     */
    @Test
    void bloodControlTethersFlingsFiresBoltsAndFinishes() {
        String[] r = replies(
                "/compoundvtweaks power blood_control give", "/summon minecraft:zombie 0 64 4", "look 0 65 4",
                "hold " + V, "tick 20", "release " + V, "tick 5", "entities", "hold " + V, "tick 10");
        has(r, 4, "Blood Control seized entity.minecraft.zombie.");
        has(r, 9, "Blood Control recharge: "); // a second grab while the grip recharges
        has(r, 6, "Blood Control flung entity.minecraft.zombie.");
        // The zombie starts at 20, so 20 − 3 − 5.5 = 11.5.
        assertEquals(11.5F, health(r[7], id(r, 1)), 0.01F, r[7]); // grip 3 + fling 5.5
        lacks(r, 7, "0.00 64.00 4.00"); // flung away

        // This run gets the power from an amplifier-1 effect instead of the give command.
        r = replies(
                "/effect give Dev compound_v_tweaks:blood_control 3600 1", "/summon minecraft:zombie 0 64 3",
                "look 0.5 70 -10", "hold " + V, "tick 20",                 // 3-4: nothing looked at: bolts charge and fly
                "look 0 65 3", "tick 30", "release " + V, "tick 1", "entities", // 5-9: bolts hit (every other one inside the hurt time)
                "hold " + V, "tick 9", "entities");                       // 10-12: weakened and gripped: finisher
        float afterBolts = health(r[9], id(r, 1));
        // Alive but down to at most 8 is the state in which the next hold is expected to rupture
        // it.
        assertTrue(afterBolts > 0 && afterBolts <= 8F, r[9]);
        has(r, 11, "Blood Control ruptured entity.minecraft.zombie.");
        // health returns -1 once the zombie drops out of the list, so this check passes whether
        // the corpse is still listed at 0 or already gone.
        assertTrue(health(r[12], id(r, 1)) <= 0F, r[12]);

        r = replies(
                "/effect give Dev compound_v_tweaks:blood_control 3600 1", "/summon minecraft:zombie 0 64 3", "look 0 65 3",
                "hold " + V, "tick 45", "release " + V, "tick 1", "entities"); // 3-7: the grip bleeds it; released inside the recharge
        // Unlike the first run, whose release after 20 ticks flung the zombie, a release after 45
        // ticks of grip shows a rupture.
        has(r, 6, "Blood Control ruptured entity.minecraft.zombie.");
    }

    @Test
    void thermalOverloadLocksEntitiesTransformsBlocksDashesHeatwavesAndShields() {
        // Entries 8-9 move the player and wait 100 ticks before the block lock.
        String[] r = replies(
                "/compoundvtweaks power thermal_overload give", "/summon minecraft:zombie 3 64 4", "look 3 65 4",
                "hold " + V, "tick 70", "release " + V, "tick 1", "entities",             // 3-7: entity lock to overload
                "/tp Dev 0.5 64 0.5", "tick 100",
                "/setblock 0 64 3 minecraft:sand", "/setblock 0 64 4 minecraft:cobblestone", "look 0.5 64.5 3",
                "hold " + V, "tick 50", "release " + V, "tick 1", "hold " + V, "tick 10");  // 13-18: block lock, then too soon
        // All five stages appear in the reply to the single 70-tick step.
        has(r, 4, "Thermal lock acquired: entity.minecraft.zombie", "Thermal: warming", "Thermal: red-hot",
                "Thermal: white-hot", "Thermal: OVERLOAD");
        // Below 6 means the overload took more than 14 of the zombie's 20.
        assertTrue(health(r[7], id(r, 1)) < 6F, r[7]);
        has(r, 14, "Thermal lock acquired.", "Thermal: OVERLOAD");
        // The second hold starts one tick after the overload's release, so it meets the cooldown.
        has(r, 18, "Thermal Overload cooling: ");
        // The world is read straight after the script, so these checks see the blocks as the last
        // entry left them.
        ServerLevel level = MinecraftServer.current().m_129783_();
        assertEquals(Blocks.f_50058_, level.m_8055_(new BlockPos(0, 64, 3)).m_60734_(), "sand turns to glass");
        // The cobblestone sits directly behind the sand along the look direction, so an unchanged
        // block here shows the lock changed one block only.
        assertEquals(Blocks.f_50652_, level.m_8055_(new BlockPos(0, 64, 4)).m_60734_(), "only the locked block changes");

        // Zombie 1 at 4 64 0.5 stands in the dash line; zombie 2 at 2 64 9 is the heatwave target
        // after the teleport to 2 64 7.5.
        r = replies(
                "/compoundvtweaks power thermal_overload give", "/summon minecraft:zombie 4 64 0.5",
                "/summon minecraft:zombie 2 64 9", "look 6 65 0.5",
                "hold key.sprint", "hold " + V, "tick 10", "release " + V, "release key.sprint", "tick 2", "entities", // 4-10: dash
                "tick 80", "/tp Dev 2 64 7.5", "look 2.1 63 7.6",
                "hold " + V, "tick 12", "release " + V, "tick 2", "entities",           // 14-18: heatwave
                "tick 100", "key " + V, "tick 1", "key " + V, "tick 3");               // 19-23: double tap: shield
        // The player's row must be present, and nothing may still sit at 0.50 64.00 0.50, the spot
        // this check treats as the start.
        assertTrue(r[10].contains("(you)") && !r[10].contains("0.50 64.00 0.50  health"), "the dash moves the player: " + r[10]);
        // The dash takes 4.5 from zombie 1: 20 − 4.5 = 15.5.
        assertEquals(15.5F, health(r[10], id(r, 1)), 0.01F, r[10]);
        has(r, 15, "Thermal lock acquired.");
        // id(r, 2) is the zombie summoned at entry 2, which loses 4 to the heatwave: 20 − 4 = 16.
        assertEquals(16F, health(r[18], id(r, 2)), 0.01F, r[18]);
        // The shield message comes back with the second key entry itself, one tick after the
        // first.
        has(r, 22, "Thermal shield active.");
    }

    @Test
    void plasmaThreadingIgnitesCutsKnotsPinsAndSevers() {
        // Zombie 1 at 0 64 4 is cut by the tap; zombie 2 at 3 64 4 is reached only when the held
        // thread is swept across to it.
        String[] r = replies(
                "/compoundvtweaks power plasma_threading give", "/summon minecraft:zombie 0 64 4",
                "/summon minecraft:zombie 3 64 4", "look 0 65 4",
                "key " + V, "tick 10", "entities",                                  // 4-6: tap cuts
                "tick 40", "hold " + V, "tick 10", "look 3 65 4", "tick 6", "release " + V, "tick 2", "entities", // 7-14
                "tick 60", "look 0 64 2", "hold " + V, "tick 10", "look 3 65 4", "tick 6"); // 15-20: anchor, pin
        has(r, 5, "Plasma Threading cut entity.minecraft.zombie.");
        // One cut takes 5.5: 20 − 5.5 = 14.5.
        assertEquals(14.5F, health(r[6], id(r, 1)), 0.01F, r[6]);
        has(r, 13, "Plasma Threading knotted 2 targets.");
        // Zombie 2 was never cut, so all 6 it loses come from the knot: 20 − 6 = 14.
        assertEquals(14.0F, health(r[14], id(r, 2)), 0.01F, r[14]); // 4 + 2 threads
        // The anchor comes from a hold aimed at 0 64 2, where no mob stands.
        has(r, 18, "Plasma anchor set.");
        has(r, 20, "Plasma Threading pinned entity.minecraft.zombie.");

        r = replies(
                "/compoundvtweaks power plasma_threading give", "/summon minecraft:zombie 0 64 4", "look 0 65 4",
                "key " + V, "tick 1", "key " + V, "tick 5",     // 3-6: special with nothing threaded starts threading
                "key " + V, "tick 1", "key " + V, "tick 3", "entities");  // 7-11: special again severs
        // Threading then severing ends at the same 14.5 as one cut in the first run, so together
        // they cost the zombie 5.5.
        assertEquals(14.5F, health(r[11], id(r, 1)), 0.01F, r[11]);

        r = replies(
                "/compoundvtweaks power plasma_threading give", "/summon minecraft:zombie 0 64 4", "look 0 65 4",
                "key " + V, "tick 10", "key " + V, "tick 10", "entities"); // 3-7: a tap while it recharges cuts nothing
        // The second tap, ten ticks after the first, falls inside the recharge.
        has(r, 6, "Plasma Threading recharge: ");
        // Health still matches a single cut, so the refused tap dealt nothing.
        assertEquals(14.5F, health(r[7], id(r, 1)), 0.01F, r[7]);
    }

    @Test
    void constructSkinAbsorbsABlockSoftensHitsHardensAndShatters() {
        // Entries 6-8 drop the player from y 75 back onto the ground at y 64.
        String[] r = replies(
                "/compoundvtweaks power construct_skin give", "/setblock 0 64 2 minecraft:iron_block",
                "look 0.5 64.5 2.5", "key " + V, "tick 20", "effects",               // 3-5: absorb
                "/tp Dev 0.5 75 0.5", "tick 40", "entities",                        // 6-8: fall of 8 softened
                "look 0.5 70 10", "key " + V, "tick 10",                             // 9-11: no block: harden
                "/summon minecraft:zombie 1.5 64 0.5", "key " + V, "tick 1", "key " + V, "tick 3", "entities", // 12-17
                "key " + V, "tick 10");                                             // 18-19
        has(r, 4, "Construct Skin: block.minecraft.iron_block");
        has(r, 5, "minecraft:resistance", "minecraft:strength");
        has(r, 7, "Construct Skin: block.minecraft.iron_block | 93%");
        float hp = you(r[8]);
        // An 11-block fall deals 11 − 3 = 8 unreduced, leaving 12; above 12 shows the skin took
        // some, and below 20 shows some still landed.
        assertTrue(hp > 12F && hp < 20F, "fall damage reduced by the skin: " + r[8]);
        has(r, 11, "Construct Skin hardened.");
        // The zombie summoned at entry 12 takes 5 from the double tap: 20 − 5 = 15.
        assertEquals(15F, health(r[17], id(r, 12)), 0.01F, r[17]);
        // The tap at entry 18 comes while the shatter is still reforming.
        has(r, 19, "Construct Skin reforming:");
    }

    @Test
    void boneSpikesVolleyImpalesGuardsAndRupturesTheGround() {
        String[] r = replies(
                "/compoundvtweaks power bone_spikes give", "/summon minecraft:zombie 0.5 64 3.5",
                "/summon minecraft:zombie 5 64 0.5", "look 0.5 65 3.5",
                "key " + V, "tick 12", "entities",                                  // 4-6: volley
                "tick 30", "look 5 65 0.5", "hold " + V, "tick 30", "release " + V, "tick 12", "entities", // 7-13: impaler
                "look 0.5 64 10", "key " + V, "tick 1", "key " + V, "tick 2", "entities",  // 14-19: rupture
                "key " + V, "tick 1", "key " + V);                                  // 20-23
        float volley = health(r[6], id(r, 1));
        // The volley must take at least 4.5 yet leave the zombie alive.
        assertTrue(volley <= 15.5F && volley > 0F, r[6]);
        has(r, 10, "Bone guard grown.");
        // The impaler costs zombie 2 at least 9.5.
        assertTrue(health(r[13], id(r, 2)) <= 20F - 9.5F, r[13]);
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
        // exactly how many spikes are listed; at least 6 must stand.
        assertTrue(r[19].split("bone_ground_spike", -1).length - 1 >= 6, r[19]);
        // The second double tap, two ticks after the rupture, meets its recharge.
        has(r, 22, "Bone rupture reforming:");
    }

    @Test
    void woundTransferBindsRedirectsSeversAndBacklashes() {
        String[] r = replies(
                "/compoundvtweaks power wound_transfer give", "/summon minecraft:zombie 0.5 64 5", "look 0.5 65 5",
                "key " + V, "tick 10", "/tp Dev 0.5 75 0.5", "tick 40", "entities",  // 3-7
                "key " + V, "tick 1", "key " + V, "tick 3",                          // 8-11: sever
                "key " + V, "tick 10", "/tp Dev 100 64 0", "tick 2", "effects", "entities"); // 12-17
        has(r, 4, "Wound Transfer bound to entity.minecraft.zombie.");
        // The bound zombie takes the player's 8-point fall, so the player stays at 20 and the
        // zombie ends at 12.
        assertEquals(20F, you(r[7]), 0.01F, r[7]);
        assertEquals(12F, health(r[7], id(r, 1)), 0.01F, r[7]);
        has(r, 10, "Wound Transfer severed.");
        has(r, 13, "Wound Transfer bound to");
        // Teleporting 100 blocks away breaks the bond.
        has(r, 15, "Wound Transfer snapped from distance.");
        has(r, 16, "minecraft:weakness", "minecraft:slowness");
        // The snap costs the player 3: 20 − 3 = 17.
        assertEquals(17F, you(r[17]), 0.01F, r[17]);

        r = replies(
                "/compoundvtweaks power wound_transfer give", "/summon minecraft:zombie 0.5 64 5", "/summon minecraft:zombie 0.5 64 9",
                "look 0.5 65 5", "key " + V, "tick 10", "/tp Dev 0.5 90 0.5", "tick 40"); // 4-7: the fall kills the bound zombie
        // A 26-block fall is 23 damage, more than the zombie's 20, so the bound zombie dies and
        // the bond ends rather than passing to the zombie at z 9.
        has(r, 7, "Wound Transfer ended.");
        lacks(r, 7, "Wound Transfer bound to");
    }

    @Test
    void fleshForgeCyclesFormsAndV1BecomesTheBloodBeastWithWings() {
        String[] r = replies(
                "/compoundvtweaks power flesh_forge give", "/summon minecraft:zombie 0.5 64 3", "look 0.5 65 3",
                "key " + V, "tick 10", "entities",                                            // 3-5: blade
                "hold key.sneak", "key " + V, "tick 10", "release key.sneak", "tick 1",         // 6-10: cycle to whip
                "hold key.sneak", "key " + V, "tick 10", "release key.sneak", "tick 1",         // 11-15: cycle to shield
                "key " + V, "tick 10", "effects");                                            // 16-18
        // The blade strikes for 7: 20 − 7 = 13.
        assertEquals(13F, health(r[5], id(r, 1)), 0.01F, r[5]);
        // Each sneak-tap moves the form on by one: blade, then whip, then shield.
        has(r, 8, "Flesh Forge: Tendril Whip");
        has(r, 13, "Flesh Forge: Spine Shield");
        // A plain tap uses the current form, the shield, which grants resistance.
        has(r, 18, "minecraft:resistance");

        // The V1 item is used at entries 1-2 before anything is summoned, so the target is the
        // zombie from entry 4.
        r = replies(
                "/compoundvtweaks power flesh_forge give", "/give Dev compound_v:v1", "use", "tick 5",
                "/summon minecraft:zombie 0.5 64 3", "look 0.5 65 3",
                "hold key.sneak", "hold " + V, "tick 30", "release " + V, "release key.sneak", "tick 2", "effects", "hud", // 6-13
                "hold " + V, "tick 1", "scroll 1", "tick 2", "release " + V, "tick 2", "hud", "entities", // 14-21: select only
                "key " + V, "tick 3", "entities",                                              // 22-24: a tap fires it
                "key key.compound_v_tweaks.toggle_flight", "tick 1", "key key.compound_v_tweaks.toggle_flight", "tick 3");
        has(r, 2, "V1 forced Flesh Forge into an evolved state.");
        has(r, 12, "minecraft:invisibility");
        has(r, 13, "Blood Beast: Frenzy", "Blood Beast formed | Rending Combo");
        has(r, 20, "Selected: Tendril Execution");
        // Full health after the scroll shows that selecting an ability fired nothing.
        assertEquals(20F, health(r[21], id(r, 4)), 0.01F, r[21]);
        // The tap at entry 22 then lands the selected ability.
        assertTrue(health(r[24], id(r, 4)) < 20F, r[24]);
        // The wings message comes back with the second toggle-flight press.
        has(r, 27, "Forged wings unfurled.");
    }

    @Test
    void hemophageBitesOnlyLivingBloodSensesDashesAndBurnsInTheSun() {
        String[] r = replies(
                "/compoundvtweaks power hemophage give", "/summon minecraft:zombie 0.5 64 2.5", "look 0.5 65 2.5",
                "key " + V, "tick 10",                                                   // 3-4: undead
                "/summon minecraft:cow 2.5 64 0.5", "look 2.5 64.8 0.5", "key " + V, "tick 10", "entities", // 5-9
                "hold " + V, "tick 30", "release " + V, "tick 2",                        // 10-13: sense
                "key " + V, "tick 1", "key " + V, "tick 3", "entities", "tick 600", "entities"); // 14-20
        // A zombie has no usable blood, so the first bite is refused.
        has(r, 4, "There is no useful blood to feed on.");
        // id(r, 5) is the cow; its 10 health minus a 5-point bite leaves 5.
        assertEquals(5F, health(r[9], id(r, 5)), 0.01F, r[9]);
        has(r, 11, "Blood Sense active.");
        // The player's starting spot must no longer be listed with a health value.
        assertTrue(!r[18].contains("0.50 64.00 0.50  health"), "predator dash moves the player: " + r[18]);
        // Thirty seconds later the player must have lost more than 5 of 20.
        assertTrue(you(r[20]) < 15F, "the sun scorches: " + r[20]);
    }

    @Test
    void crystalChoirShardsMarkRaisesAWallAndBlooms() {
        String[] r = replies(
                "/compoundvtweaks power crystal_choir give", "/summon minecraft:zombie 0.5 64 4", "look 0.5 65 4",
                "key " + V, "tick 15", "entities", "hud",                                  // 3-6
                "tick 10", "hold " + V, "tick 20", "release " + V, "tick 2", "entities",   // 7-12
                "key " + V, "tick 1", "key " + V, "tick 3", "entities",                    // 13-17
                "key " + V, "tick 1", "key " + V);                                         // 18-21
        // Any damage from the shards passes.
        assertTrue(health(r[5], id(r, 1)) < 20F, r[5]);
        has(r, 6, "Crystal Choir: Resonance", "Target marked");
        has(r, 9, "Crystal guard harmonized.");
        // The held wall must leave at least 5 ground spikes.
        assertTrue(r[12].split("crystal_ground_spike", -1).length - 1 >= 5, r[12]);
        // The special must leave at least 15, counted the same way.
        assertTrue(r[17].split("crystal_ground_spike", -1).length - 1 >= 15, r[17]);
        // The second double tap comes while the choir is still resonating.
        has(r, 20, "Crystal Choir still resonating:");
    }

    @Test
    void angelicDominionCallsSpearsCleansesRaisesTheHaloAndOpensHeavenAtV1() {
        String[] r = replies(
                "/compoundvtweaks power angelic_dominion give", "/summon minecraft:zombie 0.5 64 6", "look 0.5 65 6",
                "key " + V, "tick 30", "entities",                                           // 3-5: spears
                "key " + V, "tick 1", "key " + V, "tick 5",                                  // 6-9: special below V1
                "/effect give Dev minecraft:poison 30 0", "hold key.sneak", "key " + V, "tick 10", "release key.sneak", "effects", // 10-15
                "tick 30", "hold " + V, "tick 20", "release " + V, "tick 2",                 // 16-20: halo, barrier
                "/give Dev compound_v:v1", "use", "look 0.5 65 -6", "key " + V, "tick 1", "key " + V, "tick 3", "entities"); // 21-28
        // The spears take 5: 20 − 5 = 15.
        assertEquals(15F, health(r[5], id(r, 1)), 0.01F, r[5]);
        // Below V1 the special is refused.
        has(r, 8, "V1 Angelic Dominion is required to open Heaven.");
        // A sneak-tap cleanses, so the poison given at entry 10 is gone by entry 15.
        has(r, 13, "Angelic Dominion cleansed you.");
        lacks(r, 15, "minecraft:poison");
        has(r, 18, "Prism halo raised.");
        has(r, 22, "V1 strengthened Angelic Dominion.");
        // After the V1 item is used at entries 21-22, the same special opens the rift, this time
        // facing away from the zombie.
        has(r, 26, "A Heaven rift opened.");
        // The rift is listed among the entities as its own entity.
        has(r, 28, "compound_v_tweaks:heaven_portal");
    }
}
