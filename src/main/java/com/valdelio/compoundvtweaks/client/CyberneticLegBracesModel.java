/*
 * Points GeckoLib at the leg brace geometry, texture and animation files. After the normal
 * animation step, it copies leg rotations from a vanilla player model onto the brace bones. The
 * render layer must call prepare with the current player model before each render. The stored
 * model stays until it is replaced, and while it is null only the file-defined animation applies.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class CyberneticLegBracesModel extends GeoModel<CyberneticLegBracesAnimatable> {
  private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks", "geo/cybernetic_leg_braces.geo.json");
  private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks", "textures/entity/cybernetic_leg_braces.png");
  private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/cybernetic_leg_braces.animation.json");
  /**
   * Holds the last model passed to prepare and is shared by every render that uses this model
   * instance.
   */
  private PlayerModel<AbstractClientPlayer> poseSource;

  public void prepare(PlayerModel<AbstractClientPlayer> poseSource) {
    this.poseSource = poseSource;
  }

  @Override
  public ResourceLocation getModelResource(CyberneticLegBracesAnimatable animatable) {
    return MODEL;
  }

  @Override
  public ResourceLocation getTextureResource(CyberneticLegBracesAnimatable animatable) {
    return TEXTURE;
  }

  @Override
  public ResourceLocation getAnimationResource(CyberneticLegBracesAnimatable animatable) {
    return ANIMATION;
  }

  @Override
  public void setCustomAnimations(CyberneticLegBracesAnimatable animatable, long instanceId,
                                  AnimationState<CyberneticLegBracesAnimatable> animationState) {
    super.setCustomAnimations(animatable, instanceId, animationState);
    // Before the first prepare call there is no pose to copy, so the bones keep only the file
    // animation.
    if (poseSource == null) {
      return;
    }
    // f_102814_ drives the left brace and f_102813_ the right.
    copyRotation("left_leg_brace", poseSource.f_102814_);
    copyRotation("right_leg_brace", poseSource.f_102813_);
  }

  private void copyRotation(String boneName, ModelPart part) {
    // A bone that is missing from the geometry file is skipped without error rather than failing
    // the render.
    getBone(boneName).ifPresent(bone -> copyRotation(bone, part));
  }

  private static void copyRotation(GeoBone bone, ModelPart part) {
    // Copies the vanilla part rotation onto the bone, negating X and Z.
    bone.setRotX(-part.f_104203_);
    bone.setRotY(part.f_104204_);
    bone.setRotZ(-part.f_104205_);
  }
}
