/*
 * The nine-slot inventory behind ContainmentCrateBlock. Its three helpers handle deposit,
 * withdrawal and drop-on-break, and the contents persist in NBT under the "Inventory" key.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

public class ContainmentCrateBlockEntity extends BlockEntity {
    private static final int SLOTS = 9;
    /**
     * Any slot change marks the block entity changed, so edits made through the handler get saved.
     */
    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            ContainmentCrateBlockEntity.this.m_6596_();
        }
    };

    public ContainmentCrateBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTAINMENT_CRATE.get(), pos, state);
    }

    /**
     * Each slot gets a copy of the stack, and the first slot that accepts any amount shrinks the
     * original by that amount. Only one slot is filled per call. For example, 10 items offered to
     * a slot holding 60 of a 64-limit item stores 4, leaves 6 in hand and returns true.
     */
    public boolean insert(ItemStack stack) {
        for (int slot = 0; slot < items.getSlots(); slot++) {
            ItemStack remainder = items.insertItem(slot, stack.m_41777_(), false);
            int inserted = stack.m_41613_() - remainder.m_41613_();
            if (inserted > 0) {
                stack.m_41774_(inserted);
                return true;
            }
        }
        return false;
    }

    /**
     * Scans from slot 8 down and extracts up to 64 from the highest filled slot. An empty crate
     * returns the empty stack.
     */
    public ItemStack removeLast() {
        for (int slot = items.getSlots() - 1; slot >= 0; slot--) {
            ItemStack stack = items.getStackInSlot(slot);
            if (!stack.m_41619_()) return items.extractItem(slot, Math.min(64, stack.m_41613_()), false);
        }
        return ItemStack.f_41583_;
    }

    public void dropContents() {
        // The stacks are placed into a temporary container because the drop helper takes a
        // container rather than an item handler.
        SimpleContainer container = new SimpleContainer(items.getSlots());
        for (int slot = 0; slot < items.getSlots(); slot++) container.m_6836_(slot, items.getStackInSlot(slot));
        Containers.m_19002_(m_58904_(), m_58899_(), container);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.deserializeNBT(tag.m_128469_("Inventory"));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128365_("Inventory", items.serializeNBT());
        super.m_183515_(tag);
    }
}
