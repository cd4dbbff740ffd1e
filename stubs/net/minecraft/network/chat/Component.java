// Stand-in for Minecraft's Component (Minecraft can't be had here): literal and translatable text, as this mod uses it.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.mojang.brigadier.Message;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

public interface Component extends Message, FormattedText {
    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); } // literal

    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); } // translatable

    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); } // translatable

    static MutableComponent m_237119_() { return MutableComponent.literal(""); } // empty

    Style m_7383_(); // getStyle

    List<Component> m_7360_(); // getSiblings

    MutableComponent m_6881_(); // copy

    /** The plain text of this component alone, without siblings. */
    String m_214077_(); // getContents (as text here)

    class Serializer {
        private Serializer() {}

        public static String m_130703_(Component component) { // toJson
            return toJsonTree(component).toString();
        }

        /**
         * Writes only colour and the five format flags; Minecraft's serializer also writes click
         * and hover events, insertion and font.
         */
        static JsonObject toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof MutableComponent m && m.translationKey() != null) {
                o.addProperty("translate", m.translationKey());
                if (m.translationArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : m.translationArgs()) {
                        with.add(arg instanceof Component ac ? toJsonTree(ac) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.m_214077_());
            }
            Style s = c.m_7383_();
            if (s.m_131135_() != null) o.addProperty("color", s.m_131135_().m_131274_());
            if (s.m_131154_()) o.addProperty("bold", true);
            if (s.m_131161_()) o.addProperty("italic", true);
            if (s.m_131171_()) o.addProperty("underlined", true);
            if (s.m_131168_()) o.addProperty("strikethrough", true);
            if (s.m_131176_()) o.addProperty("obfuscated", true);
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(toJsonTree(sib));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
