/*
 * Cancels Compound V's laser-eyes beam particle spawning at its start whenever
 * AdvancedLaserEyesHandler.suppressOriginalLaserVisuals returns true; otherwise the original
 * particles spawn as before. The parameters only match the target signature and are not read, and
 * with require = 0 a missing target does not stop loading.
 */
package com.valdelio.compoundvtweaks.mixin;

import com.valdelio.compoundvtweaks.AdvancedLaserEyesHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "blueduck.compound_v.effect.LaserEyesEffect", remap = false)
public abstract class LaserEyesOriginalParticleSuppressMixin {
  @Inject(method = "spawnBeamParticles(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;DI)V",
      at = @At("HEAD"), cancellable = true, require = 0)
  private void compoundVTweaks$suppressOriginalLaserParticles(ServerLevel level, Vec3 eyes, Vec3 dir, double distance, int entityId, CallbackInfo ci) {
    if (AdvancedLaserEyesHandler.suppressOriginalLaserVisuals()) ci.cancel();
  }
}
