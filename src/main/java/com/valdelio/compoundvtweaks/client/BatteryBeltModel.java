/*
 * Gives the belt's geometry, texture and animation paths, and makes its pelvis bone follow the
 * player's body. The render layer calls prepare with its PlayerModel before each render. After the
 * normal animation runs, setCustomAnimations copies rotations from that model's f_102810_ part
 * onto the bone named pelvis.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class BatteryBeltModel extends GeoModel<BatteryBeltAnimatable> {
    private static final ResourceLocation MODEL =
        new ResourceLocation("compound_v_tweaks", "geo/battery_belt.geo.json");
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("compound_v_tweaks", "textures/entity/battery_belt.png");
    private static final ResourceLocation ANIMATION =
        new ResourceLocation("compound_v_tweaks", "animations/battery_belt.animation.json");

    /**
     * The PlayerModel whose part rotations are copied. Until prepare is called, the bone keeps the
     * pose the animation gave it.
     */
    private PlayerModel<AbstractClientPlayer> poseSource;

    public void prepare(PlayerModel<AbstractClientPlayer> poseSource) {
        this.poseSource = poseSource;
    }

    @Override
    public ResourceLocation getModelResource(BatteryBeltAnimatable animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BatteryBeltAnimatable animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BatteryBeltAnimatable animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(BatteryBeltAnimatable animatable, long instanceId,
                                  AnimationState<BatteryBeltAnimatable> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        if (poseSource == null) {
            return;
        }

        // This runs after super, so the copied rotation replaces whatever the animation set for
        // the pelvis.
        copyBodyRotation(poseSource.f_102810_);
    }

    private void copyBodyRotation(ModelPart part) {
        getBone("pelvis").ifPresent(bone -> copyRotation(bone, part));
    }

    private static void copyRotation(GeoBone bone, ModelPart part) {
        // X and Z are negated and Y is copied as it is: a part rotation of (0.2, 0.1, -0.3) gives
        // a bone rotation of (-0.2, 0.1, 0.3). A model with no pelvis bone is left unchanged.
        bone.setRotX(-part.f_104203_);
        bone.setRotY(part.f_104204_);
        bone.setRotZ(-part.f_104205_);
    }
}
