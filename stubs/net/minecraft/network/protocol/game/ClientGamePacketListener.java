// Stand-in for Minecraft's ClientGamePacketListener (Minecraft can't be had here): the client handler of the packets this mod sends.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    default void m_5612_(ClientboundSetCarriedItemPacket packet) {} // handleSetCarriedItem

    default void m_5664_(ClientboundBlockEntityDataPacket packet) {} // handleBlockEntityData

    default void m_5620_(ClientboundAddEntityPacket packet) {} // handleAddEntity
}
