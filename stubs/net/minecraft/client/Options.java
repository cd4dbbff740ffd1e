// Stand-in for Minecraft's Options (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client;

public class Options {
    public boolean f_92062_; // hideGui
    private final CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { // getCameraType
        return cameraType;
    }
}
