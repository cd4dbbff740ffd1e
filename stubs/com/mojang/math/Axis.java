// Stand-in for Minecraft's Axis (Minecraft can't be had here): only what this mod calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = around(new Vector3f(1.0F, 0.0F, 0.0F)); // XP
    Axis f_252436_ = around(new Vector3f(0.0F, 1.0F, 0.0F)); // YP
    Axis f_252403_ = around(new Vector3f(0.0F, 0.0F, 1.0F)); // ZP

    Quaternionf m_252961_(float radians); // rotation

    default Quaternionf m_252977_(float degrees) { // rotationDegrees
        return m_252961_((float) Math.toRadians(degrees));
    }

    private static Axis around(Vector3f axis) {
        return radians -> new Quaternionf().rotationAxis(radians, axis);
    }
}
