// Stand-in for Minecraft's IntTag (Minecraft can't be had here): one int NBT value.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    public static IntTag m_128679_(int data) { return new IntTag(data); } // valueOf

    @Override
    public Number m_8103_() { return data; } // getAsNumber

    @Override
    public byte m_7060_() { return TAG_INT; } // getId
}
