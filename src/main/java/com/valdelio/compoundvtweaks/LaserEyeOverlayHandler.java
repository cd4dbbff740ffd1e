/*
 * Sends stored overlay settings when a player logs in and when one player starts tracking another,
 * so clients learn about other players' settings.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class LaserEyeOverlayHandler {
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The joining player receives the settings of each player in the list obtained from the
        // server, then their own settings go out through the general sync call.
        for (ServerPlayer trackedPlayer : player.f_8924_.m_6846_().m_11314_()) {
            FlightNetwork.sendLaserEyeOverlaySyncTo(player, trackedPlayer, LaserEyeOverlaySettings.read(trackedPlayer));
        }

        FlightNetwork.sendLaserEyeOverlaySync(player, LaserEyeOverlaySettings.read(player));
    }

    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking event) {
        // Only player-to-player tracking sends anything; other target entities are ignored.
        if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof ServerPlayer target) {
            FlightNetwork.sendLaserEyeOverlaySyncTo(player, target, LaserEyeOverlaySettings.read(target));
        }
    }
}
