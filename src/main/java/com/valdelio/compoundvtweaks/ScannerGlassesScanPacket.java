/*
 * Carries one scan result, made of a target id, a name, health and max health and two string
 * lists, to the client HUD. encode and decode must write and read the fields in the same order.
 * Both sides cap each list at MAX_ENTRIES strings and pass MAX_TEXT_LENGTH to the string calls. On
 * receipt, handle queues the values for ClientScannerGlassesHud.setServerScan, which runs only on
 * the client distribution.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientScannerGlassesHud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ScannerGlassesScanPacket {
    /**
     * Caps the entries sent for each list, so a list of 20 powers sends only the first 16.
     */
    private static final int MAX_ENTRIES = 16;
    /**
     * Shared character cap: limit truncates outgoing strings to it, and the same number is passed
     * to both the write and the read calls.
     */
    private static final int MAX_TEXT_LENGTH = 160;

    private final int targetId;
    private final String targetName;
    private final int health;
    private final int maxHealth;
    private final List<String> powers;
    private final List<String> statuses;

    public ScannerGlassesScanPacket(int targetId, String targetName, int health, int maxHealth, List<String> powers, List<String> statuses) {
        this.targetId = targetId;
        this.targetName = targetName;
        this.health = health;
        this.maxHealth = maxHealth;
        // List.copyOf returns unmodifiable lists and throws on a null list or a null element, so
        // callers must pass non-null values.
        this.powers = List.copyOf(powers);
        this.statuses = List.copyOf(statuses);
    }

    public static ScannerGlassesScanPacket empty() {
        // Placeholder scan with id -1, a blank name, zero health and no entries.
        return new ScannerGlassesScanPacket(-1, "", 0, 0, List.of(), List.of());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(targetId);
        buf.m_130072_(limit(targetName), MAX_TEXT_LENGTH);
        buf.m_130130_(health);
        buf.m_130130_(maxHealth);
        writeStrings(buf, powers);
        writeStrings(buf, statuses);
    }

    public static ScannerGlassesScanPacket decode(FriendlyByteBuf buf) {
        int targetId = buf.m_130242_();
        String targetName = buf.m_130136_(MAX_TEXT_LENGTH);
        int health = buf.m_130242_();
        int maxHealth = buf.m_130242_();
        List<String> powers = readStrings(buf);
        List<String> statuses = readStrings(buf);
        return new ScannerGlassesScanPacket(targetId, targetName, health, maxHealth, powers, statuses);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientScannerGlassesHud.setServerScan(targetId, targetName, health, maxHealth, powers, statuses)));
        context.setPacketHandled(true);
    }

    private static void writeStrings(FriendlyByteBuf buf, List<String> values) {
        // The clamped count goes first so the reader knows how many strings follow; entries past
        // the sixteenth are never written.
        int count = Math.min(values.size(), MAX_ENTRIES);
        buf.m_130130_(count);
        for (int i = 0; i < count; i++) {
            buf.m_130072_(limit(values.get(i)), MAX_TEXT_LENGTH);
        }
    }

    private static List<String> readStrings(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // Capacity comes from the clamped count, so a large count from the buffer allocates at
        // most 16 slots, while a negative count makes the ArrayList constructor throw.
        int stored = Math.min(count, MAX_ENTRIES);
        List<String> values = new ArrayList<>(stored);
        // Every declared entry is read so the buffer stays aligned; only the first MAX_ENTRIES are kept.
        for (int i = 0; i < count; i++) {
            String value = buf.m_130136_(MAX_TEXT_LENGTH);
            if (i < MAX_ENTRIES) {
                values.add(value);
            }
        }
        return values;
    }

    private static String limit(String value) {
        // Keeps the first 160 characters, so a 200-character name is sent as its first 160; a null
        // value throws here.
        return value.length() <= MAX_TEXT_LENGTH ? value : value.substring(0, MAX_TEXT_LENGTH);
    }
}
