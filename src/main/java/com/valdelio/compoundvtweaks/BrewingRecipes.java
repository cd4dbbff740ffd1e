/*
 * Registers two chained Forge brewing recipes. The first turns an Items.f_42589_ stack that holds
 * Potions.f_43599_, brewed with synthetic protein, into protein slurry. The second turns protein
 * slurry with mineral stabilizer into stabilized slurry. Each recipe is a SimpleBrewingRecipe
 * built from two stack tests and an output supplier.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.common.brewing.IBrewingRecipe;

public class BrewingRecipes {
    /**
     * The second recipe's input is the first recipe's output, so a bottle brewed by the first
     * recipe can go straight back into the stand for the second.
     */
    public static void register() {
        BrewingRecipeRegistry.addRecipe(new SimpleBrewingRecipe(
                stack -> stack.m_150930_(Items.f_42589_) && PotionUtils.m_43579_(stack) == Potions.f_43599_,
                stack -> stack.m_150930_(ModItems.SYNTHETIC_PROTEIN.get()),
                () -> new ItemStack(ModItems.PROTEIN_SLURRY.get())
        ));
        BrewingRecipeRegistry.addRecipe(new SimpleBrewingRecipe(
                stack -> stack.m_150930_(ModItems.PROTEIN_SLURRY.get()),
                stack -> stack.m_150930_(ModItems.MINERAL_STABILIZER.get()),
                () -> new ItemStack(ModItems.STABILIZED_SLURRY.get())
        ));
    }

    /**
     * A private single-method interface, so the lambdas in register can be passed as the input and
     * ingredient tests.
     */
    private interface StackPredicate {
        boolean test(ItemStack stack);
    }

    private interface StackSupplier {
        ItemStack get();
    }

    private static class SimpleBrewingRecipe implements IBrewingRecipe {
        private final StackPredicate input;
        private final StackPredicate ingredient;
        /**
         * Called once for each brew, so each result is a new ItemStack rather than one shared
         * instance.
         */
        private final StackSupplier output;

        private SimpleBrewingRecipe(StackPredicate input, StackPredicate ingredient, StackSupplier output) {
            this.input = input;
            this.ingredient = ingredient;
            this.output = output;
        }

        @Override
        public boolean isInput(ItemStack input) {
            return this.input.test(input);
        }

        @Override
        public boolean isIngredient(ItemStack ingredient) {
            return this.ingredient.test(ingredient);
        }

        @Override
        public ItemStack getOutput(ItemStack input, ItemStack ingredient) {
            // Re-runs both tests and returns the empty stack when either fails; the brewing stand
            // reads an empty result as no match.
            return isInput(input) && isIngredient(ingredient) ? output.get() : ItemStack.f_41583_;
        }
    }
}
