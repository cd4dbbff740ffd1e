// Stand-in for Minecraft's IntArrayTag (Minecraft can't be had here): an int[] NBT value.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data.clone(); }

    public int[] m_128648_() { return data.clone(); } // getAsIntArray

    @Override
    public byte m_7060_() { return TAG_INT_ARRAY; } // getId

    @Override
    public Tag m_6426_() { return new IntArrayTag(data); } // copy

    @Override
    public String m_7916_() { return Arrays.toString(data); } // getAsString

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() { return m_7916_(); }
}
