/*
 * Draws a stasis pod block entity as a faint double glass shell, plus, while the pod is active, a
 * rising liquid column and two pulsing square rings whose heights follow the pod's progress. The
 * render callback computes a 0 to 1 progress and a 0 to 1 pulse, then hands boxes to drawBox
 * either directly or through drawGlassShell and drawEnergyRing. drawBox, quad and vertex split
 * each box into six faces of four vertices, all written to one consumer under the current pose.
 * Heights go past 1.0, so the geometry reaches into the block space above.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.StasisPodBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class StasisPodRenderer implements BlockEntityRenderer<StasisPodBlockEntity> {
    private static final ResourceLocation LIQUID_TEXTURE = new ResourceLocation("compound_v_tweaks",
            "block/v_tank_liquid_active");
    private static final ResourceLocation GLASS_TEXTURE = new ResourceLocation("compound_v_tweaks",
            "block/vial_glass");

    public StasisPodRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(StasisPodBlockEntity pod, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Adds partialTick before dividing to smooth between ticks, clamps at 1, and forces 0 for
        // an inactive pod; e.g. progress 30 of 60 with partialTick 0.5 gives 30.5 / 60 ≈ 0.51.
        float progress = pod.isActive() ? Math.min(1.0f, (pod.progress() + partialTick) / pod.maxProgress()) : 0.0f;
        // Column top runs from 0.16 at progress 0 to 1.78 at progress 1, nearly two blocks; at 0.5
        // it is 0.97.
        float liquidTop = 0.16f + progress * 1.62f;
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110466_());
        TextureAtlasSprite liquid = sprite(LIQUID_TEXTURE);
        TextureAtlasSprite glass = sprite(GLASS_TEXTURE);
        // When the first call yields null, gameTime stays 0 and the pulse drifts only with
        // partialTick.
        long gameTime = pod.m_58904_() == null ? 0L : pod.m_58904_().m_46467_();
        // Sine shifted and halved into the range 0 to 1; partialTick is added to the angle without
        // the 0.18 factor.
        float pulse = (float) ((Math.sin(gameTime * 0.18d + partialTick) + 1.0d) * 0.5d);

        // The shell is drawn for every pod, ahead of the early return, so idle pods still show
        // glass.
        drawGlassShell(poseStack, consumer, glass, packedLight);
        if (!pod.isActive()) return;
        // Liquid fills a 0.43-wide centred square from 0.12 up to liquidTop at alpha 90.
        drawBox(poseStack, consumer, liquid, 0.285f, 0.12f, 0.285f,
                0.715f, liquidTop, 0.715f, 45, 215, 245, 90, packedLight);
        // Lower ring rises from 0.48 to 1.38 as progress goes from 0 to 1 while the upper ring
        // sinks from 1.18 to 0.83, so they cross at progress 0.56; the second ring gets 1 - pulse,
        // so one brightens as the other dims.
        drawEnergyRing(poseStack, consumer, liquid, 0.34f, 0.48f + progress * 0.90f,
                0.34f, 0.66f, packedLight, pulse);
        drawEnergyRing(poseStack, consumer, liquid, 0.30f, 1.18f - progress * 0.35f,
                0.30f, 0.70f, packedLight, 1.0f - pulse);
    }

    private static void drawGlassShell(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite glass,
            int packedLight) {
        // Outer shell 0.51 wide from 0.24 to 1.76 at alpha 34, inner shell 0.38 wide from 0.30 to
        // 1.68 at alpha 22.
        drawBox(poseStack, consumer, glass, 0.245f, 0.24f, 0.245f,
                0.755f, 1.76f, 0.755f, 185, 245, 255, 34, packedLight);
        drawBox(poseStack, consumer, glass, 0.31f, 0.30f, 0.31f,
                0.69f, 1.68f, 0.69f, 230, 255, 255, 22, packedLight);
    }

    /**
     * Resolved again on each call and each frame; nothing is cached.
     */
    private static TextureAtlasSprite sprite(ResourceLocation location) {
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
                .apply(location);
    }

    private static void drawEnergyRing(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite,
            float min, float y, float max, float outer, int packedLight, float pulse) {
        // Alpha runs from 145 at pulse 0 to 215 at pulse 1; the int cast truncates, so pulse 0.5
        // gives 180.
        int alpha = 145 + (int) (pulse * 70.0f);
        // Four bars 0.025 thick and high form a square frame at height y: two run along X at the
        // min and outer Z edges, two run along Z at the min and outer X edges.
        drawBox(poseStack, consumer, sprite, min, y, min, outer, y + 0.025f, min + 0.025f,
                80, 245, 255, alpha, packedLight);
        drawBox(poseStack, consumer, sprite, min, y, outer - 0.025f, outer, y + 0.025f, outer,
                80, 245, 255, alpha, packedLight);
        drawBox(poseStack, consumer, sprite, min, y, min, min + 0.025f, y + 0.025f, outer,
                80, 245, 255, alpha, packedLight);
        drawBox(poseStack, consumer, sprite, outer - 0.025f, y, min, outer, y + 0.025f, outer,
                80, 245, 255, alpha, packedLight);
    }

    private static void drawBox(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite,
            float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
            int red, int green, int blue, int alpha, int packedLight) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // All faces share the texture coordinates read from the sprite at 2 and 14.
        float u0 = sprite.m_118367_(2.0d);
        float u1 = sprite.m_118367_(14.0d);
        float v0 = sprite.m_118393_(2.0d);
        float v1 = sprite.m_118393_(14.0d);

        // Faces in order +Y, -Y, -Z, +Z, -X, +X, each passing its axis normal to every vertex.
        quad(consumer, pose, normal, minX, maxY, minZ, maxX, maxY, minZ,
                maxX, maxY, maxZ, minX, maxY, maxZ, red, green, blue, alpha, u0, u1, v0, v1, packedLight, 0, 1, 0);
        quad(consumer, pose, normal, minX, minY, maxZ, maxX, minY, maxZ,
                maxX, minY, minZ, minX, minY, minZ, red, green, blue, alpha, u0, u1, v0, v1, packedLight, 0, -1, 0);
        quad(consumer, pose, normal, minX, minY, minZ, maxX, minY, minZ,
                maxX, maxY, minZ, minX, maxY, minZ, red, green, blue, alpha, u0, u1, v0, v1, packedLight, 0, 0, -1);
        quad(consumer, pose, normal, maxX, minY, maxZ, minX, minY, maxZ,
                minX, maxY, maxZ, maxX, maxY, maxZ, red, green, blue, alpha, u0, u1, v0, v1, packedLight, 0, 0, 1);
        quad(consumer, pose, normal, minX, minY, maxZ, minX, minY, minZ,
                minX, maxY, minZ, minX, maxY, maxZ, red, green, blue, alpha, u0, u1, v0, v1, packedLight, -1, 0, 0);
        quad(consumer, pose, normal, maxX, minY, minZ, maxX, minY, maxZ,
                maxX, maxY, maxZ, maxX, maxY, minZ, red, green, blue, alpha, u0, u1, v0, v1, packedLight, 1, 0, 0);
    }

    private static void quad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4,
            int red, int green, int blue, int alpha,
            float u0, float u1, float v0, float v1, int packedLight,
            float normalX, float normalY, float normalZ) {
        // Corners 1 to 4 take (u0,v1), (u1,v1), (u1,v0), (u0,v0), walking the texture rectangle in
        // the same turn as the corners.
        vertex(consumer, pose, normal, x1, y1, z1, red, green, blue, alpha, u0, v1, packedLight, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x2, y2, z2, red, green, blue, alpha, u1, v1, packedLight, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x3, y3, z3, red, green, blue, alpha, u1, v0, packedLight, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x4, y4, z4, red, green, blue, alpha, u0, v0, packedLight, normalX, normalY, normalZ);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
            float x, float y, float z, int red, int green, int blue, int alpha,
            float u, float v, int packedLight, float normalX, float normalY, float normalZ) {
        // Writes position under the pose matrix, colour, texture coordinates, the fixed overlay,
        // light and the normal under the normal matrix, then ends the vertex.
        consumer.m_252986_(pose, x, y, z)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normal, normalX, normalY, normalZ)
                .m_5752_();
    }
}
