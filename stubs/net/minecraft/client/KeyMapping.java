// Stand-in for Minecraft's KeyMapping (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/**
 * A named key with its down state and the clicks not yet consumed. The host finds one by name
 * ({@link #byName}) and drives it: a key press is {@code m_7249_(true)} plus {@link #click()}, a release {@code m_7249_(false)}.
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
        synchronized (ALL) {
            ALL.put(name, this);
        }
    }

    public static KeyMapping byName(String name) {
        synchronized (ALL) {
            return ALL.get(name);
        }
    }

    public static Collection<KeyMapping> all() {
        synchronized (ALL) {
            return Collections.unmodifiableCollection(new ArrayList<>(ALL.values()));
        }
    }

    public String m_90860_() { // getName
        return name;
    }

    public boolean m_90859_() { // consumeClick
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90857_() { // isDown
        return down;
    }

    public void m_7249_(boolean down) { // setDown
        this.down = down;
    }

    /**
     * Counts a click on this mapping alone; Minecraft's click is static and counts it on whichever
     * mapping is bound to the given key.
     */
    public void click() {
        clickCount++;
    }

    /**
     * Gives a fixed English name from keyName; Minecraft gives the bound key's own display name,
     * which follows the game's language.
     */
    public Component m_90863_() { // getTranslatedKeyMessage
        return Component.m_237113_(keyName(type, key));
    }

    private static String keyName(InputConstants.Type type, int code) {
        if (type == InputConstants.Type.MOUSE) {
            return switch (code) {
                case 0 -> "Left Button";
                case 1 -> "Right Button";
                case 2 -> "Middle Button";
                default -> "Button " + (code + 1);
            };
        }
        if (code >= 65 && code <= 90 || code >= 48 && code <= 57) {
            return String.valueOf((char) code);
        }
        if (code >= 290 && code <= 314) {
            return "F" + (code - 289);
        }
        return switch (code) {
            case 32 -> "Space";
            case 256 -> "Escape";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case 259 -> "Backspace";
            case 262 -> "Right Arrow";
            case 263 -> "Left Arrow";
            case 264 -> "Down Arrow";
            case 265 -> "Up Arrow";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case 342 -> "Left Alt";
            case 344 -> "Right Shift";
            case 345 -> "Right Control";
            case 346 -> "Right Alt";
            case -1 -> "Not Bound";
            default -> "Key " + code;
        };
    }
}
