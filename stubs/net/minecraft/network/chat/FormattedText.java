// Stand-in for Minecraft's FormattedText (Minecraft can't be had here): text that can give its plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

}
