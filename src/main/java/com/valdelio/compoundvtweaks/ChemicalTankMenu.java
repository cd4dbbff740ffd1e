/*
 * Container menu for the chemical tank. Three machine slots are bound straight to the block
 * entity's item handler, followed by 27 inventory slots and 9 hotbar slots, plus two synced data
 * values for progress. On the client the menu is built from a buffer holding the block position,
 * finds the local block entity and starts with an empty SimpleContainerData(2) that syncing fills.
 * The server passes the block entity's own data. Shift-click moves stacks between the machine
 * inputs and the player inventory.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class ChemicalTankMenu extends AbstractContainerMenu {
    private final ChemicalTankBlockEntity blockEntity;
    private final ContainerData data;

    public ChemicalTankMenu(int windowId, Inventory inventory, FriendlyByteBuf data) {
        // Reads the BlockPos that ChemicalTankBlock wrote through NetworkHooks.openScreen.
        this(windowId, inventory, data.m_130135_());
    }

    public ChemicalTankMenu(int windowId, Inventory inventory, BlockPos pos) {
        // getBlockEntity throws if no tank entity is at pos in the player's level.
        this(windowId, inventory, getBlockEntity(inventory.f_35978_.m_9236_(), pos), new SimpleContainerData(2));
    }

    public ChemicalTankMenu(int windowId, Inventory inventory, ChemicalTankBlockEntity blockEntity, ContainerData data) {
        super(ModMenus.CHEMICAL_TANK.get(), windowId);
        this.blockEntity = blockEntity;
        this.data = data;

        ItemStackHandler handler = blockEntity.getItems();
        // Added first, so menu indexes 0–2 equal the SLOT_ constants, which m_7648_ relies on.
        this.m_38897_(new SlotItemHandler(handler, ChemicalTankBlockEntity.SLOT_PRIMARY, 44, 35));
        this.m_38897_(new SlotItemHandler(handler, ChemicalTankBlockEntity.SLOT_SECONDARY, 80, 35));
        // Players can take from the output but cannot place into it.
        this.m_38897_(new SlotItemHandler(handler, ChemicalTankBlockEntity.SLOT_OUTPUT, 134, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        addPlayerInventory(inventory);
        // Registers both values for syncing to the client copy of the data.
        this.m_38884_(data);
    }

    public int getScaledProgress() {
        int progress = this.data.m_6413_(0);
        int maxProgress = this.data.m_6413_(1);
        // Width in pixels of a 48-pixel bar: progress 300 of 600 gives 24.
        return maxProgress != 0 && progress != 0 ? progress * 48 / maxProgress : 0;
    }

    public int getProgressPercent() {
        int maxProgress = this.data.m_6413_(1);
        // For example, progress 150 of 600 gives 25.
        return maxProgress == 0 ? 0 : this.data.m_6413_(0) * 100 / maxProgress;
    }

    public boolean isActive() {
        // Relies on the tick resetting progress to 0 whenever the tank is not processing.
        return this.data.m_6413_(0) > 0;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The squared distance of 64 means the player stays within 8 blocks of the tank's centre.
        return blockEntity != null
                && player.m_20275_(blockEntity.m_58899_().m_123341_() + 0.5,
                        blockEntity.m_58899_().m_123342_() + 0.5,
                        blockEntity.m_58899_().m_123343_() + 0.5) <= 64.0;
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

        // A machine slot moves into player slots 3 to the end, filling from the hotbar end first
        // because of the reverse flag.
        if (index < 3) {
            if (!this.m_38903_(stack, 3, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (isPrimaryInput(stack)) {
            if (!this.m_38903_(stack, ChemicalTankBlockEntity.SLOT_PRIMARY, ChemicalTankBlockEntity.SLOT_PRIMARY + 1, false)) {
                return ItemStack.f_41583_;
            }
        } else if (isSecondaryInput(stack)) {
            if (!this.m_38903_(stack, ChemicalTankBlockEntity.SLOT_SECONDARY, ChemicalTankBlockEntity.SLOT_SECONDARY + 1, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        // Clears the source slot once it is emptied, otherwise just flags it as changed.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return copy;
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Main inventory indexes 9–35, three rows of nine at 18-pixel spacing starting at
                // y 84; the hotbar, indexes 0–8, sits at y 142.
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    private static ChemicalTankBlockEntity getBlockEntity(Level level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof ChemicalTankBlockEntity blockEntity) {
            return blockEntity;
        }
        throw new IllegalStateException("Missing Chemical Tank block entity");
    }

    private static boolean isPrimaryInput(ItemStack stack) {
        return stack.m_150930_(ModItems.STABILIZED_SLURRY.get()) || stack.m_150930_(ModItems.UNSTABLE_V_SERUM.get());
    }

    private static boolean isSecondaryInput(ItemStack stack) {
        return stack.m_150930_(ModItems.V_RESIDUE.get()) || stack.m_150930_(Items.f_42419_) || ResearchDataItem.hasResearch(stack);
    }
}
