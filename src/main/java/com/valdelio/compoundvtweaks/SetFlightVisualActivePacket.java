/*
 * Tells the client which flight visual type, given as a plain int, the entity with entityId should
 * show; ClientPoweredFlightVisuals.setVisual receives both values on the work queue.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientPoweredFlightVisuals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SetFlightVisualActivePacket {
    private final int entityId;
    private final int visualType;

    public SetFlightVisualActivePacket(int entityId, int visualType) {
        this.entityId = entityId;
        this.visualType = visualType;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.m_130130_(visualType);
    }

    public static SetFlightVisualActivePacket decode(FriendlyByteBuf buf) {
        // Arguments are read left to right, so entityId comes first to match encode; the type
        // number is passed on without any range check here.
        return new SetFlightVisualActivePacket(buf.m_130242_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientPoweredFlightVisuals.setVisual(entityId, visualType));
        context.setPacketHandled(true);
    }
}
