/*
 * Carries the crystal choir HUD state from server to client. The sender builds it from a
 * resonance, a cathedral tick count, an action label and a tick count. encode writes these values
 * to the buffer, decode rebuilds them, and handle applies them to ClientCrystalChoirHud on the
 * receiving thread's work queue.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientCrystalChoirHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class CrystalChoirHudPacket {
   private final int resonance;
   private final int cathedralTicks;
   private final String action;
   private final int ticks;

   public CrystalChoirHudPacket(int resonance, int cathedralTicks, String action, int ticks) {
      this.resonance = resonance;
      this.cathedralTicks = cathedralTicks;
      this.action = action;
      this.ticks = ticks;
   }

   public void encode(FriendlyByteBuf buffer) {
      buffer.m_130130_(this.resonance);
      buffer.m_130130_(this.cathedralTicks);
      // The 56-character cap on the label must match the one passed to read it in decode, and all
      // fields are written in the order decode reads them.
      buffer.m_130072_(this.action, 56);
      buffer.m_130130_(this.ticks);
   }

   public static CrystalChoirHudPacket decode(FriendlyByteBuf buffer) {
      // Java evaluates arguments left to right, so the three ints and the string are read back in
      // exactly the order encode wrote them.
      return new CrystalChoirHudPacket(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130136_(56), buffer.m_130242_());
   }

   public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = contextSupplier.get();
      context.enqueueWork(() -> {
         // A non-positive tick count means clear: ticks 0 hides the HUD rather than storing a
         // display with no time left.
         if (this.ticks <= 0) {
            ClientCrystalChoirHud.clear();
         } else {
            ClientCrystalChoirHud.set(this.resonance, this.cathedralTicks, this.action, this.ticks);
         }
      });
      context.setPacketHandled(true);
   }
}
