/*
 * Container that lays out the player's cyberware slots first, in two rows of five, then the 27
 * main inventory slots and the 9 hotbar slots. Slot order matters: the index constants and the
 * shift-click routing in quickMoveStack treat everything below PLAYER_INVENTORY_START as cyberware
 * and everything from HOTBAR_START up as hotbar.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/** The player's own cyberware slots (two rows of five, any piece in any slot) above their inventory. */
public class CyberwareMenu extends AbstractContainerMenu {
    /**
     * Cyberware slots are added before the player inventory, so their count is the first
     * player-inventory slot index.
     */
    private static final int PLAYER_INVENTORY_START = CyberwareInventory.SLOTS;
    private static final int HOTBAR_START = PLAYER_INVENTORY_START + 27;

    public CyberwareMenu(int windowId, Inventory inventory) {
        super(ModMenus.CYBERWARE.get(), windowId);
        // Without the capability a fresh CyberwareInventory backs the slots, so the menu still
        // builds.
        CyberwareInventory cyberware = CyberwareInventoryProvider.get(inventory.f_35978_).orElse(new CyberwareInventory());
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 5; column++) {
                // Index column + row * 5 runs 0 to 9; slot (column 2, row 1) is index 7, drawn at
                // x 80, y 38.
                m_38897_(new SlotItemHandler(cyberware, column + row * 5, 44 + column * 18, 20 + row * 18));
            }
        }
        addPlayerInventory(inventory);
    }

    @Override
    public boolean m_6875_(Player player) {
        // When this turns false the menu is closed, which happens on death or when the cyberware
        // menu is disabled.
        return player.m_6084_() && CyberwareHandler.cyberwareMenuEnabled();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stored = slot.m_7993_();
        ItemStack copy = stored.m_41777_();
        // Stacks from cyberware slots go to the player inventory, filled from the last slot
        // backwards.
        if (index < PLAYER_INVENTORY_START) {
            if (!m_38903_(stored, PLAYER_INVENTORY_START, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (CyberwareItems.isCyberware(stored)) {
            if (!m_38903_(stored, 0, PLAYER_INVENTORY_START, false)) {
                return ItemStack.f_41583_;
            }
        } else if (index < HOTBAR_START) {
            if (!m_38903_(stored, HOTBAR_START, f_38839_.size(), false)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stored, PLAYER_INVENTORY_START, HOTBAR_START, false)) {
            return ItemStack.f_41583_;
        }
        // An emptied source slot is cleared; a partly moved stack just marks the slot changed.
        if (stored.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 form the main grid; the hotbar uses indices 0 to 8 at
                // y 142.
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }
}
