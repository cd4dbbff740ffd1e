/*
 * Pages through ResearchGuideItem's guide one page at a time, with "<" and ">" buttons stepping
 * the current index. Every assignment to page wraps it with floorMod against
 * ResearchGuideItem.pageCount(), so stepping past either end cycles round. On each call, m_88315_
 * fetches the GuidePage for the index and draws its title, its word-wrapped lines and a one-based
 * "n / total" counter.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ResearchGuideItem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ResearchGuideScreen extends Screen {
    private static final int PANEL_WIDTH = 252;
    private static final int PANEL_HEIGHT = 172;

    /**
     * Zero-based index, kept in [0, pageCount()) by both the constructor and setPage.
     */
    private int page;

    public ResearchGuideScreen(int page) {
        super(Component.m_237115_("screen.compound_v_tweaks.research_guide"));
        // floorMod keeps negative input in range where % would not: with 5 pages, -1 becomes 4. A
        // page count of zero would throw ArithmeticException.
        this.page = Math.floorMod(page, ResearchGuideItem.pageCount());
    }

    @Override
    protected void m_7856_() {
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = (f_96544_ - PANEL_HEIGHT) / 2;
        // The buttons only change page and are built once; m_88315_ reads page on every call, so
        // the next draw shows the new page.
        m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> setPage(page - 1))
            .m_252987_(left + 26, top + PANEL_HEIGHT - 30, 30, 20)
            .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> setPage(page + 1))
            .m_252987_(left + PANEL_WIDTH - 56, top + PANEL_HEIGHT - 30, 30, 20)
            .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float timestamp) {
        m_280273_(graphics);
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = (f_96544_ - PANEL_HEIGHT) / 2;
        ResearchGuideItem.GuidePage guidePage = ResearchGuideItem.page(page);

        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xF0181318);
        graphics.m_280509_(left + 4, top + 4, left + PANEL_WIDTH - 4, top + PANEL_HEIGHT - 4, 0xFF2A2026);
        graphics.m_280509_(left + 12, top + 12, left + PANEL_WIDTH - 12, top + PANEL_HEIGHT - 42, 0xFFE7D8BE);
        graphics.m_280509_(left + 18, top + 18, left + PANEL_WIDTH - 18, top + 22, 0xFF4BA3C7);
        graphics.m_280509_(left + 20, top + 24, left + PANEL_WIDTH - 20, top + 25, 0x66333A48);

        graphics.m_280653_(this.f_96547_, this.f_96539_, f_96543_ / 2, top + 30, 0xFF1F2530);
        graphics.m_280653_(this.f_96547_, Component.m_237113_(guidePage.title()), f_96543_ / 2, top + 46, 0xFF1B6F8C);

        int y = top + 68;
        // Each source line wraps to PANEL_WIDTH - 52 = 200, rows step 11, and an extra 4 separates
        // one source line from the next.
        for (String line : guidePage.lines()) {
            List<FormattedCharSequence> wrapped = f_96547_.m_92923_(Component.m_237113_(line), PANEL_WIDTH - 52);
            for (FormattedCharSequence sequence : wrapped) {
                graphics.m_280649_(this.f_96547_, sequence, left + 28, y, 0xFF272A2F, false);
                y += 11;
            }
            y += 4;
        }

        // The counter is shown one-based: index 0 of 5 reads "1 / 5".
        String pageText = (page + 1) + " / " + ResearchGuideItem.pageCount();
        graphics.m_280653_(this.f_96547_, Component.m_237113_(pageText),
            f_96543_ / 2, top + PANEL_HEIGHT - 24, 0xFFE6EDF2);

        super.m_88315_(graphics, mouseX, mouseY, timestamp);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Wraps the same way as the constructor, so page - 1 from 0 goes to the last page and page + 1
     * from the last page goes to 0.
     */
    private void setPage(int page) {
        this.page = Math.floorMod(page, ResearchGuideItem.pageCount());
    }
}
