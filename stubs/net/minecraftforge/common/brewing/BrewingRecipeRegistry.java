// Stand-in for Forge's BrewingRecipeRegistry (Forge can't be had here): the registered recipes and a real lookup.
// brewPotions is what a brewing stand does with its three bottles and one ingredient, posting PotionBrewEvent Pre/Post.
package net.minecraftforge.common.brewing;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.brewing.PotionBrewEvent;

import java.util.ArrayList;
import java.util.List;

public final class BrewingRecipeRegistry {
    private static final List<IBrewingRecipe> RECIPES = new ArrayList<>();

    private BrewingRecipeRegistry() {
    }

    public static boolean addRecipe(IBrewingRecipe recipe) {
        return RECIPES.add(recipe);
    }

    /** The output of the first recipe that takes this input and ingredient, or EMPTY. */
    public static ItemStack getOutput(ItemStack input, ItemStack ingredient) {
        if (input.m_41619_() || input.m_41613_() != 1 || ingredient.m_41619_()) return ItemStack.f_41583_;
        for (IBrewingRecipe recipe : RECIPES) {
            ItemStack output = recipe.getOutput(input, ingredient);
            if (!output.m_41619_()) return output;
        }
        return ItemStack.f_41583_;
    }

    public static boolean hasOutput(ItemStack input, ItemStack ingredient) {
        return !getOutput(input, ingredient).m_41619_();
    }

    /**
     * Brews the bottles in place: each that has an output for the ingredient becomes it. Posts PotionBrewEvent.Pre
     * (cancelled: nothing changes) and PotionBrewEvent.Post; returns whether anything was brewed.
     */
    public static boolean brewPotions(List<ItemStack> bottles, ItemStack ingredient) {
        if (MinecraftForge.EVENT_BUS.post(new PotionBrewEvent.Pre(bottles))) return false;
        boolean brewed = false;
        for (int slot = 0; slot < bottles.size(); slot++) {
            ItemStack output = getOutput(bottles.get(slot), ingredient);
            if (!output.m_41619_()) {
                bottles.set(slot, output);
                brewed = true;
            }
        }
        if (brewed) MinecraftForge.EVENT_BUS.post(new PotionBrewEvent.Post(bottles));
        return brewed;
    }
}
