// Stand-in for Minecraft's AbstractWidget (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A widget with bounds and a message; drawing it records its message, centred in its bounds. */
public abstract class AbstractWidget {
    protected int f_93618_; // width
    protected int f_93619_; // height
    private int x;
    private int y;
    private Component message;
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public void m_93666_(Component message) { // setMessage
        this.message = message;
    }

    public Component m_6035_() { // getMessage
        return message;
    }

    public int m_252754_() { return x; } // getX

    public int m_252907_() { return y; } // getY

    public int m_5711_() { return f_93618_; } // getWidth

    public int m_93694_() { return f_93619_; } // getHeight

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        if (f_93624_) {
            graphics.m_280653_(Minecraft.m_91087_().f_91062_, message, x + f_93618_ / 2, y + (f_93619_ - 8) / 2,
                    f_93623_ ? 0xFFFFFF : 0xA0A0A0);
        }
    }

    /** A click on the widget, as the mouse gives it. */
    public void m_5716_(double mouseX, double mouseY) { // onClick
    }
}
