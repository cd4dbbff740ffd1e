/*
 * Carries advanced-laser HUD state from the server to the client and applies it to the client HUD.
 * The fields are encoded in a fixed order that decode must read back in the same order. The status
 * string is capped at 48 on both sides. A packet with ticks of zero or less clears the HUD rather
 * than setting it.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientAdvancedLaserHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AdvancedLaserHudPacket {
    private final int charge;
    private final int heat;
    private final String status;
    private final int ticks;

    public AdvancedLaserHudPacket(int charge, int heat, String status, int ticks) {
        this.charge = charge;
        this.heat = heat;
        this.status = status;
        this.ticks = ticks;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(charge);
        buffer.m_130130_(heat);
        buffer.m_130072_(status, 48);
        buffer.m_130130_(ticks);
    }

    public static AdvancedLaserHudPacket decode(FriendlyByteBuf buffer) {
        return new AdvancedLaserHudPacket(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130136_(48), buffer.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The HUD update is queued as work from the network context rather than run directly in
        // the handler.
        context.enqueueWork(() -> {
            if (ticks <= 0) ClientAdvancedLaserHud.clear();
            else ClientAdvancedLaserHud.set(charge, heat, status, ticks);
        });
        context.setPacketHandled(true);
    }
}
