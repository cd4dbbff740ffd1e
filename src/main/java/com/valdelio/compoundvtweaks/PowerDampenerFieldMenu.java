/*
 * Builds the container menu for the dampener. Slot 0 wraps the block entity's fuel handler at (80,
 * 35), and slots 1 to 36 are the player's inventory and hotbar. A six-entry ContainerData carries
 * fuel and active state. The block entity's m_7208_ passes its live data, while the BlockPos and
 * buffer constructors look the block entity up and start from a new SimpleContainerData(6). The
 * getters turn those values into what PowerDampenerFieldScreen draws.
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

public class PowerDampenerFieldMenu extends AbstractContainerMenu {
    private final PowerDampenerFieldBlockEntity blockEntity;
    private final ContainerData data;

    public PowerDampenerFieldMenu(int windowId, Inventory inventory, FriendlyByteBuf buf) {
        this(windowId, inventory, buf.m_130135_());
    }

    /**
     * Throws IllegalStateException through getBlockEntity if the position in the level reached
     * through inventory.f_35978_ holds no dampener block entity.
     */
    public PowerDampenerFieldMenu(int windowId, Inventory inventory, BlockPos pos) {
        this(windowId, inventory, getBlockEntity(inventory.f_35978_.m_9236_(), pos), new SimpleContainerData(6));
    }

    public PowerDampenerFieldMenu(int windowId, Inventory inventory, PowerDampenerFieldBlockEntity blockEntity, ContainerData data) {
        super(ModMenus.POWER_DAMPENER_FIELD_BLOCK.get(), windowId);
        this.blockEntity = blockEntity;
        this.data = data;

        ItemStackHandler handler = blockEntity.getItems();
        m_38897_(new SlotItemHandler(handler, PowerDampenerFieldBlockEntity.SLOT_FUEL, 80, 35));
        addPlayerInventory(inventory);
        m_38884_(data);
    }

    /**
     * Bar length in pixels is fuel * 54 / maxFuel, 54 being drawBar's inner width; for example,
     * 12000 of 24000 ticks gives 27. A max of 0 or fuel of 0 or below gives 0, and the 0 check on
     * maxFuel also keeps the division from being by zero.
     */
    public int getScaledFuel() {
        int fuel = data.m_6413_(0);
        int maxFuel = data.m_6413_(1);
        return maxFuel == 0 || fuel <= 0 ? 0 : fuel * 54 / maxFuel;
    }

    public int getFuelSeconds() {
        return Math.max(0, data.m_6413_(0) / 20);
    }

    public int getScaledCharge() {
        return 0;
    }

    /**
     * Index 4 is set to 1 by the block entity's data only while its state is ACTIVE.
     */
    public boolean isActive() {
        return data.m_6413_(4) == 1;
    }

    public boolean isOpen() {
        return false;
    }

    public boolean isArming() {
        return false;
    }

    /**
     * True whenever the field is off, judged by data index 4 alone; fuel is not checked here.
     */
    public boolean canActivate() {
        return !isActive();
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    @Override
    public boolean m_6875_(Player player) {
        // False when no block entity was given; otherwise compares m_20275_ at the block's centre
        // against 64.0.
        return blockEntity != null && player.m_20275_(blockEntity.m_58899_().m_123341_() + 0.5D,
                blockEntity.m_58899_().m_123342_() + 0.5D, blockEntity.m_58899_().m_123343_() + 0.5D) <= 64.0D;
    }

    /**
     * Routing by index: slot 0 sends its stack to menu slots 1 through the end, with the last flag
     * true. A player slot sends it only to slot 0, and only if isFuel accepts it. The result is a
     * copy of the stack as it was, or the empty stack when the first checks or the transfer fail.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        copy = stack.m_41777_();
        if (index == 0) {
            if (!m_38903_(stack, 1, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (!PowerDampenerFieldBlockEntity.isFuel(stack)) {
                return ItemStack.f_41583_;
            }
            if (!m_38903_(stack, 0, 1, false)) {
                return ItemStack.f_41583_;
            }
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    /**
     * Adds the 27 main slots (inventory indices 9 to 35, rows at y 84, 102 and 120) before the
     * hotbar (indices 0 to 8 at y 142), so after the fuel slot they become menu slots 1 to 27 and
     * 28 to 36.
     */
    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    private static PowerDampenerFieldBlockEntity getBlockEntity(Level level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof PowerDampenerFieldBlockEntity blockEntity) {
            return blockEntity;
        }
        throw new IllegalStateException("Missing Power Dampener Field Core block entity");
    }
}
