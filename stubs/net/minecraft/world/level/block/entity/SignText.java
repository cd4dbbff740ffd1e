// Stand-in for Minecraft's SignText (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;

import java.util.Arrays;

public class SignText {
    private final Component[] messages;

    public SignText() {
        this(new Component[] {Component.m_237113_(""), Component.m_237113_(""), Component.m_237113_(""), Component.m_237113_("")});
    }

    private SignText(Component[] messages) {
        this.messages = messages;
    }

    /**
     * The filtered flag is ignored here. Minecraft's SignText returns its filtered lines when the
     * flag is true.
     */
    public Component m_276945_(int line, boolean filtered) { return messages[line]; } // getMessage

    public SignText m_276913_(int line, Component message) { // setMessage
        Component[] copy = Arrays.copyOf(messages, messages.length);
        copy[line] = message;
        return new SignText(copy);
    }

    public Component[] messages() { return Arrays.copyOf(messages, messages.length); }
}
