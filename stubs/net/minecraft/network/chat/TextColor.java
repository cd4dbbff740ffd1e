// Stand-in for Minecraft's TextColor (Minecraft can't be had here): an RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /**
     * Makes a new colour on each call, where Minecraft hands back one shared instance per
     * formatting.
     */
    public static TextColor m_131270_(ChatFormatting format) { // fromLegacyFormat
        Integer c = format.m_126665_();
        return c == null ? null : new TextColor(c, format.name().toLowerCase(java.util.Locale.ROOT));
    }

    public String m_131274_() { return name != null ? name : String.format("#%06X", value); } // serialize

    @Override
    public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }

    @Override
    public int hashCode() { return value; }

    @Override
    public String toString() { return m_131274_(); }
}
