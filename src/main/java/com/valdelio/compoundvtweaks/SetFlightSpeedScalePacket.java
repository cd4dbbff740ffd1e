/*
 * Carries a flight speed multiplier to ClientFlightState and clamps it to at least 0.1, both when
 * the packet is built and again when it is decoded.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SetFlightSpeedScalePacket {
    private final double scale;

    public SetFlightSpeedScalePacket(double scale) {
        // A scale of 0 or -2 becomes 0.1, while NaN passes through because Math.max returns NaN.
        this.scale = Math.max(0.1D, scale);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(scale);
    }

    public static SetFlightSpeedScalePacket decode(FriendlyByteBuf buf) {
        return new SetFlightSpeedScalePacket(buf.readDouble());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientFlightState.setSpeedScale(scale));
        context.setPacketHandled(true);
    }
}
