/*
 * After a brewing stand finishes, keeps the first Compound V found in the first three slots and
 * turns each later Compound V into an unstable V serum. The handler method is not static, so an
 * instance must be registered on the event bus.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.brewing.PotionBrewEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BrewingStandGuard {
    @SubscribeEvent
    public void onPotionBrewed(PotionBrewEvent.Post event) {
        boolean foundCompoundV = false;
        // Math.min keeps the loop inside events that report fewer than three slots.
        for (int slot = 0; slot < Math.min(3, event.getLength()); slot++) {
            ItemStack stack = event.getItem(slot);
            if (!stack.m_150930_(ItemReg.COMPOUND_V.get())) {
                continue;
            }

            if (!foundCompoundV) {
                foundCompoundV = true;
            } else {
                event.setItem(slot, new ItemStack(ModItems.UNSTABLE_V_SERUM.get()));
            }
        }
    }
}
