/*
 * Gives GeckoLib fixed model, texture and animation locations in the compound_v_tweaks namespace
 * for RustyCyberneticsWorkbenchBlockEntity; every getter ignores its argument, so all workbenches
 * share the same three resources whatever their state.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.RustyCyberneticsWorkbenchBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class RustyCyberneticsWorkbenchModel extends GeoModel<RustyCyberneticsWorkbenchBlockEntity> {
    /**
     * These paths must match the asset file names exactly; renaming an asset file means changing
     * the matching string here.
     */
    private static final ResourceLocation MODEL =
        new ResourceLocation("compound_v_tweaks", "geo/rusty_cybernetics_workbench.geo.json");
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("compound_v_tweaks", "textures/block/rusty_cybernetics_workbench.png");
    private static final ResourceLocation ANIMATION =
        new ResourceLocation("compound_v_tweaks", "animations/rusty_cybernetics_workbench.animation.json");

    @Override
    public ResourceLocation getModelResource(RustyCyberneticsWorkbenchBlockEntity block) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(RustyCyberneticsWorkbenchBlockEntity block) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(RustyCyberneticsWorkbenchBlockEntity block) {
        return ANIMATION;
    }
}
