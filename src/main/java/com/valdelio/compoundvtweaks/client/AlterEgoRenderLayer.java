/*
 * Each frame, an active player is drawn again with its own skin in a dark red translucent tint.
 * Then two stacks of self-lit quads are placed in the frame of part f_102808_ as eyes. A single
 * pulse value from the player's interpolated age drives both the tint alpha and the eye size.
 */
package com.valdelio.compoundvtweaks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Renders an active Alter Ego tint and glowing eyes over the player's skin. */
public class AlterEgoRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /** Vanilla white texture used for the glowing eye quads. */
    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation("minecraft", "textures/block/white_concrete.png");

    /** Packed light for a head that should read as self-illuminating. */
    private static final int FULL_BRIGHT = 0xF000F0;

    public AlterEgoRenderLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        try {
            // The whole effect is skipped when m_20145_ is true or ClientAlterEgoVisuals has no
            // active entry for this entity id.
            if (player.m_20145_() || !ClientAlterEgoVisuals.isActive(player.m_19879_())) {
                return;
            }
            float age = player.f_19797_ + partialTick;
            // Wave of the interpolated age at rate 0.25. Pulse 0.5 gives a tint alpha of 0.51 and
            // an eye scale of 1.0.
            float pulse = 0.5F + 0.5F * Mth.m_14031_(age * 0.25F);

            ResourceLocation skin = player.m_108560_();
            VertexConsumer sheen = buffer.m_6299_(RenderType.m_110473_(skin));
            float alpha = 0.42F + pulse * 0.18F;
            // The parent model is drawn again with the skin texture, multiplied by colour (0.32,
            // 0.02, 0.05) at the pulsing alpha.
            m_117386_().m_7695_(poseStack, sheen, packedLight,
                OverlayTexture.f_118083_, 0.32F, 0.02F, 0.05F, alpha);

            VertexConsumer glow = buffer.m_6299_(RenderType.m_234338_(GLOW_TEXTURE));
            poseStack.m_85836_();
            // m_104299_ of part f_102808_ is applied, so the eye coordinates below are placed in
            // that part's frame. The matching m_85849_ restores the stack.
            m_117386_().f_102808_.m_104299_(poseStack);
            float eyePulse = 0.85F + pulse * 0.3F;
            // The eyes mirror each other at x ±0.16, with the same height and depth.
            eyeStack(poseStack, glow, 0.16F, -0.04F, -0.255F, 0.12F, eyePulse);
            eyeStack(poseStack, glow, -0.16F, -0.04F, -0.255F, 0.12F, eyePulse);
            poseStack.m_85849_();
        } catch (LinkageError | RuntimeException ignored) {
        }
    }

    private static void eyeStack(PoseStack poseStack, VertexConsumer consumer,
                                 float x, float y, float z, float size, float pulse) {
        // Each eye is three quads, each 0.002 further toward -z: a wide dim halo, a brighter
        // middle and a small core. With size 0.12 and pulse 1 their sides are 0.228, 0.126 and
        // 0.054. Only the core ignores pulse.
        quad(poseStack, consumer, x, y, z - 0.001F, size * 1.9F * pulse, 255, 12, 24, 96);
        quad(poseStack, consumer, x, y, z - 0.003F, size * 1.05F * pulse, 255, 40, 40, 220);
        quad(poseStack, consumer, x, y, z - 0.005F, size * 0.45F, 255, 150, 150, 245);
    }

    private static void quad(PoseStack poseStack, VertexConsumer consumer,
                             float x, float y, float z, float size,
                             int red, int green, int blue, int alpha) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // A square of side size centred on (x, y), wound corner by corner, with UVs spanning the
        // whole texture.
        float half = size * 0.5F;
        vertex(consumer, pose, normal, x - half, y - half, z, red, green, blue, alpha, 0.0F, 1.0F);
        vertex(consumer, pose, normal, x + half, y - half, z, red, green, blue, alpha, 1.0F, 1.0F);
        vertex(consumer, pose, normal, x + half, y + half, z, red, green, blue, alpha, 1.0F, 0.0F);
        vertex(consumer, pose, normal, x - half, y + half, z, red, green, blue, alpha, 0.0F, 0.0F);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                               float x, float y, float z, int red, int green, int blue, int alpha,
                               float u, float v) {
        // Every vertex uses the f_118083_ overlay, FULL_BRIGHT light and a normal facing -z, so
        // the eyes do not follow world lighting.
        consumer.m_252986_(pose, x, y, z).m_6122_(red, green, blue, alpha).m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
            .m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
    }
}
