// Stand-in for Forge's RegistryManager (Forge can't be had here): every registry by its key, made on first ask.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    private final Map<ResourceKey<?>, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) registries.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key, null));
    }

    @SuppressWarnings("unchecked")
    synchronized <V> ForgeRegistry<V> create(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        return (ForgeRegistry<V>) registries.computeIfAbsent(key, k -> new ForgeRegistry<>(key, defaultKey));
    }

    public synchronized List<ForgeRegistry<?>> registries() { return new ArrayList<>(registries.values()); }

    /** What the host does once the mod is constructed: one RegisterEvent per registry on the mod bus, blocks then items first. */
    public static void postRegisterEvents(IEventBus modBus) {
        List<ForgeRegistry<?>> order = new ArrayList<>();
        order.add((ForgeRegistry<?>) ForgeRegistries.BLOCKS);
        order.add((ForgeRegistry<?>) ForgeRegistries.ITEMS);
        for (ForgeRegistry<?> r : ACTIVE.registries()) if (!order.contains(r)) order.add(r);
        for (ForgeRegistry<?> r : order) modBus.post(new RegisterEvent(r.getRegistryKey(), r));
    }
}
