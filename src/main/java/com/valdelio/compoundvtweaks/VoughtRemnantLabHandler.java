/*
 * Scatters Vought remnant labs around players in the Overworld while the config toggle is on.
 * onPlayerTick handles only the server side and the END phase, and only when the player's f_19797_
 * counter is a multiple of 200; it then passes each chunk in the 5 by 5 square around the player
 * to tryGenerate. tryGenerate registers each chunk key with VoughtRemnantLabData.markChecked. It
 * then seeds a RandomSource from the level value and the chunk coordinates, so the chance roll,
 * the anchor spot and the facing are repeatable for that chunk. A lab is built only when
 * isBuildableSurface and hasOpenSpace both accept the anchor.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class VoughtRemnantLabHandler {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (!CompoundVAddonConfig.ENABLE_VOUGHT_REMNANT_LABS.get()) {
            return;
        }
        if (player.f_19797_ % 200 != 0) {
            return;
        }

        ServerLevel level = player.m_284548_();
        if (level.m_46472_() != Level.f_46428_) {
            return; // only in the Overworld
        }

        VoughtRemnantLabData data = VoughtRemnantLabData.get(level);
        ChunkPos center = new ChunkPos(player.m_20183_());
        // The offsets -2..2 on both axes cover 25 chunks, with the player's own chunk at the
        // centre.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                tryGenerate(level, data, new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz));
            }
        }
    }

    private void tryGenerate(ServerLevel level, VoughtRemnantLabData data, ChunkPos chunk) {
        long key = chunk.m_45588_();
        // A false result from markChecked ends the attempt here. The call comes before the chance
        // roll and the terrain checks, so it still runs for chunks that go on to fail them.
        if (!data.markChecked(key)) {
            return;
        }

        // Different large multipliers on x and z keep mirrored chunks such as (1,2) and (2,1) from
        // sharing a seed.
        long seed = level.m_7328_() ^ (chunk.f_45578_ * 341873128712L) ^ (chunk.f_45579_ * 132897987541L);
        RandomSource random = RandomSource.m_216335_(seed);
        if (random.m_188503_(CompoundVAddonConfig.VOUGHT_REMNANT_LAB_CHANCE.get()) != 0) {
            return;
        }

        // The anchor sits at least 4 blocks in from the chunk's m_45604_ and m_45605_ corner, plus
        // a random draw with bound 8. That keeps it away from the chunk edge.
        int x = chunk.m_45604_() + 4 + random.m_188503_(8);
        int z = chunk.m_45605_() + 4 + random.m_188503_(8);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos anchor = new BlockPos(x, y, z);

        if (!isBuildableSurface(level, anchor) || !hasOpenSpace(level, anchor)) {
            return;
        }

        // The facing is drawn from the same seeded random after the position draws, so the same
        // chunk always gets the same orientation.
        Direction front = Direction.Plane.HORIZONTAL.m_235690_(random);
        VoughtRemnantLabBuilder.build(level, anchor, front, random, true);
    }

    private boolean isBuildableSurface(ServerLevel level, BlockPos anchor) {
        BlockPos ground = anchor.m_7495_();
        return level.m_6425_(ground).m_76178_()
                && level.m_8055_(ground).m_60783_(level, ground, Direction.UP)
                && level.m_8055_(anchor).m_60812_(level, anchor).m_83281_();
    }

    private boolean hasOpenSpace(ServerLevel level, BlockPos anchor) {
        // Every position in the box x -7..7, z -3..14 and y 1..6 above the anchor must pass the
        // same fluid and collision-shape tests that isBuildableSurface applies to the anchor. That
        // is 15 × 18 × 6 = 1620 positions, and the first one that fails returns false.
        for (int x = -7; x <= 7; x++) {
            for (int z = -3; z <= 14; z++) {
                for (int y = 1; y <= 6; y++) {
                    BlockPos pos = anchor.m_7918_(x, y, z);
                    if (!level.m_6425_(pos).m_76178_() || !level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
