/*
 * Draws a crystal shard projectile as a single amethyst-textured spike from
 * BoneSpikeRendererUtil.renderSpike. The spike is oriented by the entity's two rotation values and
 * bracketed by a pose push and pop before the base renderer runs.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.CrystalShardProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class CrystalShardProjectileRenderer extends EntityRenderer<CrystalShardProjectileEntity> {
  private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/block/amethyst_block.png");

  public CrystalShardProjectileRenderer(EntityRendererProvider.Context context) {
    super(context);
  }

  @Override
  public void m_7392_(CrystalShardProjectileEntity entity, float yaw, float partialTick,
                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    poseStack.m_85836_();
    // The m_146908_ value is offset by -90 degrees before the m_146909_ tilt is applied. The order
    // matters because the second rotation acts in the frame the first one already turned.
    poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_() - 90.0F));
    poseStack.m_252781_(Axis.f_252403_.m_252977_(entity.m_146909_()));
    VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
    // The length of 1.08 and width of 0.11 make this a longer, thicker spike than the orbit and
    // ground crystals before any scaling.
    BoneSpikeProjectileRenderer.BoneSpikeRendererUtil.renderSpike(poseStack, consumer, packedLight, 1.08F, 0.11F, 0.46F, 0.96F, 1.0F, 0.82F);
    poseStack.m_85849_();
    super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
  }

  @Override
  public ResourceLocation m_5478_(CrystalShardProjectileEntity entity) {
    return TEXTURE;
  }
}
