// Stand-in for Forge's NetworkDirection (Forge can't be had here): which side a message goes to.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT;

}
