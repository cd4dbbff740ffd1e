/*
 * Supplies the geometry, texture and animation resources for the exosuit rack block entity to the
 * GeckoLib model system. Each getter returns the same constant location for every rack, whatever
 * instance is passed in.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.WastelandRaiderExosuitRackBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WastelandRaiderExosuitRackModel extends GeoModel<WastelandRaiderExosuitRackBlockEntity> {
    /**
     * All three paths are fixed constants, so every rack shares one model, one texture and one
     * animation set.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks", "geo/wasteland_raider_exosuit_rack.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks", "textures/block/wasteland_raider_exosuit_rack.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/wasteland_raider_exosuit_rack.animation.json");

    @Override
    public ResourceLocation getModelResource(WastelandRaiderExosuitRackBlockEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(WastelandRaiderExosuitRackBlockEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(WastelandRaiderExosuitRackBlockEntity animatable) {
        return ANIMATION;
    }
}
