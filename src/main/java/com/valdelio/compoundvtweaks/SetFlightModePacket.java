/*
 * Sends a PoweredFlightMode to the client as its ordinal and applies it to ClientFlightState on
 * the work queue.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SetFlightModePacket {
    private final PoweredFlightMode mode;

    public SetFlightModePacket(PoweredFlightMode mode) {
        this.mode = mode;
    }

    public void encode(FriendlyByteBuf buf) {
        // The wire value is the enum ordinal, so reordering the PoweredFlightMode constants
        // changes what each number means; byOrdinal turns it back into a mode on decode.
        buf.writeInt(mode.ordinal());
    }

    public static SetFlightModePacket decode(FriendlyByteBuf buf) {
        return new SetFlightModePacket(PoweredFlightMode.byOrdinal(buf.readInt()));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientFlightState.setMode(mode));
        context.setPacketHandled(true);
    }
}
