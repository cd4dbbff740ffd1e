/*
 * Names the gauntlet's geometry, texture and animation files for GeckoLib. When a player model has
 * been passed to prepare, it copies that model's f_102811_ rotation onto the right_arm_gauntlet
 * bone after the normal animation step. Until prepare is called, the bone keeps only the file
 * animation.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class DampenerGauntletModel extends GeoModel<DampenerGauntletAnimatable> {
  private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks",
    "geo/dampener_gauntlet.geo.json");
  private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks",
    "textures/entity/dampener_gauntlet.png");
  private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks",
    "animations/dampener_gauntlet.animation.json");
  /**
   * Holds the last pose source handed in by the render layer; it is set on each render call and
   * read in setCustomAnimations.
   */
  private PlayerModel<AbstractClientPlayer> poseSource;

  public void prepare(PlayerModel<AbstractClientPlayer> poseSource) {
    this.poseSource = poseSource;
  }

  @Override
  public ResourceLocation getModelResource(DampenerGauntletAnimatable animatable) {
    return MODEL;
  }

  @Override
  public ResourceLocation getTextureResource(DampenerGauntletAnimatable animatable) {
    return TEXTURE;
  }

  @Override
  public ResourceLocation getAnimationResource(DampenerGauntletAnimatable animatable) {
    return ANIMATION;
  }

  @Override
  public void setCustomAnimations(DampenerGauntletAnimatable animatable, long instanceId,
                                  AnimationState<DampenerGauntletAnimatable> animationState) {
    super.setCustomAnimations(animatable, instanceId, animationState);
    if (poseSource == null) {
      return;
    }
    copyRightArmRotation(poseSource.f_102811_);
  }

  private void copyRightArmRotation(ModelPart part) {
    // Unlike the leg braces, X is copied as is and only Z is negated. A missing bone is skipped
    // without error.
    getBone("right_arm_gauntlet").ifPresent(bone -> {
      bone.setRotX(part.f_104203_);
      bone.setRotY(part.f_104204_);
      bone.setRotZ(-part.f_104205_);
    });
  }
}
