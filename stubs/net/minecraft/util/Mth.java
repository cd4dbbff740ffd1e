// Stand-in for Minecraft's Mth (Minecraft can't be had here): only what this mod calls, with real math.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float m_14031_(float radians) { return (float) Math.sin(radians); } // sin

    public static float m_14089_(float radians) { return (float) Math.cos(radians); } // cos

    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); } // clamp

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); } // clamp

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); } // clamp

    public static int m_14107_(double v) { return (int) Math.floor(v); } // floor

    public static int m_14167_(float v) { return (int) Math.ceil(v); } // ceil

    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); } // lerp

    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); } // lerp

    public static float m_14177_(float degrees) { // wrapDegrees: into [-180, 180)
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
