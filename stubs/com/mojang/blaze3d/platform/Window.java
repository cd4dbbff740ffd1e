// Stand-in for Minecraft's Window (Minecraft can't be had here): only what this mod calls.
package com.mojang.blaze3d.platform;

/** No real window: a fixed size and GUI scale the screens and HUD lay themselves out in. */
public class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int m_85445_() { // getGuiScaledWidth
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int m_85446_() { // getGuiScaledHeight
        return (int) Math.ceil(height / (double) guiScale);
    }
}
