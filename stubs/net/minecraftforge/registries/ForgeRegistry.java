// Stand-in for Forge's ForgeRegistry (Forge can't be had here): an insertion-ordered two-way map of ids and values.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public ResourceLocation getRegistryName() { return key.m_135782_(); }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        if (value == null) throw new IllegalArgumentException("Can't register a null value under " + id);
        V old = byId.get(id);
        if (old != null && old != value) throw new IllegalStateException("Duplicate registration " + id + " in " + getRegistryName());
        ResourceLocation oldId = byValue.get(value);
        if (oldId != null && !oldId.equals(id)) throw new IllegalStateException("The object " + value + " is already registered as " + oldId);
        byId.put(id, value);
        byValue.put(value, id);
    }

    /**
     * A string id with no namespace gets minecraft here, through new ResourceLocation, whereas
     * Forge puts the active mod's id in front of it.
     */
    @Override
    public void register(String id, V value) { register(new ResourceLocation(id), value); }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    @Override
    public synchronized boolean containsValue(V value) { return byValue.containsKey(value); }

    @Override
    public synchronized V getValue(ResourceLocation id) {
        V v = byId.get(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) { return byValue.get(value); }

    @Override
    public synchronized Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet())); }

    @Override
    public synchronized Collection<V> getValues() { return Collections.unmodifiableList(new java.util.ArrayList<>(byId.values())); }

    @Override
    public synchronized boolean isEmpty() { return byId.isEmpty(); }

    @Override
    public Iterator<V> iterator() { return getValues().iterator(); }

    @Override
    public String toString() { return "ForgeRegistry[" + getRegistryName() + ", " + byId.size() + " entries]"; }
}
