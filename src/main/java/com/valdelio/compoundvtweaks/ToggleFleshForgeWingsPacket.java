/*
 * Carries no data: its arrival alone makes the receiving side toggle the sender's flesh wings
 * through FleshForgeHandler.toggleFleshWings. encode writes nothing, decode builds an empty
 * instance, and handle runs the toggle on the main thread via enqueueWork, skipping it when there
 * is no sender.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ToggleFleshForgeWingsPacket {
    public void encode(FriendlyByteBuf buf) {
    }

    public static ToggleFleshForgeWingsPacket decode(FriendlyByteBuf buf) {
        return new ToggleFleshForgeWingsPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                FleshForgeHandler.toggleFleshWings(player);
            }
        });
        context.setPacketHandled(true);
    }
}
