/*
 * Carries one entity's cyberware stacks to the client and stores them in the client-side cache
 * when handled. encode writes the entity id, then the count, then each stack, and decode reads
 * them back in that same order.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientCyberwareInventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class CyberwareInventorySyncPacket {
    private final int entityId;
    private final List<ItemStack> stacks;

    public CyberwareInventorySyncPacket(int entityId, List<ItemStack> stacks) {
        this.entityId = entityId;
        this.stacks = stacks;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.m_130130_(stacks.size());
        for (ItemStack stack : stacks) {
            buffer.m_130055_(stack);
        }
    }

    public static CyberwareInventorySyncPacket decode(FriendlyByteBuf buffer) {
        int entityId = buffer.m_130242_();
        // At most 10 stacks are read: a count of 12 reads 10 and leaves two unread, while a count
        // of 3 reads 3 and the padding loop adds 7.
        int size = Math.min(10, buffer.m_130242_());
        List<ItemStack> stacks = new ArrayList<>(10);
        for (int slot = 0; slot < size; slot++) {
            stacks.add(buffer.m_130267_());
        }
        // Pad the remaining slots so the client always gets a full inventory
        for (int slot = size; slot < 10; slot++) {
            stacks.add(ItemStack.f_41583_);
        }
        return new CyberwareInventorySyncPacket(entityId, stacks);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The store runs as queued work on the context, not directly inside the handler.
        context.enqueueWork(() -> ClientCyberwareInventory.set(entityId, stacks));
        context.setPacketHandled(true);
    }
}
