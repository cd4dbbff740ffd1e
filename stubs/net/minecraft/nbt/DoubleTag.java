// Stand-in for Minecraft's DoubleTag (Minecraft can't be had here): one double NBT value.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    public static DoubleTag m_128500_(double data) { return new DoubleTag(data); } // valueOf

    @Override
    public Number m_8103_() { return data; } // getAsNumber

    @Override
    public byte m_7060_() { return TAG_DOUBLE; } // getId
}
