// Stand-in for Minecraft's AbstractContainerMenu (Minecraft can't be had here): only what this mod calls.
// Real slots; clicked does a plain left/right click (pick up, place, swap or merge between the carried stack and
// a slot) and shift-click through quickMoveStack. broadcastChanges copies the ContainerData values to the client's
// copy of this menu when one is linked (setRemote), as the game's data packets would, and tells the listener if any.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> f_38839_ = new ArrayList<>(); // slots
    public final int f_38840_; // containerId
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private Runnable changeListener;
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() { return menuType; } // getType

    protected Slot m_38897_(Slot slot) { // addSlot
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); } // getSlot

    protected void m_38884_(ContainerData data) { dataSlots.add(data); } // addDataSlots

    /** The ContainerData this menu tracks, in the order added (the host copies them server to client). */
    public List<ContainerData> dataSlots() { return dataSlots; }

    public abstract boolean m_6875_(Player player); // stillValid

    public abstract ItemStack m_7648_(Player player, int index); // quickMoveStack

    public boolean m_6366_(Player player, int id) { return false; } // clickMenuButton

    public void m_6199_(Container container) { m_38946_(); } // slotsChanged

    public void m_38946_() { // broadcastChanges
        if (remote != null && remote != this) {
            for (int i = 0; i < dataSlots.size() && i < remote.dataSlots.size(); i++) {
                ContainerData from = dataSlots.get(i);
                ContainerData to = remote.dataSlots.get(i);
                for (int index = 0; index < from.m_6499_() && index < to.m_6499_(); index++) {
                    to.m_8050_(index, from.m_6413_(index));
                }
            }
        }
        if (changeListener != null) changeListener.run();
    }

    /** Links the client's copy of this (server) menu: broadcastChanges then copies the data values to it. */
    public void setRemote(AbstractContainerMenu clientMenu) {
        remote = clientMenu;
        m_38946_();
    }

    public ItemStack m_142621_() { return carried; } // getCarried

    public void m_142503_(ItemStack stack) { carried = stack; } // setCarried

    /** Closing: the carried stack goes back to the player (or drops). */
    public void m_6877_(Player player) { // removed
        if (!carried.m_41619_()) {
            giveBack(player, carried);
            carried = ItemStack.f_41583_;
        }
    }

    protected void m_150411_(Player player, Container container) { // clearContainer
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            giveBack(player, container.m_8016_(slot));
        }
    }

    private static void giveBack(Player player, ItemStack stack) {
        if (stack.m_41619_()) return;
        if (!player.m_213877_() && player.m_150109_().m_36054_(stack) && stack.m_41619_()) return;
        player.m_36176_(stack, false);
    }

    public void m_150399_(int slotId, int button, ClickType type, Player player) { // clicked
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= f_38839_.size()) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            for (int guard = 0; guard < 64; guard++) {
                ItemStack moved = m_7648_(player, slotId);
                if (moved.m_41619_() || !ItemStack.m_41656_(slot.m_7993_(), moved)) break;
            }
            return;
        }
        if (type != ClickType.PICKUP || (button != 0 && button != 1)) return;
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.m_41619_()) {
                ItemStack dropped = button == 0 ? carried : carried.m_41620_(1);
                player.m_36176_(dropped, true);
                if (button == 0 || carried.m_41619_()) carried = ItemStack.f_41583_;
            }
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
                if (carried.m_41619_()) carried = ItemStack.f_41583_;
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int count = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                carried = slot.m_150647_(count, Integer.MAX_VALUE, player);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
                    if (carried.m_41619_()) carried = ItemStack.f_41583_;
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack taken = inSlot;
                    slot.m_5852_(carried);
                    carried = taken;
                    slot.m_142406_(player, taken);
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int room = carried.m_41741_() - carried.m_41613_();
                ItemStack taken = slot.m_150647_(inSlot.m_41613_(), room, player);
                carried.m_41769_(taken.m_41613_());
            }
        }
        slot.m_6654_();
    }

    /** Moves the stack into slots [start, end): first onto matching stacks, then into empty slots. Returns whether any moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) { // moveItemStackTo
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (here.m_41619_() || !ItemStack.m_150942_(stack, here)) continue;
                int limit = slot.m_5866_(here);
                int total = here.m_41613_() + stack.m_41613_();
                if (total <= limit) {
                    stack.m_41764_(0);
                    here.m_41764_(total);
                    slot.m_6654_();
                    moved = true;
                } else if (here.m_41613_() < limit) {
                    stack.m_41774_(limit - here.m_41613_());
                    here.m_41764_(limit);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
                int limit = slot.m_5866_(stack);
                slot.m_5852_(stack.m_41620_(Math.min(limit, stack.m_41613_())));
                moved = true;
                break;
            }
        }
        return moved;
    }

}
