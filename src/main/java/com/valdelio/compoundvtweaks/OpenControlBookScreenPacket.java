/*
 * Payload-free server-to-client message that opens the control book screen on the receiving
 * client.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientScreenOpener;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenControlBookScreenPacket {
    public void encode(FriendlyByteBuf buf) {
    }

    public static OpenControlBookScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenControlBookScreenPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor runs the opener only on the physical client, so a dedicated server never
        // touches the client screen class.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> ClientScreenOpener::openControlBook));
        context.setPacketHandled(true);
    }
}
