package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

/** Runs the host for the lab tests and hands back what each typed line got back; the last server's world stays readable. */
final class LabHost {
    private LabHost() {
    }

    /** r[i] is what the player was shown after lines[i] (the echo of the line itself left out). */
    static String[] replies(String... lines) {
        String[] parts = Main.run(lines).split("\n> ", -1);
        String[] r = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String part = parts[i + 1];
            int nl = part.indexOf('\n');
            r[i] = nl < 0 ? "" : part.substring(nl + 1);
        }
        return r;
    }

    static void has(String[] r, int i, String... expected) {
        for (String e : expected) assertTrue(r[i].contains(e), "line " + i + " should show \"" + e + "\" but showed:\n" + r[i]);
    }

    static void lacks(String[] r, int i, String... unexpected) {
        for (String e : unexpected) assertTrue(!r[i].contains(e), "line " + i + " should not show \"" + e + "\" but showed:\n" + r[i]);
    }

    /** The overworld of the last run (kept after it stopped). */
    static ServerLevel overworld() {
        return MinecraftServer.current().m_129783_();
    }

    /** Player Dev of the last run, still standing in its overworld. */
    static ServerPlayer dev() {
        return overworld().m_6443_(ServerPlayer.class, new AABB(-1000, -100, -1000, 1000, 400, 1000), p -> true).get(0);
    }
}
