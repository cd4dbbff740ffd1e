/*
 * Carries an entity id, a color int and a tick count to the client, which hands them to
 * ClientConstructSkinVisuals.setSkin. encode and decode must write and read the three fields in
 * the same order with matching methods. Otherwise the fields shift and later reads fail or return
 * garbage.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientConstructSkinVisuals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ConstructSkinVisualPacket {
    private final int entityId;
    private final int color;
    private final int ticks;

    public ConstructSkinVisualPacket(int entityId, int color, int ticks) {
        this.entityId = entityId;
        this.color = color;
        this.ticks = ticks;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        // Color uses a fixed four-byte int while the other two fields share one write call. The
        // decode reads mirror exactly this order.
        buffer.writeInt(color);
        buffer.m_130130_(ticks);
    }

    public static ConstructSkinVisualPacket decode(FriendlyByteBuf buffer) {
        return new ConstructSkinVisualPacket(buffer.m_130242_(), buffer.readInt(), buffer.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // setSkin is queued onto the context's main thread instead of running on the network
        // thread that delivered the packet.
        context.enqueueWork(() -> ClientConstructSkinVisuals.setSkin(entityId, color, ticks));
        context.setPacketHandled(true);
    }
}
