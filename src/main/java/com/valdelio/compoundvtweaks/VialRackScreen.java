/*
 * Draws the vial rack container on the client entirely from filled rectangles, with no texture.
 * The constructor sets a 176 by 166 frame and moves the inventory label to y 72. The background
 * pass draws the panel, a framed box around the six rack slots and slot wells at the positions
 * VialRackMenu uses. The label pass prints the title and the inventory label.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class VialRackScreen extends AbstractContainerScreen<VialRackMenu> {
    private static final int PANEL = 0xF010151C;
    private static final int CYAN = 0xFF49E7FF;
    private static final int PINK = 0xFFFF55B8;

    public VialRackScreen(VialRackMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 176;
        f_97727_ = 166;
        f_97731_ = 72;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop is drawn first, then the standard container rendering, then the hover
        // tooltip, so tooltips stay on top.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        graphics.m_280509_(left, top, left + f_97726_, top + f_97727_, PANEL);
        graphics.m_280509_(left + 4, top + 4, left + f_97726_ - 4, top + 66, 0xFF101A23);
        graphics.m_280509_(left + 5, top + 5, left + f_97726_ - 5, top + 6, CYAN);
        graphics.m_280509_(left + 5, top + 64, left + f_97726_ - 5, top + 65, 0xFF223443);
        // This nested pair of rectangles frames the rack area, spanning x 56 to 120 and y 16 to
        // 65, around the six rack slots.
        graphics.m_280509_(left + 56, top + 16, left + 120, top + 65, 0xFF071018);
        graphics.m_280509_(left + 58, top + 18, left + 118, top + 63, 0xFF1D2A36);

        for (int i = 0; i < 6; i++) {
            int column = i % 3;
            int row = i / 3;
            // The rack slot borders alternate in colour: indices 0, 2 and 4 use CYAN and 1, 3 and
            // 5 use PINK.
            drawSlot(graphics, left + 60 + column * 18, top + 20 + row * 22, i % 2 == 0 ? CYAN : PINK);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlot(graphics, left + 8 + column * 18, top + 84 + row * 18, 0xFF314350);
            }
        }
        for (int column = 0; column < 9; column++) {
            drawSlot(graphics, left + 8 + column * 18, top + 142, 0xFF314350);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, 8, 7, CYAN, false);
        // The inventory label is drawn at the row set in the constructor, 72, just above the first
        // inventory row at 84.
        graphics.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xFFCED8DF, false);
    }

    private void drawSlot(GuiGraphics graphics, int x, int y, int color) {
        // Each well is drawn as three nested fills: a 20-pixel coloured border, a dark 18-pixel
        // square and a 16-pixel inner face. For example, x = 60 gives the inner face at 61, which
        // lines up with the menu's rack slot x of 61.
        graphics.m_280509_(x - 1, y - 1, x + 19, y + 19, color);
        graphics.m_280509_(x, y, x + 18, y + 18, 0xFF0A1118);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF263645);
    }
}
