// Stand-in for Minecraft's Connection (Minecraft can't be had here): the in-process link from the server to a client.
// Packets sent are kept in order and handed to the client-side listener, if one is attached.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

import java.util.ArrayList;
import java.util.List;

public class Connection {
    private final List<Packet<?>> sent = new ArrayList<>();
    private PacketListener receiver;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_129512_(Packet<?> packet) { // send
        sent.add(packet);
        if (receiver != null) {
            try {
                ((Packet) packet).m_5797_(receiver);
            } catch (ClassCastException ignored) {
                // the attached listener is not of the kind this packet is meant for
            }
        }
    }
}
