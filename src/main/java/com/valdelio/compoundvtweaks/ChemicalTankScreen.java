/*
 * Draws the chemical tank menu screen from solid colour boxes and text: an outer panel with an
 * inner header band, three slot frames in different accents joined by muted connector bars, a tank
 * whose fluid and bubbles animate from game time, and a progress bar. m_7286_ places every box
 * from the f_97735_/f_97736_ origin, while m_280003_ draws its labels without that offset. Both
 * read isActive, getProgressPercent and getScaledProgress from the menu on each frame, so the
 * screen keeps no state of its own.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ChemicalTankScreen extends AbstractContainerScreen<ChemicalTankMenu> {
    private static final int PANEL = 0xf010151c;
    private static final int PANEL_LIGHT = 0xff1d2a36;
    private static final int CYAN = 0xff49e7ff;
    private static final int PINK = 0xffff55b8;
    private static final int MUTED = 0xff7c9aaa;

    /**
     * m_7286_ sizes the outer panel from the first two values, and m_280003_ uses the third as the
     * y of the second label.
     */
    public ChemicalTankScreen(ChemicalTankMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: the call before super paints beneath everything the superclass draws, and
        // the call after it paints on top.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;

        graphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, PANEL);
        // The header band spans 4 to 70 px down. The cyan strip at 5..6 and the divider at 68..69
        // sit just inside its top and bottom edges, so changing the band's height means moving the
        // divider as well.
        graphics.m_280509_(left + 4, top + 4, left + this.f_97726_ - 4, top + 70, 0xff101a23);
        graphics.m_280509_(left + 5, top + 5, left + this.f_97726_ - 5, top + 6, CYAN);
        graphics.m_280509_(left + 5, top + 68, left + this.f_97726_ - 5, top + 69, 0xff223443);

        // Slot frames reach from x-1 to x+19, so the first covers 42..62 and the second 78..98
        // relative to left. The connector bars below start inside those frames, and the taller
        // 123..128 block ends just before the third frame, which starts at 132.
        drawSlot(graphics, left + 43, top + 34, CYAN);
        drawSlot(graphics, left + 79, top + 34, PINK);
        drawSlot(graphics, left + 133, top + 34, 0xffffd363);

        graphics.m_280509_(left + 61, top + 43, left + 74, top + 45, MUTED);
        graphics.m_280509_(left + 96, top + 43, left + 126, top + 45, MUTED);
        graphics.m_280509_(left + 123, top + 40, left + 128, top + 48, MUTED);

        // The tank covers 10..32 across and 18..62 down, inside the header band. The 52 px
        // progress bar at 96..148 sits above the second connector bar.
        drawTank(graphics, left + 10, top + 18, partialTick);
        drawProgressBar(graphics, left + 96, top + 18);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // These positions add no left/top offset, unlike the boxes in m_7286_.
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 7, CYAN, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, 8, this.f_97731_, 0xffced8df, false);

        // The active key gets getProgressPercent as a format argument. The colour below repeats
        // the same isActive check: PINK when active, MUTED when idle. Its x of 96 matches the
        // progress bar's offset in m_7286_.
        String status = this.f_97732_.isActive()
                ? Component.m_237110_("screen.compound_v_tweaks.chemical_tank.active", this.f_97732_.getProgressPercent()).getString()
                : Component.m_237115_("screen.compound_v_tweaks.chemical_tank.idle").getString();
        graphics.m_280056_(this.f_96547_, status, 96, 8, this.f_97732_.isActive() ? PINK : MUTED, false);
    }

    /**
     * x,y is the top-left of the 18 px well. The accent ring sticks out one pixel on each side,
     * then a dark one-pixel ring and a 16 px PANEL_LIGHT interior follow.
     */
    private void drawSlot(GuiGraphics graphics, int x, int y, int accent) {
        graphics.m_280509_(x - 1, y - 1, x + 19, y + 19, accent);
        graphics.m_280509_(x, y, x + 18, y + 18, 0xff0a1118);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, PANEL_LIGHT);
    }

    private void drawTank(GuiGraphics graphics, int x, int y, float partialTick) {
        graphics.m_280509_(x, y, x + 22, y + 44, 0xff4f6b77);
        graphics.m_280509_(x + 2, y + 2, x + 20, y + 42, 0xff07141d);

        // When the level field is null, gameTime stays 0 and the fluid and bubbles hold still.
        int gameTime = this.f_96541_.f_91073_ == null ? 0 : (int) this.f_96541_.f_91073_.m_46467_();
        // The fluid level bobs gently while the tank is working.
        int fluidHeight = 18;
        if (this.f_97732_.isActive()) {
            // sin(...) + 1 lies in 0..2, so the active height runs from 28 to 34. It reaches 34
            // only when the sine is exactly 1, because of the int cast. The phase advances 0.2 rad
            // per tick, which gives a cycle of about 31 ticks.
            fluidHeight = 28 + (int) ((Math.sin((gameTime + partialTick) * 0.2D) + 1.0D) * 3.0D);
        }
        // The fluid bottom is fixed at y+40, so height decides only the top edge. Idle height 18
        // gives a top at y+23, and active height 34 gives y+7, still below the well's inner top at
        // y+2.
        int fluidTop = y + 41 - fluidHeight;
        graphics.m_280509_(x + 4, fluidTop, x + 18, y + 40, 0xff079bd0);
        // The second layer is inset one pixel on each side and two from the top, which leaves a
        // thin rim of the first colour.
        graphics.m_280509_(x + 5, fluidTop + 2, x + 17, y + 40, this.f_97732_.isActive() ? 0xff4debff : 0xff176e95);

        // Bubbles rise through the fluid and wrap around at its surface.
        for (int i = 0; i < 4; i++) {
            // The four bubbles sit at x+6, +9, +12 and +15, each 2 px wide, inside the fluid's
            // x+4..x+18 span.
            int bubbleX = x + 6 + i * 3;
            // Dividing gameTime by 2 moves each bubble one pixel every two ticks, and i*7 staggers
            // them. For example, idle height 18 with gameTime 40 and i=1 gives floorMod(27, 18) =
            // 9, so bubbleY = y+26. floorMod keeps the offset non-negative, and Math.max avoids a
            // zero modulus.
            int bubbleY = y + 35 - Math.floorMod(gameTime / 2 + i * 7, Math.max(1, fluidHeight));
            graphics.m_280509_(bubbleX, bubbleY, bubbleX + 2, bubbleY + 2, 0xbfffffff);
        }
    }

    /**
     * The frame is 52x10 with a 50x8 inner well. The fill starts at x+2 and is getScaledProgress
     * pixels wide and 6 tall. A highlight covers its top two rows at half that width, never under
     * 1 px. For example, width 30 fills x+2..x+32 with a highlight over x+2..x+17. A width of 0 or
     * less draws nothing.
     */
    private void drawProgressBar(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + 52, y + 10, 0xff071018);
        graphics.m_280509_(x + 1, y + 1, x + 51, y + 9, 0xff182534);

        int width = this.f_97732_.getScaledProgress();
        if (width > 0) {
            graphics.m_280509_(x + 2, y + 2, x + 2 + width, y + 8, PINK);
            graphics.m_280509_(x + 2, y + 2, x + 2 + Math.max(1, width / 2), y + 4, 0xffffa6da);
        }
    }
}
