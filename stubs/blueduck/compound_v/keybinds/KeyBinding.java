// Stand-in for Compound V's KeyBinding (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v.keybinds;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public class KeyBinding {
    // Uses the selected power; default V (GLFW 86).
    public static final KeyMapping POWER_KEY = new KeyMapping("key.compound_v.power", InputConstants.Type.KEYSYM, 86, "key.category.compound_v");
}
