/*
 * Backs the vial rack's container screen by linking six rack slots of a block entity's item
 * handler to the opening player's inventory. The buffer constructor reads a position, the position
 * constructor resolves the block entity from the player's level, and both end in the main
 * constructor that lays out the slots. Slot indices 0 to 5 are the rack and 6 to 41 are the
 * player's inventory. The shift-click override moves stacks between these two ranges, and the rack
 * accepts only stacks that VialRackBlock.isVial approves.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class VialRackMenu extends AbstractContainerMenu {
    private final VialRackBlockEntity blockEntity;

    public VialRackMenu(int windowId, Inventory inventory, FriendlyByteBuf data) {
        // Reads the rack position from the opening buffer, so the side that sends the menu must
        // write the block position first.
        this(windowId, inventory, data.m_130135_());
    }

    public VialRackMenu(int windowId, Inventory inventory, BlockPos pos) {
        // Looks up the block entity at that position in the player's own level; getBlockEntity
        // throws rather than returning null.
        this(windowId, inventory, getBlockEntity(inventory.f_35978_.m_9236_(), pos));
    }

    public VialRackMenu(int windowId, Inventory inventory, VialRackBlockEntity blockEntity) {
        super((MenuType<?>) ModMenus.VIAL_RACK.get(), windowId);
        this.blockEntity = blockEntity;
        ItemStackHandler handler = blockEntity.getItems();
        // Six rack slots in a 3 by 2 grid, 18 pixels apart across and 22 down. For example, i = 4
        // gives column 1 and row 1, at (79, 43).
        for (int i = 0; i < 6; i++) {
            int column = i % 3;
            int row = i / 3;
            m_38897_(new SlotItemHandler(handler, i, 61 + column * 18, 21 + row * 22) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Limits what can be placed in a rack slot by hand or by transfer to vials, so
                    // the rack never holds other items through this menu.
                    return VialRackBlock.isVial(stack);
                }
            });
        }
        // Player slots are added after the rack, which puts them at indices 6 and above; the
        // transfer ranges below depend on this order.
        addPlayerInventory(inventory);
    }

    @Override
    public boolean m_6875_(Player player) {
        // Stays open only while the player is within a squared distance of 64 (8 blocks) of the
        // rack block's centre.
        return blockEntity != null && player.m_20275_(
                blockEntity.m_58899_().m_123341_() + 0.5D,
                blockEntity.m_58899_().m_123342_() + 0.5D,
                blockEntity.m_58899_().m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot source = f_38839_.get(index);
        if (source == null || !source.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = source.m_7993_();
        ItemStack original = stack.m_41777_();

        // Rack slots send stacks to the player range 6 to the end, filling from the last slot
        // backwards.
        if (index < 6) {
            if (!m_38903_(stack, 6, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Player stacks that are not vials are refused here, before any move, so nothing is
            // moved.
            if (!VialRackBlock.isVial(stack)) {
                return ItemStack.f_41583_;
            }
            if (!m_38903_(stack, 0, 6, false)) {
                return ItemStack.f_41583_;
            }
        }

        // An emptied source is set to the empty stack; a partly moved source is only marked
        // changed. Returning the copy taken before the move signals that something moved.
        if (stack.m_41619_()) {
            source.m_5852_(ItemStack.f_41583_);
        } else {
            source.m_6654_();
        }
        return original;
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Container index column + row * 9 + 9 skips the first nine (hotbar) indices, so
                // row 0, column 0 maps to index 9 and row 2, column 8 to 35.
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar indices 0 to 8 sit in a separate row at y 142, below the three inventory
            // rows.
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    private static VialRackBlockEntity getBlockEntity(Level level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof VialRackBlockEntity blockEntity) {
            return blockEntity;
        }
        throw new IllegalStateException("Missing Vial Rack block entity");
    }
}
