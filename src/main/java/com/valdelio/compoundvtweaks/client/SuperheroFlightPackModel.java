/*
 * Returns the same fixed model, texture and animation resources under the compound_v_tweaks
 * namespace for every flight pack animatable, and ignores the instance passed in.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SuperheroFlightPackModel extends GeoModel<SuperheroFlightPackAnimatable> {
    private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks", "geo/superhero_flight_pack.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks", "textures/entity/superhero_flight_pack.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/superhero_flight_pack.animation.json");

    /**
     * The animatable argument is not used, so all instances share one geometry, one texture and
     * one animation file.
     */
    @Override
    public ResourceLocation getModelResource(SuperheroFlightPackAnimatable animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(SuperheroFlightPackAnimatable animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(SuperheroFlightPackAnimatable animatable) {
        return ANIMATION;
    }
}
