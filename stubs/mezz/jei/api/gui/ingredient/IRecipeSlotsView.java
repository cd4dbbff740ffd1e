// Stand-in for JEI's IRecipeSlotsView (JEI can't be had here): only what this mod calls.
package mezz.jei.api.gui.ingredient;

/** The slots a recipe's layout set up, as the category's draw sees them (the mod's draw does not read them). */
public interface IRecipeSlotsView {
}
