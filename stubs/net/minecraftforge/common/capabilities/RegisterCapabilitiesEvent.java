// Stand-in for Forge's RegisterCapabilitiesEvent (Forge can't be had here): posted on the mod bus by the host.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.register(type);
    }
}
