// Stand-in for Minecraft's ModelManager (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.resources.model;

/** Holds baked block and item models; no model is baked here. */
public class ModelManager {
}
