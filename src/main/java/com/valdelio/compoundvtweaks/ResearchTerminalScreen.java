/*
 * Draws the research terminal screen from filled rectangles and text, with one button per research
 * category. A button only sends its category through FlightNetwork.sendResearchCategory and
 * changes nothing locally. Each frame, the background reads progress, active state and the clamped
 * category from the menu's tracked data, so it reflects the new choice once the data updates. A
 * small marker icon beside the category name pulses with time.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ResearchTerminalScreen extends AbstractContainerScreen<ResearchTerminalMenu> {
    /**
     * ARGB colours, with the highest byte as alpha.
     */
    private static final int PANEL = 0xF010151C;
    private static final int CYAN = 0xFF49E7FF;
    private static final int PINK = 0xFFFF55B8;
    private static final int MUTED = 0xFF7C9AAA;

    public ResearchTerminalScreen(ResearchTerminalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 236;
        this.f_97727_ = 186;
        this.f_97731_ = 94;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        DnaResearchCategory[] categories = DnaResearchCategory.values();
        for (int index = 0; index < categories.length; index++) {
            // Copied into an effectively final local so each button's lambda captures its own
            // index.
            int category = index;
            // Buttons form two columns 63 pixels apart with rows 18 apart. Index 3 lands in column
            // 1, row 1, at 64+63 = 127 across and 26+18 = 44 down from the panel corner.
            int x = this.f_97735_ + 64 + index % 2 * 63;
            int y = this.f_97736_ + 26 + index / 2 * 18;
            m_142416_(Button.m_253074_(Component.m_237113_(buttonName(categories[index])),
                    button -> FlightNetwork.sendResearchCategory(category))
                    .m_252987_(x, y, 58, 16)
                    .m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        graphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, PANEL);
        graphics.m_280509_(left + 4, top + 4, left + this.f_97726_ - 4, top + 92, 0xFF101A23);
        graphics.m_280509_(left + 5, top + 5, left + this.f_97726_ - 5, top + 6, CYAN);
        graphics.m_280509_(left + 5, top + 90, left + this.f_97726_ - 5, top + 91, 0xFF223443);
        // Each frame sits one pixel up and left of the menu slot positions (23,32), (23,58) and
        // (205,46), so its 20-pixel border surrounds the slot.
        drawSlot(graphics, left + 22, top + 31, PINK);
        drawSlot(graphics, left + 22, top + 57, CYAN);
        drawSlot(graphics, left + 204, top + 45, 0xFFFFD363);
        // The track spans 124 pixels, and the fill starts one pixel in and grows by at most 122,
        // so it stays inside. The fill is pink while progress is above 0 and cyan when idle.
        graphics.m_280509_(left + 54, top + 79, left + 178, top + 84, 0xFF071018);
        graphics.m_280509_(left + 55, top + 80, left + 55 + this.f_97732_.getScaledProgress(), top + 83,
                this.f_97732_.isActive() ? PINK : CYAN);
        graphics.m_280509_(left + 191, top + 30, left + 193, top + 75, 0xFF223443);
        DnaResearchCategory category = this.f_97732_.category();
        graphics.m_280614_(this.f_96547_, Component.m_237113_(category.displayName()), left + 116, top + 10,
                this.f_97732_.isActive() ? PINK : CYAN, false);
        drawMarker(graphics, left + 181, top + 9, partialTick);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 7, CYAN, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, 8, this.f_97731_, 0xFFCED8DF, false);
        graphics.m_280614_(this.f_96547_, Component.m_237113_("DNA"), 21, 21, MUTED, false);
        graphics.m_280614_(this.f_96547_, Component.m_237113_("Drive"), 17, 47, MUTED, false);
        graphics.m_280614_(this.f_96547_, Component.m_237113_("Target"), 64, 15, MUTED, false);
        graphics.m_280614_(this.f_96547_, Component.m_237113_("Data"), 202, 35, MUTED, false);
    }

    private void drawSlot(GuiGraphics graphics, int x, int y, int color) {
        graphics.m_280509_(x - 1, y - 1, x + 19, y + 19, color);
        graphics.m_280509_(x, y, x + 18, y + 18, 0xFF0A1118);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF1D2A36);
    }

    private void drawMarker(GuiGraphics graphics, int x, int y, float partialTick) {
        // Falls back to 0 with no level. The sine term gives pulse 0 to 4, which moves the two
        // small squares in opposite directions.
        int gameTime = this.f_96541_.f_91073_ == null ? 0 : (int)this.f_96541_.f_91073_.m_46467_();
        int pulse = (int)((Math.sin((gameTime + partialTick) * 0.2D) + 1.0D) * 2.0D);
        graphics.m_280509_(x, y, x + 18, y + 18, 0xFF0B1119);
        graphics.m_280509_(x + 2, y + 8, x + 16, y + 10, CYAN);
        graphics.m_280509_(x + 8, y + 2, x + 10, y + 16, PINK);
        graphics.m_280509_(x + 4 - pulse, y + 4, x + 7 - pulse, y + 7, 0xFFB064FF);
        graphics.m_280509_(x + 12 + pulse, y + 11, x + 15 + pulse, y + 14, PINK);
    }

    private static String buttonName(DnaResearchCategory category) {
        // Covers every category with no default, so a new category without a label here will not
        // compile.
        return switch (category) {
            case SPEEDSTER -> "Speed";
            case REGENERATIVE -> "Regen";
            case DURABILITY -> "Armor";
            case ENERGY -> "Energy";
            case OPTIC -> "Optic";
            case AERIAL -> "Aerial";
            case NEURAL -> "Neural";
        };
    }
}
