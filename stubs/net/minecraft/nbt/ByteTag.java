// Stand-in for Minecraft's ByteTag (Minecraft can't be had here): one byte NBT value.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    public static ByteTag m_128266_(byte data) { return new ByteTag(data); } // valueOf

    @Override
    public Number m_8103_() { return data; } // getAsNumber

    @Override
    public byte m_7060_() { return TAG_BYTE; } // getId
}
