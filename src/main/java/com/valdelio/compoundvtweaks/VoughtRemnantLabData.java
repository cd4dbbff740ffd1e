/*
 * Keeps a per-level set of chunk keys that have already been checked, so a one-time check per
 * chunk survives saves. get loads it from the level's data storage under DATA_NAME or creates an
 * empty one. markChecked adds keys, and m_7176_ writes them as one long array under the same
 * CheckedChunks key that load reads.
 */
package com.valdelio.compoundvtweaks;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class VoughtRemnantLabData extends SavedData {
    private static final String DATA_NAME = "compound_v_tweaks_vought_remnant_labs";
    private final Set<Long> checkedChunks = new HashSet<>();

    public static VoughtRemnantLabData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VoughtRemnantLabData::load, VoughtRemnantLabData::new, DATA_NAME);
    }

    public static VoughtRemnantLabData load(CompoundTag tag) {
        VoughtRemnantLabData data = new VoughtRemnantLabData();
        for (long key : tag.m_128467_("CheckedChunks")) {
            data.checkedChunks.add(key);
        }
        return data;
    }

    // Returns true only the first time a chunk is marked
    public boolean markChecked(long chunkKey) {
        // A duplicate key leaves the set and the dirty flag unchanged, so repeated calls do not
        // cause a save.
        boolean added = checkedChunks.add(chunkKey);
        if (added) {
            m_77762_();
        }
        return added;
    }

    public CompoundTag m_7176_(CompoundTag tag) {
        long[] keys = new long[checkedChunks.size()];
        int index = 0;
        for (long key : checkedChunks) {
            keys[index++] = key;
        }
        tag.m_128388_("CheckedChunks", keys);
        return tag;
    }
}
