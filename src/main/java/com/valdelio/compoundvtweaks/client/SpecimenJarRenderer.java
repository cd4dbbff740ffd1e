/*
 * Draws the liquid inside a specimen jar block entity as a stack of tinted boxes, shaped and
 * animated from the block's work stage and active flag. The render callback picks a fill height
 * and colours, then calls drawBox for the liquid body and its surface film, drawBubbles from stage
 * 2 and a swaying core from stage 3. drawBox splits each box into six quads through quad, and quad
 * emits four vertices through vertex. Every box goes into one buffer consumer under the current
 * pose.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.SpecimenJarBlock;
import com.valdelio.compoundvtweaks.SpecimenJarBlockEntity;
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

public class SpecimenJarRenderer implements BlockEntityRenderer<SpecimenJarBlockEntity> {
    private static final ResourceLocation LIQUID_TEXTURE = new ResourceLocation("compound_v_tweaks",
            "block/v_tank_liquid_active");
    private static final ResourceLocation CORE_TEXTURE = new ResourceLocation("compound_v_tweaks",
            "block/specimen_sample");

    public SpecimenJarRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(SpecimenJarBlockEntity jar, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Stage falls back to 0 when the property check fails, so a state without WORK_STAGE draws
        // nothing; a stage of 0 or below returns before any buffer is requested.
        int stage = jar.m_58900_().m_61138_(SpecimenJarBlock.WORK_STAGE)
                ? jar.m_58900_().m_61143_(SpecimenJarBlock.WORK_STAGE) : 0;
        if (stage <= 0) return;

        boolean active = jar.m_58900_().m_61138_(SpecimenJarBlock.ACTIVE)
                && jar.m_58900_().m_61143_(SpecimenJarBlock.ACTIVE);
        // When the first call yields null, time is only the partial tick, so every sine wave below
        // stays near its starting value.
        float time = jar.m_58904_() == null ? partialTick : jar.m_58904_().m_46467_() + partialTick;
        // Ranges from 0 to 0.032 while active: sin(t*0.2) lies in [-1,1], is shifted to [0,2] and
        // multiplied by 0.016. Inactive jars keep a flat surface.
        float surfacePulse = active ? (float) ((Math.sin(time * 0.20d) + 1.0d) * 0.016d) : 0.0f;
        // Fill heights in block units; any stage above 3 uses 0.35.
        float liquidTop = switch (stage) {
            case 1 -> 0.46f;
            case 2 -> 0.62f;
            case 3 -> 0.74f;
            default -> 0.35f;
        };
        // Example: stage 2 with a full pulse gives 0.62 + 0.032 = 0.652, under the 0.79 cap.
        liquidTop = Math.min(0.79f, liquidTop + surfacePulse);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110466_());
        TextureAtlasSprite liquidSprite = sprite(LIQUID_TEXTURE);
        TextureAtlasSprite coreSprite = sprite(CORE_TEXTURE);

        // Main liquid column, a quarter-block square centred in the jar from 0.16 up to liquidTop;
        // stage 3 raises red and green to 95 and 235, and active jars use alpha 150 instead of
        // 115.
        drawBox(poseStack, consumer, liquidSprite, 0.375f, 0.16f, 0.375f, 0.625f, liquidTop, 0.625f,
                stage >= 3 ? 95 : 30, stage >= 3 ? 235 : 200, 255, active ? 150 : 115, packedLight);
        // Bright film straddling the surface, from 0.018 below to 0.010 above liquidTop and inset
        // 0.01 on each side; the max keeps its bottom at or above 0.17.
        drawBox(poseStack, consumer, liquidSprite, 0.385f, Math.max(0.17f, liquidTop - 0.018f), 0.385f,
                0.615f, liquidTop + 0.010f, 0.615f, 220, 255, 255, active ? 175 : 125, packedLight);

        if (stage >= 2) {
            drawBubbles(poseStack, consumer, liquidSprite, time, liquidTop, packedLight);
        }
        if (stage >= 3) {
            // Sideways drift of up to ±0.018 on X only, shared by both core boxes so they move
            // together.
            float sway = active ? (float) Math.sin(time * 0.16d) * 0.018f : 0.0f;
            // Tall core column from 0.28 to 0.68 high, then a crossbar at 0.45 to 0.50 that is
            // wider on X but thinner on Z.
            drawBox(poseStack, consumer, coreSprite, 0.455f + sway, 0.28f, 0.455f,
                    0.545f + sway, 0.68f, 0.545f, 255, 65, 185, 220, packedLight);
            drawBox(poseStack, consumer, coreSprite, 0.415f + sway, 0.45f, 0.485f,
                    0.585f + sway, 0.50f, 0.515f, 255, 130, 220, 160, packedLight);
        }
    }

    /**
     * Resolved again on each call and each frame; nothing is cached.
     */
    private static TextureAtlasSprite sprite(ResourceLocation location) {
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(location);
    }

    private static void drawBubbles(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite,
            float time, float liquidTop, int packedLight) {
        for (int i = 0; i < 5; i++) {
            // Each bubble's height fraction steps from 0 to 59/60 and wraps every 30 units of time
            // (60 steps at 2 per unit); the i*19 offset staggers the bubbles, and floorMod keeps
            // the phase non-negative.
            float phase = Math.floorMod((int) (time * 2.0f + i * 19), 60) / 60.0f;
            // Fixed scattered spots: for i = 1, x = 0.405 + 0.31 * 0.16 ≈ 0.455 and z = 0.405 +
            // 0.47 * 0.16 ≈ 0.480. Across the five bubbles, the start corners stay between 0.405
            // and about 0.556.
            float x = 0.405f + ((i * 31) % 100) / 100.0f * 0.16f;
            float z = 0.405f + ((i * 47) % 100) / 100.0f * 0.16f;
            // Rise span is liquidTop - 0.24 but never below 0.08; at stage 2 with no pulse that is
            // 0.38, so bubbles climb from 0.19 to about 0.56, just under the 0.62 surface.
            float y = 0.19f + phase * Math.max(0.08f, liquidTop - 0.24f);
            float size = i % 2 == 0 ? 0.022f : 0.016f;
            drawBox(poseStack, consumer, sprite, x, y, z, x + size, y + size, z + size,
                    225, 255, 255, 140, packedLight);
        }
    }

    private static void drawBox(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite,
            float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
            int red, int green, int blue, int alpha, int packedLight) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Every face reuses the same four texture coordinates, read from the sprite at 2 and 14.
        float u0 = sprite.m_118367_(2.0d);
        float u1 = sprite.m_118367_(14.0d);
        float v0 = sprite.m_118393_(2.0d);
        float v1 = sprite.m_118393_(14.0d);

        // Faces in order +Y, -Y, -Z, +Z, -X, +X, each passing its matching axis normal to all four
        // vertices.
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
        // Corners 1 to 4 take (u0,v1), (u1,v1), (u1,v0), (u0,v0), so the texture rectangle is
        // walked in the same turn as the corners.
        vertex(consumer, pose, normal, x1, y1, z1, red, green, blue, alpha, u0, v1, packedLight, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x2, y2, z2, red, green, blue, alpha, u1, v1, packedLight, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x3, y3, z3, red, green, blue, alpha, u1, v0, packedLight, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x4, y4, z4, red, green, blue, alpha, u0, v0, packedLight, normalX, normalY, normalZ);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
            float x, float y, float z, int red, int green, int blue, int alpha,
            float u, float v, int packedLight, float normalX, float normalY, float normalZ) {
        // One chain per vertex: position under the pose matrix, colour, texture coordinates, the
        // fixed overlay value, light, then the normal under the normal matrix, closed by the final
        // call.
        consumer.m_252986_(pose, x, y, z)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normal, normalX, normalY, normalZ)
                .m_5752_();
    }
}
