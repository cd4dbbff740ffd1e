/*
 * Carries one entity's overlay settings to clients, keyed by entity id. Encoding writes the id
 * before the settings, and decoding reads them back in that order. The handler queues work that,
 * only on the client distribution, stores the settings in ClientLaserEyeOverlaySettings under that
 * id.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientLaserEyeOverlaySettings;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class LaserEyeOverlaySyncPacket {
    private final int entityId;
    private final LaserEyeOverlaySettings settings;

    public LaserEyeOverlaySyncPacket(int entityId, LaserEyeOverlaySettings settings) {
        this.entityId = entityId;
        // Clamping in the constructor means both sent and received instances hold in-range values.
        this.settings = settings.clamped();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(this.entityId);
        this.settings.encode(buffer);
    }

    public static LaserEyeOverlaySyncPacket decode(FriendlyByteBuf buffer) {
        return new LaserEyeOverlaySyncPacket(buffer.m_130242_(), LaserEyeOverlaySettings.decode(buffer));
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientLaserEyeOverlaySettings.set(this.entityId, this.settings)));
        context.setPacketHandled(true);
    }
}
