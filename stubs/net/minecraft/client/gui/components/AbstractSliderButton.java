// Stand-in for Minecraft's AbstractSliderButton (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** A slider holding a value from 0 to 1; a click sets the value from where it lands across the slider. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_; // value

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_(); // updateMessage

    protected abstract void m_5697_(); // applyValue

    /** Moves the slider to the value (clamped to 0..1), applying it and updating the message when it changed. */
    public void m_93611_(double value) { // setValue
        double old = f_93577_;
        f_93577_ = Mth.m_14008_(value, 0.0D, 1.0D);
        if (old != f_93577_) {
            m_5697_();
        }
        m_5695_();
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) { // onClick
        m_93611_((mouseX - (m_252754_() + 4)) / (f_93618_ - 8));
    }
}
