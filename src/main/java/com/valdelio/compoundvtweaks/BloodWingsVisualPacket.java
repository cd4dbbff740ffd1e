/*
 * Carries one entity's wing visual state (entity id, active and flying flags, a tick count) as a
 * network message; decode reads the fields back in the same order encode writes them, and handle
 * passes the values to ClientBloodWingsVisuals.set.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientBloodWingsVisuals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class BloodWingsVisualPacket {
    private final int entityId;
    private final boolean active;
    private final boolean flying;
    private final int ticks;

    public BloodWingsVisualPacket(int entityId, boolean active, boolean flying, int ticks) {
        this.entityId = entityId;
        this.active = active;
        this.flying = flying;
        this.ticks = ticks;
    }

    /**
     * Field order must match decode exactly; reordering one side shifts every later read.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(this.entityId);
        buffer.writeBoolean(this.active);
        buffer.writeBoolean(this.flying);
        buffer.m_130130_(this.ticks);
    }

    public static BloodWingsVisualPacket decode(FriendlyByteBuf buffer) {
        return new BloodWingsVisualPacket(buffer.m_130242_(), buffer.readBoolean(), buffer.readBoolean(), buffer.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        // The update is queued instead of run inline, so it happens on the main game thread rather
        // than the network thread.
        ctx.enqueueWork(() -> ClientBloodWingsVisuals.set(this.entityId, this.active, this.flying, this.ticks));
        ctx.setPacketHandled(true);
    }
}
