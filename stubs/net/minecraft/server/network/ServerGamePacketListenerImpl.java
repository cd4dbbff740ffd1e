// Stand-in for Minecraft's ServerGamePacketListenerImpl (Minecraft can't be had here): a server player's link to its client.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_; // connection
    public ServerPlayer f_9743_; // player

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.f_9742_ = connection;
        this.f_9743_ = player;
    }

    public void m_9829_(Packet<?> packet) { f_9742_.m_129512_(packet); } // send

    /** A chat line from this player: posts ServerChatEvent and, unless cancelled, shows "<name> text" to everyone. */
    public void handleChat(String text) {
        Component line = Component.m_237113_("<" + f_9743_.m_7755_().getString() + "> " + text);
        ServerChatEvent event = new ServerChatEvent(f_9743_, text, line);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        MinecraftServer server = MinecraftServer.current();
        if (server != null) server.m_6846_().m_240416_(event.getMessage(), false);
    }
}
