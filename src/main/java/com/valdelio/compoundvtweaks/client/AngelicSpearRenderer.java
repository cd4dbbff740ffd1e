/*
 * Draws the spear entity as two nested golden spikes from BoneSpikeRendererUtil.renderSpike,
 * spinning about one axis. Both spikes share one vertex consumer on the gold block texture. The
 * pose changes are undone before the base renderer runs.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.AngelicSpearEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class AngelicSpearRenderer extends EntityRenderer<AngelicSpearEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/block/gold_block.png");

    public AngelicSpearRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(AngelicSpearEntity entity, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));
        // The spin is 8 degrees per tick, interpolated with partialTick, so one full turn takes 45
        // ticks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((entity.f_19797_ + partialTick) * 8.0F));
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        BoneSpikeProjectileRenderer.BoneSpikeRendererUtil.renderSpike(
            poseStack, consumer, packedLight, 2.25F, 0.13F, 1.0F, 0.88F, 0.24F, 0.92F);
        // The scale and the extra 90 degree turn stack on the transforms above. The second spike
        // keeps the same spin but is drawn at 65% size and turned a quarter turn.
        poseStack.m_85841_(0.65F, 0.65F, 0.65F);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));
        BoneSpikeProjectileRenderer.BoneSpikeRendererUtil.renderSpike(
            poseStack, consumer, packedLight, 1.15F, 0.06F, 1.0F, 0.98F, 0.78F, 0.72F);
        // The stack is popped before super is called, so the base renderer gets the untouched
        // stack.
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(AngelicSpearEntity entity) {
        return TEXTURE;
    }
}
