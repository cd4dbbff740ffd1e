// Stand-in for Minecraft's ServerPlayer (Minecraft can't be had here): the server's player.
// The host makes one with `new ServerPlayer(server, level, new GameProfile(uuid, "Dev"))`, places it with
// m_7678_ (moveTo) and adds it to the level with m_7967_; its connection f_8906_ records the packets sent.
// teleportTo(ServerLevel, ...) moves it between levels and posts PlayerEvent.PlayerChangedDimensionEvent.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public ServerGamePacketListenerImpl f_8906_; // connection
    public final MinecraftServer f_8924_; // server
    public final ServerPlayerGameMode f_8941_; // gameMode
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 64, 0), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(new Connection(), this);
        gatherCapabilities();
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel
    @Override public MinecraftServer m_20194_() { return f_8924_; } // getServer

    @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; } // isCreative
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; } // isSpectator

    /** Operator level 0-4 given by the host (op = 4); hasPermissions compares against it. */
    public void setPermissionLevel(int level) { this.permissionLevel = level; }
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; } // hasPermissions

    public void m_8999_(ServerLevel destination, double x, double y, double z, float yRot, float xRot) { // teleportTo
        m_8127_();
        if (destination == m_9236_()) {
            m_7678_(x, y, z, yRot, xRot);
            return;
        }
        ResourceKey<Level> from = m_9236_().m_46472_();
        m_284535_(destination);
        m_7678_(x, y, z, yRot, xRot);
        destination.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, destination.m_46472_()));
    }

    @Override
    public Entity m_5489_(ServerLevel destination) { // changeDimension
        m_8999_(destination, m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        return this;
    }
}
