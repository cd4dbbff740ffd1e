// Stand-in for Minecraft's Options (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client;

public class Options {
    public boolean f_92062_; // hideGui
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM, 340, "key.categories.movement"); // keyShift (the host hands its state to the player)
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM, 341, "key.categories.movement"); // keySprint
    private final CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { // getCameraType
        return cameraType;
    }
}
