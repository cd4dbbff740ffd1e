// Stand-in for Minecraft's FormattedCharSink (Minecraft can't be had here): receives one styled code point; false stops.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
