/*
 * Makes LivingEntity's check at m_203441_ return true when SpeedsterRevampHandler.canStandOnWater
 * accepts this entity and fluid state; otherwise the normal check runs untouched. The injection
 * can therefore only add cases where an entity stands on a fluid, never take any away.
 */
package com.valdelio.compoundvtweaks.mixin;

import com.valdelio.compoundvtweaks.SpeedsterRevampHandler;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class SpeedsterWaterRunMixin {
  @Inject(method = "m_203441_", at = @At("HEAD"), cancellable = true, remap = false, require = 0) // canStandOnFluid
  private void compoundVTweaks$canSpeedsterStandOnWater(FluidState state, CallbackInfoReturnable<Boolean> cir) {
    if (SpeedsterRevampHandler.canStandOnWater((LivingEntity) (Object) this, state)) {
      cir.setReturnValue(true);
    }
  }
}
