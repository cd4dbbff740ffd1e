/*
 * Carries an entity id, a tick count and a name of at most 32 characters to the client, which
 * passes them to ClientAlterEgoVisuals on its main thread.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientAlterEgoVisuals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AlterEgoVisualPacket {
   private final int entityId;
   private final int ticks;
   private final String name;

   public AlterEgoVisualPacket(int entityId, int ticks, String name) {
      this.entityId = entityId;
      this.ticks = ticks;
      // A null name becomes empty, so encode never writes null.
      this.name = name == null ? "" : name;
   }

   public void encode(FriendlyByteBuf buffer) {
      buffer.m_130130_(this.entityId);
      buffer.m_130130_(this.ticks);
      // The limit 32 and the field order must match what decode reads.
      buffer.m_130072_(this.name, 32);
   }

   public static AlterEgoVisualPacket decode(FriendlyByteBuf buffer) {
      return new AlterEgoVisualPacket(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130136_(32));
   }

   public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = contextSupplier.get();
      // Deferred through enqueueWork so the client visual state is changed on the main thread, not
      // the network thread.
      context.enqueueWork(() -> ClientAlterEgoVisuals.set(this.entityId, this.ticks, this.name));
      context.setPacketHandled(true);
   }
}
