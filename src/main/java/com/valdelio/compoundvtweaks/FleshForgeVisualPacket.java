/*
 * Carries a flesh-forge visual update to the client. It holds an entity id, a mode, a tick count
 * and an amplifier. encode writes them in a fixed order and decode reads them back in that same
 * order. handle queues ClientFleshForgeVisuals.set onto the main thread.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientFleshForgeVisuals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class FleshForgeVisualPacket {

    private final int entityId;
    private final FleshForgeMode mode;
    private final int ticks;
    private final int amplifier;

    /**
     * Shorter form that sends an amplifier of 0.
     */
    public FleshForgeVisualPacket(int entityId, FleshForgeMode mode, int ticks) {
        this(entityId, mode, ticks, 0);
    }

    public FleshForgeVisualPacket(int entityId, FleshForgeMode mode, int ticks, int amplifier) {
        this.entityId = entityId;
        this.mode = mode;
        this.ticks = ticks;
        this.amplifier = amplifier;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.m_130130_(mode.ordinal());
        buffer.m_130130_(ticks);
        buffer.m_130130_(amplifier);
    }

    public static FleshForgeVisualPacket decode(FriendlyByteBuf buffer) {
        int entityId = buffer.m_130242_();
        int modeIndex = buffer.m_130242_();
        FleshForgeMode[] values = FleshForgeMode.values();
        // Clamps a bad mode index into the enum's range instead of throwing. If the enum had three
        // constants, an index of 5 becomes 2 and an index of -1 becomes 0.
        FleshForgeMode mode = values[Math.max(0, Math.min(values.length - 1, modeIndex))];
        int ticks = buffer.m_130242_();
        // Older packets may not carry an amplifier
        int amplifier = buffer.isReadable() ? buffer.m_130242_() : 0;
        return new FleshForgeVisualPacket(entityId, mode, ticks, amplifier);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientFleshForgeVisuals.set(entityId, mode, ticks, amplifier));
        // The packet is marked handled right away, before the queued visual update has run.
        context.setPacketHandled(true);
    }
}
