/*
 * Holds up to six single-item slots for a vial rack, persists them to NBT under "Inventory" and
 * mirrors them to clients. Every content change marks the entity dirty and triggers a block
 * update, whose packet carries the update tag built by m_5995_. Clients apply that tag through
 * handleUpdateTag, which resizes to SLOTS the same way load does. insertOne fills the lowest empty
 * slot and removeLast empties the highest filled one, so together they act last-in, first-out.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

public class VialRackBlockEntity extends BlockEntity implements MenuProvider {
    public static final int SLOTS = 6;

    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the entity dirty so the change is saved, then pushes the new contents to
            // clients.
            VialRackBlockEntity.this.m_6596_();
            VialRackBlockEntity.this.syncToClient();
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }
    };

    public VialRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.VIAL_RACK.get(), pos, state);
    }

    public ItemStackHandler getItems() {
        return items;
    }

    /**
     * Puts a one-item copy of stack into the first empty slot, leaving the caller's stack
     * unchanged, so the caller must shrink it. Returns false when all six slots are filled.
     */
    public boolean insertOne(ItemStack stack) {
        for (int slot = 0; slot < items.getSlots(); slot++) {
            if (!items.getStackInSlot(slot).m_41619_()) continue;
            ItemStack copy = stack.m_41777_();
            copy.m_41764_(1);
            items.setStackInSlot(slot, copy);
            return true;
        }
        return false;
    }

    /**
     * Scans from the highest slot down, clears the first non-empty slot and returns a copy of what
     * it held; with nothing stored it returns the empty stack.
     */
    public ItemStack removeLast() {
        for (int slot = items.getSlots() - 1; slot >= 0; slot--) {
            ItemStack stack = items.getStackInSlot(slot);
            if (stack.m_41619_()) continue;
            ItemStack result = stack.m_41777_();
            items.setStackInSlot(slot, ItemStack.f_41583_);
            return result;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Copies each slot into a temporary container so Containers can scatter the items at this
     * position; the handler itself is not emptied here.
     */
    public void dropContents() {
        SimpleContainer inventory = new SimpleContainer(items.getSlots());
        for (int slot = 0; slot < items.getSlots(); slot++) {
            inventory.m_6836_(slot, items.getStackInSlot(slot));
        }
        Containers.m_19002_(f_58857_, f_58858_, inventory);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.compound_v_tweaks.vial_rack");
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        return new VialRackMenu(windowId, inventory, this);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.deserializeNBT(tag.m_128469_("Inventory"));
        // Saved data may carry a different slot count; resize back to SLOTS.
        if (items.getSlots() != SLOTS) {
            ItemStackHandler resized = new ItemStackHandler(SLOTS);
            // For example, a saved 4-slot inventory keeps its stacks in slots 0 to 3 and gains two
            // empty slots, while a saved 8-slot one keeps only slots 0 to 5.
            int copyCount = Math.min(items.getSlots(), SLOTS);
            for (int slot = 0; slot < copyCount; slot++) {
                resized.setStackInSlot(slot, items.getStackInSlot(slot));
            }
            // Deserializing the resized handler's NBT replaces both the size and the contents of
            // the final items field, which cannot be reassigned.
            items.deserializeNBT(resized.serializeNBT());
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128365_("Inventory", items.serializeNBT());
        super.m_183515_(tag);
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the inventory, so clients receive the rack contents when the
        // block entity is first sent to them.
        CompoundTag tag = super.m_5995_();
        tag.m_128365_("Inventory", items.serializeNBT());
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        items.deserializeNBT(tag.m_128469_("Inventory"));
        // This repeats load's resize so client copies also end up with exactly SLOTS slots.
        if (items.getSlots() != SLOTS) {
            ItemStackHandler resized = new ItemStackHandler(SLOTS);
            int copyCount = Math.min(items.getSlots(), SLOTS);
            for (int slot = 0; slot < copyCount; slot++) {
                resized.setStackInSlot(slot, items.getStackInSlot(slot));
            }
            items.deserializeNBT(resized.serializeNBT());
        }
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        // A packet without a tag is ignored, leaving the client contents as they were.
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            handleUpdateTag(tag);
        }
    }

    private void syncToClient() {
        // Only the server sends updates. Passing the same state as both old and new, with flag 3,
        // triggers a block update that sends getUpdatePacket to watching clients.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        BlockState state = m_58900_();
        f_58857_.m_7260_(f_58858_, state, state, 3);
    }

    @Override
    public Packet m_58483_() {
        // Delegates to getUpdatePacket, so both names produce the same packet.
        return getUpdatePacket();
    }
}
