// Stand-in for JEI's IFocusGroup (JEI can't be had here): only what this mod calls.
package mezz.jei.api.recipe;

/** The ingredients the person is looking up; the mod's categories do not read it. */
public interface IFocusGroup {
    IFocusGroup EMPTY = () -> true;

    boolean isEmpty();
}
