/*
 * One-flag message that sets ClientFlightState's active flag on the receiving side, on that side's
 * main thread.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SetFlightActivePacket {
    private final boolean active;

    public SetFlightActivePacket(boolean active) {
        this.active = active;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(active);
    }

    public static SetFlightActivePacket decode(FriendlyByteBuf buf) {
        return new SetFlightActivePacket(buf.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // No sender is read; the decoded flag is applied as it stands.
        context.enqueueWork(() -> ClientFlightState.setActive(active));
        context.setPacketHandled(true);
    }
}
