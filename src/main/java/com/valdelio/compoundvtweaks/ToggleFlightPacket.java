/*
 * An empty packet whose handler picks which flight to toggle for the sending player: flesh-wing
 * flight in FleshForgeHandler, or powered flight in PoweredFlightHandler. The choice is made
 * inside enqueueWork, so it reads the player's powers on the main thread at the moment the toggle
 * runs. The packet is marked handled immediately.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ToggleFlightPacket {
    public void encode(FriendlyByteBuf buf) {
    }

    public static ToggleFlightPacket decode(FriendlyByteBuf buf) {
        return new ToggleFlightPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // Flesh wings carry the flight when they are out, or when V1 Flesh Forge is the only way to fly.
            if (FleshForgeHandler.hasFleshWings(player)
                    || (FleshForgeHandler.hasV1FleshForge(player) && !PoweredFlightHandler.hasFlightPower(player))) {
                FleshForgeHandler.toggleFleshWingFlight(player);
            } else {
                // Every other case, including a player with neither power, goes to
                // PoweredFlightHandler.toggle.
                PoweredFlightHandler.toggle(player);
            }
        });
        context.setPacketHandled(true);
    }
}
