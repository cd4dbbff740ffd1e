/*
 * Runs at the start of Compound V's power-suppression check. When no mob effect is registered
 * under compound_v:nullified, it makes the check return false without running its body. When that
 * effect is registered, the original check runs unchanged. With require = 0, a missing target
 * method does not stop loading.
 */
package com.valdelio.compoundvtweaks.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "blueduck.compound_v.effect.CompoundVEffect", remap = false)
public abstract class CompoundVNullifiedSafetyMixin {
  private static final ResourceLocation NULLIFIED = new ResourceLocation("compound_v", "nullified");

  @Inject(method = "arePowersSuppressed(Lnet/minecraft/world/entity/LivingEntity;)Z",
      at = @At("HEAD"), cancellable = true, require = 0)
  private static void compoundVTweaks$missingNullifiedIsNotSuppressed(LivingEntity entity,
      CallbackInfoReturnable<Boolean> cir) {
    if (!ForgeRegistries.MOB_EFFECTS.containsKey(NULLIFIED)) {
      cir.setReturnValue(false);
    }
  }
}
