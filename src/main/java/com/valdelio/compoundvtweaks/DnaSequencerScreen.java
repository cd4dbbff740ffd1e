/*
 * Draws a dark panel screen over a DnaSequencerMenu, in two passes. The background pass works from
 * the panel's top-left origin. It draws the frame, two slot frames, a track with an arrow head, a
 * progress bar sized by the menu's getScaledProgress(), and a helix whose phase comes from the
 * level's time plus partialTicks. The label pass draws two labels and a status line chosen by
 * isActive(), which shows getProgressPercent() while active. Every shape is an axis-aligned
 * rectangle given by two corners and an ARGB color.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Neon styled screen for the DNA Sequencer: two framed slots, a progress bar
 * and an animated helix drawn with plain fills.
 */
public class DnaSequencerScreen extends AbstractContainerScreen<DnaSequencerMenu> {

    /**
     * Colors are packed ARGB ints. PANEL's 0xF0 alpha leaves the backdrop slightly see-through,
     * while the other constants are fully opaque.
     */
    private static final int PANEL = 0xF010151C;
    private static final int PANEL_LIGHT = 0xFF1D2A36;
    private static final int CYAN = 0xFF49E7FF;
    private static final int PINK = 0xFFFF55B8;
    private static final int MUTED = 0xFF7C9AAA;

    public DnaSequencerScreen(DnaSequencerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTicks);
        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        // The background pass uses absolute screen coordinates, so every shape is offset from this
        // origin. The label pass, by contrast, uses small local values such as (8, 7).
        int x = this.f_97735_;
        int y = this.f_97736_;

        g.m_280509_(x, y, x + f_97726_, y + f_97727_, PANEL);
        // The inner area runs from a 4-pixel inset down to y+70. The next two calls draw 1-pixel
        // strips along its top (cyan) and bottom edges.
        g.m_280509_(x + 4, y + 4, x + f_97726_ - 4, y + 70, 0xFF101A23);
        g.m_280509_(x + 5, y + 5, x + f_97726_ - 5, y + 6, CYAN);
        g.m_280509_(x + 5, y + 68, x + f_97726_ - 5, y + 69, 0xFF223443);

        drawSlot(g, x + 43, y + 34, PINK);
        drawSlot(g, x + 133, y + 34, 0xFFFFD363);

        // Strand track and arrow head between the two slots
        g.m_280509_(x + 65, y + 43, x + 124, y + 45, MUTED);
        // The arrow head is 5 wide and 8 tall. It spans y+40..48, which centres it on the 2-pixel
        // track at y+43..45, and it reaches 2 pixels past the track's end.
        g.m_280509_(x + 121, y + 40, x + 126, y + 48, MUTED);

        drawProgressBar(g, x + 66, y + 20);
        drawHelix(g, x + 84, y + 37, partialTicks);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, this.f_96539_, 8, 7, CYAN, false);
        g.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xFFCED8DF, false);
        // While active, the status reads the translated active text with the percent filled in,
        // drawn in PINK. Otherwise it shows the idle text in MUTED.
        String status = f_97732_.isActive()
                ? Component.m_237110_("screen.compound_v_tweaks.dna_sequencer.active", f_97732_.getProgressPercent()).getString()
                : Component.m_237115_("screen.compound_v_tweaks.dna_sequencer.idle").getString();
        g.m_280056_(f_96547_, status, 88, 8, f_97732_.isActive() ? PINK : MUTED, false);
    }

    /**
     * Draws three nested squares: a 20×20 colored border starting one pixel outside (x, y), then a
     * dark 18×18, then a lighter 16×16. Each square overwrites the one before it, so the order
     * gives a 1-pixel ring of each color.
     */
    private void drawSlot(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 1, y - 1, x + 19, y + 19, color);
        g.m_280509_(x, y, x + 18, y + 18, 0xFF0A1118);
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, PANEL_LIGHT);
    }

    private void drawProgressBar(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + 60, y + 10, 0xFF071018);
        g.m_280509_(x + 1, y + 1, x + 59, y + 9, 0xFF182534);
        // scaled is used directly as a pixel width from x+2. The second rectangle is a highlight
        // in the top two rows, half as wide and at least 1 pixel. For example, 30 gives a 30-wide
        // cyan bar with a 15-wide highlight.
        int scaled = f_97732_.getScaledProgress();
        if (scaled > 0) {
            g.m_280509_(x + 2, y + 2, x + 2 + scaled, y + 8, CYAN);
            g.m_280509_(x + 2, y + 2, x + 2 + Math.max(1, scaled / 2), y + 4, 0xFFFFA6DA);
        }
    }

    private void drawHelix(GuiGraphics g, int x, int y, float partialTicks) {
        // Time falls back to 0 when f_96541_.f_91073_ is null. Adding partialTicks lets the phase
        // move smoothly between whole ticks.
        int time = this.f_96541_.f_91073_ == null ? 0 : (int) this.f_96541_.f_91073_.m_46467_();
        for (int i = 0; i < 8; i++) {
            // The phase advances 0.18 rad per tick, and each of the 8 rows is offset by a further
            // 0.85 rad. The right strand is π out of phase, so it mirrors the left around x+9. At
            // phase π/2, leftX is x+16 and rightX is x+2.
            double phase = (time + partialTicks) * 0.18 + i * 0.85;
            int leftX = x + 9 + (int) Math.round(Math.sin(phase) * 7.0);
            int rightX = x + 9 + (int) Math.round(Math.sin(phase + Math.PI) * 7.0);
            int py = y + i * 3;
            g.m_280509_(leftX, py, leftX + 2, py + 2, CYAN);
            g.m_280509_(rightX, py, rightX + 2, py + 2, PINK);
            // The 1-pixel rung joins the two dots whichever side each is on. Its 0xAA alpha makes
            // it semi-transparent.
            g.m_280509_(Math.min(leftX, rightX), py + 1, Math.max(leftX, rightX) + 2, py + 2, 0xAA9EEFFF);
        }
    }
}
