/*
 * Payload-free client-to-server request that opens the power selection for the sending player
 * through CompoundVPowerSelector.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class OpenPowerSelectionRequestPacket {
    public void encode(FriendlyByteBuf buf) {
    }

    public static OpenPowerSelectionRequestPacket decode(FriendlyByteBuf buf) {
        return new OpenPowerSelectionRequestPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // Runs on the server thread; packets with no sending player are ignored.
                CompoundVPowerSelector.openSelection(player);
            }
        });
        context.setPacketHandled(true);
    }
}
