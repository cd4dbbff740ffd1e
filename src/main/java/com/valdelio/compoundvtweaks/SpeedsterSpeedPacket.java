/*
 * Sends one integer, direction, which the receiving side passes to
 * SpeedsterRevampHandler.adjustSpeedLevel for the player who sent it. decode must read back
 * exactly what encode writes, and handle queues the change on the main thread but marks the packet
 * handled at once.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SpeedsterSpeedPacket {
    private final int direction;

    public SpeedsterSpeedPacket(int direction) {
        this.direction = direction;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(direction);
    }

    public static SpeedsterSpeedPacket decode(FriendlyByteBuf buf) {
        return new SpeedsterSpeedPacket(buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player, nothing changes.
            if (player != null) {
                SpeedsterRevampHandler.adjustSpeedLevel(player, direction);
            }
        });
        context.setPacketHandled(true);
    }
}
