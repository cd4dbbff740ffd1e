package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.SEEN;
import static com.valdelio.compoundvtweaks.FlightHost.has;
import static com.valdelio.compoundvtweaks.FlightHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class HazmatJobsTest {
    private static final String PAD = "/setblock 3 64 0 compound_v_tweaks:hazmat_deployment_pad";
    /** The dampener field's radiation on the player, then whether its powers ended up dampened and whether it wears a suit. */
    private static final Map<String, Consumer<ServerPlayer>> HOOKS = Map.of(
            "field", p -> {
                VDampenerSystem.applyField(p.m_284548_(), p.m_20182_(), 6.0);
                SEEN.add(VDampenerSystem.isSuppressed(p));
            },
            "suit", p -> SEEN.add(HazmatSuitHandler.hasSuit(p)));

    @Test
    void padScanSealsASuitThatKeepsRadiationOffAndRipsAfterItsHits() {
        String[] r = run(HOOKS, PAD, "useon 3 64 0", "/tp Dev 3.5 64.5 0.5", "tick 2", "useon 3 64 0", "tick 50", "useon 3 64 0",
                "tick 55", "/compoundvtweaks power speedster give", "say field", "/tp Dev 3.5 68 0.5", "tick 20",
                "/tp Dev 3.5 68 0.5", "tick 20", "/tp Dev 3.5 68 0.5", "tick 20", "say suit", "say field");
        has(r, 1, "Stand on the pad to get a hazmat suit.");
        has(r, 4, "Scanning. Stay on the pad.");
        has(r, 6, "The pad is already scanning.");
        has(r, 7, "Hazmat suit sealed.");
        has(r, 11, "Hazmat suit integrity: 2/3");
        has(r, 13, "Hazmat suit integrity: 1/3");
        has(r, 15, "Your hazmat suit ripped!");
        assertEquals(List.of(false, false, true), SEEN, "sealed: not dampened; ripped: no suit, dampened");
    }

    @Test
    void leavingThePadCancelsAndDeathOrLogoutTakesTheSuitOff() {
        String[] r = run(PAD, "/tp Dev 3.5 64.5 0.5", "tick 2", "useon 3 64 0", "tick 20", "/tp Dev 0.5 64 0.5", "tick 2");
        has(r, 6, "Hazmat scan cancelled.");
        String[] died = run(HOOKS, PAD, "/tp Dev 3.5 64.5 0.5", "tick 2", "useon 3 64 0", "tick 105", "say suit", "/tp Dev 3.5 200 0.5",
                "tick 120", "say suit");
        has(died, 4, "Hazmat suit sealed.");
        assertEquals(List.of(true, false), SEEN, "the suit came off with the death");
        run(Map.of("keep", p -> SEEN.add(p)), PAD, "/tp Dev 3.5 64.5 0.5", "tick 2", "useon 3 64 0", "tick 105", "say keep");
        assertEquals(false, HazmatSuitHandler.hasSuit((ServerPlayer) SEEN.get(0)), "logging out took the suit off");
    }
}
