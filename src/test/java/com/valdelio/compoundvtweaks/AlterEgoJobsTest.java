package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.CommunityPowerJobsTest.health;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Alter Ego, with its path search around and through a wall and a wall in the way of a takeover. */
class AlterEgoJobsTest {
    /**
     * V is the power key press that Alter Ego answers to; STRUGGLE is the key pressed to fight a
     * takeover. Each "key" line is one tap.
     */
    static final String V = "key key.compound_v_tweaks.blood_control", STRUGGLE = "key key.compound_v_tweaks.struggle";
    static final String FALL = "/tp Dev 0.5 82 0.5"; // an 18-block fall leaves the holder near death

    /** Runs with the body driven server-side (the client-possession driver moves a client the host only mirrors). */
    static String run(int takeoverSeconds, boolean agendas, String... lines) {
        // These settings are static and outlive the run. Client possession is off so the server
        // moves the body and the host can read where it went.
        CompoundVAddonConfig.ALTER_EGO_CLIENT_POSSESSION.set(false);
        CompoundVAddonConfig.ALTER_EGO_TAKEOVER_DURATION_SECONDS.set(takeoverSeconds);
        CompoundVAddonConfig.ALTER_EGO_AUTONOMOUS_AGENDAS.set(agendas);
        try {
            return CommunityPowerJobsTest.Hooks.run(lines);
        } finally {
            // Puts back the defaults (possession on, 180 s, agendas on) that the byDefault tests
            // expect, since they call Hooks.run without this wrapper.
            CompoundVAddonConfig.ALTER_EGO_CLIENT_POSSESSION.set(true);
            CompoundVAddonConfig.ALTER_EGO_TAKEOVER_DURATION_SECONDS.set(180);
            CompoundVAddonConfig.ALTER_EGO_AUTONOMOUS_AGENDAS.set(true);
        }
    }

    /** The names the other self signs its lines with. */
    static Set<String> speakers(String out) {
        Set<String> names = new TreeSet<>();
        // (?m) lets ^ match at every line start, so any line shaped like "Rook: ..." adds "Rook".
        // The TreeSet drops repeats, so its size counts distinct names.
        Matcher m = Pattern.compile("(?m)^([A-Z][a-z]+): ").matcher(out);
        while (m.find()) names.add(m.group(1));
        return names;
    }

    @Test
    void nearDeathTakeoverFightsTheNearestThreatThenLeavesItsPenalties() {
        // A 4 s takeover is 80 ticks. "tick 60" covers the windup, and "tick 100" outlasts the
        // takeover, so entities and effects show the aftermath.
        String out = run(4, false, "/compoundvtweaks power alter_ego give", "/give Dev minecraft:iron_sword",
                "/summon minecraft:zombie 0 64 8", FALL, "tick 60", "tick 100", "entities", "effects");
        assertTrue(out.contains("You're dying. Something else answers."), out);
        assertTrue(out.contains("Your alter ego takes over."), out);
        // Each command is echoed as "> command", so [1] is the text after the entities listing. A
        // zombie starts at 20 health, so less means it was hit.
        assertTrue(health(out.split("> entities")[1], "zombie") < 20.0F, out);
        assertTrue(out.contains("You wake up shaking."), out);
        assertTrue(out.contains("minecraft:weakness") && out.contains("minecraft:hunger"), out);
        // One persona speaks throughout: its name doesn't change between the windup and the takeover.
        assertEquals(1, speakers(out).size(), out);
    }

    @Test
    void aDistantThreatGetsAPearlToCloseInAndArrowsFromABow() {
        // A 20 s takeover (400 ticks) is still running at "tick 80". The skeleton stands 15 blocks
        // off, far enough to call for the pearl and the bow.
        String out = run(20, false, "/compoundvtweaks power alter_ego give", "/give Dev minecraft:bow", "/give Dev minecraft:arrow 16",
                "/give Dev minecraft:ender_pearl 4", "/summon minecraft:skeleton 0.5 64 15", FALL, "tick 80", "inv");
        // lastIndexOf keeps only the final inventory listing.
        String pack = out.substring(out.lastIndexOf("> inv"));
        // Fewer than 4 pearls means at least one was thrown; likewise fewer than 16 arrows means
        // at least one was shot.
        assertFalse(pack.contains("4 x item.minecraft.ender_pearl"), pack);
        assertFalse(pack.contains("16 x item.minecraft.arrow"), pack);
    }

    @Test
    void beingOutnumberedStressesItAwakeWithoutANearDeathBlow() {
        // 2000 ticks is 100 s, so 50 rolls. The chance none of them hits is 0.8^50, about 1.4 in
        // 100,000.
        String out = run(4, false, "/compoundvtweaks power alter_ego give", "/summon minecraft:zombie 3 64 3",
                "/summon minecraft:zombie -3 64 3", "/summon minecraft:zombie 3 64 -3", "tick 2000");
        // Three threats within 9 blocks: a 1-in-5 roll every 2 s (50 rolls here) starts the slower windup.
        assertTrue(out.contains("Something inside you is waking up..."), out);
        // There is no FALL here, so the near-death path must stay silent.
        assertFalse(out.contains("You're dying."), out);
        assertTrue(out.contains("Your alter ego takes over."), out);
    }

    @Test
    void chatRepliesAndTheStruggleKeyEndAnUncontrolledTakeover() {
        // V is pressed while the takeover runs and before any V1, which is what draws the refusal.
        List<String> lines = new ArrayList<>(List.of("/compoundvtweaks power alter_ego give", FALL, "tick 60", V, "tick 10"));
        // Fifteen chat lines, each followed by 3 s, give the chat replies room to appear.
        for (int i = 0; i < 15; i++) lines.addAll(List.of("say who are you", "tick 60"));
        for (int i = 0; i < 16; i++) lines.add(STRUGGLE);
        lines.add("tick 5");
        // A 600 s takeover with agendas on cannot end by time or idling, so only the struggle
        // presses can end it.
        String out = run(600, true, lines.toArray(String[]::new));
        // V does nothing during a takeover without V1.
        assertTrue(out.contains("The other self will not listen without V1."), out);
        assertTrue(out.matches("(?s).*(I hear you\\. I just don't care\\.|Talking won't save you\\.|Mm\\. Keep talking\\."
                + "|We both know who's in charge now\\.).*"), out);
        assertTrue(out.contains("Fighting it back... 9%"), out);
        assertTrue(out.contains("You wrench back control!") && out.contains("You wake up shaking."), out);
    }

    @Test
    void v1ReleasesItOnPurposeOnlyWhenAllowedAndThenCoolsDown() {
        // First run: V is refused without V1. Then drinking V1 raises the effect to level 2.
        String out = run(4, false, "/compoundvtweaks power alter_ego give", V, "tick 10", "/give Dev compound_v:v1", "use", "effects");
        assertTrue(out.contains("The other self will not listen without V1."), out);
        assertTrue(out.contains("V1 stabilized Alter Ego. Tap V to release it on purpose."), out);
        assertTrue(out.contains("compound_v_tweaks:alter_ego (Alter Ego) level 2"), out);
        // (The stand-in's V1 also rolls a random Compound V power that could take the V key: the release runs on a given V1.)
        out = run(4, false, "/compoundvtweaks power alter_ego give_v1", V, "tick 10", "say hello", "tick 120", V, "tick 10");
        assertTrue(out.contains("You release the other self."), out);
        assertTrue(out.contains("You force the other self back under."), out);
        // The regex accepts 110 to 129 s, allowing for the ticks already spent since the release.
        assertTrue(out.matches("(?s).*Alter Ego cooling: 1[12][0-9]s.*"), out);
        // A controlled self stays silent in chat.
        assertFalse(out.substring(out.indexOf("> say hello")).matches("(?s).*(Keep talking|just don't care|won't save you|in charge now).*"), out);

        // With controlled mode off, a given V1 no longer lets V release it. The finally restores
        // the setting for later tests.
        CompoundVAddonConfig.ALTER_EGO_V1_CONTROLLED_MODE.set(false);
        try {
            out = run(4, false, "/compoundvtweaks power alter_ego give_v1", V, "tick 10");
        } finally {
            CompoundVAddonConfig.ALTER_EGO_V1_CONTROLLED_MODE.set(true);
        }
        assertTrue(out.contains("Controlled Alter Ego is disabled on this server."), out);
    }

    @Test
    void autonomousAgendasKeepAnIdleTakeoverBusyInsteadOfEndingIt() {
        // The same 60 s takeover runs twice. Without agendas it ends inside 160 ticks (8 s) for
        // lack of work. With agendas it is still going after 360 ticks (18 s).
        String idle = run(60, false, "/compoundvtweaks power alter_ego give", FALL, "tick 60", "tick 100", "entities");
        assertTrue(idle.contains("...quiet again. For now.") && idle.contains("You wake up shaking."), idle);
        String busy = run(60, true, "/compoundvtweaks power alter_ego give", FALL, "tick 60", "tick 300", "entities");
        assertFalse(busy.contains("...quiet again. For now.") || busy.contains("You wake up shaking."), busy);
        // Its own projects move the body (tickTakeover -> tickAgenda / tickMind).
        assertFalse(busy.split("> entities")[1].contains("player  0.50 64.00 0.50"), busy);
    }

    @Test
    void aStarvingIdleSelfFeedsTheBodyFirst() {
        // ACTIONS is a shared static map, so "~starve" stays registered for later runs. It only
        // fires at "say ~starve".
        CommunityPowerJobsTest.Hooks.ACTIONS.put("~starve", p -> p.m_36324_().m_38705_(4));
        String out = run(60, true, "/compoundvtweaks power alter_ego give", "/give Dev minecraft:bread 4", FALL, "tick 60", "inv",
                "say ~starve", "tick 30", "inv");
        // The mind's SURVIVE goal preempts its projects: it eats from the pack.
        String[] packs = out.split("> inv");
        // packs[1] is the pack before the starving and packs[2] the pack after it; the bread count
        // must drop between them.
        assertTrue(packs[1].contains("4 x item.minecraft.bread") && !packs[2].contains("4 x item.minecraft.bread"), out);
    }

    /** A zombie behind a dirt wall across the way, then the takeover; the effect cleared ends it. */
    static String[] wallTry() {
        List<String> lines = new ArrayList<>(List.of("/compoundvtweaks power alter_ego give", "/give Dev minecraft:iron_sword 1"));
        // A dirt wall 7 wide (x −3 to 3) and 3 high (y 64 to 66) at z 5 stands between the origin
        // and the zombie at z 10.5.
        for (int x = -3; x <= 3; x++) for (int y = 64; y <= 66; y++) lines.add("/setblock " + x + " " + y + " 5 minecraft:dirt");
        // "tick 200" gives 10 s to dig and fight. The effect clear then ends the takeover before
        // the run closes.
        lines.addAll(List.of("/summon minecraft:zombie 0.5 64 10.5", FALL, "tick 200", "entities", "/effect clear Dev", "tick"));
        return lines.toArray(String[]::new);
    }

    /** Driven by the server, the body gets past the wall (dug through here) and reaches the zombie behind it. */
    @Test
    void theBodyGetsPastAWallToTheThreatBehindIt() {
        // A 60 s takeover cannot time out inside the 10 s the wall try runs.
        String out = run(60, false, wallTry());
        assertTrue(health(out.split("> entities")[1], "zombie") < 20.0F, out);
    }

    /** Under the default settings the client drives the body through the host's client; it digs and hits the same. */
    @Test
    void byDefaultTheClientDrivesTheBodyThroughTheWallToTheZombie() {
        // Hooks.run is called directly here, so the config defaults apply, client possession
        // included.
        String out = CommunityPowerJobsTest.Hooks.run(wallTry());
        assertTrue(out.contains("Your alter ego takes over."), out);
        assertTrue(health(out.split("> entities")[1], "zombie") < 20.0F, out);
    }

    /** Under the default settings the client draws the bow through the game mode and its arrows hit the zombie. */
    @Test
    void byDefaultTheClientDrawsTheBowAndShootsTheZombie() {
        String out = CommunityPowerJobsTest.Hooks.run("/compoundvtweaks power alter_ego give", "/give Dev minecraft:bow",
                "/give Dev minecraft:arrow 64", "/summon minecraft:zombie 0.5 64 12.5", FALL, "tick 60", "tick 40", "entities", "inv",
                "/effect clear Dev", "tick");
        // Same rule as the other fights: below 20 means it was hit. A full 64 stack left would
        // mean no arrow was loosed.
        assertTrue(health(out.split("> entities")[1], "zombie") < 20.0F, out);
        assertFalse(out.split("> inv")[1].contains("64 x item.minecraft.arrow"), out);
    }

    /** What no takeover here reaches: with mining off the search walks around, and it digs nothing over the hardness cap. */
    @Test
    void pathSearchGoesAroundWithoutMiningAndNeverDigsOverTheHardnessCap() {
        // One tick boots the world so the player and its level exist.
        CommunityPowerJobsTest.Hooks.run("tick");
        ServerLevel level = CommunityPowerJobsTest.Hooks.player.m_284548_();
        BlockPos start = new BlockPos(0, 64, 0), goal = new BlockPos(10, 64, 0);
        // A stone wall 3 wide (z −1 to 1) and 3 high at x 5 crosses the straight line from x 0 to
        // x 10.
        for (int z = -1; z <= 1; z++) for (int y = 64; y <= 66; y++) level.m_7731_(new BlockPos(5, y, z), Blocks.f_50069_.m_49966_(), 3);
        List<BlockPos> around = AlterEgoPathfinder.findPath(level, start, goal, 2000, false, 6.0);
        assertFalse(around.isEmpty());
        // Each step and the block above it are checked, the two blocks a player fills, so no step
        // passes through the wall.
        assertTrue(around.stream().allMatch(p -> level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7494_()).m_60795_()), around.toString());
        // The goal sealed in a stone box: with stone over the cap, no way in.
        for (int x = 8; x <= 12; x++) for (int z = -2; z <= 2; z++) for (int y = 64; y <= 67; y++) {
            // Walls at x 8 and 12 and z ±2 plus a roof at y 67 close a 3×3 hollow around the goal
            // at (10, 64, 0). The floor is the world's own.
            boolean shell = x == 8 || x == 12 || z == -2 || z == 2 || y == 67;
            if (shell) level.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
        }
        // Mining is now on, but stone's hardness of 1.5 is over the 1.0 cap, so the result must be
        // empty.
        assertTrue(AlterEgoPathfinder.findPath(level, start, goal, 2000, true, 1.0).isEmpty());
    }

    @Test
    void itDigsIntoAStoneBoxToReachAThreatSealedInside() {
        List<String> lines = new ArrayList<>(List.of("/compoundvtweaks power alter_ego give", "/summon minecraft:zombie 0.5 64 8.5"));
        // The shell spans x −1 to 2 and z 6 to 11 with a roof at y 67, so the zombie at (0.5, 64,
        // 8.5) is shut inside.
        for (int x = -1; x <= 2; x++) for (int z = 6; z <= 11; z++) for (int y = 64; y <= 67; y++) {
            if (x == -1 || x == 2 || z == 6 || z == 11 || y == 67) lines.add("/setblock " + x + " " + y + " " + z + " minecraft:stone");
        }
        lines.addAll(List.of(FALL, "tick 60", "tick 200", "entities"));
        // 30 s is long enough for the 260 ticks run here.
        String out = run(30, false, lines.toArray(String[]::new));
        String after = out.split("> entities")[1];
        assertTrue(health(after, "zombie") < 20.0F, out); // hurt or dead: it got in
    }
}
