// Stand-in for Minecraft's GuiGraphics (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Vector4f;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Draws nothing, but records every string drawn (at its screen position after the pose) so the host
 * can print a screen or the HUD as text: {@link #drawn()} in drawing order, {@link #asText()} row by row.
 */
public class GuiGraphics {
    public record DrawnText(int x, int y, int color, String text) {
    }

    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> drawn = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int m_280182_() { // guiWidth
        return guiWidth;
    }

    public int m_280206_() { // guiHeight
        return guiHeight;
    }

    public PoseStack m_280168_() { // pose
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { // fillGradient
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { // drawString
        if (text == null) {
            return 0;
        }
        record(x, y, color, text);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { // drawString
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { // drawString
        return m_280056_(font, Font.textOf(text), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) { // drawCenteredString
        String string = text.getString();
        m_280056_(font, string, centerX - font.m_92895_(string) / 2, y, color, true);
    }

    private void record(int x, int y, int color, String text) {
        Vector4f at = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0.0F, 1.0F));
        drawn.add(new DrawnText(Math.round(at.x), Math.round(at.y), color, text));
    }

    public List<DrawnText> drawn() {
        return List.copyOf(drawn);
    }

    /** The recorded strings, top to bottom; strings on one row are joined left to right. */
    public String asText() {
        return drawn.stream()
                .sorted(Comparator.comparingInt(DrawnText::y).thenComparingInt(DrawnText::x))
                .collect(Collectors.groupingBy(DrawnText::y, TreeMap::new,
                        Collectors.mapping(DrawnText::text, Collectors.joining("  "))))
                .values().stream().collect(Collectors.joining("\n"));
    }
}
