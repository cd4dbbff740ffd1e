/*
 * Supplies fixed model, texture and animation resources for the player suit. After GeckoLib
 * applies keyframes each frame, it overwrites the head, body, arm and leg bones with rotations
 * read from a vanilla PlayerModel. prepare must hand over that pose source before rendering; while
 * it is null, or while the animatable is forming, the keyframed animation alone drives the bones.
 * The head, arm and leg helpers copy X and Y as they are and negate Z, while the body helper
 * negates both X and Z.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class BloodBeastSuitModel extends GeoModel<BloodBeastSuitAnimatable> {
    private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks", "geo/blood_beast_player_suit.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks", "textures/entity/blood_beast_player_suit.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/blood_beast_player_suit.animation.json");
    /**
     * Kept across frames once prepare sets it, so every later render copies from the last model
     * passed in.
     */
    private PlayerModel<net.minecraft.client.player.AbstractClientPlayer> poseSource;

    public void prepare(PlayerModel<net.minecraft.client.player.AbstractClientPlayer> poseSource) {
        this.poseSource = poseSource;
    }

    @Override public ResourceLocation getModelResource(BloodBeastSuitAnimatable animatable) { return MODEL; }
    @Override public ResourceLocation getTextureResource(BloodBeastSuitAnimatable animatable) { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(BloodBeastSuitAnimatable animatable) { return ANIMATION; }

    @Override
    public void setCustomAnimations(BloodBeastSuitAnimatable animatable, long instanceId,
                                    AnimationState<BloodBeastSuitAnimatable> animationState) {
        // The base keyframe pass runs first so the copies below replace its result rather than
        // being replaced by it.
        super.setCustomAnimations(animatable, instanceId, animationState);

        // Returning here while the form animation is pending or playing leaves its bones
        // untouched.
        if (poseSource == null || !animatable.isPlayerFollowMode()) {
            return;
        }

        copyHeadRotation("head", poseSource.f_102808_);
        copyRotation("body", poseSource.f_102810_);
        copyMirroredArmRotation("left_arm", poseSource.f_102811_);
        copyMirroredArmRotation("right_arm", poseSource.f_102812_);
        copyLegRotation("left_leg", poseSource.f_102814_);
        copyLegRotation("right_leg", poseSource.f_102813_);
    }

    private void copyRotation(String boneName, ModelPart part) {
        // A bone name absent from the geo file is skipped through the empty Optional instead of
        // failing.
        getBone(boneName).ifPresent(bone -> copyRotation(bone, part));
    }

    private void copyHeadRotation(String boneName, ModelPart part) {
        getBone(boneName).ifPresent(bone -> {
            bone.setRotX(part.f_104203_);
            bone.setRotY(part.f_104204_);
            // Z is negated, so a part Z of 0.3 radians becomes -0.3 on the bone.
            bone.setRotZ(-part.f_104205_);
        });
    }

    private void copyArmRotation(String boneName, ModelPart part) {
        getBone(boneName).ifPresent(bone -> {
            bone.setRotX(part.f_104203_);
            bone.setRotY(part.f_104204_);
            bone.setRotZ(-part.f_104205_);
        });
    }

    private void copyMirroredArmRotation(String boneName, ModelPart part) {
        getBone(boneName).ifPresent(bone -> {
            bone.setRotX(part.f_104203_);
            bone.setRotY(part.f_104204_);
            bone.setRotZ(-part.f_104205_);
        });
    }

    private void copyLegRotation(String boneName, ModelPart part) {
        getBone(boneName).ifPresent(bone -> {
            bone.setRotX(part.f_104203_);
            bone.setRotY(part.f_104204_);
            bone.setRotZ(-part.f_104205_);
        });
    }

    private static void copyRotation(GeoBone bone, ModelPart part) {
        // Unlike the other helpers, X is negated here too, so this path flips both the X and Z
        // rotations.
        bone.setRotX(-part.f_104203_);
        bone.setRotY(part.f_104204_);
        bone.setRotZ(-part.f_104205_);
    }
}
