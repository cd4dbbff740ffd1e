// Stand-in for Minecraft's CameraType (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT;

    public boolean m_90612_() { // isFirstPerson
        return this == FIRST_PERSON;
    }
}
