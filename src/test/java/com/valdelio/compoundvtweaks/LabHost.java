package com.valdelio.compoundvtweaks;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

/** Runs the host for the lab tests and hands back what each typed line got back; the last server's world stays readable. */
final class LabHost extends TestHost {
    /**
     * Only static helpers are used; the class is never instantiated.
     */
    private LabHost() {
    }

    /** The overworld of the last run (kept after it stopped). */
    static ServerLevel overworld() {
        return MinecraftServer.current().m_129783_();
    }

    /** Player Dev of the last run, still standing in its overworld. */
    static ServerPlayer dev() {
        // The box reaches 1000 blocks out, so Dev is found wherever a test moved them. get(0)
        // fails if no player is inside it.
        return overworld().m_6443_(ServerPlayer.class, new AABB(-1000, -100, -1000, 1000, 400, 1000), p -> true).get(0);
    }
}
