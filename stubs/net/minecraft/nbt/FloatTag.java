// Stand-in for Minecraft's FloatTag (Minecraft can't be had here): one float NBT value.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    public static FloatTag m_128566_(float data) { return new FloatTag(data); } // valueOf

    @Override
    public Number m_8103_() { return data; } // getAsNumber

    @Override
    public byte m_7060_() { return TAG_FLOAT; } // getId
}
