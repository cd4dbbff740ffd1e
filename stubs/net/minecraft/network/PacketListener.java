// Stand-in for Minecraft's PacketListener (Minecraft can't be had here): the side that handles packets.
package net.minecraft.network;

public interface PacketListener {
}
