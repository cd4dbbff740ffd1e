/*
 * Points GeckoLib at the flesh forge monster's geometry, texture and animation files under the
 * compound_v_tweaks namespace. Each getter returns the same fixed location whatever animatable is
 * passed, so every instance looks and animates alike from these three files.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FleshForgeMonsterModel extends GeoModel<FleshForgeMonsterAnimatable> {
    private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks", "geo/flesh_forge_v1.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks", "textures/entity/flesh_forge_v1.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/flesh_forge_v1.animation.json");

    @Override
    public ResourceLocation getModelResource(FleshForgeMonsterAnimatable animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(FleshForgeMonsterAnimatable animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(FleshForgeMonsterAnimatable animatable) {
        return ANIMATION;
    }
}
