/*
 * Runs at the start of the server-side handle method of two Compound V client packets. When there
 * is a sender and CompoundVPowerSelector says that player should own the key, the packet goes to
 * the selector and the original handler is skipped. Otherwise the original handler runs as usual.
 */
package com.valdelio.compoundvtweaks.mixin;

import com.valdelio.compoundvtweaks.CompoundVPowerSelector;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = {
    "blueduck.compound_v.util.C2SPushPacket",
    "blueduck.compound_v.util.C2SHeldPowerPacket"
}, remap = false)
public abstract class CompoundVSelectedPowerPacketMixin {
  @Inject(method = "handle", at = @At("HEAD"), cancellable = true, require = 0)
  private void compoundVTweaks$onlyRunSelectedPower(Supplier<NetworkEvent.Context> contextSupplier,
      CallbackInfoReturnable<Boolean> cir) {
    NetworkEvent.Context context = contextSupplier.get();
    ServerPlayer player = context.getSender();
    if (player == null || !CompoundVPowerSelector.shouldOwnCompoundVKey(player)) return;
    // The same injection is merged into both packet classes, so the runtime class name tells which
    // packet arrived; only C2SHeldPowerPacket gives true.
    boolean heldPacket = getClass().getName().endsWith("C2SHeldPowerPacket");
    // enqueueWork runs the selector later on the server's main thread, so player and the held flag
    // are captured here for that deferred call.
    context.enqueueWork(() -> CompoundVPowerSelector.handleOriginalCompoundVPacket(player, heldPacket));
    cir.setReturnValue(true);
  }
}
