// Stand-in for Minecraft's BaseContainerBlockEntity (Minecraft can't be had here): a block entity that is a Container of slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Items live in a SimpleContainer held here, and any change to it marks this block entity as
 * changed. Minecraft's class leaves item storage to its subclasses and also keeps a lock and a
 * custom name, which this stub neither reads nor writes.
 */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = new SimpleContainer(size) {
            @Override
            public void m_6596_() { BaseContainerBlockEntity.this.m_6596_(); } // setChanged: marks the block entity
        };
    }

    @Override
    public int m_6643_() { return items.m_6643_(); } // getContainerSize

    @Override
    public boolean m_7983_() { return items.m_7983_(); } // isEmpty

    @Override
    public ItemStack m_8020_(int slot) { return items.m_8020_(slot); } // getItem

    @Override
    public ItemStack m_7407_(int slot, int amount) { return items.m_7407_(slot, amount); } // removeItem

    @Override
    public ItemStack m_8016_(int slot) { return items.m_8016_(slot); } // removeItemNoUpdate

    @Override
    public void m_6836_(int slot, ItemStack stack) { // setItem
        if (slot >= 0 && slot < items.m_6643_()) items.m_6836_(slot, stack);
    }

    @Override
    public void m_6211_() { items.m_6211_(); } // clearContent

    @Override
    public void m_142466_(CompoundTag tag) { // load
        super.m_142466_(tag);
        items.m_6211_();
        ListTag list = tag.m_128437_("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            m_6836_(entry.m_128445_("Slot") & 255, ItemStack.m_41712_(entry));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) { // saveAdditional
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.m_6643_(); slot++) {
            ItemStack stack = items.m_8020_(slot);
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) slot);
            stack.m_41739_(entry);
            list.add(entry);
        }
        tag.m_128365_("Items", list);
    }
}
