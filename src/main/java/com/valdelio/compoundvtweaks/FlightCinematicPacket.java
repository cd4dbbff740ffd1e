/*
 * Tells the client to play a flight cinematic (charge, launch or land) for an entity over a given
 * duration. The three ints are written and read in the same order. The client-side trigger runs on
 * the main thread.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientFlightCinematics;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class FlightCinematicPacket {

    /**
     * These are the type codes sent in the packet; decode does not check them, so any int reaches
     * the client trigger.
     */
    public static final int CHARGE = 0;
    public static final int LAUNCH = 1;
    public static final int LAND = 2;

    private final int entityId;
    private final int type;
    private final int duration;

    public FlightCinematicPacket(int entityId, int type, int duration) {
        this.entityId = entityId;
        this.type = type;
        this.duration = duration;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.m_130130_(type);
        buffer.m_130130_(duration);
    }

    public static FlightCinematicPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the three reads match the encode order of id,
        // type, duration.
        return new FlightCinematicPacket(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientFlightCinematics.trigger(entityId, type, duration));
        context.setPacketHandled(true);
    }
}
