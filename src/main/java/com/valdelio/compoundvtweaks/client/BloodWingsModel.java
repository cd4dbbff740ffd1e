/*
 * Builds a procedural wing pose on top of the keyframed wing animation. It uses the prepared
 * player's look, velocity, tick count and flying state, plus any flight cinematic that
 * ClientFlightCinematics holds for the player's entity id. While the player is null or the
 * animatable is summoning, only the keyframes apply. A type 0 cinematic folds the wings and
 * returns early, and a type 1 cinematic adds a fading extra lift to the flap. Otherwise one of
 * five flap modes is chosen, and each side is posed through root, mid and tip bones that are
 * mirrored by a side sign.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class BloodWingsModel extends GeoModel<BloodWingsAnimatable> {
    private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks", "geo/blood_wings_organic_player.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks", "textures/entity/blood_wings_organic_player.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/blood_wings_organic_player.animation.json");
    private AbstractClientPlayer player;

    public void prepare(AbstractClientPlayer player) { this.player = player; }
    @Override public ResourceLocation getModelResource(BloodWingsAnimatable animatable) { return MODEL; }
    @Override public ResourceLocation getTextureResource(BloodWingsAnimatable animatable) { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(BloodWingsAnimatable animatable) { return ANIMATION; }

    @Override
    public void setCustomAnimations(BloodWingsAnimatable animatable, long instanceId,
                                    AnimationState<BloodWingsAnimatable> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        if (player == null) return;
        // Skipping during the summon keeps the summon keyframes from being overwritten.
        if (animatable.isSummoning()) return;
        applyWingIk(animatable);
    }

    private void applyWingIk(BloodWingsAnimatable animatable) {
        float verticalLook = Mth.m_14036_(player.m_146909_() / 90.0F, -1.0F, 1.0F);
        Vec3 velocity = player.m_20184_();
        // The m_165924_ value of the velocity is scaled by 3.5 and capped at 1, so any value at or
        // above about 0.286 gives full movement weight.
        float movementAlpha = (float) Math.min(1.0D, velocity.m_165924_() * 3.5D);
        float partialTick = Minecraft.m_91087_().m_91296_();
        float flightAge = player.f_19797_ + partialTick;
        ClientFlightCinematics.Cinematic cinematic = ClientFlightCinematics.get(player.m_19879_());
        // Cinematic type 0: landing, wings fold in
        if (cinematic != null && cinematic.type() == 0) {
            float landProgress = ClientFlightCinematics.progress(cinematic, partialTick);
            // This is the smoothstep curve 3p² - 2p³ of the progress: p = 0.5 gives 0.5 and p =
            // 0.25 gives about 0.156, so the fold starts and ends slowly.
            float foldAlpha = landProgress * landProgress * (3.0F - 2.0F * landProgress);
            // The shiver starts only after 60% progress, and its weight ramps linearly to 1 at
            // completion; for example, 0.8 progress gives half of the 3.5 amplitude.
            float shiverAlpha = landProgress > 0.6F ? Mth.m_14031_(flightAge * 3.2F) * 3.5F * ((landProgress - 0.6F) / 0.4F) : 0.0F;
            float landingFold = Mth.m_14179_(foldAlpha, -13.0F, 16.0F) + shiverAlpha;
            float landingTuck = Mth.m_14179_(foldAlpha, 4.0F, -10.0F);
            float landingPitch = landingFold * 0.80F;
            float landingBank = landingFold * 0.65F;
            // By argument position, landingPitch and landingBank fill the mid and tip lift slots,
            // while pitch and bank are passed as zero.
            poseWings(landingTuck, landingFold, landingPitch, landingBank, 0.0F, 0.0F);
            return;
        }

        // Cinematic type 1: takeoff, an extra downstroke that fades out
        float fireflyHeaveDegrees = 0.0F;
        if (cinematic != null && cinematic.type() == 1) {
            float launchProgress = ClientFlightCinematics.progress(cinematic, partialTick);
            // The extra lift falls off quadratically from 34 degrees: progress 0.5 gives 8.5 and
            // progress 1 gives 0.
            fireflyHeaveDegrees = (1.0F - launchProgress) * (1.0F - launchProgress) * 34.0F;
        }

        boolean activeFlight = animatable.isFlying();
        float verticalVelocity = (float) Mth.m_14008_(velocity.f_82480_ * 4.0D, -1.0D, 1.0D);
        float horizontalTurn = wingBankAmount(velocity);
        float flapPhase;
        float flapSpeed;
        // The branches are tried in order and the first match wins; with movementAlpha 0.8 and
        // vertical velocity 0.5, the glide branch below is taken, not the climb branch.
        if (!activeFlight) {
            flapPhase = Mth.m_14031_(flightAge * 0.08F) * 0.5F + 0.5F;
            flapSpeed = 1.0F;
        } else if (movementAlpha > 0.62F && verticalVelocity > -0.35F) {
            flapPhase = 0.72F + Mth.m_14031_(flightAge * 0.9F) * 0.05F;
            flapSpeed = 0.35F;
        } else if (verticalVelocity > 0.30F) {
            flapPhase = Mth.m_14031_(flightAge * 0.42F) * 0.5F + 0.5F;
            flapSpeed = 1.45F;
        } else if (verticalVelocity < -0.40F) {
            flapPhase = 0.95F + Mth.m_14031_(flightAge * 1.3F) * 0.05F;
            flapSpeed = 1.20F;
        } else {
            flapPhase = Mth.m_14031_((flightAge + movementAlpha * 4.0F) * 0.55F) * 0.5F + 0.5F;
            flapSpeed = 1.0F;
        }

        float openAlpha = activeFlight ? 1.0F : 0.0F;
        float flapDegrees = flapPhase * 18.0F * flapSpeed + fireflyHeaveDegrees;
        float rootLift = Mth.m_14179_(openAlpha, -13.0F, -22.0F + flapDegrees);
        float midLift = Mth.m_14179_(openAlpha, -9.0F, -14.0F + flapDegrees * 0.78F);
        float tipLift = Mth.m_14179_(openAlpha, -6.0F, -10.0F + flapDegrees);
        float tuck = Mth.m_14179_(openAlpha, 4.0F, 9.0F + movementAlpha * 4.0F);
        float orbitPitch = verticalLook * 7.0F;
        // Bank is zero when not flying. With horizontalTurn 1 it is 9 degrees, which lowers the
        // left root lift by 9 and raises the right by 9, with 70% and 50% of that at mid and tip.
        float orbitBank = horizontalTurn * 9.0F * openAlpha;
        poseWingSide(-1.0F, tuck, rootLift - orbitBank, midLift - orbitBank * 0.70F, tipLift - orbitBank * 0.50F, orbitPitch);
        poseWingSide(1.0F, tuck, rootLift + orbitBank, midLift + orbitBank * 0.70F, tipLift + orbitBank * 0.50F, orbitPitch);

        getBone("spine_anchor").ifPresent(bone -> {
            bone.setScaleX(1.0F + movementAlpha * 0.025F);
            // The Y scale uses the flying flag directly, giving 1.035 in flight and 1.012
            // otherwise, while X and Z grow with movementAlpha by up to 2.5% and 2%.
            bone.setScaleY(1.0F + (animatable.isFlying() ? 0.035F : 0.012F));
            bone.setScaleZ(1.0F + movementAlpha * 0.020F);
        });
    }

    private void poseWings(float rootTuckDegrees, float rootLiftDegrees, float midLiftDegrees,
                           float tipLiftDegrees, float pitchDegrees, float bankDegrees) {
        poseWingSide(-1.0F, rootTuckDegrees, rootLiftDegrees - bankDegrees, midLiftDegrees - bankDegrees * 0.70F,
            tipLiftDegrees - bankDegrees * 0.50F, pitchDegrees);
        poseWingSide(1.0F, rootTuckDegrees, rootLiftDegrees + bankDegrees, midLiftDegrees + bankDegrees * 0.70F,
            tipLiftDegrees + bankDegrees * 0.50F, pitchDegrees);
    }

    private void poseWingSide(float side, float tuckDegrees, float rootLiftDegrees, float midLiftDegrees,
                              float tipLiftDegrees, float pitchDegrees) {
        String prefix = side < 0.0F ? "left" : "right";
        poseWing(prefix + "_wing_root", side, tuckDegrees, rootLiftDegrees, pitchDegrees);
        // Tuck and pitch shrink toward the tip, with mid taking 65% and 55% and tip taking 35% and
        // 25%, while lift is passed through per bone.
        poseWing(prefix + "_wing_mid", side, tuckDegrees * 0.65F, midLiftDegrees, pitchDegrees * 0.55F);
        poseWing(prefix + "_wing_tip", side, tuckDegrees * 0.35F, tipLiftDegrees, pitchDegrees * 0.25F);
    }

    private float wingBankAmount(Vec3 velocity) {
        Vec3 horizontalVelocity = new Vec3(velocity.f_82479_, 0.0D, velocity.f_82481_);
        // Horizontal motion whose m_82556_ value is under 0.006 returns zero bank.
        if (horizontalVelocity.m_82556_() < 0.006D) return 0.0F;
        float yaw = player.m_146908_() * ((float) Math.PI / 180.0F);
        // The player's m_146908_ value is converted from degrees to radians to build the (cos, 0,
        // sin) vector that the horizontal motion is compared against.
        Vec3 playerRight = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        return (float) Mth.m_14008_(horizontalVelocity.m_82541_().m_82526_(playerRight), -1.0D, 1.0D);
    }

    private void poseWing(String boneName, float side, float tuckDegrees, float liftDegrees, float pitchDegrees) {
        getBone(boneName).ifPresent(bone -> applyRotation(bone, side, tuckDegrees, liftDegrees, pitchDegrees));
    }

    private static void applyRotation(GeoBone bone, float side, float tuckDegrees, float liftDegrees, float pitchDegrees) {
        bone.setRotX(degrees(pitchDegrees));
        // Y and Z are multiplied by the side sign so the wings mirror each other, and Z also
        // negates lift, so a lift of 10 with side 1 becomes -10 degrees.
        bone.setRotY(degrees(side * tuckDegrees));
        bone.setRotZ(degrees(side * -liftDegrees));
    }

    private static float degrees(float value) { return value * ((float) Math.PI / 180.0F); }
}
