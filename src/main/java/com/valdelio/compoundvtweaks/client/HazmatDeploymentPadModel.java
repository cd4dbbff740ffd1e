/*
 * GeckoLib model for the deployment pad block entity that maps every instance to the same
 * geometry, texture and animation files in the compound_v_tweaks namespace. Each getter ignores
 * its animatable argument and returns a shared constant, so all pads differ only in animation
 * state.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.HazmatDeploymentPadBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class HazmatDeploymentPadModel extends GeoModel<HazmatDeploymentPadBlockEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks", "geo/hazmat_deployment_pad.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks", "textures/block/hazmat_deployment_pad.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/hazmat_deployment_pad.animation.json");

    public ResourceLocation getModelResource(HazmatDeploymentPadBlockEntity animatable) {
        return MODEL;
    }

    public ResourceLocation getTextureResource(HazmatDeploymentPadBlockEntity animatable) {
        return TEXTURE;
    }

    public ResourceLocation getAnimationResource(HazmatDeploymentPadBlockEntity animatable) {
        return ANIMATION;
    }
}
