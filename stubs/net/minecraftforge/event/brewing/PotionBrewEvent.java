// Stand-in for Forge's PotionBrewEvent (Forge can't be had here): only what this mod calls.
package net.minecraftforge.event.brewing;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import java.util.List;

public class PotionBrewEvent extends Event {
    private final List<ItemStack> stacks;

    protected PotionBrewEvent(List<ItemStack> stacks) {
        this.stacks = stacks;
    }

    public ItemStack getItem(int index) {
        return index >= 0 && index < stacks.size() ? stacks.get(index) : ItemStack.f_41583_;
    }

    public void setItem(int index, ItemStack stack) {
        if (index >= 0 && index < stacks.size()) stacks.set(index, stack);
    }

    public int getLength() { return stacks.size(); }

    /** Before brewing; cancelled, nothing is brewed. */
    @Cancelable
    public static class Pre extends PotionBrewEvent {
        public Pre(List<ItemStack> stacks) {
            super(stacks);
        }
    }

    /** After brewing; its stacks are the results. */
    public static class Post extends PotionBrewEvent {
        public Post(List<ItemStack> stacks) {
            super(stacks);
        }
    }
}
