// Stand-in for Minecraft's Property (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String m_61708_() { return name; } // getName

    public abstract Collection<T> m_6908_(); // getPossibleValues

    public abstract String m_6940_(T value); // getName(value)

    /** The first possible value: what a fresh state holds before registerDefaultState. */
    public T firstValue() {
        return List.copyOf(m_6908_()).get(0);
    }

    /**
     * No equals here, so properties compare by identity, unlike Minecraft's name-and-class check.
     */
    @Override
    public String toString() { return name; }
}
