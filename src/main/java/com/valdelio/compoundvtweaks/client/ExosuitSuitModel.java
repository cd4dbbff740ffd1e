/*
 * GeckoLib model for the player exosuit that rebuilds the suit's bone angles and scales from the
 * wearing player's model on each frame. prepare stores a PlayerModel; setCustomAnimations then
 * copies head, body, arm and leg rotations from it, exaggerates the limb swings, adds a small body
 * sway, and finally sets fixed inflation scales with a slow breathing term. The stored model is
 * shared mutable state, so prepare has to run before every render, and nothing is copied until it
 * has run once.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class ExosuitSuitModel extends GeoModel<ExosuitSuitAnimatable> {
    private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks", "geo/golem_exosuit_player.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks", "textures/entity/golem_exosuit_player.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/wasteland_raider_exosuit_player.animation.json");
    /**
     * Stays null until prepare is called and then holds whichever player model was passed last.
     */
    private PlayerModel<AbstractClientPlayer> poseSource;

    public void prepare(PlayerModel<AbstractClientPlayer> poseSource) {
        this.poseSource = poseSource;
    }

    /**
     * The player argument is ignored; this overload only forwards the model.
     */
    public void prepare(PlayerModel<AbstractClientPlayer> poseSource, AbstractClientPlayer ignored) {
        prepare(poseSource);
    }

    @Override
    public ResourceLocation getModelResource(ExosuitSuitAnimatable animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ExosuitSuitAnimatable animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ExosuitSuitAnimatable animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(ExosuitSuitAnimatable animatable, long instanceId,
                                    AnimationState<ExosuitSuitAnimatable> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        // Skipped when prepare has not run yet or when follow mode is off, leaving whatever super
        // produced.
        if (poseSource == null || !animatable.isPlayerFollowMode()) {
            return;
        }

        // Head and arms keep X and Y and negate Z, while body and legs go through the static
        // copyRotation, which negates both X and Z; a bone missing from the geo file is silently
        // skipped.
        copyHeadRotation("head", poseSource.f_102808_);
        copyRotation("body", poseSource.f_102810_);
        // left_arm reads f_102811_ and right_arm reads f_102812_, while left_leg reads f_102814_
        // and right_leg reads f_102813_.
        copyArmRotation("left_arm", poseSource.f_102811_);
        copyArmRotation("right_arm", poseSource.f_102812_);
        copyRotation("left_leg", poseSource.f_102814_);
        copyRotation("right_leg", poseSource.f_102813_);
        // Runs after the copies so its factors act on this frame's copied angles; inflation comes
        // last because it only sets scales.
        applyServoCharacter();
        inflateSuitBones();
    }

    private void applyServoCharacter() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // The m_46467_() count is reduced modulo 24000 before the float conversion, which keeps
        // time small enough that float precision does not blur the added m_91296_() fraction.
        float time = level == null ? 0.0F : (level.m_46467_() % 24000L) + Minecraft.m_91087_().m_91296_();
        float hum = Mth.m_14031_(time * 0.09F);
        // Arms are pushed 7% further and legs 5% further on X and Z; for example, an arm X
        // rotation of 0.5 becomes 0.535, and Y stays as copied.
        overshoot("left_arm", 1.07F);
        overshoot("right_arm", 1.07F);
        overshoot("left_leg", 1.05F);
        overshoot("right_leg", 1.05F);
        getBone("body").ifPresent(b -> b.setRotZ(b.getRotZ() + hum * 0.006F));
    }

    private void overshoot(String boneName, float factor) {
        getBone(boneName).ifPresent(b -> {
            b.setRotX(b.getRotX() * factor);
            b.setRotZ(b.getRotZ() * factor);
        });
    }

    private void copyRotation(String boneName, ModelPart part) {
        getBone(boneName).ifPresent(bone -> copyRotation(bone, part));
    }

    private void copyHeadRotation(String boneName, ModelPart part) {
        getBone(boneName).ifPresent(bone -> {
            bone.setRotX(part.f_104203_);
            bone.setRotY(part.f_104204_);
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

    /**
     * Used for body and legs; unlike the head and arm copies, it also negates X.
     */
    private static void copyRotation(GeoBone bone, ModelPart part) {
        bone.setRotX(-part.f_104203_);
        bone.setRotY(part.f_104204_);
        bone.setRotZ(-part.f_104205_);
    }

    private void inflateSuitBones() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        float time = level == null ? 0.0F : (level.m_46467_() % 24000L) + Minecraft.m_91087_().m_91296_();
        // breathe is 0.008 times the Mth.m_14031_ value, and the body's Z scale gets half of it;
        // for example, breathe 0.008 gives Y 1.043 and Z 1.059.
        float breathe = Mth.m_14031_(time * 0.07F) * 0.008F;
        // Scales are set outright rather than multiplied, so repeated frames do not compound; the
        // arms widen most, at 1.090 on X and Z.
        setScale("head", 1.035F, 1.035F, 1.035F);
        setScale("body", 1.045F, 1.035F + breathe, 1.055F + breathe * 0.5F);
        setScale("left_arm", 1.090F, 1.035F, 1.090F);
        setScale("right_arm", 1.090F, 1.035F, 1.090F);
        setScale("left_leg", 1.075F, 1.025F, 1.075F);
        setScale("right_leg", 1.075F, 1.025F, 1.075F);
    }

    private void setScale(String boneName, float x, float y, float z) {
        getBone(boneName).ifPresent(bone -> {
            bone.setScaleX(x);
            bone.setScaleY(y);
            bone.setScaleZ(z);
        });
    }
}
