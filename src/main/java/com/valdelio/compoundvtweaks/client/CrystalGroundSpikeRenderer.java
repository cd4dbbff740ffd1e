/*
 * Renders a ground crystal entity as a cluster of three amethyst-textured spikes that rise out of
 * the ground and later shrink. m_7392_ derives a rise factor and a fade scale from the entity's
 * tick age. It then draws one main spike through renderCrystal and two smaller side spikes through
 * renderCrystalOffset, all built by BoneSpikeRendererUtil.renderSpike into one vertex consumer.
 * Each helper wraps its translate, rotate and scale in a matched m_85836_/m_85849_ pair so the
 * three spikes don't affect each other.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.CrystalGroundSpikeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class CrystalGroundSpikeRenderer extends EntityRenderer<CrystalGroundSpikeEntity> {
  private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/block/amethyst_block.png");

  public CrystalGroundSpikeRenderer(EntityRendererProvider.Context context) {
    super(context);
  }

  @Override
  public void m_7392_(CrystalGroundSpikeEntity entity, float yaw, float partialTick, PoseStack poseStack,
                      MultiBufferSource buffer, int packedLight) {
    float age = entity.f_19797_ + partialTick;
    // Rise reaches 1 after 6 ticks. At age 3 it is 0.5 and the main spike sits at -0.41; from age
    // 6 onward it sits at 0.
    float rise = Math.min(1.0F, age / 6.0F);
    // The cluster stays at full size through age 31 and then shrinks linearly over 11 ticks, so
    // age 36.5 gives 0.5. The 0.08 floor is reached near age 41.1, which keeps the scale from ever
    // hitting zero.
    float fadeScale = age > 31.0F ? Math.max(0.08F, 1.0F - (age - 31.0F) / 11.0F) : 1.0F;
    VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
    renderCrystal(poseStack, consumer, packedLight, entity.m_146908_(), -0.82F + 0.82F * rise, 1.95F, 0.25F, fadeScale, 0.48F, 0.95F, 1.0F, 0.86F);
    // The side spikes are turned 34 and -28 degrees from the entity's yaw and offset sideways.
    // They start less deep and end slightly above the main spike, at 0.06 and 0.02, and shrink at
    // 72% and 64% of its scale.
    renderCrystalOffset(poseStack, consumer, packedLight, entity.m_146908_() + 34.0F, 0.24D, -0.10D, -0.52F + 0.58F * rise, 1.35F, 0.16F, fadeScale * 0.72F, 0.82F, 0.55F, 1.0F, 0.72F);
    renderCrystalOffset(poseStack, consumer, packedLight, entity.m_146908_() - 28.0F, -0.22D, 0.13D, -0.50F + 0.52F * rise, 1.18F, 0.14F, fadeScale * 0.64F, 0.58F, 0.88F, 1.0F, 0.72F);
    // Super runs only after every spike has been drawn and each pose push has been popped.
    super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
  }

  private static void renderCrystal(PoseStack poseStack, VertexConsumer consumer, int packedLight,
                                    float yRot, float y, float length, float width, float scale,
                                    float red, float green, float blue, float alpha) {
    poseStack.m_85836_();
    poseStack.m_85837_(0.0D, y, 0.0D);
    poseStack.m_252781_(Axis.f_252436_.m_252977_(yRot));
    poseStack.m_252781_(Axis.f_252403_.m_252977_(-90.0F));
    poseStack.m_85841_(scale, scale, scale);
    BoneSpikeProjectileRenderer.BoneSpikeRendererUtil.renderSpike(poseStack, consumer, packedLight, length, width, red, green, blue, alpha);
    poseStack.m_85849_();
  }

  /**
   * Works like renderCrystal but adds an x and z offset and tilts by -74 rather than -90 degrees,
   * so the side spikes lean 16 degrees off the main spike's tilt.
   */
  private static void renderCrystalOffset(PoseStack poseStack, VertexConsumer consumer, int packedLight,
                                          float yRot, double x, double z, float y, float length, float width,
                                          float scale, float red, float green, float blue, float alpha) {
    poseStack.m_85836_();
    poseStack.m_85837_(x, y, z);
    poseStack.m_252781_(Axis.f_252436_.m_252977_(yRot));
    poseStack.m_252781_(Axis.f_252403_.m_252977_(-74.0F));
    poseStack.m_85841_(scale, scale, scale);
    BoneSpikeProjectileRenderer.BoneSpikeRendererUtil.renderSpike(poseStack, consumer, packedLight, length, width, red, green, blue, alpha);
    poseStack.m_85849_();
  }

  @Override
  public ResourceLocation m_5478_(CrystalGroundSpikeEntity entity) {
    return TEXTURE;
  }
}
