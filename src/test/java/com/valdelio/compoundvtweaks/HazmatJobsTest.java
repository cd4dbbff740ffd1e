/*
 * Runs the flight host through the hazmat deployment pad: a scan that seals a suit after 100
 * ticks, a suit that takes three hits before it rips, and a suit that comes off on death or
 * logout. HOOKS lets a 'say' line record into SEEN, which the checks read after the run.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.SEEN;
import static com.valdelio.compoundvtweaks.FlightHost.has;
import static com.valdelio.compoundvtweaks.FlightHost.lacks;
import static com.valdelio.compoundvtweaks.FlightHost.run;
import static com.valdelio.compoundvtweaks.FlightHost.with;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class HazmatJobsTest {
    private static final String PAD = "/setblock 3 64 0 compound_v_tweaks:hazmat_deployment_pad";
    /** Whether the player wears a suit. */
    private static final Map<String, Consumer<ServerPlayer>> HOOKS = Map.of("suit", p -> SEEN.add(HazmatSuitHandler.hasSuit(p)));

    @Test
    void padScanSealsASuitThatKeepsTheDampenerFieldOffAndRipsAfterItsHits() {
        List<String> lines = new ArrayList<>(List.of(PAD, "useon 3 64 0", "/tp Dev 3.5 64.5 0.5", "tick 2", "useon 3 64 0", "tick 50",
                "useon 3 64 0", "tick 49", "tick 1", "/compoundvtweaks power speedster give"));
        lines.addAll(DampenerJobsTest.core(0, 4)); // 10-19
        lines.addAll(List.of("effects", "/tp Dev 3.5 68 0.5", "tick 20", "/tp Dev 3.5 68 0.5", "tick 20", "/tp Dev 3.5 68 0.5", "tick 20",
                "effects"));
        with(CompoundVAddonConfig.POWER_DAMPENER_DAMAGE_PER_SECOND, 0.0D, () -> {
            String[] r = run(lines.toArray(String[]::new));
            has(r, 1, "Stand on the pad to get a hazmat suit.");
            has(r, 4, "Scanning. Stay on the pad.");
            has(r, 6, "The pad is already scanning.");
            lacks(r, 7, "sealed");
            has(r, 8, "Hazmat suit sealed."); // 100 ticks after the scan began
            has(r, 20, "compound_v:speedster");
            lacks(r, 20, "v_suppression");
            has(r, 22, "Hazmat suit integrity: 2/3");
            has(r, 24, "Hazmat suit integrity: 1/3");
            has(r, 26, "Your hazmat suit ripped!");
            has(r, 27, "compound_v_tweaks:v_suppression");
        });
    }

    @Test
    void leavingThePadCancelsAndDeathOrLogoutTakesTheSuitOff() {
        String[] r = run(PAD, "/tp Dev 3.5 64.5 0.5", "tick 2", "useon 3 64 0", "tick 20", "/tp Dev 0.5 64 0.5", "tick 2");
        has(r, 6, "Hazmat scan cancelled.");
        // 'say suit' records true once the suit is sealed, and false after the teleport to y 200
        // and the 120 ticks that follow it.
        String[] died = run(HOOKS, PAD, "/tp Dev 3.5 64.5 0.5", "tick 2", "useon 3 64 0", "tick 105", "say suit", "/tp Dev 3.5 200 0.5",
                "tick 120", "say suit");
        has(died, 4, "Hazmat suit sealed.");
        assertEquals(List.of(true, false), SEEN, "the suit came off with the death");
        // This hook stores the player itself, so after the run has ended the same object can be
        // asked whether it still wears a suit.
        run(Map.of("keep", p -> SEEN.add(p)), PAD, "/tp Dev 3.5 64.5 0.5", "tick 2", "useon 3 64 0", "tick 105", "say keep");
        assertEquals(false, HazmatSuitHandler.hasSuit((ServerPlayer) SEEN.get(0)), "logging out took the suit off");
    }
}
