// Stand-in for Minecraft's RenderSystem (Minecraft can't be had here): only what this mod calls.
package com.mojang.blaze3d.systems;

/** Nothing is drawn here, so render state setters do nothing. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void lineWidth(float width) {
    }
}
