/*
 * GeckoLib model for the suit worn over a player. The resource getters return fixed files, and
 * setCustomAnimations, after GeckoLib's own pass, copies the rotations of the player's PlayerModel
 * parts onto matching bones and enlarges them slightly so the suit sits over the body. prepare
 * must be called before each render to hand over the PlayerModel, and that reference stays in
 * poseSource until the next call. Pose copying happens only in player-follow mode, so while the
 * seal animation runs the bones keep GeckoLib's animated values.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class HazmatSuitModel extends GeoModel<HazmatSuitAnimatable> {
    private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks", "geo/dampener_hazmat_suit.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks", "textures/entity/dampener_hazmat_suit.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/dampener_hazmat_suit.animation.json");
    /**
     * Null until the first prepare; while null, setCustomAnimations leaves the bones as animated.
     */
    private PlayerModel<AbstractClientPlayer> poseSource;

    public void prepare(PlayerModel<AbstractClientPlayer> poseSource) {
        this.poseSource = poseSource;
    }

    public ResourceLocation getModelResource(HazmatSuitAnimatable animatable) {
        return MODEL;
    }

    public ResourceLocation getTextureResource(HazmatSuitAnimatable animatable) {
        return TEXTURE;
    }

    public ResourceLocation getAnimationResource(HazmatSuitAnimatable animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(HazmatSuitAnimatable animatable, long instanceId, AnimationState<HazmatSuitAnimatable> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        if (this.poseSource == null || !animatable.isPlayerFollowMode()) {
            return;
        }
        this.copyHeadRotation("head", this.poseSource.f_102808_);
        this.copyRotation("body", this.poseSource.f_102810_);
        this.copyArmRotation("left_arm", this.poseSource.f_102811_);
        this.copyArmRotation("right_arm", this.poseSource.f_102812_);
        this.copyRotation("left_leg", this.poseSource.f_102814_);
        this.copyRotation("right_leg", this.poseSource.f_102813_);
        this.inflateSuitBones();
    }

    /**
     * Bones missing from the geometry are skipped silently through ifPresent, here and in every
     * helper below.
     */
    private void copyRotation(String boneName, ModelPart part) {
        this.getBone(boneName).ifPresent(bone -> copyRotation(bone, part));
    }

    /**
     * Unlike the static copyRotation, head and arm bones keep the sign of the X rotation; all
     * three helpers negate Z.
     */
    private void copyHeadRotation(String boneName, ModelPart part) {
        this.getBone(boneName).ifPresent(bone -> {
            bone.setRotX(part.f_104203_);
            bone.setRotY(part.f_104204_);
            bone.setRotZ(-part.f_104205_);
        });
    }

    private void copyArmRotation(String boneName, ModelPart part) {
        this.getBone(boneName).ifPresent(bone -> {
            bone.setRotX(part.f_104203_);
            bone.setRotY(part.f_104204_);
            bone.setRotZ(-part.f_104205_);
        });
    }

    private static void copyRotation(GeoBone bone, ModelPart part) {
        bone.setRotX(-part.f_104203_);
        bone.setRotY(part.f_104204_);
        bone.setRotZ(-part.f_104205_);
    }

    /**
     * Scales are set absolutely each frame, not multiplied, so they never accumulate; e.g. arms
     * become 1.09 times wider and deeper but only 1.035 times longer.
     */
    private void inflateSuitBones() {
        setScale("head", 1.035F, 1.035F, 1.035F);
        setScale("body", 1.045F, 1.035F, 1.055F);
        setScale("left_arm", 1.09F, 1.035F, 1.09F);
        setScale("right_arm", 1.09F, 1.035F, 1.09F);
        setScale("left_leg", 1.075F, 1.025F, 1.075F);
        setScale("right_leg", 1.075F, 1.025F, 1.075F);
    }

    private void setScale(String boneName, float x, float y, float z) {
        this.getBone(boneName).ifPresent(bone -> {
            bone.setScaleX(x);
            bone.setScaleY(y);
            bone.setScaleZ(z);
        });
    }
}
