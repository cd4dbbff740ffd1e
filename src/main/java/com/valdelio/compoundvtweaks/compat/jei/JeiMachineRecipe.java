/*
 * Record carrying one recipe's input stacks, output stack and note; the two-argument constructor
 * supplies a default note.
 */
package com.valdelio.compoundvtweaks.compat.jei;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record JeiMachineRecipe(List<ItemStack> inputs, ItemStack output, Component note) {
    public JeiMachineRecipe(List<ItemStack> inputs, ItemStack output) {
        this(inputs, output, Component.m_237119_());
    }
}
