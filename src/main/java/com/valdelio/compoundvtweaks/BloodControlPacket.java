/*
 * Sends a blood-control input to the server as a single int action code. Code 2 triggers the
 * special ability; 1 starts holding; 0, or any other value, stops holding.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class BloodControlPacket {
   private final int action;

   /**
    * Maps the hold state to 1 for held and 0 for released; code 2 can only come through the int
    * constructor.
    */
   public BloodControlPacket(boolean holding) {
      this.action = holding ? 1 : 0;
   }

   public BloodControlPacket(int action) {
      this.action = action;
   }

   public void encode(FriendlyByteBuf buffer) {
      buffer.m_130130_(this.action);
   }

   public static BloodControlPacket decode(FriendlyByteBuf buffer) {
      return new BloodControlPacket(buffer.m_130242_());
   }

   public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = (NetworkEvent.Context)contextSupplier.get();
      context.enqueueWork(() -> {
         // Packets with no sending player are ignored.
         ServerPlayer sender = context.getSender();
         if (sender != null) {
            if (this.action == 2) {
               ActiveVPowerHandler.activateSpecial(sender);
            } else {
               ActiveVPowerHandler.setHolding(sender, this.action == 1);
            }
         }

      });
      context.setPacketHandled(true);
   }
}
