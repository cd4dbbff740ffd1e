// Stand-in for Minecraft's Screen (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * A screen keeps the widgets its init adds and draws them after its own text. The host opens one with
 * {@code Minecraft.m_91152_}, prints it by rendering into a GuiGraphics, and presses a button by its text
 * with {@link #pressButton(String)}.
 */
public abstract class Screen {
    protected final Component f_96539_; // title
    public int f_96543_; // width
    public int f_96544_; // height
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() { // getTitle
        return f_96539_;
    }

    public final void m_6575_(Minecraft minecraft, int width, int height) { // init
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() { // init
    }

    protected void m_232761_() { // rebuildWidgets
        widgets.clear();
        m_7856_();
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) { // addRenderableWidget
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) { // renderBackground
    }

    public boolean m_7043_() { // isPauseScreen
        return true;
    }

    public void m_7379_() { // onClose
        f_96541_.m_91152_(null);
    }

    public void m_7861_() { // removed
    }

    /**
     * Presses the first visible, active widget whose message reads the text (ignoring case), or else contains it,
     * as a click in its middle would. Returns whether one was found.
     */
    public boolean pressButton(String text) {
        AbstractWidget found = null;
        for (AbstractWidget widget : widgets) {
            String message = widget.m_6035_().getString();
            if (widget.f_93624_ && widget.f_93623_ && message.equalsIgnoreCase(text)) {
                found = widget;
                break;
            }
            if (found == null && widget.f_93624_ && widget.f_93623_
                    && message.toLowerCase().contains(text.toLowerCase())) {
                found = widget;
            }
        }
        if (found == null) {
            return false;
        }
        found.m_5716_(found.m_252754_() + found.m_5711_() / 2.0D, found.m_252907_() + found.m_93694_() / 2.0D);
        return true;
    }
}
