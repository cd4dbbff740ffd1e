/*
 * Menu for the research terminal that adds the block entity's three handler slots, then 36 player
 * inventory slots, and tracks a three-value ContainerData. The four-argument constructor takes the
 * entity's own data object. The buffer and position constructors look the entity up in the
 * player's level and track a fresh SimpleContainerData instead. Category changes are passed
 * straight to the block entity, and quick moves route stacks between machine and player slots by
 * item type.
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

public class ResearchTerminalMenu extends AbstractContainerMenu {
    private final ResearchTerminalBlockEntity blockEntity;
    private final ContainerData data;

    public ResearchTerminalMenu(int windowId, Inventory inventory, FriendlyByteBuf data) {
        this(windowId, inventory, data.m_130135_());
    }

    public ResearchTerminalMenu(int windowId, Inventory inventory, BlockPos pos) {
        // getBlockEntity throws IllegalStateException when no research terminal entity is at the
        // position, so the menu is never built without one.
        this(windowId, inventory, getBlockEntity(inventory.f_35978_.m_9236_(), pos), new SimpleContainerData(3));
    }

    public ResearchTerminalMenu(int windowId, Inventory inventory, ResearchTerminalBlockEntity blockEntity, ContainerData data) {
        super(ModMenus.RESEARCH_TERMINAL.get(), windowId);
        this.blockEntity = blockEntity;
        this.data = data;
        ItemStackHandler handler = blockEntity.getItems();
        m_38897_(new SlotItemHandler(handler, ResearchTerminalBlockEntity.SLOT_PROFILE, 23, 32));
        m_38897_(new SlotItemHandler(handler, ResearchTerminalBlockEntity.SLOT_DRIVE, 23, 58));
        // The output slot refuses placement, so result items can only be taken out.
        m_38897_(new SlotItemHandler(handler, ResearchTerminalBlockEntity.SLOT_OUTPUT, 205, 46) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        addPlayerInventory(inventory);
        m_38884_(data);
    }

    public int getScaledProgress() {
        int progress = data.m_6413_(0);
        int maxProgress = data.m_6413_(1);
        // Maps progress onto a 122-pixel bar: 180 of 360 gives 180*122/360 = 61. A zero maximum or
        // zero progress gives 0 instead of dividing.
        return maxProgress != 0 && progress != 0 ? progress * 122 / maxProgress : 0;
    }

    public int selectedCategory() {
        return data.m_6413_(2);
    }

    public DnaResearchCategory category() {
        // Clamps the tracked index so an out-of-range value cannot index past the end of values().
        return DnaResearchCategory.values()[Math.max(0, Math.min(DnaResearchCategory.values().length - 1, selectedCategory()))];
    }

    public void setSelectedCategory(int selectedCategory) {
        blockEntity.setSelectedCategory(selectedCategory);
    }

    public boolean isActive() {
        return data.m_6413_(0) > 0;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Requires a non-null entity and a value from m_20275_, measured at the block centre, of
        // at most 64.0.
        return blockEntity != null
                && player.m_20275_(blockEntity.m_58899_().m_123341_() + 0.5, blockEntity.m_58899_().m_123342_() + 0.5, blockEntity.m_58899_().m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stored = slot.m_7993_();
        copy = stored.m_41777_();
        // Machine slot stacks (indices 0 to 2) are tried with m_38903_ against the player range
        // from 3 to the end. A player stack is tried only against the single machine slot matching
        // its item, and any other item returns the empty stack without moving.
        if (index < ResearchTerminalBlockEntity.SLOT_OUTPUT + 1) {
            if (!m_38903_(stored, ResearchTerminalBlockEntity.SLOT_OUTPUT + 1, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (stored.m_150930_(ModItems.DNA_PROFILE.get())) {
            if (!m_38903_(stored, ResearchTerminalBlockEntity.SLOT_PROFILE, ResearchTerminalBlockEntity.SLOT_PROFILE + 1, false)) {
                return ItemStack.f_41583_;
            }
        } else if (stored.m_150930_(ModItems.BLANK_DATA_DRIVE.get())) {
            if (!m_38903_(stored, ResearchTerminalBlockEntity.SLOT_DRIVE, ResearchTerminalBlockEntity.SLOT_DRIVE + 1, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }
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
                // Player indices 9 to 35 fill three rows 18 pixels apart from y 106, then indices
                // 0 to 8 at y 164. Menu slots 3 to 29 are the rows and 30 to 38 the bottom line.
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 106 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 164));
        }
    }

    private static ResearchTerminalBlockEntity getBlockEntity(Level level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof ResearchTerminalBlockEntity blockEntity) {
            return blockEntity;
        }
        throw new IllegalStateException("Missing Research Terminal block entity");
    }
}
