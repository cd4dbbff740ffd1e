// Stand-in for Minecraft's StringTag (Minecraft can't be had here): one string NBT value.
package net.minecraft.nbt;

import java.util.Objects;

public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) { this.data = Objects.requireNonNull(data, "Null string not allowed"); }

    public static StringTag m_129297_(String data) { return new StringTag(data); } // valueOf

    @Override
    public byte m_7060_() { return TAG_STRING; } // getId

    @Override
    public Tag m_6426_() { return this; } // copy (immutable)

    @Override
    public String m_7916_() { return data; } // getAsString

    @Override
    public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    @Override
    public String toString() { return '"' + data.replace("\"", "\\\"") + '"'; }
}
