/*
 * Draws the DNA sequencer's animated contents: a faint glass box, a twisting two-coloured helix
 * and a horizontal scan bar, all built from coloured, textured cuboids written into one
 * translucent buffer. The main render method reads the work stage and the ACTIVE flag from the
 * block entity, derives an animation time, and passes them to the helix and beam helpers. Every
 * shape goes through drawBox, which emits six faces through quad and vertex, so colour, light and
 * UV handling live in one place. Nothing is drawn at stage 0.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.DnaSequencerBlock;
import com.valdelio.compoundvtweaks.DnaSequencerBlockEntity;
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

public class DnaSequencerRenderer implements BlockEntityRenderer<DnaSequencerBlockEntity> {
    /**
     * Both sprites are looked up from these locations on every frame rather than cached.
     */
    private static final ResourceLocation LIQUID_TEXTURE = new ResourceLocation("compound_v_tweaks", "block/v_tank_liquid_active");
    private static final ResourceLocation GLASS_TEXTURE = new ResourceLocation("compound_v_tweaks", "block/vial_glass");

    /**
     * The context is not used, and the renderer keeps no state.
     */
    public DnaSequencerRenderer(BlockEntityRendererProvider.Context ignored) {
    }

    @Override
    public void m_6922_(DnaSequencerBlockEntity sequencer, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // stage falls back to 0 when the first WORK_STAGE check fails, and a stage of 0 or below
        // returns before anything is drawn.
        int stage = sequencer.m_58900_().m_61138_(DnaSequencerBlock.WORK_STAGE) ? sequencer.m_58900_().m_61143_(DnaSequencerBlock.WORK_STAGE) : 0;
        if (stage <= 0) {
            return;
        }

        boolean active = sequencer.m_58900_().m_61138_(DnaSequencerBlock.ACTIVE) && sequencer.m_58900_().m_61143_(DnaSequencerBlock.ACTIVE);
        // When m_58904_() is null only partialTick remains, so the helix and beam stay almost
        // still; otherwise the m_46467_() count plus partialTick gives a time that moves smoothly
        // between ticks.
        float time = sequencer.m_58904_() == null ? partialTick : sequencer.m_58904_().m_46467_() + partialTick;
        TextureAtlasSprite liquid = sprite(LIQUID_TEXTURE);
        TextureAtlasSprite glass = sprite(GLASS_TEXTURE);

        // All three parts share this one translucent consumer; the glass is written first, then
        // the helix and beam inside it.
        VertexConsumer translucent = buffer.m_6299_(RenderType.m_110466_());
        // The glass spans 0.23 to 0.77 across and 0.19 to 0.86 high, enclosing the helix (x and z
        // within 0.352 to 0.648, top at 0.79) and the beam (0.24 to about 0.81).
        drawBox(poseStack, translucent, glass, 0.23F, 0.19F, 0.23F, 0.77F, 0.86F, 0.77F, 130, 245, 255, 42, packedLight);
        drawHelix(poseStack, translucent, liquid, time, stage, active, packedLight);
        drawScanBeam(poseStack, translucent, liquid, time, stage, active, packedLight);
    }

    private static void drawHelix(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite, float time, int stage, boolean active, int light) {
        // Stage 1 gives 5 rungs, stage 2 gives 8 and stage 3 or higher gives 10; each rung sits
        // 0.055 above the last, so ten rungs reach from 0.25 to 0.79.
        int strands = stage >= 3 ? 10 : stage >= 2 ? 8 : 5;
        for (int i = 0; i < strands; i++) {
            float y = 0.25F + i * 0.055F;
            // Each rung is offset 0.85 radians from the one below, which twists the strands; the
            // spin rate is 0.18 per time unit while active and 0.04 when idle.
            float phase = time * (active ? 0.18F : 0.04F) + i * 0.85F;
            // Strand A and strand B sit on opposite points of a circle of radius 0.13 around the
            // block centre; for example, phase 0 puts A at x 0.5, z 0.63 and B at x 0.5, z 0.37.
            float xA = 0.5F + (float) Math.sin(phase) * 0.13F;
            float zA = 0.5F + (float) Math.cos(phase) * 0.13F;
            float xB = 0.5F - (float) Math.sin(phase) * 0.13F;
            float zB = 0.5F - (float) Math.cos(phase) * 0.13F;
            // Each strand end is a cube 0.036 wide and 0.045 tall, bluish on strand A and pink on
            // strand B.
            drawBox(poseStack, consumer, sprite, xA - 0.018F, y, zA - 0.018F, xA + 0.018F, y + 0.045F, zA + 0.018F, 75, 230, 255, 210, light);
            drawBox(poseStack, consumer, sprite, xB - 0.018F, y, zB - 0.018F, xB + 0.018F, y + 0.045F, zB + 0.018F, 255, 75, 190, 210, light);
            // The connecting rung is an axis-aligned slab 0.008 thick covering the rectangle
            // between the two ends, so min and max are taken per axis to keep the box well
            // ordered.
            drawBox(poseStack, consumer, sprite, Math.min(xA, xB), y + 0.018F, Math.min(zA, zB), Math.max(xA, xB), y + 0.026F, Math.max(zA, zB), 210, 255, 255, 120, light);
        }
    }

    private static void drawScanBeam(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite, float time, int stage, boolean active, int light) {
        // While active, time*2 is truncated and wrapped into 0..59, giving a sweep that steps 60
        // times and repeats every 30 time units; floorMod keeps the result non-negative. When
        // idle, the bar parks at cycle 0.5.
        float cycle = active ? (Math.floorMod((int) (time * 2.0F), 60) / 60.0F) : 0.5F;
        // For time 100, (int)200 mod 60 is 20, so cycle is 0.333 and y is about 0.427; cycle 0.5
        // gives 0.52, and the highest step reaches about 0.791.
        float y = 0.24F + cycle * 0.56F;
        // Stage 3 or higher raises red from 120 to 255, and active raises alpha from 95 to 165.
        drawBox(poseStack, consumer, sprite, 0.27F, y, 0.27F, 0.73F, y + 0.016F, 0.73F, stage >= 3 ? 255 : 120, 245, 255, active ? 165 : 95, light);
    }

    private static TextureAtlasSprite sprite(ResourceLocation location) {
        // Resolves the location through the function that m_91258_ returns for
        // InventoryMenu.f_39692_.
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(location);
    }

    private static void drawBox(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int red, int green, int blue, int alpha, int light) {
        // Both matrices come from the current PoseStack entry, so whatever transforms the caller
        // pushed apply to every box.
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // UVs are taken from the sprite at 2 and 14 on both axes, and all six faces reuse this one
        // window.
        float u0 = sprite.m_118367_(2.0D), u1 = sprite.m_118367_(14.0D), v0 = sprite.m_118393_(2.0D), v1 = sprite.m_118393_(14.0D);
        // Faces are emitted top, bottom, minZ, maxZ, minX, maxX, each with its outward unit
        // normal, and the corner order differs from face to face.
        quad(consumer, pose, normal, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, red, green, blue, alpha, u0, u1, v0, v1, light, 0f, 1f, 0f);
        quad(consumer, pose, normal, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ, red, green, blue, alpha, u0, u1, v0, v1, light, 0f, -1f, 0f);
        quad(consumer, pose, normal, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, red, green, blue, alpha, u0, u1, v0, v1, light, 0f, 0f, -1f);
        quad(consumer, pose, normal, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, red, green, blue, alpha, u0, u1, v0, v1, light, 0f, 0f, 1f);
        quad(consumer, pose, normal, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, red, green, blue, alpha, u0, u1, v0, v1, light, -1f, 0f, 0f);
        quad(consumer, pose, normal, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, red, green, blue, alpha, u0, u1, v0, v1, light, 1f, 0f, 0f);
    }

    private static void quad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int red, int green, int blue, int alpha, float u0, float u1, float v0, float v1, int light, float normalX, float normalY, float normalZ) {
        // Corners get UVs (u0,v1), (u1,v1), (u1,v0) and (u0,v0), so the first two corners take v1
        // and the last two take v0.
        vertex(consumer, pose, normal, x1, y1, z1, red, green, blue, alpha, u0, v1, light, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x2, y2, z2, red, green, blue, alpha, u1, v1, light, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x3, y3, z3, red, green, blue, alpha, u1, v0, light, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x4, y4, z4, red, green, blue, alpha, u0, v0, light, normalX, normalY, normalZ);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float y, float z, int red, int green, int blue, int alpha, float u, float v, int light, float normalX, float normalY, float normalZ) {
        // Each vertex gets the pose with its position, the colour, u and v, the
        // OverlayTexture.f_118083_ constant, the light, and the normal matrix with the face
        // normal, and then m_5752_() closes it.
        consumer.m_252986_(pose, x, y, z).m_6122_(red, green, blue, alpha).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, normalX, normalY, normalZ).m_5752_();
    }
}
