/*
 * Carries blood-beast HUD values from server to client. It holds four values (frenzy, suit ticks,
 * an action label and a tick count). On arrival it either updates the client HUD or clears it.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientBloodBeastHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class BloodBeastHudPacket {
   private final int frenzy;
   private final int suitTicks;
   private final String action;
   private final int ticks;

   public BloodBeastHudPacket(int frenzy, int suitTicks, String action, int ticks) {
      this.frenzy = frenzy;
      this.suitTicks = suitTicks;
      this.action = action;
      this.ticks = ticks;
   }

   /**
    * Write order is frenzy, suitTicks, action, ticks, and decode reads back in the same order. The
    * action string is limited to 48 characters on both sides.
    */
   public void encode(FriendlyByteBuf buffer) {
      buffer.m_130130_(this.frenzy);
      buffer.m_130130_(this.suitTicks);
      buffer.m_130072_(this.action, 48);
      buffer.m_130130_(this.ticks);
   }

   public static BloodBeastHudPacket decode(FriendlyByteBuf buffer) {
      int frenzy = buffer.m_130242_();
      int suitTicks = buffer.m_130242_();
      String action = buffer.m_130136_(48);
      int ticks = buffer.m_130242_();
      return new BloodBeastHudPacket(frenzy, suitTicks, action, ticks);
   }

   public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = (NetworkEvent.Context)contextSupplier.get();
      context.enqueueWork(() -> {
         // A packet with non-positive ticks or suit ticks clears the HUD, so sending zeros hides
         // it.
         if (this.ticks > 0 && this.suitTicks > 0) {
            ClientBloodBeastHud.set(this.frenzy, this.suitTicks, this.action, this.ticks);
         } else {
            ClientBloodBeastHud.clear();
         }

      });
      context.setPacketHandled(true);
   }
}
