// Stand-in for Minecraft's Inventory (Minecraft can't be had here): 36 main slots (0-8 the hotbar), 4 armour
// (36-39: feet, legs, chest, head) and the offhand (40), with the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.Arrays;
import java.util.List;

public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = emptyList(36); // items
    public final List<ItemStack> f_35975_ = emptyList(4); // armor
    public final List<ItemStack> f_35976_ = emptyList(1); // offhand
    private final List<List<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_; // selected
    public final Player f_35978_; // player
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); } // getSelected

    public int m_36050_() { // getFreeSlot
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    public int m_18947_(Item item) { // countItem
        int count = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41720_() == item) count += s.m_41613_();
        }
        return count;
    }

    /** Tops up matching stacks (selected slot, offhand, then the rest), then fills free slots; what fits is taken
     * from the stack. True if all of it went in. */
    public boolean m_36054_(ItemStack stack) { // add
        if (stack.m_41619_()) return false;
        if (stack.m_41753_()) {
            List<ItemStack> order = new java.util.ArrayList<>();
            order.add(m_36056_());
            order.add(f_35976_.get(0));
            order.addAll(f_35974_);
            for (ItemStack s : order) {
                if (stack.m_41619_()) break;
                if (s.m_41619_() || !ItemStack.m_150942_(s, stack)) continue;
                int move = Math.min(stack.m_41613_(), Math.min(s.m_41741_(), m_6893_()) - s.m_41613_());
                if (move > 0) {
                    s.m_41769_(move);
                    stack.m_41774_(move);
                    m_6596_();
                }
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36050_();
            // With no free slot left this returns false and the rest stays in the stack even for a
            // creative player; the real class empties the stack and returns true in creative mode.
            if (free < 0) return false;
            int move = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack put = stack.m_41777_();
            put.m_41764_(move);
            f_35974_.set(free, put);
            stack.m_41774_(move);
            m_6596_();
        }
        return true;
    }

    private List<ItemStack> listFor(int slot) {
        if (slot < 36) return f_35974_;
        if (slot < 40) return f_35975_;
        if (slot == 40) return f_35976_;
        return null;
    }

    private static int indexIn(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }

    @Override public int m_6643_() { return 41; } // getContainerSize

    @Override public boolean m_7983_() { // isEmpty
        for (List<ItemStack> list : compartments) for (ItemStack s : list) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) { // getItem
        List<ItemStack> list = listFor(slot);
        return list == null || slot < 0 ? ItemStack.f_41583_ : list.get(indexIn(slot));
    }

    @Override public ItemStack m_7407_(int slot, int count) { // removeItem
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = s.m_41620_(count);
        if (s.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        m_6596_();
        return taken;
    }

    @Override public ItemStack m_8016_(int slot) { // removeItemNoUpdate
        ItemStack s = m_8020_(slot);
        if (!s.m_41619_()) listFor(slot).set(indexIn(slot), ItemStack.f_41583_);
        return s;
    }

    @Override public void m_6836_(int slot, ItemStack stack) { // setItem
        List<ItemStack> list = listFor(slot);
        if (list != null && slot >= 0) {
            list.set(indexIn(slot), stack == null ? ItemStack.f_41583_ : stack);
            m_6596_();
        }
    }

    @Override public void m_6596_() { timesChanged++; } // setChanged

    @Override public void m_6211_() { // clearContent
        for (List<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_);
        m_6596_();
    }

    /** Ticks each stack (Item.inventoryTick); the selected hotbar slot is marked. */
    public void m_36068_() { // tick
        // Only the 36 main slots are ticked; the real class also runs inventoryTick over the
        // armour and offhand stacks, passing each stack's index within its own list.
        for (int i = 0; i < 36; i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_()) s.m_41666_(f_35978_.m_9236_(), f_35978_, i, i == f_35977_);
        }
    }

    public ListTag m_36026_(ListTag tag) { // save
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i < 36 ? i : i < 40 ? 100 + i - 36 : 150);
            s.m_41739_(t);
            tag.add(t);
        }
        return tag;
    }

    public void m_36035_(ListTag tag) { // load
        m_6211_();
        for (int i = 0; i < tag.size(); i++) {
            CompoundTag t = tag.m_128728_(i);
            int raw = t.m_128451_("Slot");
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) continue;
            if (raw < 36) f_35974_.set(raw, s);
            else if (raw >= 100 && raw < 104) f_35975_.set(raw - 100, s);
            else if (raw == 150) f_35976_.set(0, s);
        }
    }

    public Component m_7755_() { return Component.m_237115_("container.inventory"); } // getName
}
