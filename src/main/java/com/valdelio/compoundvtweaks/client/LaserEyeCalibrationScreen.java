/*
 * Opens an editor for the laser eye glow settings. Slider and button changes write straight into
 * one working settings object and push a clamped copy to ClientLaserEyeOverlaySettings as a live
 * preview. Done sends the clamped values through FlightNetwork and closes the screen. Both close
 * paths clear the preview.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.FlightNetwork;
import com.valdelio.compoundvtweaks.LaserEyeOverlaySettings;

import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class LaserEyeCalibrationScreen extends Screen {
    private static final int PANEL_WIDTH = 236;
    private static final int PANEL_HEIGHT = 258;

    /**
     * This is the working copy that every widget callback mutates. Reset replaces it with the
     * defaults.
     */
    private LaserEyeOverlaySettings current;

    public LaserEyeCalibrationScreen(LaserEyeOverlaySettings settings) {
        super(Component.m_237113_("Laser Eye Calibration"));
        current = settings.clamped();
    }

    /**
     * The panel's left edge is fixed at 14. It is centred vertically but never placed above y =
     * 12: a height of 300 gives (300 - 258) / 2 = 21, and a height of 200 gives 12.
     */
    @Override
    protected void m_7856_() {
        int x = 14;
        int y = Math.max(12, (this.f_96544_ - PANEL_HEIGHT) / 2);

        // Pushes the preview before any widget exists, so the overlay shows the starting values as
        // soon as the screen opens.
        preview();

        this.m_142416_(Button.m_253074_(Component.m_237113_(current.enabled ? "Glow: On" : "Glow: Off"), button -> {
            current.enabled = !current.enabled;
            button.m_93666_(Component.m_237113_(current.enabled ? "Glow: On" : "Glow: Off"));
            preview();
        }).m_252987_(x + 10, y + 30, PANEL_WIDTH - 20, 20).m_253136_());

        int sliderY = y + 56;
        this.m_142416_(new ValueSlider("Eye spacing", x + 10, sliderY, 0.02D, 0.28D, current.offsetX, 3,
                value -> current.offsetX = value));
        this.m_142416_(new ValueSlider("Up / down", x + 10, sliderY + 22, -0.34D, 0.08D, current.offsetY, 3,
                value -> current.offsetY = value));
        this.m_142416_(new ValueSlider("Forward", x + 10, sliderY + 44, -0.34D, -0.20D, current.offsetZ, 3,
                value -> current.offsetZ = value));
        this.m_142416_(new ValueSlider("Glow size", x + 10, sliderY + 66, 0.015D, 0.18D, current.size, 3,
                value -> current.size = value));
        // The colour sliders run from 0 to 255 with no decimals and store a rounded int. A
        // position of 0.5 gives 127.5, which becomes 128.
        this.m_142416_(new ValueSlider("Red", x + 10, sliderY + 96, 0.0D, 255.0D, current.red, 0,
                value -> current.red = (int) Math.round(value)));
        this.m_142416_(new ValueSlider("Green", x + 10, sliderY + 118, 0.0D, 255.0D, current.green, 0,
                value -> current.green = (int) Math.round(value)));
        this.m_142416_(new ValueSlider("Blue", x + 10, sliderY + 140, 0.0D, 255.0D, current.blue, 0,
                value -> current.blue = (int) Math.round(value)));

        // Reopening a new screen rebuilds every slider from the defaults. The existing sliders
        // keep their own positions and would otherwise show the old values.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Reset"), button -> {
            current = LaserEyeOverlaySettings.defaults();
            preview();
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new LaserEyeCalibrationScreen(current));
            }
        }).m_252987_(x + 10, y + PANEL_HEIGHT - 30, 70, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Done"), button -> saveAndClose())
                .m_252987_(x + PANEL_WIDTH - 80, y + PANEL_HEIGHT - 30, 70, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = 14;
        int y = Math.max(12, (this.f_96544_ - PANEL_HEIGHT) / 2);
        graphics.m_280509_(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xd80a1118);
        graphics.m_280509_(x + 5, y + 5, x + PANEL_WIDTH - 5, y + PANEL_HEIGHT - 5, 0xb7152430);
        graphics.m_280509_(x + 10, y + 52, x + PANEL_WIDTH - 10, y + 55, 0xff3de1ff);
        graphics.m_280614_(this.f_96547_, this.f_96539_, x + 10, y + 10, 0xffeafbff, false);
        graphics.m_280614_(this.f_96547_, Component.m_237113_("Use F5 to line it up on your skin."), x + 10, y + 19, 0xffb8c7d2, false);

        // Packs the chosen colour under an alpha of 0xd0 for the swatch between Reset and Done.
        // For example, red 255, green 0 and blue 128 give 0xd0ff0080.
        int preview = 0xd0000000 | (current.red << 16) | (current.green << 8) | current.blue;
        graphics.m_280509_(x + 88, y + PANEL_HEIGHT - 29, x + PANEL_WIDTH - 88,
                y + PANEL_HEIGHT - 11, preview);
        graphics.m_280509_(x + 88, y + PANEL_HEIGHT - 29, x + PANEL_WIDTH - 88,
                y + PANEL_HEIGHT - 27, 0xff100880);
        graphics.m_280509_(x + 88, y + PANEL_HEIGHT - 13, x + PANEL_WIDTH - 88,
                y + PANEL_HEIGHT - 11, 0xff100880);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Clearing the preview here and also in the method below means the overlay drops back to the
     * stored settings whichever way the screen goes away.
     */
    @Override
    public void m_7379_() {
        ClientLaserEyeOverlaySettings.clearPreview();
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        ClientLaserEyeOverlaySettings.clearPreview();
        super.m_7861_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private void preview() {
        ClientLaserEyeOverlaySettings.setPreview(current.clamped());
    }

    /**
     * Sends only clamped values. m_7379_ then clears the preview, so the player sees the stored
     * settings after the update.
     */
    private void saveAndClose() {
        FlightNetwork.sendLaserEyeOverlayUpdate(current.clamped());
        this.m_7379_();
    }

    /**
     * Converts a value into the slider's 0 to 1 position and clamps it. For eye spacing, 0.15 in
     * the range 0.02 to 0.28 gives 0.13 / 0.26 = 0.5. A range where max is not above min gives 0.
     */
    private static double normalize(double value, double min, double max) {
        if (max <= min) return 0.0D;
        return Math.max(0.0D, Math.min(1.0D, (value - min) / (max - min)));
    }

    /**
     * Maps its 0 to 1 slider position onto min to max. On each change it passes the real value to
     * setter and refreshes the preview.
     */
    private class ValueSlider extends AbstractSliderButton {
        private final String label;
        private final double min;
        private final double max;
        private final int decimals;
        private final DoubleConsumer setter;

        ValueSlider(String label, int x, int y, double min, double max, double initialValue, int decimals,
                    DoubleConsumer setter) {
            // The super call gets an empty label. Calling m_5695_ at the end of the constructor
            // fills in the label text.
            super(x, y, PANEL_WIDTH - 20, 18, Component.m_237119_(), normalize(initialValue, min, max));
            this.label = label;
            this.min = min;
            this.max = max;
            this.decimals = decimals;
            this.setter = setter;
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            double actual = actualValue();
            String valueText = decimals == 0 ? Integer.toString((int) Math.round(actual))
                    : String.format(Locale.ROOT, "%." + decimals + "f", actual);
            this.m_93666_(Component.m_237113_(label + ": " + valueText));
        }

        @Override
        protected void m_5697_() {
            setter.accept(actualValue());
            preview();
        }

        /**
         * Reverses normalize: at position 0.5, "Up / down" gives -0.34 + 0.42 * 0.5 = -0.13.
         */
        private double actualValue() {
            return min + (max - min) * this.f_93577_;
        }
    }
}
