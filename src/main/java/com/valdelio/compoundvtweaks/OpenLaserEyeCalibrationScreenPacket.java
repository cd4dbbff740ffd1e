/*
 * Server-to-client message that carries laser-eye overlay settings and opens the calibration
 * screen with them on the client.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientScreenOpener;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenLaserEyeCalibrationScreenPacket {
    private final LaserEyeOverlaySettings settings;

    public OpenLaserEyeCalibrationScreenPacket(LaserEyeOverlaySettings settings) {
        // decode goes through this constructor, so settings read off the wire are clamped as well
        // as those built on the server.
        this.settings = settings.clamped();
    }

    public void encode(FriendlyByteBuf buf) {
        settings.encode(buf);
    }

    public static OpenLaserEyeCalibrationScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenLaserEyeCalibrationScreenPacket(LaserEyeOverlaySettings.decode(buf));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The double supplier defers both the lookup and the call until DistExecutor confirms the
        // client side, passing the clamped settings.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientScreenOpener.openLaserEyeCalibration(settings)));
        context.setPacketHandled(true);
    }
}
