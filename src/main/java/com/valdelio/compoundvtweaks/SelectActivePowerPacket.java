/*
 * Client-to-server message naming the power the sender wants active; the server hands the id to
 * CompoundVPowerSelector.select on its main thread.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SelectActivePowerPacket {
    private static final int MAX_ID_LENGTH = 128;

    private final String id;

    public SelectActivePowerPacket(String id) {
        // Null becomes an empty string so encoding never fails on it.
        this.id = id == null ? "" : id;
    }

    public void encode(FriendlyByteBuf buf) {
        // Ids are capped at 128 characters on both ends; readUtf rejects longer ones while
        // decoding.
        buf.m_130072_(id, MAX_ID_LENGTH);
    }

    public static SelectActivePowerPacket decode(FriendlyByteBuf buf) {
        return new SelectActivePowerPacket(buf.m_130136_(MAX_ID_LENGTH));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                CompoundVPowerSelector.select(player, id);
            }
        });
        context.setPacketHandled(true);
    }
}
