// Stand-in for JEI's registration side (JEI can't be had here): records what a plugin registers, for the host to print.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * The host's JEI: one object holding all four registrations. {@link #runPlugin} hands them to a plugin in JEI's
 * order; the getters give back what was registered; {@link #layout} runs a category's setRecipe and draw for a recipe.
 */
public class RecordingRegistrations implements IRecipeCategoryRegistration, IRecipeRegistration,
        IRecipeCatalystRegistration, IGuiHandlerRegistration, IJeiHelpers, IGuiHelper {
    public record Catalyst(ItemLike ingredient, RecipeType<?> recipeType) {
    }

    public record ClickArea(Class<?> screenClass, int x, int y, int width, int height, List<RecipeType<?>> recipeTypes) {
    }

    public record ItemInfo(ItemStack stack, List<Component> lines) {
    }

    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks, String background) {
    }

    /** A recipe's layout: its slots, and the text its category drew. */
    public record Layout(List<Slot> slots, List<String> text) {
    }

    /**
     * Has a size, but draw paints nothing, unlike JEI's drawables, which render their image.
     */
    private record Drawable(String name, int width, int height) implements IDrawable {
        @Override
        public int getWidth() { return width; }

        @Override
        public int getHeight() { return height; }

        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
        }
    }

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final List<ItemInfo> itemInfo = new ArrayList<>();
    private final List<Catalyst> catalysts = new ArrayList<>();
    private final List<ClickArea> clickAreas = new ArrayList<>();

    public void runPlugin(IModPlugin plugin) {
        plugins.add(plugin);
        // Only these four registration hooks are called, in this order; JEI also calls a plugin's
        // other hooks, such as registerItemSubtypes and registerRecipeTransferHandlers.
        plugin.registerCategories(this);
        plugin.registerRecipes(this);
        plugin.registerRecipeCatalysts(this);
        plugin.registerGuiHandlers(this);
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                throw new IllegalArgumentException("Two recipe categories for " + category.getRecipeType().getUid());
            }
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new Drawable("item " + stack, 16, 16);
    }

    @Override
    public IDrawable getRecipeArrow() {
        return new Drawable("recipe arrow", 24, 17);
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        for (T recipe : added) {
            if (!recipeType.getRecipeClass().isInstance(recipe)) {
                throw new IllegalArgumentException(recipe + " is not a " + recipeType.getRecipeClass().getName());
            }
        }
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addItemStackInfo(ItemStack stack, Component... descriptionComponents) {
        itemInfo.add(new ItemInfo(stack, List.of(descriptionComponents)));
    }

    @Override
    public void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) {
            catalysts.add(new Catalyst(ingredient, type));
        }
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> screenClass, int x, int y,
            int width, int height, RecipeType<?>... recipeTypes) {
        clickAreas.add(new ClickArea(screenClass, x, y, width, height, List.of(recipeTypes)));
    }

    public List<IModPlugin> plugins() { return List.copyOf(plugins); }

    public List<IRecipeCategory<?>> categories() { return List.copyOf(categories.values()); }

    /** The recipes registered for a type (in registration order). */
    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) List.copyOf(recipes.getOrDefault(type, List.of()));
    }

    public List<ItemInfo> itemInfo() { return List.copyOf(itemInfo); }

    public List<Catalyst> catalysts() { return List.copyOf(catalysts); }

    public List<ClickArea> clickAreas() { return List.copyOf(clickAreas); }

    /** Lays out one recipe as JEI would show it: the category's setRecipe fills the slots, its draw adds text. */
    public <T> Layout layout(IRecipeCategory<T> category, T recipe) {
        List<Slot> slots = new ArrayList<>();
        List<SlotBuilder> builders = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            SlotBuilder slot = new SlotBuilder(role, x, y);
            builders.add(slot);
            return slot;
        };
        category.setRecipe(builder, recipe, IFocusGroup.EMPTY);
        for (SlotBuilder slot : builders) {
            slots.add(new Slot(slot.role, slot.x, slot.y, List.copyOf(slot.stacks), slot.background));
        }
        GuiGraphics graphics = new GuiGraphics(category.getWidth(), category.getHeight());
        // The slots view given to draw is an anonymous class that overrides nothing, and the mouse
        // sits at -1, -1; JEI passes the laid-out slots and the real mouse position.
        category.draw(recipe, new IRecipeSlotsView() {
        }, graphics, -1.0D, -1.0D);
        return new Layout(slots, graphics.drawn().stream().map(GuiGraphics.DrawnText::text).toList());
    }

    private static final class SlotBuilder implements IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<ItemStack> stacks = new ArrayList<>();
        private String background = "none";

        SlotBuilder(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            background = "standard";
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOutputSlotBackground() {
            background = "output";
            return this;
        }
    }
}
