/*
 * Server-to-client message that tells the client which power is selected; the client stores the id
 * in ClientSelectedPowerState.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientSelectedPowerState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SelectedPowerSyncPacket {
    private static final int MAX_ID_LENGTH = 128;

    private final String selectedId;

    public SelectedPowerSyncPacket(String selectedId) {
        // A null id is sent as an empty string, since writeUtf cannot take null.
        this.selectedId = selectedId == null ? "" : selectedId;
    }

    public void encode(FriendlyByteBuf buf) {
        // The 128-character limit must match on both ends, or decoding fails on longer ids.
        buf.m_130072_(selectedId, MAX_ID_LENGTH);
    }

    public static SelectedPowerSyncPacket decode(FriendlyByteBuf buf) {
        return new SelectedPowerSyncPacket(buf.m_130136_(MAX_ID_LENGTH));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The state is set only on the physical client through DistExecutor.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientSelectedPowerState.set(selectedId)));
        context.setPacketHandled(true);
    }
}
