/*
 * Runs after the player renderer's own rotation setup and adds two more rotations, but only for
 * players that SuperheroFlightPoseAnimator says should show the flight pose. Injecting at TAIL
 * puts these on top of the normal body rotation instead of replacing it.
 */
package com.valdelio.compoundvtweaks.mixin;

import com.valdelio.compoundvtweaks.client.SuperheroFlightPoseAnimator;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerRenderer.class)
public abstract class SuperheroFlightRenderRotationMixin {
  @Inject(method = "m_7523_(Lnet/minecraft/client/player/AbstractClientPlayer;Lcom/mojang/blaze3d/vertex/PoseStack;FFF)V", // setupRotations
      at = @At("TAIL"), remap = false, require = 0)
  private void compoundVTweaks$rotateSuperheroFlight(AbstractClientPlayer player, PoseStack poseStack, float bob,
      float bodyYRot, float partialTicks, CallbackInfo ci) {
    if (!SuperheroFlightPoseAnimator.shouldRenderFlightPose(player)) return;
    // The pitch is applied before the bank. Each call multiplies onto the current pose matrix, so
    // swapping the two lines would change the final orientation. Only the pitch receives
    // partialTicks.
    poseStack.m_252781_(Axis.f_252529_.m_252977_(SuperheroFlightPoseAnimator.renderPitch(player, partialTicks)));
    poseStack.m_252781_(Axis.f_252403_.m_252977_(SuperheroFlightPoseAnimator.renderBank(player)));
  }
}
