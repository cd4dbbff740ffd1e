// Stand-in for Minecraft's ClientboundSetCarriedItemPacket (Minecraft can't be had here): tells the client its selected hotbar slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetCarriedItemPacket implements Packet<ClientGamePacketListener> {
    private final int slot;

    public ClientboundSetCarriedItemPacket(int slot) { this.slot = slot; }

    public ClientboundSetCarriedItemPacket(FriendlyByteBuf buf) { this.slot = buf.readByte(); }

    @Override
    public void m_5797_(ClientGamePacketListener listener) { listener.m_5612_(this); } // handle
}
