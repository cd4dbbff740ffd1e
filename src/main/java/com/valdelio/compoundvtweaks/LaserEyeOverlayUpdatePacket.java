/*
 * Sends edited overlay settings from a player to the server. There they are saved for the sender
 * and synced back out. Settings are clamped on construction, and the handler clamps again before
 * saving.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class LaserEyeOverlayUpdatePacket {
    private final LaserEyeOverlaySettings settings;

    public LaserEyeOverlayUpdatePacket(LaserEyeOverlaySettings settings) {
        this.settings = settings.clamped();
    }

    public void encode(FriendlyByteBuf buffer) {
        this.settings.encode(buffer);
    }

    public static LaserEyeOverlayUpdatePacket decode(FriendlyByteBuf buffer) {
        return new LaserEyeOverlayUpdatePacket(LaserEyeOverlaySettings.decode(buffer));
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // A missing sender ends the work without saving. Otherwise the same clamped object is
            // saved, synced and confirmed with a message, so the stored and broadcast values
            // match.
            ServerPlayer sender = context.getSender();
            if (sender == null) {
                return;
            }

            LaserEyeOverlaySettings updated = this.settings.clamped();
            LaserEyeOverlaySettings.save(sender, updated);
            FlightNetwork.sendLaserEyeOverlaySync(sender, updated);
            sender.m_5661_(Component.m_237113_("Laser eye alignment saved."), true);
        });
        context.setPacketHandled(true);
    }
}
