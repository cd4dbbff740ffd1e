/*
 * Draws the bench screen entirely from filled rectangles in a 176 by 166 panel, with no texture.
 * The slot frames sit one pixel up and left of LabBenchMenu's slot positions. The progress bar,
 * status text and glow all read the menu's progress helpers, so they follow the ContainerData
 * values the menu receives.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class LabBenchScreen extends AbstractContainerScreen<LabBenchMenu> {
    private static final int PANEL = -267381476;
    private static final int PANEL_LIGHT = -14865866;
    private static final int CYAN = -11933697;
    private static final int PINK = -43592;
    private static final int MUTED = -8611158;

    public LabBenchScreen(LabBenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // Sets f_97731_ to 72, the y at which m_280003_ draws the second label, just above the
        // first inventory row at 84.
        this.f_97731_ = 72;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters: m_280273_ first, then super's panel and slots, then m_280072_
        // last so it lies on top.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;

        graphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, PANEL);
        graphics.m_280509_(left + 4, top + 4, left + this.f_97726_ - 4, top + 70, -15721949);
        graphics.m_280509_(left + 5, top + 5, left + this.f_97726_ - 5, top + 6, CYAN);
        graphics.m_280509_(left + 5, top + 68, left + this.f_97726_ - 5, top + 69, -14535613);

        // Each frame is offset by one pixel from its menu slot, for example slot 0 at (35, 24) is
        // framed at (34, 23). The top inputs get one colour, the bottom inputs another, and the
        // output its own.
        drawSlot(graphics, left + 34, top + 23, CYAN);
        drawSlot(graphics, left + 52, top + 23, CYAN);
        drawSlot(graphics, left + 34, top + 45, PINK);
        drawSlot(graphics, left + 52, top + 45, PINK);
        drawSlot(graphics, left + 133, top + 34, -11421);

        // A shaft from 75 to 126 plus a taller block at 123 to 128 forms an arrow from inputs to
        // output.
        graphics.m_280509_(left + 75, top + 43, left + 126, top + 45, MUTED);
        graphics.m_280509_(left + 123, top + 40, left + 128, top + 48, MUTED);
        drawProgressBar(graphics, left + 76, top + 20);
        drawBenchGlow(graphics, left + 94, top + 48, partialTick);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 7, CYAN, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, 8, this.f_97731_, -3221281, false);

        // Active shows a translated message with the percentage, 50 for progress 110 of 220; idle
        // uses a separate key. Text colour switches with the same isActive check.
        String status = this.f_97732_.isActive()
                ? Component.m_237110_("screen.compound_v_tweaks.lab_bench.active", this.f_97732_.getProgressPercent()).getString()
                : Component.m_237115_("screen.compound_v_tweaks.lab_bench.idle").getString();
        graphics.m_280056_(this.f_96547_, status, 88, 8, this.f_97732_.isActive() ? PINK : MUTED, false);
    }

    private void drawSlot(GuiGraphics graphics, int x, int y, int color) {
        // A 20-pixel coloured border, an 18-pixel dark square inside it, then a 16-pixel inner
        // fill.
        graphics.m_280509_(x - 1, y - 1, x + 19, y + 19, color);
        graphics.m_280509_(x, y, x + 18, y + 18, -16117480);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, PANEL_LIGHT);
    }

    private void drawProgressBar(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + 52, y + 10, -16314344);
        // The inner track spans x+1 to x+51, so the fill from x+2 up to 48 pixels wide ends at
        // most at x+50 and stays inside it.
        graphics.m_280509_(x + 1, y + 1, x + 51, y + 9, -15194828);

        int width = this.f_97732_.getScaledProgress();
        if (width > 0) {
            graphics.m_280509_(x + 2, y + 2, x + 2 + width, y + 8, PINK);
            // A highlight covers the upper part of the fill at half its width, never less than one
            // pixel.
            graphics.m_280509_(x + 2, y + 2, x + 2 + Math.max(1, width / 2), y + 4, -22822);
        }
    }

    private void drawBenchGlow(GuiGraphics graphics, int x, int y, float partialTick) {
        int gameTime = this.f_96541_.f_91073_ == null ? 0 : (int) this.f_96541_.f_91073_.m_46467_();
        // While active, (sin + 1) * 2 lies between 0 and 4, so pulse ranges 2 to 6 and the small
        // bar bobs above the base; idle holds it at 1. gameTime falls back to 0 when
        // f_96541_.f_91073_ is null.
        int pulse = this.f_97732_.isActive() ? 2 + (int) ((Math.sin((gameTime + partialTick) * 0.25) + 1.0) * 2.0) : 1;
        graphics.m_280509_(x, y, x + 20, y + 6, -15715522);
        graphics.m_280509_(x + 2, y + 1, x + 18, y + 5, this.f_97732_.isActive() ? CYAN : -15241579);
        graphics.m_280509_(x + 5, y - pulse, x + 15, y - pulse + 2, this.f_97732_.isActive() ? -1073741841 : 1716565961);
    }
}
