/*
 * Builds the specimen jar's container menu: five slots over the block entity's handler, then 27
 * main-inventory and 9 hotbar slots, plus the progress ContainerData. The buffer and position
 * constructors locate the block entity in the player's level and supply a fresh two-value
 * SimpleContainerData to be filled by syncing. The screen reads progress through
 * getScaledProgress, getProgressPercent and isActive. Shift-clicks move machine items to the
 * player and only recipe ingredients back into the inputs.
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

public class SpecimenJarMenu extends AbstractContainerMenu
{
    private final SpecimenJarBlockEntity blockEntity;
    private final ContainerData data;

    public SpecimenJarMenu(int windowId, Inventory inventory, FriendlyByteBuf data)
    {
        this(windowId, inventory, data.m_130135_());
    }

    /**
     * Throws if the position holds no specimen jar block entity, so the menu never has a null
     * block entity from this path.
     */
    public SpecimenJarMenu(int windowId, Inventory inventory, BlockPos pos)
    {
        this(windowId, inventory, getBlockEntity(inventory.f_35978_.m_9236_(), pos), new SimpleContainerData(2));
    }

    public SpecimenJarMenu(int windowId, Inventory inventory, SpecimenJarBlockEntity blockEntity, ContainerData data)
    {
        super(ModMenus.SPECIMEN_JAR.get(), windowId);
        this.blockEntity = blockEntity;
        this.data = data;

        ItemStackHandler items = blockEntity.getItems();
        m_38897_(new SlotItemHandler(items, SpecimenJarBlockEntity.SLOT_INPUT_START, 35, 24));
        m_38897_(new SlotItemHandler(items, SpecimenJarBlockEntity.SLOT_INPUT_START + 1, 53, 24));
        m_38897_(new SlotItemHandler(items, SpecimenJarBlockEntity.SLOT_INPUT_START + 2, 35, 46));
        m_38897_(new SlotItemHandler(items, SpecimenJarBlockEntity.SLOT_INPUT_START + 3, 53, 46));
        // This slot overrides m_5857_ to return false, so players cannot drop items into the
        // output by hand.
        m_38897_(new SlotItemHandler(items, SpecimenJarBlockEntity.SLOT_OUTPUT, 134, 35)
        {
            @Override
            public boolean m_5857_(ItemStack stack)
            {
                return false;
            }
        });

        addPlayerInventory(inventory);
        // Registering the data lets the two progress values sync to the client copy created in the
        // position constructor.
        m_38884_(data);
    }

    /**
     * Returns a bar width of 0 to 48 pixels; progress 140 of 280 gives 140 * 48 / 280 = 24.
     */
    public int getScaledProgress()
    {
        int progress = data.m_6413_(0);
        int maxProgress = data.m_6413_(1);
        if (maxProgress == 0 || progress == 0)
        {
            return 0;
        }
        return progress * 48 / maxProgress;
    }

    public int getProgressPercent()
    {
        int maxProgress = data.m_6413_(1);
        // Progress 140 of 280 gives 50; a zero maximum, as in unsynced client data, gives 0
        // instead of dividing by zero.
        return maxProgress == 0 ? 0 : (data.m_6413_(0) * 100 / maxProgress);
    }

    public boolean isActive()
    {
        return data.m_6413_(0) > 0;
    }

    @Override
    public boolean m_6875_(Player player)
    {
        // The player's distance, by m_20275_, to the block centre (each coordinate + 0.5) must be
        // at most 64.
        return blockEntity != null
            && player.m_20275_(blockEntity.m_58899_().m_123341_() + 0.5D, blockEntity.m_58899_().m_123342_() + 0.5D,
                   blockEntity.m_58899_().m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack m_7648_(Player player, int index)
    {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_())
        {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        copy = stack.m_41777_();

        // Menu slots 0-4 belong to the machine and 5 onward to the player; machine items go into
        // the player slots, trying them in reverse order.
        if (index < 5)
        {
            if (!m_38903_(stack, 5, f_38839_.size(), true))
            {
                return ItemStack.f_41583_;
            }
        }
        else if (SpecimenJarBlockEntity.isSpecimenIngredient(stack))
        {
            // Player items are accepted only if they are ingredients, and only into slots 0 to 3,
            // never the output.
            if (!m_38903_(stack, SpecimenJarBlockEntity.SLOT_INPUT_START, SpecimenJarBlockEntity.SLOT_INPUT_START + SpecimenJarBlockEntity.INPUT_SLOTS, false))
            {
                return ItemStack.f_41583_;
            }
        }
        else
        {
            // Anything else is refused by returning empty, which also ends any repeated
            // shift-click transfer.
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_())
        {
            slot.m_5852_(ItemStack.f_41583_);
        }
        else
        {
            slot.m_6654_();
        }

        return copy;
    }

    private void addPlayerInventory(Inventory inventory)
    {
        for (int row = 0; row < 3; row++)
        {
            for (int column = 0; column < 9; column++)
            {
                // Main inventory indexes start at 9 because 0 to 8 are the hotbar, added below at
                // y 142.
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++)
        {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    private static SpecimenJarBlockEntity getBlockEntity(Level level, BlockPos pos)
    {
        if (level.m_7702_(pos) instanceof SpecimenJarBlockEntity blockEntity)
        {
            return blockEntity;
        }
        throw new IllegalStateException("Missing Specimen Jar block entity");
    }
}
