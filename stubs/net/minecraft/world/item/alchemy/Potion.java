// Stand-in for Minecraft's Potion (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.effect.MobEffectInstance;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Potion {
    static final Map<String, Potion> BY_NAME = new LinkedHashMap<>();

    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    /**
     * Matches the exact string; Minecraft parses a resource location, so namespaced names also
     * resolve.
     */
    public static Potion m_43489_(String name) { return BY_NAME.getOrDefault(name, Potions.f_43598_); } // byName

    public String name() { return name; }

    public String m_43492_(String prefix) { return prefix + name; } // getName

    public List<MobEffectInstance> m_43488_() { return effects; } // getEffects

    @Override
    public String toString() { return name; }
}
