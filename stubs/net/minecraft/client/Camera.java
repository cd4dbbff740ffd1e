// Stand-in for Minecraft's Camera (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;

    public Vec3 m_90583_() { // getPosition
        return position;
    }

}
