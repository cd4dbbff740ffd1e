/*
 * Carries an entity id, an active flag, an ability index and a tick count between sides. encode
 * and decode must keep the same field order. handle defers ClientExosuitVisuals.set through
 * enqueueWork and marks the packet handled straight away.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientExosuitVisuals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Carries an entity's exosuit visual state and selected ability to the client. */
public class ExosuitVisualPacket {
    private final int entityId;
    private final boolean active;
    private final int selectedAbility;
    private final int ticks;

    public ExosuitVisualPacket(int entityId, boolean active, int selectedAbility, int ticks) {
        this.entityId = entityId; this.active = active; this.selectedAbility = selectedAbility; this.ticks = ticks;
    }

    /**
     * The boolean sits between the first and second integers, and decode reads it back in that
     * same position.
     */
    public void encode(FriendlyByteBuf buffer) { buffer.m_130130_(entityId); buffer.writeBoolean(active); buffer.m_130130_(selectedAbility); buffer.m_130130_(ticks); }
    public static ExosuitVisualPacket decode(FriendlyByteBuf buffer) { return new ExosuitVisualPacket(buffer.m_130242_(), buffer.readBoolean(), buffer.m_130242_(), buffer.m_130242_()); }
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) { NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> ClientExosuitVisuals.set(entityId, active, selectedAbility, ticks)); context.setPacketHandled(true); }
}
