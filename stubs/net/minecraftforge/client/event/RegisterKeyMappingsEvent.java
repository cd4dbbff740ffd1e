// Stand-in for Forge's RegisterKeyMappingsEvent (Forge can't be had here): only what this mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus at client start; the key mappings registered join the game's controls. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> registered = new ArrayList<>();

    public void register(KeyMapping mapping) {
        if (registered.contains(mapping)) {
            throw new IllegalArgumentException("Key mapping registered twice: " + mapping.m_90860_());
        }
        registered.add(mapping);
    }

    public List<KeyMapping> registered() {
        return List.copyOf(registered);
    }
}
