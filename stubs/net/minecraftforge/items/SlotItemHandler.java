// Stand-in for Forge's SlotItemHandler (Forge can't be had here): a menu slot over one slot of an IItemHandler.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override
    public boolean m_5857_(ItemStack stack) { // mayPlace
        return !stack.m_41619_() && itemHandler.isItemValid(index, stack);
    }

    @Override
    public ItemStack m_7993_() { return itemHandler.getStackInSlot(index); } // getItem

    @Override
    public void m_5852_(ItemStack stack) { // set
        // Forge casts to IItemHandlerModifiable without a check, so a handler of any other kind
        // throws ClassCastException there. This stub instead empties the slot and inserts the new
        // stack through extractItem and insertItem.
        if (itemHandler instanceof IItemHandlerModifiable modifiable) {
            modifiable.setStackInSlot(index, stack);
        } else {
            itemHandler.extractItem(index, Integer.MAX_VALUE, false);
            itemHandler.insertItem(index, stack, false);
        }
    }

    @Override
    public void m_6654_() { // setChanged: a stack changed in place is put back, so the handler hears of it
        if (itemHandler instanceof IItemHandlerModifiable modifiable) modifiable.setStackInSlot(index, m_7993_());
    }

    @Override
    public int m_6641_() { return itemHandler.getSlotLimit(index); } // getMaxStackSize

    @Override
    public int m_5866_(ItemStack stack) { // getMaxStackSize(stack)
        ItemStack probe = stack.m_41777_();
        probe.m_41764_(probe.m_41741_());
        ItemStack current = itemHandler.getStackInSlot(index);
        if (itemHandler instanceof IItemHandlerModifiable modifiable) {
            modifiable.setStackInSlot(index, ItemStack.f_41583_);
            ItemStack left = itemHandler.insertItem(index, probe, true);
            modifiable.setStackInSlot(index, current);
            return probe.m_41741_() - left.m_41613_();
        }
        ItemStack left = itemHandler.insertItem(index, probe, true);
        return current.m_41613_() + probe.m_41741_() - left.m_41613_();
    }

    @Override
    public boolean m_8010_(Player player) { // mayPickup
        return !itemHandler.extractItem(index, 1, true).m_41619_();
    }

    @Override
    public ItemStack m_6201_(int amount) { // remove
        return itemHandler.extractItem(index, amount, false);
    }
}
