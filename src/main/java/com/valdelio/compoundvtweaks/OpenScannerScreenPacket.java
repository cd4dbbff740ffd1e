/*
 * Sends a scan result to the client: a target name plus two string lists, powers and statuses.
 * encode writes the name and then each list as a count-prefixed run of capped strings. decode
 * reads them back in that same order, and handle opens the scanner screen on the client's main
 * thread.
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

public class OpenScannerScreenPacket {
    /**
     * This cap applies to each list separately, so up to 24 powers and 24 statuses can be sent.
     */
    private static final int MAX_ENTRIES = 24;
    private static final int MAX_TEXT_LENGTH = 256;

    private final String targetName;
    private final List<String> powers;
    private final List<String> statuses;

    /**
     * targetName must not be null, because limit calls length() on it during encode; null lists
     * and null entries are already rejected by List.copyOf.
     */
    public OpenScannerScreenPacket(String targetName, List<String> powers, List<String> statuses) {
        this.targetName = targetName;
        this.powers = List.copyOf(powers);
        this.statuses = List.copyOf(statuses);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(limit(targetName), MAX_TEXT_LENGTH);
        writeStrings(buf, powers);
        writeStrings(buf, statuses);
    }

    public static OpenScannerScreenPacket decode(FriendlyByteBuf buf) {
        String targetName = buf.m_130136_(MAX_TEXT_LENGTH);
        List<String> powers = readStrings(buf);
        List<String> statuses = readStrings(buf);
        return new OpenScannerScreenPacket(targetName, powers, statuses);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientScreenOpener.openScanner(targetName, powers, statuses)));
        context.setPacketHandled(true);
    }

    private static void writeStrings(FriendlyByteBuf buf, List<String> values) {
        int count = Math.min(values.size(), MAX_ENTRIES);
        buf.m_130130_(count);
        for (int i = 0; i < count; i++) {
            buf.m_130072_(limit(values.get(i)), MAX_TEXT_LENGTH);
        }
    }

    private static List<String> readStrings(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // safeCount only bounds the starting capacity; the loop still reads all count strings so
        // the next list starts at the right place, and only the first 24 are kept.
        int safeCount = Math.min(count, MAX_ENTRIES);
        List<String> values = new ArrayList<>(safeCount);
        for (int i = 0; i < count; i++) {
            String value = buf.m_130136_(MAX_TEXT_LENGTH);
            if (i < MAX_ENTRIES) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Strings of 256 chars or fewer pass unchanged, while a 300-char name is sent as its first
     * 256.
     */
    private static String limit(String value) {
        if (value.length() <= MAX_TEXT_LENGTH) return value;
        return value.substring(0, MAX_TEXT_LENGTH);
    }
}
