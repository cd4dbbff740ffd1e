// Stand-in for JEI's RecipeIngredientRole (JEI can't be had here): only what this mod calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    CATALYST,
    RENDER_ONLY
}
