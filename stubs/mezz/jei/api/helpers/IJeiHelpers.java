// Stand-in for JEI's IJeiHelpers (JEI can't be had here): only what this mod calls.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
