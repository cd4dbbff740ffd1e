package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Runs the host for the flight, gear and power tests. "say NAME" runs the hook NAME on the server player at that point of the play
 * (how a test reaches a handler that only a mixin or an unwoven host part would call); hooks keep what they find in SEEN.
 */
final class FlightHost extends TestHost {
    /**
     * SEEN is shared across runs but cleared at the start of each one, so it holds only the
     * current run's findings.
     */
    static final List<Object> SEEN = new ArrayList<>();
    private FlightHost() {
    }

    /** r[i] is what the player was shown after lines[i]; fails if any action threw. */
    static String[] run(Map<String, Consumer<ServerPlayer>> hooks, String... lines) {
        SEEN.clear();
        // Hooks last only for this run. The finally clears them so a failing run leaves none
        // behind for the next.
        HOOKS.putAll(hooks);
        try {
            String out = Main.run(lines);
            // A line starting with "! " marks an action that threw.
            assertFalse(out.contains("\n! "), out);
            return split(out, lines.length);
        } finally {
            HOOKS.clear();
        }
    }

    static String[] run(String... lines) {
        return run(Map.of(), lines);
    }

    static <T> void with(ForgeConfigSpec.ConfigValue<T> setting, T value, Runnable body) {
        // The old value is read first and restored in finally, so a failing body still leaves the
        // setting as it was.
        T old = setting.get();
        setting.set(value);
        try {
            body.run();
        } finally {
            setting.set(old);
        }
    }

    /** x, y, z of the first entity whose `entities` row holds `what` ("(you)", "minecraft:zombie"). */
    static double[] at(String[] r, int i, String what) {
        // A row is a number, two spaces, the type, two spaces, then x y z. Only the first matching
        // row counts.
        Pattern row = Pattern.compile("^\\d+  \\S+  (-?[\\d.]+) (-?[\\d.]+) (-?[\\d.]+)");
        for (String line : r[i].split("\n")) {
            Matcher m = row.matcher(line);
            if (line.contains(what) && m.find()) {
                return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
            }
        }
        throw new AssertionError("no " + what + " in:\n" + r[i]);
    }

    /** Input lines from strings and lists of strings, in order. */
    static String[] lines(Object... parts) {
        List<String> all = new ArrayList<>();
        for (Object part : parts) {
            // Any element that is not a String throws ClassCastException.
            if (part instanceof List<?> list) list.forEach(line -> all.add((String) line));
            else all.add((String) part);
        }
        return all.toArray(String[]::new);
    }

    /** /setblock lines for a wall of `block` across x -1..1, y 64..67 at z. */
    static List<String> wall(int z, String block) {
        List<String> lines = new ArrayList<>();
        // This makes twelve blocks: four rows high and three wide.
        for (int y = 64; y <= 67; y++) for (int x = -1; x <= 1; x++) lines.add("/setblock " + x + " " + y + " " + z + " " + block);
        return lines;
    }
}
