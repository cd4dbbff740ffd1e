/*
 * Checks the rules the active powers rest on, both through scripted replies and by calling game
 * methods directly. Tests hit mobs or the player with damage sources built from the player or a
 * mob, then read health, effects and fire state, or read blocks and dropped items in the
 * overworld. The helpers find the first player and every non-player mob in a box around the
 * origin, and each test takes the first mob found as its target.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ActivePowerHost.V;
import static com.valdelio.compoundvtweaks.ActivePowerHost.has;
import static com.valdelio.compoundvtweaks.ActivePowerHost.health;
import static com.valdelio.compoundvtweaks.ActivePowerHost.id;
import static com.valdelio.compoundvtweaks.ActivePowerHost.replies;
import static com.valdelio.compoundvtweaks.ActivePowerHost.you;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths the active powers rest on. */
class ActivePowerRulesTest {
    /**
     * Spans 120 blocks on x and z around the origin and y 0 to 200, enough to hold every summon
     * and block placed here.
     */
    private static final AABB NEAR = new AABB(-60, 0, -60, 60, 200, 60);

    private static ServerLevel overworld() {
        return MinecraftServer.current().m_129783_();
    }

    private static ServerPlayer dev() {
        // Takes the first player found in the box; the tests treat it as the player named Dev in
        // the scripts.
        return overworld().m_6443_(ServerPlayer.class, NEAR, p -> true).get(0);
    }

    /** The mobs of the last run, nearest to the given x first. */
    private static List<LivingEntity> mobs() {
        // Every living thing in the box except players, in the order the level returns them; tests
        // index into this list directly.
        return overworld().m_6443_(LivingEntity.class, NEAR, e -> !(e instanceof ServerPlayer));
    }

    @Test
    void thePlayersOwnBlowsGripWithBloodControlAndIgniteWithPlasma() {
        replies("/compoundvtweaks power blood_control give", "/summon minecraft:zombie 0 64 3");
        ServerPlayer dev = dev();
        LivingEntity zombie = mobs().get(0);
        // 2 damage from the player alone would leave 18, so a lower value shows the grip's extra
        // harm.
        zombie.m_6469_(dev.m_269291_().m_269075_(dev), 2.0F);
        assertTrue(zombie.m_21023_(ModEffects.BLOOD_GRIPPED.get()), "a hit grips");
        assertTrue(zombie.m_21223_() < 18.0F, "the grip hurts on top of the blow: " + zombie.m_21223_());
        // Blood Control on its own sets nothing alight.
        assertTrue(!zombie.m_6060_());

        replies("/compoundvtweaks power plasma_threading give", "/summon minecraft:zombie 0 64 3");
        dev = dev();
        zombie = mobs().get(0);
        zombie.m_6469_(dev.m_269291_().m_269075_(dev), 2.0F);
        assertTrue(zombie.m_6060_(), "plasma sets the struck target alight");
        // The second run's target is struck after the plasma give and is not gripped.
        assertTrue(!zombie.m_21023_(ModEffects.BLOOD_GRIPPED.get()));
    }

    @Test
    void thermalBlockLocksTransformOnlyWhatTheCodeNamesAndBacklashWhenOverheated() {
        // Each lock is held 50 ticks and then rested 70 before the next; entries 26-32 add sneak
        // for the precision lock on the cobblestone.
        String[] r = replies(
                "/compoundvtweaks power thermal_overload give",
                "/setblock 0 64 3 minecraft:ice", "/setblock 2 64 3 minecraft:exposed_copper",
                "/setblock -2 64 3 minecraft:gold_ore", "/setblock 0 64 -3 minecraft:obsidian", "/setblock 3 64 0 minecraft:cobblestone",
                "look 0.5 64.5 3.5", "hold " + V, "tick 50", "release " + V, "tick 70",      // 6-10 ice
                "look 2.5 64.5 3.5", "hold " + V, "tick 50", "release " + V, "tick 70",      // 11-15 copper
                "look -1.5 64.5 3.5", "hold " + V, "tick 50", "release " + V, "tick 70",     // 16-20 ore
                "look 0.5 64.5 -2.5", "hold " + V, "tick 50", "release " + V, "tick 70",     // 21-25 obsidian
                "look 3.5 64.5 0.5", "hold key.sneak", "hold " + V, "tick 40", "release " + V, "release key.sneak", "tick 2", // 26-32
                "look 0.5 90 0.5", "hold " + V, "tick 10");                                    // 33-35: nothing in reach
        ServerLevel level = overworld();
        assertEquals(Blocks.f_49990_, level.m_8055_(new BlockPos(0, 64, 3)).m_60734_(), "ice melts");
        assertEquals(Blocks.f_152504_, level.m_8055_(new BlockPos(2, 64, 3)).m_60734_(), "oxidised copper is cleaned");
        assertTrue(level.m_8055_(new BlockPos(-2, 64, 3)).m_60795_(), "the ore is taken out");
        // Exactly one matching item means one raw-gold drop from the single ore block.
        assertTrue(level.m_6443_(ItemEntity.class, NEAR, e -> e.m_32055_().m_150930_(Items.f_151053_)).size() == 1, "gold ore drops raw gold");
        assertEquals(Blocks.f_50080_, level.m_8055_(new BlockPos(0, 64, -3)).m_60734_(), "obsidian only sparks");
        has(r, 29, "Precision thermal lock acquired.");
        assertEquals(Blocks.f_50069_, level.m_8055_(new BlockPos(3, 64, 0)).m_60734_(), "cobblestone bakes into stone");
        // The backlash can appear in any reply, so all the replies are joined before the search.
        assertTrue(String.join("", r).contains("Thermal backlash."), "four overloads in a row overheat the player");
        // Looking straight up at empty air gives no lock.
        assertTrue(!r[35].contains("lock acquired"), r[35]);
    }

    @Test
    void constructSkinNeedsABlockAndItsFamilyDecidesTheRetaliation() {
        String[] r = replies("/compoundvtweaks power construct_skin give", "look 0.5 90 0.5", "key " + V, "tick 10",
                "/setblock 0 64 2 minecraft:glass", "/summon minecraft:zombie 3 64 0", "look 0.5 64.5 2.5", "key " + V, "tick 10");
        has(r, 3, "Look at a solid block to form Construct Skin.");
        has(r, 8, "Construct Skin: block.minecraft.glass");
        ServerPlayer dev = dev();
        LivingEntity zombie = mobs().get(0);
        // A 6-point blow from a mob source hits the player, who starts at 20.
        dev.m_6469_(dev.m_269291_().m_269333_(zombie), 6.0F);
        // Unsoftened, the blow would leave 14, so anything above 14 proves the reduction.
        assertTrue(dev.m_21223_() > 14.0F && dev.m_21223_() < 20.0F, "the glass skin softens the blow: " + dev.m_21223_());
        assertTrue(zombie.m_21223_() < 20.0F, "glass cuts the attacker back");

        r = replies("/compoundvtweaks power construct_skin give", "/setblock 0 64 2 minecraft:tnt", "look 0.5 64.5 2.5",
                "key " + V, "tick 10", "/summon minecraft:zombie 1.5 64 0.5");
        has(r, 4, "Construct Skin: block.minecraft.tnt");
        dev = dev();
        LivingEntity near = mobs().get(0);
        dev.m_6469_(dev.m_269291_().m_269333_(near), 6.0F);
        // The zombie at 1.5 64 0.5 stands next to the wearer and must lose at least 6.5 of its 20.
        assertTrue(near.m_21223_() <= 20.0F - 6.5F, "a hard hit sets the TNT skin off around the wearer: " + near.m_21223_());
    }

    @Test
    void woundTransferNeedsATargetAndAtV1ChainsTheRedirectedDamage() {
        // The effect at amplifier 2 gives the V1 form; the first tap faces the sky so the
        // no-target message shows.
        String[] r = replies(
                "/effect give Dev compound_v_tweaks:wound_transfer 3600 2", "look 0.5 90 0.5", "key " + V, "tick 10",
                "/summon minecraft:zombie 0.5 64 5", "/summon minecraft:zombie 1.5 64 5.5", "look 0.5 65 5", "key " + V, "tick 10",
                "/tp Dev 0.5 75 0.5", "tick 40", "entities");
        has(r, 3, "Look at a living target to bind Wound Transfer.");
        has(r, 8, "Wound Transfer bound to");
        assertEquals(20F, you(r[11]), 0.01F, r[11]);
        // The 11-block fall deals 8, all of it moved: the bound zombie takes 8 × 1.36 = 10.88,
        // leaving 9.12, and the chain passes 0.36 of that, 3.92, on to the second zombie, leaving
        // about 16.08.
        assertEquals(20F - 8F * 1.36F, health(r[11], id(r, 4)), 0.05F, r[11]);
        assertEquals(20F - 8F * 1.36F * 0.36F, health(r[11], id(r, 5)), 0.05F, r[11]);
    }

    @Test
    void hemophageAndCrystalChoirChecksAndMarks() {
        // Placing stone at y 67 roofs the player's spot before the effects are read.
        String[] r = replies("/compoundvtweaks power hemophage give", "look 0.5 65 20", "key " + V, "tick 10",
                "/setblock 0 67 0 minecraft:stone", "tick 5", "effects");
        has(r, 3, "No living target close enough to feed.");
        has(r, 6, "minecraft:speed", "minecraft:strength", "minecraft:regeneration"); // under a roof: night strength

        replies("/compoundvtweaks power crystal_choir give", "/summon minecraft:zombie 0 64 6", "/summon minecraft:zombie 1 64 6");
        ServerPlayer dev = dev();
        List<LivingEntity> mobs = mobs();
        LivingEntity marked = mobs.get(0), other = mobs.get(1);
        // The direct call skips the key; its last argument, 8, is the same 8 used in the expected
        // shatter damage below.
        CrystalChoirHandler.markOrShatter(dev, marked, 0, 75, 8);
        assertEquals(20F, other.m_21223_(), 0.01F, "a first mark hurts no one");
        CrystalChoirHandler.markOrShatter(dev, marked, 0, 75, 8);
        // 3 × (1 + 8 × 0.0045) = 3.108, so the neighbour ends at 16.892.
        assertEquals(20F - 3F * (1F + 8 * 0.0045F), other.m_21223_(), 0.01F, "hitting a marked target shatters the mark into its neighbours");
    }

    @Test
    void v1CrystalChoirCathedralEchoesHits() {
        String[] r = replies("/effect give Dev compound_v_tweaks:crystal_choir 3600 2",
                "/summon minecraft:zombie 0 64 9", "/summon minecraft:zombie 1.5 64 9",
                "key " + V, "tick 1", "key " + V, "tick 3", "hud");
        // A double tap at amplifier 2 wakes the cathedral state.
        has(r, 7, "Cathedral state awakened");
        ServerPlayer dev = dev();
        List<LivingEntity> mobs = mobs();
        // A 10-point hit lands on the first mob; the second stands 1.5 blocks away.
        mobs.get(0).m_6469_(dev.m_269291_().m_269075_(dev), 10.0F);
        assertTrue(mobs.get(1).m_21223_() < 20F, "a hit in the cathedral state echoes to a neighbour");
    }

    @Test
    void fleshForgeShieldAngelicHaloAndBoneGuardAnswerBlows() {
        replies("/compoundvtweaks power flesh_forge give", "/summon minecraft:zombie 2 64 0",
                "hold key.sneak", "key " + V, "tick 10", "key " + V, "tick 10", "release key.sneak", "tick 1", // whip, shield
                "key " + V, "tick 10");
        ServerPlayer dev = dev();
        LivingEntity zombie = mobs().get(0);
        dev.m_6469_(dev.m_269291_().m_269333_(zombie), 6.0F);
        assertEquals(20F, dev.m_21223_(), 0.01F, "the spine shield stops the blow");
        assertEquals(18F, zombie.m_21223_(), 0.01F, "and spikes the attacker");

        replies("/compoundvtweaks power angelic_dominion give", "/summon minecraft:zombie 2 64 0", "hold " + V, "tick 20");
        dev = dev();
        zombie = mobs().get(0);
        dev.m_6469_(dev.m_269291_().m_269333_(zombie), 10.0F);
        // 10 × 0.66 × 0.8 = 5.28 gets through, leaving 14.72.
        assertEquals(20F - 10F * 0.66F * 0.8F, dev.m_21223_(), 0.01F, "the barrier takes a third off (and the halo's resistance a fifth)");
        assertTrue(zombie.m_21223_() < 20F && zombie.m_6060_(), "and burns the attacker");

        replies("/compoundvtweaks power bone_spikes give", "/summon minecraft:zombie 2 64 0", "hold " + V, "tick 20");
        dev = dev();
        zombie = mobs().get(0);
        dev.m_6469_(dev.m_269291_().m_269333_(zombie), 2.0F);
        // The 2-point blow on the player is answered with 3 to the attacker: 20 − 3 = 17.
        assertEquals(17F, zombie.m_21223_(), 0.01F, "a charging bone guard spikes the attacker");
    }
}
