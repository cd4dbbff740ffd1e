/*
 * Gives GeckoLib the scanner glasses' fixed model, texture and animation, then copies rotation
 * from a PlayerModel's f_102808_ part into the "head" bone. prepare stores that PlayerModel, and
 * the reference persists across calls until replaced. setCustomAnimations does the copy only once
 * prepare has supplied a non-null model; until then the head bone keeps whatever the animation
 * set.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class ScannerGlassesModel extends GeoModel<ScannerGlassesAnimatable> {
    private static final ResourceLocation MODEL =
        new ResourceLocation("compound_v_tweaks", "geo/scanner_glasses.geo.json");
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("compound_v_tweaks", "textures/entity/scanner_glasses.png");
    private static final ResourceLocation ANIMATION =
        new ResourceLocation("compound_v_tweaks", "animations/scanner_glasses.animation.json");

    /**
     * Set only by prepare; while null, setCustomAnimations skips the copy.
     */
    private PlayerModel<AbstractClientPlayer> poseSource;

    public void prepare(PlayerModel<AbstractClientPlayer> poseSource) {
        this.poseSource = poseSource;
    }

    @Override
    public ResourceLocation getModelResource(ScannerGlassesAnimatable animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ScannerGlassesAnimatable animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ScannerGlassesAnimatable animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(ScannerGlassesAnimatable animatable, long instanceId,
            AnimationState<ScannerGlassesAnimatable> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        if (poseSource == null) return;
        copyHeadRotation(poseSource.f_102808_);
    }

    private void copyHeadRotation(ModelPart part) {
        // getBone returns an Optional, so a model without a "head" bone skips the copy. X and Y
        // carry over as they are, while Z is negated.
        getBone("head").ifPresent(bone -> {
            bone.setRotX(part.f_104203_);
            bone.setRotY(part.f_104204_);
            bone.setRotZ(-part.f_104205_);
        });
    }
}
