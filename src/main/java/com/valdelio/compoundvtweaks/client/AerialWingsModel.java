/*
 * Poses the wing bones each frame from the player passed to `prepare`, which must run before
 * rendering; until it does, only the base animation runs. Deploy comes either from a type 0
 * cinematic or from per-tick easing toward 1 while flying and 0 otherwise. It is then
 * smoothstepped and combined with horizontal speed, sideways bank and a sine hover into fold,
 * sweep and roll angles. Deploy state lives on the animatable, so one model instance can serve
 * several wearers.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ClientFlightState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class AerialWingsModel extends GeoModel<AerialWingsAnimatable> {
    private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks", "geo/aerial_assault_wings.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks", "textures/entity/aerial_assault_wings.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/aerial_assault_wings.animation.json");

    /**
     * Kept across frames until `prepare` is called again; if it is not reset, one wearer's wings
     * are posed from another player.
     */
    private AbstractClientPlayer player;

    public void prepare(AbstractClientPlayer player) {
        this.player = player;
    }

    @Override
    public ResourceLocation getModelResource(AerialWingsAnimatable animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(AerialWingsAnimatable animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(AerialWingsAnimatable animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(AerialWingsAnimatable animatable, long instanceId, AnimationState<AerialWingsAnimatable> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        if (player == null) {
            return;
        }

        float partialTick = Minecraft.m_91087_().m_91296_();
        float time = player.f_19797_ + partialTick;
        updateDeploy(animatable, partialTick);
        // Smoothstep 3d²−2d³ flattens both ends of the deploy, e.g. d=0.5 gives 0.5 and d=0.2
        // gives 0.104.
        float ease = animatable.deploy * animatable.deploy * (3.0F - 2.0F * animatable.deploy);
        Vec3 movement = player.m_20184_();
        // Horizontal speed is scaled by 3 and capped at 1. For example, 0.2 per tick gives 0.6,
        // which makes a sweep of 8.4 degrees.
        float speed = (float) Math.min(1.0D, movement.m_165924_() * 3.0D);
        float bank = bankAmount(movement) * ease;
        float hover = Mth.m_14031_(time * 0.16F) * 2.5F * ease;
        // When fully folded (ease 0), the wing turns 90 degrees and the tip 150; both reach 0 once
        // fully deployed.
        float fold = (1.0F - ease) * 90.0F;
        float tipFold = (1.0F - ease) * 150.0F;
        float sweep = speed * 14.0F;

        // Opposite signs mirror the two sides, and bank raises one wing while lowering the other.
        poseWing("left_wing", fold + sweep * 0.4F, hover - bank * 10.0F);
        poseWing("right_wing", -fold - sweep * 0.4F, hover + bank * 10.0F);
        poseTip("left_wing_tip", -tipFold + sweep, hover * 0.5F - bank * 6.0F);
        poseTip("right_wing_tip", tipFold - sweep, hover * 0.5F + bank * 6.0F);
    }

    private void updateDeploy(AerialWingsAnimatable animatable, float partialTick) {
        ClientFlightCinematics.Cinematic cinematic = ClientFlightCinematics.get(player.m_19879_());
        // A type 0 cinematic sets deploy straight from its progress, skipping the per-tick easing
        // and leaving `lastUpdateTick` untouched.
        if (cinematic != null && cinematic.type() == 0) {
            animatable.deploy = ClientFlightCinematics.progress(cinematic, partialTick);
            return;
        }

        boolean flying = isFlying();
        // Easing runs once per new tick value, so frame rate does not change deploy speed. Each
        // step closes 18% of the remaining gap, e.g. 0 → 0.18 → 0.3276.
        if (player.f_19797_ != animatable.lastUpdateTick) {
            animatable.lastUpdateTick = player.f_19797_;
            float target = flying ? 1.0F : 0.0F;
            animatable.deploy = Mth.m_14036_(animatable.deploy + (target - animatable.deploy) * 0.18F, 0.0F, 1.0F);
        }
    }

    private boolean isFlying() {
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        // The local player counts as flying whenever `ClientFlightState` is active, regardless of
        // motion.
        if (player == localPlayer && ClientFlightState.isActive()) {
            return true;
        }
        // Otherwise the player is flying if the `m_150110_` flag or `m_21255_` holds, or if
        // `m_20096_` is false and squared velocity exceeds 0.03.
        return player.m_150110_().f_35935_ || player.m_21255_() || !player.m_20096_() && player.m_20184_().m_82556_() > 0.03D;
    }

    private float bankAmount(Vec3 movement) {
        Vec3 flatMotion = new Vec3(movement.f_82479_, 0.0D, movement.f_82481_);
        // Below a squared horizontal speed of 0.006 there is no bank, which also avoids
        // normalizing a near-zero vector.
        if (flatMotion.m_82556_() < 0.006D) {
            return 0.0F;
        }
        // Yaw is converted to radians, and (cos, 0, sin) is perpendicular to the facing. Its dot
        // product with the unit flat motion gives the sideways share of movement, from −1 to 1.
        float yaw = player.m_146908_() * 0.017453292F;
        Vec3 right = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        return (float) Mth.m_14008_(flatMotion.m_82541_().m_82526_(right), -1.0D, 1.0D);
    }

    private void poseWing(String boneName, float yawDegrees, float rollDegrees) {
        // A missing bone is skipped, so a model lacking it still renders. The degree inputs are
        // converted to radians.
        getBone(boneName).ifPresent(bone -> {
            bone.setRotY(yawDegrees * 0.017453292F);
            bone.setRotZ(rollDegrees * 0.017453292F);
        });
    }

    private void poseTip(String boneName, float yawDegrees, float rollDegrees) {
        // Uses the same conversion as `poseWing`; only the bone names passed in differ.
        getBone(boneName).ifPresent(bone -> {
            bone.setRotY(yawDegrees * 0.017453292F);
            bone.setRotZ(rollDegrees * 0.017453292F);
        });
    }
}
