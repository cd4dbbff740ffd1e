// Stand-in for Forge's ModList (Forge can't be had here): which mod ids are loaded.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>(
            Set.of("minecraft", "forge", "compound_v", "compound_v_tweaks", "geckolib", "jei"));

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
