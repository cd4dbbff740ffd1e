/*
 * Ten-slot item handler holding at most one item per slot, accepting only stacks that
 * CyberwareItems marks as cyberware. Once an owner is set, each slot change sends a sync for that
 * owner.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class CyberwareInventory extends ItemStackHandler {
    public static final int SLOTS = 10;

    /**
     * Stays null until setOwner is called, so changes made before then send no sync.
     */
    private ServerPlayer owner;

    public CyberwareInventory() {
        super(SLOTS);
    }

    public void setOwner(ServerPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return CyberwareItems.isCyberware(stack);
    }

    @Override
    protected int getStackLimit(int slot, ItemStack stack) {
        return 1;
    }

    @Override
    protected void onContentsChanged(int slot) {
        if (owner != null) {
            CyberwareHandler.sync(owner);
        }
    }

    /**
     * An empty target gives false; otherwise any slot holding the same item type matches, whatever
     * its tag data.
     */
    public boolean contains(ItemStack target) {
        if (target.m_41619_()) {
            return false;
        }
        for (int slot = 0; slot < getSlots(); slot++) {
            if (getStackInSlot(slot).m_150930_(target.m_41720_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a one-item copy in the lowest empty slot and shrinks the given stack by one. Returns
     * false when the stack is not cyberware or no slot is empty.
     */
    public boolean addCyberware(ItemStack stack) {
        if (!CyberwareItems.isCyberware(stack)) {
            return false;
        }
        for (int slot = 0; slot < getSlots(); slot++) {
            if (getStackInSlot(slot).m_41619_()) {
                ItemStack copy = stack.m_41777_();
                copy.m_41764_(1);
                setStackInSlot(slot, copy);
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }
}
