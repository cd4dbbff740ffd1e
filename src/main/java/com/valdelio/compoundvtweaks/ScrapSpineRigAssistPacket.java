/*
 * Tells a client to run the scrap spine rig assist visual for the entity with entityId over a
 * number of ticks. encode and decode move the two ints in the same order, and handle passes them
 * to ClientScrapSpineRigVisuals.assist on the network work queue.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientScrapSpineRigVisuals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ScrapSpineRigAssistPacket {
    private final int entityId;
    private final int ticks;

    public ScrapSpineRigAssistPacket(int entityId, int ticks) {
        this.entityId = entityId;
        this.ticks = ticks;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.m_130130_(ticks);
    }

    public static ScrapSpineRigAssistPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the first value read becomes entityId,
        // matching encode.
        return new ScrapSpineRigAssistPacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientScrapSpineRigVisuals.assist(entityId, ticks));
        context.setPacketHandled(true);
    }
}
