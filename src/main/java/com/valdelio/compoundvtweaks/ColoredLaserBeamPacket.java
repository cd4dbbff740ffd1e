/*
 * Carries one coloured laser beam across the network: an entity id, a hit point, red/green/blue
 * ints, a width scale and a tick count. On receipt, handle passes every field to
 * ClientColoredLaserBeams.set, but only when running on the client dist.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientColoredLaserBeams;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ColoredLaserBeamPacket {
    private final int entityId;
    private final double hitX;
    private final double hitY;
    private final double hitZ;
    private final int red;
    private final int green;
    private final int blue;
    private final float widthScale;
    private final int ticks;

    public ColoredLaserBeamPacket(int entityId, double hitX, double hitY, double hitZ, int red, int green, int blue, float widthScale, int ticks) {
        this.entityId = entityId;
        this.hitX = hitX;
        this.hitY = hitY;
        this.hitZ = hitZ;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.widthScale = widthScale;
        this.ticks = ticks;
    }

    /**
     * This write order is the wire format. decode reads the same nine values in the same order, so
     * adding or reordering a field means changing both methods together.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.writeDouble(hitX);
        buffer.writeDouble(hitY);
        buffer.writeDouble(hitZ);
        buffer.m_130130_(red);
        buffer.m_130130_(green);
        buffer.m_130130_(blue);
        buffer.writeFloat(widthScale);
        buffer.m_130130_(ticks);
    }

    public static ColoredLaserBeamPacket decode(FriendlyByteBuf buffer) {
        return new ColoredLaserBeamPacket(
                buffer.m_130242_(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readFloat(),
                buffer.m_130242_()
        );
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the update off the network thread onto the game thread. The
        // supplier-of-runnable form keeps ClientColoredLaserBeams from being touched when the dist
        // is not CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientColoredLaserBeams.set(entityId, hitX, hitY, hitZ, red, green, blue, widthScale, ticks)
        ));
        // The packet is marked handled straight away, before the queued work has run.
        context.setPacketHandled(true);
    }
}
