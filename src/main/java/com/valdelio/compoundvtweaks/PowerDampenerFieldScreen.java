/*
 * Draws the dampener GUI from solid fills only. It shows a dark panel with an inner header area, a
 * frame around the menu's fuel slot, a core graphic that pulses while the field is active, and a
 * 56-pixel fuel bar filled to getScaledFuel. The text gives the title, the inventory label, and a
 * status line whose key and colour follow isActive and which includes getFuelSeconds. Apart from
 * colour constants the screen keeps no fields, so everything shown comes from the menu's data.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class PowerDampenerFieldScreen extends AbstractContainerScreen<PowerDampenerFieldMenu> {
    private static final int PANEL = 0xF010151C;
    private static final int PANEL_DARK = 0xFF0A1118;
    private static final int PANEL_LIGHT = 0xFF1B2832;
    private static final int GREEN = 0xFF8DFF5B;
    private static final int RED = 0xFFFF4D5E;
    private static final int MUTED = 0xFF7C9AAA;

    public PowerDampenerFieldScreen(PowerDampenerFieldMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 176;
        f_97727_ = 166;
        // m_280003_ uses f_97731_ as the y of the inventory label: 72, just above the first player
        // row at y 84 in the menu.
        f_97731_ = 72;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;

        // Layers: the full background, an inner block from y 4 to 70 that ends above the player
        // rows, and one-pixel accent lines at y 5 and y 68.
        graphics.m_280509_(left, top, left + f_97726_, top + f_97727_, PANEL);
        graphics.m_280509_(left + 4, top + 4, left + f_97726_ - 4, top + 70, 0xFF101A23);
        graphics.m_280509_(left + 5, top + 5, left + f_97726_ - 5, top + 6, GREEN);
        graphics.m_280509_(left + 5, top + 68, left + f_97726_ - 5, top + 69, 0xFF243A2E);

        // drawSlot at (79, 34) puts its light inner square at 80 to 96, the 16 pixels where the
        // menu draws the item of the fuel slot at (80, 35).
        drawSlot(graphics, left + 79, top + 34, GREEN);
        drawCore(graphics, left + 17, top + 16, partialTick);
        drawBar(graphics, left + 108, top + 17, f_97732_.getScaledFuel(), GREEN, 0xFF2A6F35);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, 8, 7, GREEN, false);
        graphics.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xFFCED8DF, false);

        // Both keys get the remaining seconds as argument; only the key and the colour (RED when
        // active, MUTED when idle) differ. The text's x of 108 lines it up with the bar.
        String status = f_97732_.isActive()
                ? Component.m_237110_("screen.compound_v_tweaks.dampener.online", f_97732_.getFuelSeconds()).getString()
                : Component.m_237110_("screen.compound_v_tweaks.dampener.idle", f_97732_.getFuelSeconds()).getString();
        graphics.m_280056_(f_96547_, status, 108, 8, f_97732_.isActive() ? RED : MUTED, false);
        graphics.m_280056_(f_96547_, Component.m_237115_("screen.compound_v_tweaks.dampener.fuel").getString(), 68, 57, MUTED, false);
    }

    private void drawSlot(GuiGraphics graphics, int x, int y, int color) {
        graphics.m_280509_(x - 1, y - 1, x + 19, y + 19, color);
        graphics.m_280509_(x, y, x + 18, y + 18, PANEL_DARK);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, PANEL_LIGHT);
    }

    /**
     * Track is 56 wide, with a 54-pixel inner strip from x + 1 to x + 55 matching the 54 that
     * getScaledFuel scales to, so full fuel fills it exactly; a width of 0 skips the bright fill.
     */
    private void drawBar(GuiGraphics graphics, int x, int y, int width, int bright, int dark) {
        graphics.m_280509_(x, y, x + 56, y + 4, PANEL_DARK);
        graphics.m_280509_(x + 1, y + 1, x + 55, y + 3, dark);
        if (width > 0) {
            graphics.m_280509_(x + 1, y + 1, x + 1 + width, y + 3, bright);
        }
    }

    private void drawCore(GuiGraphics graphics, int x, int y, float partialTick) {
        int gameTime = f_96541_.f_91073_ == null ? 0 : (int) f_96541_.f_91073_.m_46467_();
        // pulse = (sin((gameTime + partialTick) * 0.24) + 1) * 16 runs from 0 to 32 and repeats
        // about every 26 ticks. Added to 0xFF375F28, it only raises the lowest byte from 0x28 to
        // at most 0x48, so no carry reaches the other bytes. An idle field gives 0, and gameTime
        // falls back to 0 when f_96541_.f_91073_ is null.
        int pulse = f_97732_.isActive() ? (int) ((Math.sin((gameTime + partialTick) * 0.24D) + 1.0D) * 16.0D) : 0;

        graphics.m_280509_(x + 8, y + 32, x + 48, y + 42, 0xFF2A3030);
        graphics.m_280509_(x + 12, y + 6, x + 44, y + 36, 0xFF3C4342);
        graphics.m_280509_(x + 16, y + 10, x + 40, y + 32, 0xFF171D1A);
        graphics.m_280509_(x + 21, y + 15, x + 35, y + 29, 0xFF375F28 + pulse);
        graphics.m_280509_(x + 24, y + 18, x + 32, y + 26, f_97732_.isActive() ? 0xFF9DFF57 : 0xFF577E3D);
        graphics.m_280509_(x + 5, y + 12, x + 13, y + 34, 0xFF242929);
        graphics.m_280509_(x + 43, y + 12, x + 51, y + 34, 0xFF242929);
    }
}
