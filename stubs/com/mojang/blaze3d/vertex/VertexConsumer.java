// Stand-in for Minecraft's VertexConsumer (Minecraft can't be had here): only what this mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Nothing is drawn here: every call is accepted and chained. */
public interface VertexConsumer {
    default VertexConsumer m_5483_(double x, double y, double z) { return this; } // vertex

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; } // vertex

    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; } // color

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) { return this; } // color

    default VertexConsumer m_7421_(float u, float v) { return this; } // uv

    default VertexConsumer m_86008_(int overlay) { return this; } // overlayCoords

    default VertexConsumer m_85969_(int packedLight) { return this; } // uv2 (light)

    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; } // normal

    default void m_5752_() { } // endVertex
}
