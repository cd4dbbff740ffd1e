/*
 * Draws a ground spike entity as three bone spikes with the bone block side texture. Each spike is
 * drawn in its own pushed pose, offset from the entity, turned by the entity's yaw plus a fixed
 * angle and tilted about a second axis. Their heights rise with age over the first 5 ticks, and
 * their scale shrinks after tick 25.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.BoneGroundSpikeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class BoneGroundSpikeRenderer extends EntityRenderer<BoneGroundSpikeEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/block/bone_block_side.png");

    public BoneGroundSpikeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(BoneGroundSpikeEntity entity, float yaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float age = entity.f_19797_ + partialTick;
        // Rise reaches 1 at age 5; age 2.5 gives 0.5, which puts the main spike at an offset of
        // -0.36.
        float rise = Math.min(1.0F, age / 5.0F);
        // Shrinks away after 25 ticks
        float settle = age > 25.0F ? Math.max(0.05F, 1.0F - (age - 25.0F) / 9.0F) : 1.0F;
        double settleOffset = (rise * 0.72D) - 0.72D;
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, settleOffset, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_()));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-90.0F));
        // Settle drops by 1/9 per tick past 25 and stops at 0.05: age 29.5 gives 0.5, and any age
        // from about 33.55 on gives 0.05.
        poseStack.m_85841_(settle, settle, settle);
        // One consumer is fetched and shared by all three spikes, since they use the same texture
        // and render type.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        BoneSpikeProjectileRenderer.BoneSpikeRendererUtil.renderSpike(poseStack, consumer, packedLight, 1.85F, 0.26F, 0.94F, 0.90F, 0.78F, 1.0F);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_85837_(0.22D, (rise * 0.54D) - 0.45D, -0.12D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_() + 22.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-72.0F));
        // The side spikes multiply settle into smaller fixed scales of 0.68 and 0.58, so they
        // shrink along with the main spike.
        poseStack.m_85841_(0.68F * settle, 0.68F * settle, 0.68F * settle);
        BoneSpikeProjectileRenderer.BoneSpikeRendererUtil.renderSpike(poseStack, consumer, packedLight, 1.35F, 0.18F, 0.90F, 0.86F, 0.72F, 1.0F);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_85837_(-0.20D, (rise * 0.48D) - 0.48D, 0.13D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_() - 28.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-78.0F));
        poseStack.m_85841_(0.58F * settle, 0.58F * settle, 0.58F * settle);
        BoneSpikeProjectileRenderer.BoneSpikeRendererUtil.renderSpike(poseStack, consumer, packedLight, 1.18F, 0.16F, 0.92F, 0.88F, 0.75F, 1.0F);
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(BoneGroundSpikeEntity entity) {
        // The same texture is reported as the entity's texture through m_5478_.
        return TEXTURE;
    }
}
