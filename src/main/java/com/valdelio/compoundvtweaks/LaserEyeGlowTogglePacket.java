/*
 * Handles a request with no payload that flips whether a player's laser eye glow is enabled. The
 * work is queued, and it only goes ahead when a sender exists, passes the check for
 * LASER_EYES_BASIC or LASER_EYES_ADVANCED, and the config allows the overlay. The stored settings
 * are then flipped, saved and synced.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class LaserEyeGlowTogglePacket {
    /**
     * The packet carries no data, so encode writes nothing and decode needs no reads.
     */
    public void encode(FriendlyByteBuf buffer) {
    }

    public static LaserEyeGlowTogglePacket decode(FriendlyByteBuf buffer) {
        return new LaserEyeGlowTogglePacket();
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            if (!player.m_21023_(EffectReg.LASER_EYES_BASIC.get()) && !player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get())) {
                player.m_5661_(Component.m_237113_("Laser eye glow needs Laser Eyes."), true);
                return;
            }

            if (!CompoundVAddonConfig.LASER_EYE_GLOW_OVERLAY.get()) {
                player.m_5661_(Component.m_237113_("Laser eye glow is disabled on this server."), true);
                return;
            }

            // The settings are read fresh from storage each time, so the flip starts from what was
            // last saved. Each refusal above only sends a message and leaves storage untouched.
            LaserEyeOverlaySettings settings = LaserEyeOverlaySettings.read(player);
            settings.enabled = !settings.enabled;
            LaserEyeOverlaySettings.save(player, settings);
            FlightNetwork.sendLaserEyeOverlaySync(player, settings);
            player.m_5661_(Component.m_237113_(settings.enabled ? "Laser eye glow enabled." : "Laser eye glow disabled."), true);
        });
        context.setPacketHandled(true);
    }
}
