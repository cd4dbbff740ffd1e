// Stand-in for Minecraft's LevelReader (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    int m_141937_(); // getMinBuildHeight

    int m_151558_(); // getMaxBuildHeight

    int m_6924_(Heightmap.Types type, int x, int z); // getHeight

    boolean m_45527_(BlockPos pos); // canSeeSky

    default boolean m_46805_(BlockPos pos) { // isLoaded
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_();
    }

    default boolean m_46749_(BlockPos pos) { return m_46805_(pos); } // hasChunkAt
}
