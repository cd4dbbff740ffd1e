// Stand-in for Forge's CapabilityManager (Forge can't be had here): one Capability object per type name.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public final class CapabilityManager {
    private static final Map<String, Capability<?>> CAPS = new HashMap<>();

    private CapabilityManager() {}

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) get(token.getType());
    }

    static synchronized Capability<?> get(String typeName) {
        return CAPS.computeIfAbsent(typeName, Capability::new);
    }

    static void register(Class<?> type) {
        get(type.getName()).markRegistered();
    }
}
