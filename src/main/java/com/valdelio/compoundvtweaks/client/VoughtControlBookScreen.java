/*
 * Renders a three-tab control panel: Presets, Powers and Rules. Each button sends an action code
 * and a string through FlightNetwork.sendControlBookAction: 0 with a preset name, 1 with a power
 * id, 2 with an empty string, and 3 with a rule key. The tab and powerPage fields live on the
 * screen instance, and a tab or page button changes them and then calls m_232761_. The widget
 * setup runs again so that only the buttons for the current tab exist. Rendering reads the same
 * fields to pick the text drawn under those buttons.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.FlightNetwork;
import com.valdelio.compoundvtweaks.VPowerLibrary;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class VoughtControlBookScreen extends Screen {
    private static final int PANEL_WIDTH = 322;
    private static final int PANEL_HEIGHT = 226;
    private static final int POWERS_PER_PAGE = 12;

    /**
     * 0 means Presets and 1 means Powers; any other value shows Rules.
     */
    private int tab;
    /**
     * Zero-based page index into VPowerLibrary.entries(); it is clamped whenever the Powers
     * buttons are built.
     */
    private int powerPage;

    public VoughtControlBookScreen() {
        super(Component.m_237115_("screen.compound_v_tweaks.vought_control_book"));
    }

    @Override
    protected void m_7856_() {
        // Centres the panel; a 480-wide screen, for instance, gives left = (480 - 322) / 2 = 79.
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Presets"), button -> {
            this.tab = 0;
            this.m_232761_();
        }).m_252987_(left + 18, top + 34, 86, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Powers"), button -> {
            this.tab = 1;
            this.m_232761_();
        }).m_252987_(left + 108, top + 34, 86, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Rules"), button -> {
            this.tab = 2;
            this.m_232761_();
        }).m_252987_(left + 198, top + 34, 86, 20).m_253136_());

        // Only the current tab's buttons are added, on top of the three tab buttons that are
        // always present.
        if (this.tab == 0) {
            this.addPresetButtons(left, top);
        } else if (this.tab == 1) {
            this.addPowerButtons(left, top);
        } else {
            this.addRuleButtons(left, top);
        }
    }

    private void addPresetButtons(int left, int top) {
        this.m_142416_(Button.m_253074_(Component.m_237113_("Balanced"), button -> this.sendPreset("balanced")).m_252987_(left + 26, top + 78, 112, 22).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Mob Powers"), button -> this.sendPreset("mob_powers")).m_252987_(left + 26, top + 106, 112, 22).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Chaos"), button -> this.sendPreset("chaos")).m_252987_(left + 26, top + 134, 112, 22).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Release"), button -> this.sendPreset("release")).m_252987_(left + 26, top + 162, 112, 22).m_253136_());
    }

    /**
     * Reclamps powerPage to between 0 and maxPowerPage before use, so a stored page past the end
     * shows the last page. With 30 entries the last page is 2: start 24 and end 30 give six
     * buttons. Buttons fill two columns 143 px apart and rows 23 px apart, so local index 5 lands
     * at column 1, row 2, which is (left+161, top+112).
     */
    private void addPowerButtons(int left, int top) {
        List<VPowerLibrary.Entry> powers = VPowerLibrary.entries();
        int maxPage = this.maxPowerPage();
        this.powerPage = Math.max(0, Math.min(maxPage, this.powerPage));
        int start = this.powerPage * POWERS_PER_PAGE;
        int end = Math.min(powers.size(), start + POWERS_PER_PAGE);

        for (int index = start; index < end; index++) {
            VPowerLibrary.Entry entry = powers.get(index);
            int local = index - start;
            int x = left + 18 + (local % 2) * 143;
            int y = top + 66 + (local / 2) * 23;
            // Each button's lambda keeps its own entry, so the click sends that entry's id even
            // after the loop moves on.
            this.m_142416_(Button.m_253074_(Component.m_237113_(entry.displayName()), button -> FlightNetwork.sendControlBookAction(1, entry.id())).m_252987_(x, y, 137, 20).m_253136_());
        }

        this.m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> {
            // The previous and next buttons clamp to the valid page range and rebuild, so pressing
            // past either end just redraws the same page.
            this.powerPage = Math.max(0, this.powerPage - 1);
            this.m_232761_();
        }).m_252987_(left + 18, top + PANEL_HEIGHT - 30, 30, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> {
            this.powerPage = Math.min(this.maxPowerPage(), this.powerPage + 1);
            this.m_232761_();
        }).m_252987_(left + 58, top + PANEL_HEIGHT - 30, 30, 20).m_253136_());
        // Code 2 carries no payload, so an empty string is sent.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Clear Mine"), button -> FlightNetwork.sendControlBookAction(2, "")).m_252987_(left + PANEL_WIDTH - 106, top + PANEL_HEIGHT - 30, 88, 20).m_253136_());
    }

    /**
     * Eight rule toggles in two columns of four, each sending code 3 with its key string.
     */
    private void addRuleButtons(int left, int top) {
        this.m_142416_(Button.m_253074_(Component.m_237113_("Lock Homelander"), button -> this.sendRule("targeted_homelander")).m_252987_(left + 24, top + 74, 130, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Respect 0 Weights"), button -> this.sendRule("targeted_zero_weights")).m_252987_(left + 168, top + 74, 130, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Flight Modes"), button -> this.sendRule("flight_modes")).m_252987_(left + 24, top + 99, 130, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Boost Breach"), button -> this.sendRule("flight_breach")).m_252987_(left + 168, top + 99, 130, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Crater Slam"), button -> this.sendRule("flight_slam")).m_252987_(left + 24, top + 124, 130, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Glass Shatter"), button -> this.sendRule("flight_glass")).m_252987_(left + 168, top + 124, 130, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Cybernetics"), button -> this.sendRule("cybernetics")).m_252987_(left + 24, top + 149, 130, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Cyberware Menu"), button -> this.sendRule("cyberware_menu")).m_252987_(left + 168, top + 149, 130, 20).m_253136_());
    }

    /**
     * Draws the background, then the layered panel, the title and the tab-specific text. The
     * superclass call comes last so that what it draws, such as the buttons, sits on top of the
     * panel.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xF012151A);
        graphics.m_280509_(left + 4, top + 4, left + PANEL_WIDTH - 4, top + PANEL_HEIGHT - 4, 0xFF26313A);
        // Light content area spans from top+62 down to 42 px above the panel bottom; a thin accent
        // strip follows just inside it.
        graphics.m_280509_(left + 10, top + 62, left + PANEL_WIDTH - 10, top + PANEL_HEIGHT - 42, 0xFFE8DEC5);
        graphics.m_280509_(left + 12, top + 64, left + PANEL_WIDTH - 12, top + 67, 0xFF34D1E4);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 14, 0xFFEAF8FF);

        if (this.tab == 0) {
            this.drawPresetText(graphics, left, top);
        } else if (this.tab == 1) {
            // Page label is shown one-based, for example "1 / 3" on the first of three pages.
            String page = (this.powerPage + 1) + " / " + (this.maxPowerPage() + 1);
            graphics.m_280653_(this.f_96547_, Component.m_237113_(page), this.f_96543_ / 2, top + PANEL_HEIGHT - 25, 0xFFEAF8FF);
        } else {
            this.drawRuleText(graphics, left, top);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Text sits in a column starting at left+154, to the right of the preset buttons, which end at
     * left+138. Each paragraph starts 7 px below where the previous one ended, and the closing
     * note starts 15 px below.
     */
    private void drawPresetText(GuiGraphics graphics, int left, int top) {
        int x = left + 154;
        int y = top + 78;
        int width = 144;
        y = this.drawWrapped(graphics, "Balanced: normal rolls, mobs off.", x, y, width, 0xFF26313A);
        y = this.drawWrapped(graphics, "Mob Powers: hostile mobs can spawn with powers and light drops.", x, y + 7, width, 0xFF26313A);
        y = this.drawWrapped(graphics, "Chaos: more powered mobs, stronger rolls, and higher failure risk.", x, y + 7, width, 0xFF26313A);
        y = this.drawWrapped(graphics, "Release: light mobs, stable rates, good for servers.", x, y + 7, width, 0xFF26313A);
        this.drawWrapped(graphics, "Applies instantly to this server session.", x, y + 15, width, 0xFF4E5A66);
    }

    private void drawRuleText(GuiGraphics graphics, int left, int top) {
        int x = left + 24;
        int y = top + 174;
        int width = 274;
        // Extends the light content area down to 4 px above the panel bottom, because the rule
        // text starts at top+174, past the area's usual end at top+184 less its line spacing.
        graphics.m_280509_(left + 10, top + PANEL_HEIGHT - 42, left + PANEL_WIDTH - 10, top + PANEL_HEIGHT - 4, 0xFFE8DEC5);
        y = this.drawWrapped(graphics, "OP-only server switches. They apply immediately to the active server session.", x, y, width, 0xFF26313A);
        this.drawWrapped(graphics, "For permanent settings, edit compound_v_tweaks-common.toml on the server.", x, y + 8, width, 0xFF4E5A66);
    }

    // Draws the text wrapped to the given width and returns the y below the last line
    private int drawWrapped(GuiGraphics graphics, String text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : this.f_96547_.m_92923_(Component.m_237113_(text), width)) {
            graphics.m_280649_(this.f_96547_, line, x, y, color, false);
            // Lines are a fixed 10 px apart, so three wrapped lines starting at y = 78 return 108.
            y += 10;
        }
        return y;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Presets use action code 0.
     */
    private void sendPreset(String preset) {
        FlightNetwork.sendControlBookAction(0, preset);
    }

    private void sendRule(String rule) {
        // Rules use action code 3.
        FlightNetwork.sendControlBookAction(3, rule);
    }

    private int maxPowerPage() {
        // Gives the zero-based index of the last page. Integer division makes 12 entries page 0
        // and 13 entries page 1, and an empty list gives (-1)/12 = 0, kept at 0 by the max.
        return Math.max(0, (VPowerLibrary.entries().size() - 1) / POWERS_PER_PAGE);
    }
}
