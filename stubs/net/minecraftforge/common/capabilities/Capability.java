// Stand-in for Forge's Capability (Forge can't be had here): only what this mod calls.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;
    private boolean registered;

    Capability(String name) { this.name = name; }

    public String getName() { return name; }

    void markRegistered() { registered = true; }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}
