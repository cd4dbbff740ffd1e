// Stand-in for Minecraft's Style (Minecraft can't be had here): colour and the format flags a component carries.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Objects;

/**
 * Flags are plain booleans in this stub, so unset equals false; Minecraft keeps them as nullable
 * Booleans that inherit from a parent style when unset, and its Style also carries click, hover,
 * insertion and font.
 */
public final class Style {
    public static final Style f_131099_ = new Style(null, false, false, false, false, false); // EMPTY

    private final TextColor color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;

    private Style(TextColor color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public TextColor m_131135_() { return color; } // getColor

    public boolean m_131154_() { return bold; } // isBold

    public boolean m_131161_() { return italic; } // isItalic

    public boolean m_131171_() { return underlined; } // isUnderlined

    public boolean m_131168_() { return strikethrough; } // isStrikethrough

    public boolean m_131176_() { return obfuscated; } // isObfuscated

    public Style m_131148_(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated); } // withColor

    public Style m_131157_(ChatFormatting f) { // applyFormat
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> f_131099_;
            default -> m_131148_(TextColor.m_131270_(f));
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && s.bold == bold && s.italic == italic
                && s.underlined == underlined && s.strikethrough == strikethrough && s.obfuscated == obfuscated;
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
}
