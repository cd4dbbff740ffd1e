/*
 * Mirrors a list of stacks per player id. set replaces the whole list, has answers whether any
 * stack passes m_150930_ for an item, and first returns a copy of the first such stack.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Client mirror of each entity's Cyberware inventory. Stacks are stored and
 * handed out as copies.
 */
public final class ClientCyberwareInventory {
    private static final Map<Integer, List<ItemStack>> INVENTORIES = new ConcurrentHashMap<>();

    private ClientCyberwareInventory() {
    }

    public static void set(int playerId, List<ItemStack> stacks) {
        // stacks must not be null. An empty list stores an empty entry, which has and first treat
        // like a player with no match.
        List<ItemStack> copies = new ArrayList<>(stacks.size());
        for (ItemStack stack : stacks) {
            copies.add(stack.m_41777_());
        }
        INVENTORIES.put(playerId, copies);
    }

    public static boolean has(int playerId, Item item) {
        List<ItemStack> stacks = INVENTORIES.get(playerId);
        if (stacks == null) {
            return false;
        }
        for (ItemStack stack : stacks) {
            if (stack.m_150930_(item)) {
                return true;
            }
        }
        return false;
    }

    public static ItemStack first(int playerId, Item item) {
        List<ItemStack> stacks = INVENTORIES.get(playerId);
        if (stacks == null) {
            // Unknown ids and lists with no match both yield ItemStack.f_41583_ rather than null.
            return ItemStack.f_41583_;
        }
        for (ItemStack stack : stacks) {
            if (stack.m_150930_(item)) {
                return stack.m_41777_();
            }
        }
        return ItemStack.f_41583_;
    }
}
