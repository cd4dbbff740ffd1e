/*
 * Carries the power selection screen's data: parallel lists of ids, display names and active
 * flags, plus the selected id and a slot count. encode writes a capped entry count, then each
 * entry's id, name and flag, then the selected id and the slot count, and decode has to read that
 * same sequence. handle queues ClientScreenOpener.openPowerSelection on the main thread and runs
 * it only on the client.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientScreenOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenPowerSelectionScreenPacket {

    /**
     * This cap applies both to the entries written and to the entries kept on decode, so a
     * 20-entry list reaches the screen as its first 12.
     */
    private static final int MAX_ENTRIES = 12;
    private static final int MAX_TEXT_LENGTH = 128;

    private final List<String> ids;
    private final List<String> names;
    private final List<Boolean> activeFlags;
    private final String selectedId;
    private final int maxSlots;

    /**
     * List.copyOf makes fixed copies and throws on null lists or null elements, while selectedId
     * may be null because encode passes it through limit.
     */
    public OpenPowerSelectionScreenPacket(List<String> ids, List<String> names, List<Boolean> activeFlags,
                                          String selectedId, int maxSlots) {
        this.ids = List.copyOf(ids);
        this.names = List.copyOf(names);
        this.activeFlags = List.copyOf(activeFlags);
        this.selectedId = selectedId;
        this.maxSlots = maxSlots;
    }

    public void encode(FriendlyByteBuf buf) {
        // The three lists are walked in parallel, so the shortest list and the cap decide the
        // count: 15 ids, 14 names and 14 flags give 12.
        int count = Math.min(Math.min(ids.size(), names.size()), Math.min(activeFlags.size(), MAX_ENTRIES));
        buf.m_130130_(count);
        for (int i = 0; i < count; i++) {
            buf.m_130072_(limit(ids.get(i)), MAX_TEXT_LENGTH);
            buf.m_130072_(limit(names.get(i)), MAX_TEXT_LENGTH);
            buf.writeBoolean(activeFlags.get(i));
        }
        buf.m_130072_(limit(selectedId), MAX_TEXT_LENGTH);
        buf.m_130130_(maxSlots);
    }

    public static OpenPowerSelectionScreenPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        int safeCount = Math.min(count, MAX_ENTRIES);
        List<String> ids = new ArrayList<>(safeCount);
        List<String> names = new ArrayList<>(safeCount);
        List<Boolean> flags = new ArrayList<>(safeCount);
        // The loop runs over the full sent count, not safeCount, so every entry's bytes are
        // consumed and the selected id and slot count that follow are read from the right
        // position; entries past 12 are read and dropped.
        for (int i = 0; i < count; i++) {
            String id = buf.m_130136_(MAX_TEXT_LENGTH);
            String name = buf.m_130136_(MAX_TEXT_LENGTH);
            boolean active = buf.readBoolean();
            if (i < MAX_ENTRIES) {
                ids.add(id);
                names.add(name);
                flags.add(active);
            }
        }
        String selected = buf.m_130136_(MAX_TEXT_LENGTH);
        int slots = buf.m_130242_();
        return new OpenPowerSelectionScreenPacket(ids, names, flags, selected, slots);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientScreenOpener.openPowerSelection(ids, names, activeFlags, selectedId, maxSlots)));
        context.setPacketHandled(true);
    }

    /**
     * Null becomes an empty string and longer text is cut to its first 128 chars, so no string
     * exceeds the limit passed with it to m_130072_.
     */
    private static String limit(String value) {
        if (value == null) {
            return "";
        }
        return value.length() <= MAX_TEXT_LENGTH ? value : value.substring(0, MAX_TEXT_LENGTH);
    }
}
