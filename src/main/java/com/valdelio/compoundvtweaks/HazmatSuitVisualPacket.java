/*
 * Carries a hazmat suit visual state from server to client: entity id, on/off flag, hits taken and
 * a tick value, which the client stores through ClientHazmatSuitVisuals.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientHazmatSuitVisuals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class HazmatSuitVisualPacket {
    private final int entityId;
    private final boolean active;
    private final int hits;
    private final int ticks;

    public HazmatSuitVisualPacket(int entityId, boolean active, int hits, int ticks) {
        this.entityId = entityId;
        this.active = active;
        this.hits = hits;
        this.ticks = ticks;
    }

    /**
     * The write order here must match the read order in decode: id, flag, hits, ticks.
     */
    public void encode(FriendlyByteBuf b) {
        b.m_130130_(entityId);
        b.writeBoolean(active);
        b.m_130130_(hits);
        b.m_130130_(ticks);
    }

    public static HazmatSuitVisualPacket decode(FriendlyByteBuf b) {
        return new HazmatSuitVisualPacket(b.m_130242_(), b.readBoolean(), b.m_130242_(), b.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork defers the update to the client main thread instead of running it on the
        // network thread.
        context.enqueueWork(() -> ClientHazmatSuitVisuals.set(entityId, active, hits, ticks));
        context.setPacketHandled(true);
    }
}
