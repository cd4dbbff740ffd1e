/*
 * Tests powered flight through FlightHost.run, reading positions from entities rows with at and
 * using hooks that record state into FlightHost.SEEN. It covers the charged launch and toggle,
 * mode cycling and the speed wheel behind a config value, and boost craters and landing
 * shockwaves. It also covers glass shattering and wall breaching, and the aerial grab. Settings
 * are changed only inside with, which restores the old values, so each final run sees the values
 * restored after with.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.at;
import static com.valdelio.compoundvtweaks.FlightHost.has;
import static com.valdelio.compoundvtweaks.FlightHost.lacks;
import static com.valdelio.compoundvtweaks.FlightHost.lines;
import static com.valdelio.compoundvtweaks.FlightHost.run;
import static com.valdelio.compoundvtweaks.FlightHost.wall;
import static com.valdelio.compoundvtweaks.FlightHost.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelio.compoundvtweaks.client.ClientPoweredFlightVisuals;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class FlightJobsTest {
    private static final String G = "key.compound_v_tweaks.toggle_flight";
    private static final String H = "key.compound_v_tweaks.cycle_flight_mode";
    private static final String B = "key.compound_v_tweaks.boost_flight";
    /**
     * The state hook records a list of three flags: the server handler's flag, the client flag,
     * and the player's own flight flag.
     */
    private static final Map<String, Consumer<ServerPlayer>> STATE = Map.of(
            "state", p -> FlightHost.SEEN.add(List.of(PoweredFlightHandler.isActive(p), ClientFlightState.isActive(), p.m_150110_().f_35936_)));

    @Test
    void flightKeyChargesThenLaunchesFollowsTheLookAndTogglesOff() {
        // Entries 3, 5 and 9 are the positions after lift-off, after cruising along the look, and
        // after toggling off and landing. The two say state entries fill SEEN in that order.
        String[] r = run(STATE, "/compoundvtweaks flight give", "key " + G, "tick 17", "entities", "tick 20", "entities",
                "say state", "key " + G, "tick 40", "entities", "say state");
        double[] lifted = at(r, 3, "(you)"), flying = at(r, 5, "(you)"), landed = at(r, 9, "(you)");
        assertTrue(lifted[1] > 64.5, "the charged launch leaves the ground: " + lifted[1]);
        has(r, 4, "Flight: Cruise");
        assertTrue(flying[2] - lifted[2] > 15 && flying[1] > lifted[1], "flies along the look (south, slightly up)");
        assertEquals(64.0, landed[1], 0.01);
        // server and client both knew it was flying, then both that it stopped; stopped flight hands back creative-style flight
        assertEquals(List.of(List.of(true, true, false), List.of(false, false, true)), FlightHost.SEEN);
        // The visual hook records whether the client draws Stormfront's flight for this player,
        // once while flying and once after toggling.
        run(Map.of("visual", p -> FlightHost.SEEN.add(ClientPoweredFlightVisuals.isStormfrontActive(p.m_19879_()))),
                "/effect give Dev compound_v:stormfront infinite 0", "/compoundvtweaks flight launch", "say visual",
                "/compoundvtweaks flight toggle", "say visual");
        assertEquals(List.of(true, false), FlightHost.SEEN, "the client draws Stormfront's flight while it flies");
    }

    @Test
    void modeKeyCyclesOnlyWithTheSettingAndHPlusScrollClampsTheSpeed() {
        String[] off = run("/compoundvtweaks flight launch", "key " + H);
        lacks(off, 1, "Flight mode");
        with(CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_MODE_CYCLING, true, () -> {
            // Entries 1 to 3 cycle Hover, Burst, Cruise. Holding H turns scrolls into speed
            // changes that stop at 165% at entries 9 and 10. The scroll -9 at entry 11 moves the
            // speed only from 165% to 150%, and seven more downward scrolls reach 55%.
            String[] r = run("/compoundvtweaks flight launch", "key " + H, "key " + H, "key " + H, "hold " + H,
                    "scroll 1", "scroll 1", "scroll 1", "scroll 1", "scroll 1", "scroll 1",
                    "scroll -9", "scroll -1", "scroll -1", "scroll -1", "scroll -1", "scroll -1", "scroll -1", "scroll -1");
            has(r, 1, "Flight mode: Hover");
            has(r, 2, "Flight mode: Burst");
            has(r, 3, "Flight mode: Cruise");
            has(r, 5, "Flight speed: 115%");
            has(r, 9, "Flight speed: 165%");
            has(r, 10, "Flight speed: 165%");
            has(r, 11, "Flight speed: 150%");
            has(r, 18, "Flight speed: 55%");
            // After launch, one H press switches to Hover. Positions at entries 4 and 6 compare
            // holding still, and entry 9 compares looking straight up.
            String[] hover = run("/compoundvtweaks flight launch", "tick 5", "key " + H, "tick 10", "entities", "tick 10", "entities",
                    "look 0.5 100 1", "tick 10", "entities");
            double[] a = at(hover, 4, "(you)"), b = at(hover, 6, "(you)"), c = at(hover, 9, "(you)");
            assertTrue(Math.abs(b[2] - a[2]) < 0.5 && Math.abs(b[1] - a[1]) < 0.5, "hover holds its place looking ahead");
            assertTrue(c[1] - b[1] > 3 && Math.abs(c[2] - b[2]) < 0.5, "and rises straight up looking up");
        });
        // Without a flight power, H and scrolling give no speed reply.
        String[] grounded = run("key " + H, "hold " + H, "scroll 1", "/compoundvtweaks flight toggle");
        lacks(grounded, 2, "Flight speed"); // no flight power: the wheel keeps its hotbar job
        has(grounded, 3, "Disabled V flight.");
    }

    @Test
    void boostDivesIntoACraterAndRechargesAPlainFastLandingOnlyShockwaves() {
        // The player dives after looking steeply down and then less steeply. The first B boosts,
        // and the second is refused while the boost recharges, in the same reply as the sonic
        // boom. The player ends below y 63.9.
        String[] r = run("/compoundvtweaks flight launch", "look 0 90 10", "tick 30", "look 0 60 30", "key " + B,
                "key " + B, "tick 10", "tick 6", "entities");
        has(r, 4, "Boost!");
        has(r, 5, "Boost recharging");
        has(r, 5, "Sonic boom!");
        assertTrue(at(r, 8, "(you)")[1] < 63.9, "the slam carved a crater the player stands in: " + at(r, 8, "(you)")[1]);
        // The same dive without B lands at exactly 64 and leaves the zombie near the landing at
        // 15.0.
        String[] plain = run("/summon minecraft:zombie 1.5 64 25", "/compoundvtweaks flight launch", "look 0 90 10", "tick 30",
                "look 0 60 30", "tick 20", "entities");
        assertEquals(64.0, at(plain, 6, "(you)")[1], 0.01); // no crater without the boost, but a landing shockwave:
        has(plain, 6, "minecraft:zombie", "health 15.0/20.0");
    }

    @Test
    void fastFlightShattersGlassAndABoostBreachesAThinWallOnlyThen() {
        // Each wall is 3 wide by 4 high, giving 12 setblock lines, so glass at z 25 and stone at z
        // 45 add 24 lines and o is 24.
        List<String> walls = List.of(lines(wall(25, "minecraft:glass"), wall(45, "minecraft:stone")));
        int o = walls.size();
        String[] r = run(lines(walls, "/compoundvtweaks flight launch", "tick 6", "look 0.5 70 100", "tick 8", "key " + B, "tick 16", "entities"));
        assertTrue(at(r, o + 6, "(you)")[2] > 46, "through the glass and the boosted breach: " + at(r, o + 6, "(you)")[2]);
        String[] noBoost = run(lines(walls, "/compoundvtweaks flight launch", "tick 6", "look 0.5 70 100", "tick 40", "entities"));
        double z = at(noBoost, o + 4, "(you)")[2];
        assertTrue(z > 26 && z < 45, "glass shatters, the wall holds without a boost: " + z);
        with(CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_GLASS_SHATTER, false, () -> {
            String[] kept = run(lines(walls, "/compoundvtweaks flight launch", "tick 6", "look 0.5 70 100", "tick 20", "entities"));
            assertTrue(at(kept, o + 4, "(you)")[2] < 25, "with shattering off the glass stops the flight");
        });
    }

    @Test
    void aerialGrabLocksOntoAMobAheadAndSneakDropsIt() {
        // Both grab settings are on inside nested with calls, and each is restored when its body
        // ends.
        with(CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_AERIAL_GRAB, true, () -> with(CompoundVAddonConfig.POWERED_FLIGHT_AERIAL_GRAB_AUTO_LOCK, true, () -> {
            String[] r = run("/summon minecraft:zombie 0.5 64 9", "/compoundvtweaks flight launch", "tick 8", "hold key.sneak", "tick 3");
            has(r, 2, "Aerial grab: ");
            has(r, 4, "Aerial grab released.");
            // The fire hook calls CompoundVPowerSelector.handleOriginalCompoundVPacket with false
            // while a zombie is being carried.
            String[] laser = run(Map.of("fire", p -> CompoundVPowerSelector.handleOriginalCompoundVPacket(p, false)),
                    "/compoundvtweaks flight give_homelander", "/summon minecraft:zombie 0.5 64 9", "/compoundvtweaks flight launch",
                    "tick 8", "say fire", "tick 2", "entities", "hud");
            has(laser, 6, "health 13.0/20.0"); // laser eyes throw the carried mob with the aerial grab's damage
            has(laser, 7, "Laser Eyes: Aerial execution");
        }));
        String[] off = run("/summon minecraft:zombie 0.5 64 9", "/compoundvtweaks flight launch", "tick 8");
        lacks(off, 2, "Aerial grab");
    }
}
