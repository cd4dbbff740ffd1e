/*
 * Draws the specimen jar screen entirely from filled rectangles rather than a texture. The
 * background pass paints the panel, slot frames aligned one pixel outside the menu's slot
 * positions, an arrow, the progress bar and an animated jar. The label pass adds the title,
 * inventory label and a status line. All dynamic parts come from the menu's isActive,
 * getProgressPercent and getScaledProgress, so the screen shows whatever progress has been synced.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class SpecimenJarScreen extends AbstractContainerScreen<SpecimenJarMenu>
{
    private static final int PANEL = 0xF010151C;
    private static final int PANEL_LIGHT = 0xFF1D2A36;
    private static final int CYAN = 0xFF49E7FF;
    private static final int PINK = 0xFFFF55B8;
    private static final int MUTED = 0xFF7C9AAA;

    public SpecimenJarScreen(SpecimenJarMenu menu, Inventory inventory, Component title)
    {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // The inventory label's vertical position; the label pass reads it back as the y of that
        // text.
        this.f_97731_ = 72;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        // Background first, then the normal container render, then tooltips on top so they are not
        // hidden by later drawing.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY)
    {
        int left = this.f_97735_;
        int top = this.f_97736_;

        graphics.m_280509_(left, top, left + f_97726_, top + f_97727_, PANEL);
        graphics.m_280509_(left + 4, top + 4, left + f_97726_ - 4, top + 70, 0xFF101A23);
        graphics.m_280509_(left + 5, top + 5, left + f_97726_ - 5, top + 6, CYAN);
        graphics.m_280509_(left + 5, top + 68, left + f_97726_ - 5, top + 69, 0xFF223443);

        drawSlot(graphics, left + 34, top + 23, CYAN);
        drawSlot(graphics, left + 52, top + 23, CYAN);
        drawSlot(graphics, left + 34, top + 45, PINK);
        drawSlot(graphics, left + 52, top + 45, PINK);

        drawSlot(graphics, left + 133, top + 34, 0xFFFFD363);

        graphics.m_280509_(left + 75, top + 43, left + 126, top + 45, MUTED);
        graphics.m_280509_(left + 123, top + 40, left + 128, top + 48, MUTED);

        drawProgressBar(graphics, left + 76, top + 20);
        drawJar(graphics, left + 94, top + 40, partialTick);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY)
    {
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 7, CYAN, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, 8, this.f_97731_, 0xFFCED8DF, false);

        // Active text receives the percentage as an argument; idle text has none. Active status is
        // drawn pink, idle muted.
        String status = f_97732_.isActive()
            ? Component.m_237110_("screen.compound_v_tweaks.specimen_jar.active", f_97732_.getProgressPercent()).getString()
            : Component.m_237115_("screen.compound_v_tweaks.specimen_jar.idle").getString();
        graphics.m_280056_(this.f_96547_, status, 88, 8, f_97732_.isActive() ? PINK : MUTED, false);
    }

    private void drawSlot(GuiGraphics graphics, int x, int y, int color)
    {
        // Three nested fills: a one-pixel colour border, a dark inner border, then the light slot
        // face.
        graphics.m_280509_(x - 1, y - 1, x + 19, y + 19, color);
        graphics.m_280509_(x, y, x + 18, y + 18, 0xFF0A1118);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, PANEL_LIGHT);
    }

    /**
     * Bar interior runs from x+1 to x+51, and the fill starts at x+2, so the maximum 48-pixel
     * width ends at x+50 inside the frame.
     */
    private void drawProgressBar(GuiGraphics graphics, int x, int y)
    {
        graphics.m_280509_(x, y, x + 52, y + 10, 0xFF071018);
        graphics.m_280509_(x + 1, y + 1, x + 51, y + 9, 0xFF182534);
        int width = f_97732_.getScaledProgress();
        if (width > 0)
        {
            graphics.m_280509_(x + 2, y + 2, x + 2 + width, y + 8, PINK);
            // Highlight strip across the top half of the fill, at least one pixel wide even when
            // width is 1.
            graphics.m_280509_(x + 2, y + 2, x + 2 + Math.max(1, width / 2), y + 4, 0xFFFFA6DA);
        }
    }

    private void drawJar(GuiGraphics graphics, int x, int y, float partialTick)
    {
        int gameTime = this.f_96541_.f_91073_ == null ? 0 : (int)this.f_96541_.f_91073_.m_46467_();
        // Active fill waves between 13 and 17 pixels as sine of game time plus partial tick runs
        // from -1 to 1; idle stays at 8. Game time is 0 when no level is loaded.
        int fill = f_97732_.isActive() ? 13 + (int)((Math.sin((gameTime + partialTick) * 0.2D) + 1.0D) * 2.0D) : 8;
        graphics.m_280509_(x, y, x + 16, y + 25, 0xFF42545C);
        graphics.m_280509_(x + 2, y + 2, x + 14, y + 23, 0xFF09161D);
        // The liquid rises from the jar floor at y+22 upward by fill pixels.
        graphics.m_280509_(x + 3, y + 23 - fill, x + 13, y + 22, f_97732_.isActive() ? 0xFF35DFFF : 0xFF176E95);
        graphics.m_280509_(x + 6, y + 11, x + 10, y + 20, PINK);
    }
}
