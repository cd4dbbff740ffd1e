/*
 * Draws the flight pack on players who have one of two Compound V effects and appear to be flying.
 * Each frame, shouldRender gates the draw. The layer then feeds the shared animatable a speed
 * equal to the movement vector's m_82553_(), a mode from modeFor, a bank value from bankAmount and
 * the movement's f_82480_ component as vertical. It renders with the same pushed pose and offset
 * as the other GeckoLib layers, and drops any LinkageError or RuntimeException.
 */
package com.valdelio.compoundvtweaks.client;

import blueduck.compound_v.registry.EffectReg;

import com.valdelio.compoundvtweaks.ClientFlightState;
import com.valdelio.compoundvtweaks.PoweredFlightMode;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

public class SuperheroFlightPackRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final SuperheroFlightPackModel model = new SuperheroFlightPackModel();
    /**
     * One animatable is shared by every player this layer draws, so its flight state is
     * overwritten just before each player's render call.
     */
    private final SuperheroFlightPackAnimatable animatable = new SuperheroFlightPackAnimatable();
    private final GeoObjectRenderer<SuperheroFlightPackAnimatable> renderer = new GeoObjectRenderer<>(model);

    public SuperheroFlightPackRenderLayer(PlayerRenderer playerRenderer) {
        super(playerRenderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!shouldRender(player)) {
            return;
        }

        try {
            Vec3 movement = player.m_20184_();
            double speed = movement.m_82553_();
            animatable.setFlightState(modeFor(player, speed), speed, bankAmount(player, movement), movement.f_82480_);
            ResourceLocation texture = renderer.getTextureLocation(animatable);
            RenderType renderType = RenderType.m_110473_(texture);

            poseStack.m_85836_();
            try {
                poseStack.m_85837_(-0.5D, -1.5D, -0.5D);
                renderer.render(poseStack, animatable, buffer, renderType,
                        buffer.m_6299_(renderType), packedLight);
            } finally {
                poseStack.m_85849_();
            }
        } catch (LinkageError | RuntimeException ignored) {
        }
    }

    private static boolean shouldRender(AbstractClientPlayer player) {
        // The pack is not drawn whenever ClientBloodWingsVisuals returns an entry for this player.
        if (ClientBloodWingsVisuals.get(player.m_19879_()) != null) {
            return false;
        }

        // At least one of the CREATIVE_FLIGHT or LASER_EYES_ADVANCED effects is required.
        if (!player.m_21023_(EffectReg.CREATIVE_FLIGHT.get()) && !player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get())) {
            return false;
        }

        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        // For the local player, an active ClientFlightState is enough on its own, and the motion
        // test is skipped.
        if (player == localPlayer && ClientFlightState.isActive()) {
            return true;
        }

        // The && binds before ||, so the pack shows if m_21255_() is true, or if m_20096_() is
        // false and the movement's m_82556_() exceeds 0.035.
        return player.m_21255_() || !player.m_20096_() && player.m_20184_().m_82556_() > 0.035D;
    }

    private static PoweredFlightMode modeFor(AbstractClientPlayer player, double speed) {
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        // The local player's chosen flight mode takes precedence over the speed guess.
        if (player == localPlayer && ClientFlightState.isActive()) {
            return ClientFlightState.mode();
        }

        // Other players get a guessed mode: speed 0.2 gives HOVER and 0.5 gives CRUISE; the
        // animatable separately treats any speed below 0.28 as hover.
        return speed < 0.35D ? PoweredFlightMode.HOVER : PoweredFlightMode.CRUISE;
    }

    private static double bankAmount(AbstractClientPlayer player, Vec3 movement) {
        Vec3 flatMotion = new Vec3(movement.f_82479_, 0.0D, movement.f_82481_);
        // Almost no horizontal motion returns 0, so the value is never computed from a near-zero
        // flat vector and the bank loops stay off.
        if (flatMotion.m_82556_() < 0.006D) {
            return 0.0D;
        }

        // 0.017453292 is π/180 and converts the yaw from degrees to radians; right is (cos, 0,
        // sin) of that angle, a unit-length horizontal vector.
        float yaw = player.m_146908_() * 0.017453292F;
        Vec3 right = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        // The result is what the animatable compares against ±0.24 to choose a bank loop.
        return flatMotion.m_82541_().m_82526_(right);
    }
}
