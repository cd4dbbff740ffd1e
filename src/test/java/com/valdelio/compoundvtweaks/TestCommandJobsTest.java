/*
 * Runs every /compoundvtweaks subcommand in one session and checks each reply by input index. It
 * then checks the permission gate by running the command as sources of level 0 to 2 from a "say"
 * hook. Last, it checks that with ENABLE_TEST_COMMANDS off the command is unknown while /lasereyes
 * still works.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.SEEN;
import static com.valdelio.compoundvtweaks.FlightHost.has;
import static com.valdelio.compoundvtweaks.FlightHost.lacks;
import static com.valdelio.compoundvtweaks.FlightHost.run;
import static com.valdelio.compoundvtweaks.FlightHost.with;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.Test;

class TestCommandJobsTest {
    private static final String C = "/compoundvtweaks ";

    @Test
    void eachSubtreeAnswersAsTheCodeSays() {
        // Reply 13 shows thermal overload without blood control, and reply 16 uses the generic V1
        // form. Reply 18 fails because a bare "power" is incomplete, and reply 19 because exposure
        // add refuses 0. Reply 21 lists deep at level 3.
        String[] r = run(C + "flight give", C + "flight give_homelander", "effects", C + "flight clear", "effects", C + "flight toggle",
                C + "flight launch", C + "laser_dummy spawn", C + "laser_dummy clear", C + "lab", C + "remnant_lab",
                C + "power blood_control give_v1", C + "power thermal_overload give", "effects", C + "power thermal_overload clear",
                C + "power speedster give", C + "power deep give_v1", C + "power nonsense give", C + "power",
                C + "exposure add 0", C + "exposure get", "effects");
        has(r, 0, "Gave V flight power for 1 hour.");
        has(r, 1, "Gave advanced laser eyes flight power for 1 hour.");
        has(r, 2, "compound_v:creative_flight", "compound_v:laser_eyes_advanced");
        has(r, 3, "Removed V flight power.");
        has(r, 4, "(no effects)");
        has(r, 5, "Disabled V flight.");
        has(r, 6, "Launched with V flight power.");
        has(r, 7, "Spawned a laser clash dummy.");
        has(r, 8, "Removed 1 laser clash dummy/dummies.");
        has(r, 9, "Spawned a large Compound V mansion laboratory.");
        has(r, 10, "Spawned a small abandoned Vought remnant lab.");
        has(r, 11, "Gave V1 Blood Control for 1 hour.");
        has(r, 12, "Gave Thermal Overload level 1 for 1 hour.");
        has(r, 13, "compound_v_tweaks:thermal_overload");
        lacks(r, 13, "blood_control"); // one addon combat power at a time
        has(r, 14, "Removed Thermal Overload.");
        has(r, 15, "Gave Speedster for 1 hour.");
        has(r, 16, "Gave V1 Aquatic Adaptation for 1 hour."); // the generic form, from the power library
        has(r, 17, "Unknown power: nonsense");
        has(r, 18, "Incomplete command");
        has(r, 19, "Integer must not be less than 1, found 0");
        has(r, 20, "Power exposure: Unknown (0)."); // exposure is off by default
        has(r, 21, "compound_v:deep (Aquatic Adaptation) level 3"); // V1: the power's top level
        with(CompoundVAddonConfig.ENABLE_VOUGHT_WARNINGS_WITHOUT_RESPONSE_TEAMS, true, () -> {
            // With warnings on, adding 50 reads Suspicious (50) on both add and get, and clearing
            // returns it to Unknown (0).
            String[] e = run(C + "exposure add 50", C + "exposure get", C + "exposure clear", C + "exposure get");
            has(e, 0, "Power exposure: Suspicious (50).");
            has(e, 1, "Power exposure: Suspicious (50).");
            has(e, 2, "Cleared power exposure.");
            has(e, 3, "Power exposure: Unknown (0).");
        });
    }

    @Test
    void refusedForANonOpAndWithTheSettingOff() {
        run(Map.of("as", p -> {
            for (int level : new int[] {0, 1, 2}) {
                // A fresh source for each permission level runs the command straight through the
                // dispatcher, so the outcome depends only on that level.
                CommandSourceStack source = new CommandSourceStack(p.f_8924_, p.m_284548_(), p.m_20182_(), p, level, "Dev");
                try {
                    p.f_8924_.m_129892_().m_82094_().execute("compoundvtweaks flight give", source);
                    SEEN.add(level + ": ran");
                } catch (CommandSyntaxException e) {
                    // The part before " at " keeps the error text without the position context
                    // Brigadier appends.
                    SEEN.add(level + ": " + e.getMessage().split(" at ")[0]);
                }
            }
        }), "say as");
        // Levels 0 and 1 do not even see the command; only level 2 runs it.
        assertEquals(List.of("0: Unknown command 'compoundvtweaks'", "1: Unknown command 'compoundvtweaks'", "2: ran"), SEEN);
        with(CompoundVAddonConfig.ENABLE_TEST_COMMANDS, false, () -> {
            // With test commands off, both subcommands are unknown and give nothing, while
            // /lasereyes still opens its screen.
            String[] r = run(C + "flight give", C + "power speedster give", "effects", "/lasereyes");
            has(r, 0, "Unknown command 'compoundvtweaks'");
            has(r, 1, "Unknown command 'compoundvtweaks'");
            has(r, 2, "(no effects)");
            has(r, 3, "[screen: Laser Eye Calibration]"); // not a test command
        });
    }
}
