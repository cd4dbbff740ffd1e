/*
 * Decides whether a stack counts as cyberware: it must pass the first stack check and match one of
 * four mod items.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.item.ItemStack;

public final class CyberwareItems {
    private CyberwareItems() {
    }

    public static boolean isCyberware(ItemStack stack) {
        return !stack.m_41619_()
                && (stack.m_150930_(ModItems.DAMPENER_GAUNTLET.get())
                || stack.m_150930_(ModItems.BATTERY_BELT.get())
                || stack.m_150930_(ModItems.CYBERNETIC_LEG_BRACES.get())
                || stack.m_150930_(ModItems.SCRAP_SPINE_RIG.get()));
    }
}
