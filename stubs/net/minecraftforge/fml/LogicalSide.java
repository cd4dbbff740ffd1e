// Stand-in for Forge's LogicalSide (Forge can't be had here): which half of the one process an event belongs to.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }
}
