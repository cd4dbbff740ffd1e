// Stand-in for Minecraft's LongTag (Minecraft can't be had here): one long NBT value.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    public static LongTag m_128882_(long data) { return new LongTag(data); } // valueOf

    @Override
    public Number m_8103_() { return data; } // getAsNumber

    @Override
    public byte m_7060_() { return TAG_LONG; } // getId
}
