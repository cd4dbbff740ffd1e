/*
 * Handles crafting straight from a server player's inventory: craft checks the required counts,
 * removes them, and gives a copy of the output, with action-bar messages for failure and success.
 * hasRequirements and consume are public, so callers can also check or remove ingredients on their
 * own.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class LabCrafting {
    private LabCrafting() {
    }

    public static boolean craft(ServerPlayer player, ItemStack output, Component successMessage, Requirement... requirements) {
        if (!hasRequirements(player, requirements)) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.lab.missing_ingredients"), true);
            return false;
        }

        // When player.m_150110_().f_35937_ is set, hasRequirements has already passed and nothing
        // is removed, yet the output is still given.
        if (!player.m_150110_().f_35937_) {
            for (Requirement requirement : requirements) {
                consume(player, requirement.item(), requirement.count());
            }
        }

        ItemStack result = output.m_41777_();
        // If the copy can't be fully added to the inventory, it is passed to m_36176_ instead.
        if (!player.m_150109_().m_36054_(result)) {
            player.m_36176_(result, false);
        }
        player.m_5661_(successMessage, true);
        return true;
    }

    public static boolean hasRequirements(ServerPlayer player, Requirement... requirements) {
        // The same flag that skips consumption makes every check pass.
        if (player.m_150110_().f_35937_) {
            return true;
        }
        for (Requirement requirement : requirements) {
            // Counts are summed across the whole inventory, so an item split over several slots
            // still meets its requirement.
            if (player.m_150109_().m_18947_(requirement.item()) < requirement.count()) {
                return false;
            }
        }
        return true;
    }

    public static void consume(ServerPlayer player, Item item, int count) {
        int remaining = count;
        // Walk every inventory slot, matching the slots counted by hasRequirements.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            if (remaining <= 0) {
                return;
            }
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(item)) {
                // Shrinks stacks in slot order; needing 4 with stacks of 3 and 5 takes all 3, then
                // 1 from the next.
                int taken = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(taken);
                remaining -= taken;
            }
        }
    }

    public record Requirement(Item item, int count) {
    }
}
