// Stand-in for Minecraft's LongArrayTag (Minecraft can't be had here): a long[] NBT value.
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data.clone(); }

    public long[] m_128851_() { return data.clone(); } // getAsLongArray

    @Override
    public byte m_7060_() { return TAG_LONG_ARRAY; } // getId

    @Override
    public Tag m_6426_() { return new LongArrayTag(data); } // copy

    @Override
    public String m_7916_() { return Arrays.toString(data); } // getAsString

    @Override
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() { return m_7916_(); }
}
