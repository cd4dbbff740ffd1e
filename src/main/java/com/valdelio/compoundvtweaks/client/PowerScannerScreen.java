/*
 * Shows a centred, fixed-size panel for one scan result: the screen title, the target's name, then
 * a powers section followed by a status section. The constructor snapshots both lists, and
 * m_88315_ recomputes the panel position from the current screen size on each call before drawing.
 * drawSection returns the next free y, which places the status section beneath however many
 * wrapped rows the powers section used.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class PowerScannerScreen extends Screen {
    private static final int PANEL_WIDTH = 282;
    private static final int PANEL_HEIGHT = 176;

    private final String targetName;
    private final List<String> powers;
    private final List<String> statuses;

    public PowerScannerScreen(String targetName, List<String> powers, List<String> statuses) {
        super(Component.m_237115_("screen.compound_v_tweaks.power_scanner"));
        this.targetName = targetName;
        // List.copyOf makes immutable snapshots, so later changes to the caller's lists do not
        // affect the display; it throws on a null list or null elements.
        this.powers = List.copyOf(powers);
        this.statuses = List.copyOf(statuses);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float timestamp) {
        m_280273_(graphics);
        // Centring example: on a 400-wide screen, left = (400 - 282) / 2 = 59.
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = (f_96544_ - PANEL_HEIGHT) / 2;

        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xF0091016);
        graphics.m_280509_(left + 5, top + 5, left + PANEL_WIDTH - 5, top + PANEL_HEIGHT - 5, 0xFF101923);
        graphics.m_280509_(left + 14, top + 15, left + PANEL_WIDTH - 14, top + 37, 0xFF0D2B38);
        graphics.m_280509_(left + 14, top + 38, left + PANEL_WIDTH - 14, top + 40, 0xFF4BC3E6);
        graphics.m_280509_(left + 14, top + 53, left + PANEL_WIDTH - 14, top + PANEL_HEIGHT - 16, 0xFF071017);

        graphics.m_280614_(this.f_96547_, this.f_96539_, left + 22, top + 22, 0xFFB6F3FF, false);
        graphics.m_280614_(this.f_96547_, Component.m_237113_(targetName), left + 22, top + 55, 0xFFFFFFFF, false);

        // Sections start 74 below the panel top; the status section starts 6 below the y the
        // powers section returns.
        int y = top + 74;
        y = drawSection(graphics, Component.m_237115_("screen.compound_v_tweaks.scanner.powers"),
            powers, left + 22, y, PANEL_WIDTH - 44);
        drawSection(graphics, Component.m_237115_("screen.compound_v_tweaks.scanner.status"),
            statuses, left + 22, y + 6, PANEL_WIDTH - 44);

        super.m_88315_(graphics, mouseX, mouseY, timestamp);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Draws the heading, then each line wrapped to maxWidth - 12 at an indent of 6, moving down 11
     * per wrapped row; returns the y just below the last row, and an empty list gets a single
     * placeholder row instead.
     */
    private int drawSection(GuiGraphics graphics, Component heading, List<String> lines, int x, int y,
            int maxWidth) {
        graphics.m_280614_(this.f_96547_, heading, x, y, 0xFF4BC3E6, false);
        y += 13;
        if (lines.isEmpty()) {
            graphics.m_280614_(this.f_96547_, Component.m_237113_("None detected."), x + 6, y, 0xFF7C8994, false);
            return y + 11;
        }
        for (String line : lines) {
            // The colour is picked by case-sensitive substring checks in order: "Failed V" at the
            // start or "Anti-V" anywhere takes the first colour, otherwise "Stored" takes the
            // second, and every other line takes the third.
            int color = line.startsWith("Failed V") || line.contains("Anti-V") ? 0xFFFF6D6D :
                line.contains("Stored") ? 0xFFE7A7FF : 0xFF91F7A6;
            List<FormattedCharSequence> wrapped = f_96547_.m_92923_(Component.m_237113_(line), maxWidth - 12);
            for (FormattedCharSequence sequence : wrapped) {
                graphics.m_280649_(this.f_96547_, sequence, x + 6, y, color, false);
                y += 11;
            }
        }
        return y;
    }
}
