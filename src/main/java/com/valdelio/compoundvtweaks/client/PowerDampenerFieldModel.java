/*
 * Gives GeckoLib fixed model, texture and animation locations in the compound_v_tweaks namespace
 * for PowerDampenerFieldBlockEntity; every getter ignores its argument, so all block entities
 * share the same three resources whatever their state.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.PowerDampenerFieldBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PowerDampenerFieldModel extends GeoModel<PowerDampenerFieldBlockEntity> {
    /**
     * These paths must match the asset file names exactly; renaming an asset file means changing
     * the matching string here.
     */
    private static final ResourceLocation MODEL =
        new ResourceLocation("compound_v_tweaks", "geo/power_dampener_field_block.geo.json");
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("compound_v_tweaks", "textures/block/power_dampener_field_block.png");
    private static final ResourceLocation ANIMATION =
        new ResourceLocation("compound_v_tweaks", "animations/power_dampener_field_block.animation.json");

    @Override
    public ResourceLocation getModelResource(PowerDampenerFieldBlockEntity block) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(PowerDampenerFieldBlockEntity block) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(PowerDampenerFieldBlockEntity block) {
        return ANIMATION;
    }
}
