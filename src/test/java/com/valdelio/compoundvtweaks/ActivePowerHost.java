package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** Runs the host for the active-power tests; r[i] is what the player was shown after lines[i]. */
final class ActivePowerHost extends TestHost {
    static final String V = "key.compound_v_tweaks.blood_control";

    private ActivePowerHost() {
    }

    /** The id the summon on line i was given. */
    static int id(String[] r, int i) {
        // Fails the test when the reply holds no "(id N)", so a summon that did not happen is
        // reported by line.
        Matcher m = Pattern.compile("\\(id (\\d+)\\)").matcher(r[i]);
        assertTrue(m.find(), "line " + i + " summoned nothing: " + r[i]);
        return Integer.parseInt(m.group(1));
    }

    /** The player's health in an `entities` reply. */
    static float you(String entities) {
        // Only the line ending in "(you)" is read; the figure before the slash is current health.
        Matcher m = Pattern.compile("(?m)health ([0-9.]+)/\\S+  \\(you\\)").matcher(entities);
        assertTrue(m.find(), entities);
        return Float.parseFloat(m.group(1));
    }

    /** Health of entity id in an `entities` reply, or -1 when it is gone. */
    static float health(String entities, int id) {
        // Anchored to a line start and needing two spaces after the id, so asking for id 1 does
        // not match a line for id 11.
        Matcher m = Pattern.compile("(?m)^" + id + "  \\S+  \\S+ \\S+ \\S+  health ([0-9.]+)/").matcher(entities);
        return m.find() ? Float.parseFloat(m.group(1)) : -1F;
    }
}
