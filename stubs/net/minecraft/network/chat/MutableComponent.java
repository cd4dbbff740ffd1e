// Stand-in for Minecraft's MutableComponent (Minecraft can't be had here): only what this mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) { return new MutableComponent(text == null ? "null" : text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(null, key, args.clone()); }

    /** The translation key, or null for literal text. */
    public String translationKey() { return key; }

    public Object[] translationArgs() { return args.clone(); }

    public MutableComponent m_130940_(ChatFormatting format) { // withStyle
        style = style.m_131157_(format);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) { // append
        siblings.add(sibling);
        return this;
    }

    @Override
    public Style m_7383_() { return style; } // getStyle

    @Override
    public List<Component> m_7360_() { return siblings; } // getSiblings

    @Override
    public MutableComponent m_6881_() { // copy
        // Siblings are copied deeply here, whereas Minecraft's copy copies the sibling list but
        // shares the sibling components themselves.
        MutableComponent c = new MutableComponent(literal, key, args);
        c.style = style;
        for (Component sib : siblings) c.siblings.add(sib.m_6881_());
        return c;
    }

    @Override
    public String m_214077_() { // getContents (as text)
        if (key == null) return literal;
        String format = Language.m_128107_().m_118919_(key, key);
        try {
            return format(format);
        } catch (RuntimeException e) {
            return key;
        }
    }

    private String format(String format) {
        Matcher m = ARG.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            // A %d placeholder is filled here the same way as %s, whereas Minecraft's translation
            // formatter accepts only %s and %%.
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) throw new IllegalArgumentException("missing argument " + index);
            Object arg = args[index];
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        out.append(format.substring(last));
        return out.toString();
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(m_214077_());
        for (Component sib : siblings) sb.append(sib.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.literal, literal) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings); }

    @Override
    public String toString() { return getString(); }
}
