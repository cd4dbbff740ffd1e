/*
 * Renders the heaven portal entity as eight spikes drawn by BoneSpikeRendererUtil with the gold
 * block texture, set around one axis in 45-degree steps, with no model of its own. The whole ring
 * turns by an angle proportional to the entity's age, and each spike is offset by a small sine
 * term so the spikes bob out of phase. Each spike's transforms sit in their own nested pose-stack
 * scope inside the ring's scope, so none carries over to the next spike or to super.m_7392_.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.HeavenPortalEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class HeavenPortalRenderer extends EntityRenderer<HeavenPortalEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/block/gold_block.png");

    public HeavenPortalRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public void m_7392_(HeavenPortalEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Adding partialTick lets age advance between whole ticks, so rotation and bobbing don't
        // step once per tick.
        float age = entity.f_19797_ + partialTick;
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));

        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 1.55D, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 2.2F));

        for (int index = 0; index < 8; index++) {
            poseStack.m_85836_();
            // index * 45 spreads the eight spikes over a full 360 degrees.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(index * 45.0F));
            // Adding index to the phase offsets neighbouring spikes by one radian; with amplitude
            // 0.04, at age 0 spike 0 sits at 0 and spike 1 at about 0.034.
            poseStack.m_85837_(0.0D, Math.sin((age * 0.08F) + index) * 0.04D, 0.0D);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));
            poseStack.m_85841_(1.0F, 1.0F, 1.0F);
            BoneSpikeProjectileRenderer.BoneSpikeRendererUtil.renderSpike(poseStack, consumer, packedLight, 2.65F, 0.055F, 1.0F, 0.90F, 0.28F, 0.58F);
            poseStack.m_85849_();
        }

        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    public ResourceLocation m_5478_(HeavenPortalEntity entity) {
        return TEXTURE;
    }
}
