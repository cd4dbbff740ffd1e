/*
 * Supplies fixed model, texture and animation resources for the spine rig. After the base GeckoLib
 * animation pass, it copies the rotation of one vanilla player-model part onto the scrap_spine_rig
 * bone. The render layer calls prepare with its parent model before each render, and that
 * reference is kept until the next prepare.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class ScrapSpineRigModel extends GeoModel<ScrapSpineRigAnimatable> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("compound_v_tweaks", "geo/scrap_spine_rig.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("compound_v_tweaks", "textures/entity/scrap_spine_rig.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("compound_v_tweaks", "animations/scrap_spine_rig.animation.json");

    /**
     * This is null until prepare is first called, and while it is null setCustomAnimations leaves
     * the bone as the base pass set it.
     */
    private PlayerModel<AbstractClientPlayer> poseSource;

    public void prepare(PlayerModel<AbstractClientPlayer> poseSource) {
        this.poseSource = poseSource;
    }

    @Override
    public ResourceLocation getModelResource(ScrapSpineRigAnimatable animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ScrapSpineRigAnimatable animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ScrapSpineRigAnimatable animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(ScrapSpineRigAnimatable animatable,
                                    long instanceId,
                                    AnimationState<ScrapSpineRigAnimatable> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        if (poseSource == null) {
            return;
        }

        // If the geo file has no bone with this name, ifPresent skips the copy without an error.
        getBone("scrap_spine_rig").ifPresent(bone -> copyRotation(bone, poseSource.f_102810_));
    }

    private static void copyRotation(GeoBone bone, ModelPart part) {
        // X and Z are negated while Y is copied unchanged; for example, part angles 0.3, 0.1 and
        // -0.2 give bone angles -0.3, 0.1 and 0.2.
        bone.setRotX(-part.f_104203_);
        bone.setRotY(part.f_104204_);
        bone.setRotZ(-part.f_104205_);
    }
}
