/*
 * Builds the bench's container screen model: five bench slots backed by the block entity's item
 * handler, followed by the player's 27 inventory slots and 9 hotbar slots. One constructor reads a
 * block position from a buffer and looks the block entity up. The other receives the entity and
 * its live ContainerData directly. Progress values come only from the registered ContainerData,
 * which the scaled-progress, percent and active helpers read for LabBenchScreen.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class LabBenchMenu extends AbstractContainerMenu {
    private final LabBenchBlockEntity blockEntity;
    private final ContainerData data;

    public LabBenchMenu(int windowId, Inventory inventory, FriendlyByteBuf data) {
        // Reads the bench position from the buffer and delegates to the BlockPos constructor.
        this(windowId, inventory, data.m_130135_());
    }

    public LabBenchMenu(int windowId, Inventory inventory, BlockPos pos) {
        // Uses a fresh two-value SimpleContainerData, which stays at zero until values arrive
        // through the data registered by m_38884_. Throws if the position holds no bench.
        this(windowId, inventory, getBlockEntity(inventory.f_35978_.m_9236_(), pos), new SimpleContainerData(2));
    }

    public LabBenchMenu(int windowId, Inventory inventory, LabBenchBlockEntity blockEntity, ContainerData data) {
        super(ModMenus.LAB_BENCH.get(), windowId);
        this.blockEntity = blockEntity;
        this.data = data;

        ItemStackHandler handler = blockEntity.getItems();
        // Bench slots must be added first, at indices 0 to 4, because m_7648_ treats indices below
        // 5 as the bench.
        this.m_38897_(new SlotItemHandler(handler, 0, 35, 24));
        this.m_38897_(new SlotItemHandler(handler, 1, 53, 24));
        this.m_38897_(new SlotItemHandler(handler, 2, 35, 46));
        this.m_38897_(new SlotItemHandler(handler, 3, 53, 46));
        this.m_38897_(new SlotItemHandler(handler, LabBenchBlockEntity.SLOT_OUTPUT, 134, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Refusing all placement makes slot 4 take-only from the menu side.
                return false;
            }
        });

        addPlayerInventory(inventory);
        m_38884_(data);
    }

    public int getScaledProgress() {
        int progress = data.m_6413_(0);
        int maxProgress = data.m_6413_(1);
        // Maps progress onto 48 pixels: progress 110 of 220 gives 24.
        return maxProgress == 0 || progress == 0 ? 0 : progress * 48 / maxProgress;
    }

    public int getProgressPercent() {
        int maxProgress = data.m_6413_(1);
        return maxProgress == 0 ? 0 : data.m_6413_(0) * 100 / maxProgress;
    }

    public boolean isActive() {
        // Progress returns to 0 after each finished cycle, so the bench reads as idle between
        // cycles.
        return data.m_6413_(0) > 0;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Also fails when blockEntity is null. The player is measured from the block's centre,
        // offset 0.5 on each axis.
        return blockEntity != null
                && player.m_20275_(blockEntity.m_58899_().m_123341_() + 0.5, blockEntity.m_58899_().m_123342_() + 0.5, blockEntity.m_58899_().m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        copy = stack.m_41777_();

        // Slots 0-4 belong to the bench, the rest to the player inventory.
        if (index < 5) {
            // Bench items go to the player slots, index 5 up to the end, filling from the back.
            if (!this.m_38903_(stack, 5, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Items that aren't ingredients stay put instead of being offered to the bench.
            if (!LabBenchBlockEntity.isBenchIngredient(stack)) {
                return ItemStack.f_41583_;
            }
            // Passing 4 as the end keeps the output slot out of the target range.
            if (!this.m_38903_(stack, 0, 4, false)) {
                return ItemStack.f_41583_;
            }
        }

        // An emptied source slot is set to the empty stack; otherwise m_6654_ is called. The
        // returned copy shows what the slot held before the move.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Menu slots 5 to 31 map to inventory indices 9 to 35 in three rows, 18 pixels
                // apart; the hotbar that follows maps to indices 0 to 8.
                this.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    private static LabBenchBlockEntity getBlockEntity(Level level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof LabBenchBlockEntity labBenchBlockEntity) {
            return labBenchBlockEntity;
        }
        throw new IllegalStateException("Missing Lab Bench block entity");
    }
}
