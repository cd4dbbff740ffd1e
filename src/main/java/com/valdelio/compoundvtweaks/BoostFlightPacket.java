/*
 * Payload-free client-to-server request to apply one flight boost to the sender; encode writes
 * nothing and decode just builds a fresh instance.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class BoostFlightPacket {
    public void encode(FriendlyByteBuf buf) {
    }

    public static BoostFlightPacket decode(FriendlyByteBuf buf) {
        return new BoostFlightPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Runs on the server thread; nothing happens without a sending player.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                PoweredFlightHandler.boost(player);
            }
        });
        context.setPacketHandled(true);
    }
}
