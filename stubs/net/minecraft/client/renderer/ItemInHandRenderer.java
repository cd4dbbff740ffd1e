// Stand-in for Minecraft's ItemInHandRenderer (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.renderer;

/** Draws held items; nothing is drawn here. */
public class ItemInHandRenderer {
}
