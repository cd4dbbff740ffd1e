/*
 * Lists powers as one button per entry, marking the entry matching selectedId with "> " and
 * inactive entries with " (passive)". Pressing a button stores the id in ClientSelectedPowerState,
 * sends it through FlightNetwork.sendSelectActivePower and then calls m_7379_(). m_7856_ lays out
 * the buttons, and m_88315_ draws the panel, a count of ids against maxSlots and either an empty
 * message or a hint. Both methods derive the panel position from the current screen size.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.FlightNetwork;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PowerSelectionScreen extends Screen {
    private static final int PANEL_WIDTH = 274;
    private static final int PANEL_HEIGHT = 174;

    private final List<String> ids;
    private final List<String> names;
    private final List<Boolean> activeFlags;
    private final String selectedId;
    private final int maxSlots;

    public PowerSelectionScreen(List<String> ids, List<String> names, List<Boolean> activeFlags,
            String selectedId, int maxSlots) {
        super(Component.m_237115_("screen.compound_v_tweaks.power_selector"));
        // ids, names and activeFlags are matched by index; each is copied into an immutable
        // snapshot, which also rules out null elements.
        this.ids = List.copyOf(ids);
        this.names = List.copyOf(names);
        this.activeFlags = List.copyOf(activeFlags);
        this.selectedId = selectedId;
        this.maxSlots = maxSlots;
    }

    @Override
    protected void m_7856_() {
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = (f_96544_ - PANEL_HEIGHT) / 2;
        // Only indices present in all three lists get a button, so a length mismatch drops the
        // extra entries instead of throwing.
        int count = Math.min(Math.min(ids.size(), names.size()), activeFlags.size());
        for (int i = 0; i < count; i++) {
            // Rows are 25 apart, starting 57 below the panel top: entry 0 at top + 57, entry 1 at
            // top + 82.
            int y = top + 57 + i * 25;
            String id = ids.get(i);
            String name = names.get(i);
            // ids holds no nulls after List.copyOf, so this is safe even when selectedId is null,
            // in which case no entry is marked.
            boolean selected = id.equals(selectedId);
            boolean active = activeFlags.get(i);
            Component label = Component.m_237113_((selected ? "> " : "") + name + (active ? "" : " (passive)"));
            // id is captured separately for each iteration, so every button sends its own entry's
            // id.
            Button button = Button.m_253074_(label, pressed -> {
                ClientSelectedPowerState.set(id);
                FlightNetwork.sendSelectActivePower(id);
                m_7379_();
            }).m_252987_(left + 24, y, 226, 20).m_253136_();
            m_142416_(button);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float timestamp) {
        m_280273_(graphics);
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = (f_96544_ - PANEL_HEIGHT) / 2;

        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xF0091016);
        graphics.m_280509_(left + 5, top + 5, left + PANEL_WIDTH - 5, top + PANEL_HEIGHT - 5, 0xFF121D27);
        graphics.m_280509_(left + 12, top + 42, left + PANEL_WIDTH - 12, top + PANEL_HEIGHT - 14, 0xFF071017);
        graphics.m_280509_(left + 12, top + 39, left + PANEL_WIDTH - 12, top + 42, 0xFF34D1E4);

        graphics.m_280653_(this.f_96547_, this.f_96539_, f_96543_ / 2, top + 14, 0xFFEAF8FF);
        // The count uses ids.size() and turns GOLD once it reaches maxSlots, GRAY below; e.g. 3 of
        // 3 is gold and 2 of 3 is gray.
        Component count = Component.m_237110_("screen.compound_v_tweaks.power_selector.count",
            ids.size(), maxSlots).m_130940_(ids.size() >= maxSlots ? ChatFormatting.GOLD : ChatFormatting.GRAY);
        graphics.m_280653_(this.f_96547_, count, f_96543_ / 2, top + 28, 0xFFD8D8D8);

        // Emptiness is judged by ids alone, although the buttons use the shortest of the three
        // lists.
        if (ids.isEmpty()) {
            graphics.m_280653_(this.f_96547_,
                Component.m_237115_("screen.compound_v_tweaks.power_selector.empty"),
                f_96543_ / 2, top + 82, 0xFF7C8994);
        } else {
            graphics.m_280614_(this.f_96547_, Component.m_237115_("screen.compound_v_tweaks.power_selector.hint"),
                left + 24, top + PANEL_HEIGHT - 28, 0xFF7C8994, false);
        }

        super.m_88315_(graphics, mouseX, mouseY, timestamp);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
