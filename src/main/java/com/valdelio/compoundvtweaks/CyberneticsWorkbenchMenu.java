/*
 * Runs a 3x3 crafting grid for four fixed cybernetic recipes, and every action checks
 * CyberwareHandler.cyberneticsEnabled() first. Any change to the inputs container calls back into
 * m_6199_, which fills the single output slot from the first CyberRecipe that matches. Taking from
 * the output slot spends one item from every occupied input cell and then recomputes the output.
 * Slots are added in a fixed order: nine inputs, then the output, then the player's inventory, and
 * the index constants and quick-move ranges depend on that order. Recipes are rebuilt from their
 * patterns on every lookup instead of being stored.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class CyberneticsWorkbenchMenu extends AbstractContainerMenu {
    /**
     * Slot indices are 0 to 8 for the grid, 9 (OUTPUT_SLOT) for the result and 10 onward for the
     * 36 player slots, 46 in all; the order of the m_38897_ calls in the constructor must keep
     * matching these values.
     */
    private static final int INPUT_SLOTS = 9;
    private static final int OUTPUT_SLOT = INPUT_SLOTS;
    private static final int PLAYER_INVENTORY_START = 10;

    private final Level level;
    private final BlockPos pos;
    /**
     * Overriding m_6596_ sends every change of the grid to the enclosing menu's m_6199_, so the
     * output is recomputed whenever the inputs change.
     */
    private final SimpleContainer inputs = new SimpleContainer(INPUT_SLOTS) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            CyberneticsWorkbenchMenu.this.m_6199_(this);
        }
    };
    /**
     * Holds only a copy of the matched recipe's result; updateResult rewrites it, and it is not
     * passed to m_150411_ on close.
     */
    private final SimpleContainer output = new SimpleContainer(1);

    public CyberneticsWorkbenchMenu(int windowId, Inventory inventory, BlockPos pos) {
        super((MenuType) ModMenus.CYBERNETICS_WORKBENCH.get(), windowId);
        this.level = inventory.f_35978_.m_9236_();
        this.pos = pos;

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Row-major index in the same layout as CyberRecipe.grid, so cell 4 is the centre;
                // row 1, column 2 gives index 5 at screen position (66, 36).
                int index = column + row * 3;
                m_38897_(new Slot(inputs, index, 30 + column * 18, 18 + row * 18) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        // Accepts only items that some recipe uses, and nothing while cybernetics
                        // are disabled.
                        return CyberwareHandler.cyberneticsEnabled() && CyberneticsWorkbenchMenu.isCyberneticsIngredient(stack);
                    }
                });
            }
        }

        m_38897_(new Slot(output, 0, 124, 36) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // The recipe is looked up again instead of trusting the displayed stack, so inputs
                // are only consumed if the grid still matches.
                CyberRecipe recipe = findRecipe();
                if (recipe != null) {
                    consumeInputs();
                }
                super.m_142406_(player, stack);
            }
        });

        addPlayerInventory(inventory);
        updateResult();
    }

    @Override
    public void m_6199_(Container container) {
        // Recomputes first so that m_38946_ runs with the new output already in place.
        updateResult();
        this.m_38946_();
    }

    @Override
    public boolean m_6875_(Player player) {
        // Stays open only while cybernetics are enabled, the block at pos is still the rusty
        // workbench, and m_20275_ to the block centre (+0.5 on each axis) is at most 64.0.
        return CyberwareHandler.cyberneticsEnabled()
                && this.level.m_8055_(this.pos).m_60713_((Block) ModBlocks.RUSTY_CYBERNETICS_WORKBENCH.get())
                && player.m_20275_((double) this.pos.m_123341_() + 0.5, (double) this.pos.m_123342_() + 0.5, (double) this.pos.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-click routing: the output goes to slot 10 through the end with the last flag true,
        // grid items go to the player slots, and player items go into the grid only if some recipe
        // uses them; anything else returns the empty stack.
        if (!CyberwareHandler.cyberneticsEnabled()) {
            return ItemStack.f_41583_;
        }

        ItemStack copy = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return copy;
        }

        ItemStack stack = slot.m_7993_();
        copy = stack.m_41777_();
        if (index == OUTPUT_SLOT) {
            if (!this.m_38903_(stack, PLAYER_INVENTORY_START, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
            // Calling the output slot's take handler here spends the inputs for exactly one craft
            // per shift-click.
            slot.m_142406_(player, stack);
            return copy; // onTake already put the next result in the output slot; emptying it below would hide it
        } else if (index < INPUT_SLOTS) {
            if (!this.m_38903_(stack, PLAYER_INVENTORY_START, this.f_38839_.size(), false)) {
                return ItemStack.f_41583_;
            }
        } else if (isCyberneticsIngredient(stack)) {
            if (!this.m_38903_(stack, 0, INPUT_SLOTS, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Grid contents go to m_150411_ only when f_46443_ is false; the output container is left
        // out because it only holds a derived copy.
        if (!player.m_9236_().f_46443_) {
            this.m_150411_(player, this.inputs);
        }
    }

    private void updateResult() {
        CyberRecipe recipe = findRecipe();
        // A copy is stored so that the stack held by the recipe itself is never handed out.
        this.output.m_6836_(0, recipe == null ? ItemStack.f_41583_ : recipe.result().m_41777_());
    }

    private CyberRecipe findRecipe() {
        if (!CyberwareHandler.cyberneticsEnabled()) {
            return null;
        }
        // The first match in list order wins.
        for (CyberRecipe recipe : recipes()) {
            if (recipe.matches(this.inputs)) {
                return recipe;
            }
        }
        return null;
    }

    private void consumeInputs() {
        // Takes one item from each occupied cell, which is one per required cell, because a
        // matching grid has its blank cells empty.
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            if (!this.inputs.m_8020_(slot).m_41619_()) {
                this.inputs.m_7407_(slot, 1);
            }
        }
        // Recomputes so the output shows whether the remaining items still make another result.
        updateResult();
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 form three rows at y 84, 102 and 120; the hotbar,
                // indices 0 to 8, follows at y 142.
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    private static boolean isCyberneticsIngredient(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        for (CyberRecipe recipe : recipes()) {
            for (Ingredient ingredient : recipe.grid()) {
                // Blank cells (m_43947_) are skipped so that a blank ingredient never makes a
                // stack placeable.
                if (!ingredient.m_43947_() && ingredient.test(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<CyberRecipe> recipes() {
        // A new list with new result stacks is built on each call, which happens for every
        // placement check and every grid change.
        return List.of(
                recipe(new ItemStack((ItemLike) ModItems.DAMPENER_GAUNTLET.get()), new String[]{"IRI", "CPC", " L "}, Map.of(
                        'I', Items.f_42416_,
                        'R', Items.f_42153_,
                        'C', Items.f_151052_,
                        'P', Items.f_41869_,
                        'L', Items.f_151041_
                )),
                recipe(new ItemStack((ItemLike) ModItems.BATTERY_BELT.get()), new String[]{"LRL", "CBC", "IRI"}, Map.of(
                        'L', Items.f_42454_,
                        'R', Items.f_42451_,
                        'C', Items.f_151052_,
                        'B', Items.f_42153_,
                        'I', Items.f_42416_
                )),
                recipe(new ItemStack((ItemLike) ModItems.CYBERNETIC_LEG_BRACES.get()), new String[]{"I I", "PRP", "L L"}, Map.of(
                        'I', Items.f_42416_,
                        'P', Items.f_41869_,
                        'R', Items.f_42153_,
                        'L', Items.f_42454_
                )),
                recipe(new ItemStack((ItemLike) ModItems.SCRAP_SPINE_RIG.get()), new String[]{"CIC", "LPL", "RBR"}, Map.of(
                        'C', Items.f_42026_,
                        'I', Items.f_42416_,
                        'L', Items.f_42454_,
                        'P', Items.f_41869_,
                        'R', Items.f_42451_,
                        'B', Items.f_42025_
                ))
        );
    }

    /**
     * Converts a three-row pattern into nine cells in the same row-major order as the input slots:
     * a space becomes the blank ingredient f_43901_, and any other character becomes an ingredient
     * for its mapped item. For example, " L " makes cells 6 and 8 blank and cell 7 the 'L' item.
     */
    private static CyberRecipe recipe(ItemStack result, String[] pattern, Map<Character, Item> keys) {
        Ingredient[] grid = new Ingredient[9];
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                char key = pattern[row].charAt(column);
                grid[column + row * 3] = key == ' ' ? Ingredient.f_43901_ : Ingredient.m_43929_(keys.get(key));
            }
        }
        return new CyberRecipe(result, grid);
    }

    private record CyberRecipe(ItemStack result, Ingredient[] grid) {
        /**
         * Exact cell-by-cell match with no shifting or mirroring: a blank cell needs an empty slot
         * and every other cell must accept its slot's stack, so an item in a blank cell fails the
         * match.
         */
        private boolean matches(Container inputs) {
            for (int slot = 0; slot < grid.length; slot++) {
                Ingredient ingredient = grid[slot];
                ItemStack stack = inputs.m_8020_(slot);
                if (ingredient.m_43947_()) {
                    if (!stack.m_41619_()) {
                        return false;
                    }
                } else if (!ingredient.test(stack)) {
                    return false;
                }
            }
            return true;
        }
    }
}
