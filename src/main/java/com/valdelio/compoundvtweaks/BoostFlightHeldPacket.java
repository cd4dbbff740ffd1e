/*
 * Client-to-server message carrying whether the flight boost key is held right now; the server
 * stores that flag for the sending player through PoweredFlightHandler.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class BoostFlightHeldPacket {
    private final boolean held;

    public BoostFlightHeldPacket(boolean held) {
        this.held = held;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(held);
    }

    public static BoostFlightHeldPacket decode(FriendlyByteBuf buf) {
        return new BoostFlightHeldPacket(buf.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued so the flag changes on the server's main thread rather than the network thread; a
        // packet with no sending player is dropped.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                PoweredFlightHandler.setBoostHeld(player, held);
            }
        });
        context.setPacketHandled(true);
    }
}
