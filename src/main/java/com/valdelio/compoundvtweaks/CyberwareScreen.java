/*
 * Draws the cyberware container screen from filled rectangles and text alone, with no texture. The
 * background pass paints a panel, a header strip and a two-by-five grid of slot frames, and the
 * label pass writes the title and a second label at fixed offsets.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class CyberwareScreen extends AbstractContainerScreen<CyberwareMenu> {
    private static final int PANEL = 0xf010151c;
    private static final int PANEL_DARK = 0xff0a1118;
    private static final int PANEL_LIGHT = 0xff1d2a36;
    private static final int CYAN = 0xff49e7ff;
    private static final int YELLOW = 0xffffd363;
    private static final int MUTED = 0xff7c9aaa;

    public CyberwareScreen(CyberwareMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The background fills right and down from the left and top origin by 176 and 166, so
        // these set the panel's extent; 72 is the y used for the second label.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The first call paints before the superclass render and the last one after it, so
        // whatever the last call draws ends up on top of slots and items.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        graphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, PANEL);
        graphics.m_280509_(left + 4, top + 4, left + this.f_97726_ - 4, top + 70, 0xff101a23);
        graphics.m_280509_(left + 5, top + 5, left + this.f_97726_ - 5, top + 6, CYAN);
        graphics.m_280509_(left + 5, top + 68, left + this.f_97726_ - 5, top + 69, 0xff223443);

        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 5; column++) {
                // Frames start 43 pixels in with an 18-pixel step, so column 4 sits at 115; row 0
                // at y 19 is cyan and row 1 at y 37 is yellow, ten frames in all.
                drawSlot(graphics, left + 43 + column * 18, top + 19 + row * 18, row == 0 ? CYAN : YELLOW);
            }
        }

        graphics.m_280614_(this.f_96547_, Component.m_237115_("screen.compound_v_tweaks.cyberware.any_slot"),
                left + 35, top + 58, MUTED, false);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 7, CYAN, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, 8, this.f_97731_, 0xffced8df, false);
    }

    private void drawSlot(GuiGraphics graphics, int x, int y, int color) {
        // Each frame is a 20-pixel colored border, then an 18-pixel dark square, then a 16-pixel
        // light inset, each one pixel inside the one before.
        graphics.m_280509_(x - 1, y - 1, x + 19, y + 19, color);
        graphics.m_280509_(x, y, x + 18, y + 18, PANEL_DARK);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, PANEL_LIGHT);
    }
}
