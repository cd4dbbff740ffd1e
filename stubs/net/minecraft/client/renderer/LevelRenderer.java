// Stand-in for Minecraft's LevelRenderer (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    public static void m_109646_(PoseStack pose, VertexConsumer consumer, AABB box,
            float red, float green, float blue, float alpha) { // renderLineBox: draws nothing here
    }
}
