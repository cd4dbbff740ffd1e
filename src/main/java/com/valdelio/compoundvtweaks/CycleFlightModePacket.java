/*
 * Payload-free client-to-server request that switches the sender's powered flight to its next
 * mode, handled on the server thread.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CycleFlightModePacket {
    public void encode(FriendlyByteBuf buf) {
    }

    public static CycleFlightModePacket decode(FriendlyByteBuf buf) {
        return new CycleFlightModePacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // A missing sender means no player to change, so nothing is done.
                PoweredFlightHandler.cycleMode(player);
            }
        });
        context.setPacketHandled(true);
    }
}
