// Stand-in for JEI's RecipeType (JEI can't be had here): only what this mod calls.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

/** A kind of recipe JEI shows: its id and the class of its recipes. */
public record RecipeType<T>(ResourceLocation uid, Class<? extends T> recipeClass) {
    public static <T> RecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(new ResourceLocation(namespace, path), recipeClass);
    }

    public ResourceLocation getUid() {
        return uid;
    }

    public Class<? extends T> getRecipeClass() {
        return recipeClass;
    }
}
