// Stand-in for Minecraft's ClientLevel (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's copy of a dimension. The host fills it with the client-side entities it mirrors; its blocks, block
 * entities and other entities are read from the integrated server's level of the same dimension (its own when there
 * is none), as a synced client copy would show them.
 */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    private Level serverLevel() {
        MinecraftServer server = MinecraftServer.current();
        return server == null ? null : server.m_129880_(m_46472_());
    }

    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        Level server = serverLevel();
        return server != null ? server.m_8055_(pos) : super.m_8055_(pos);
    }

    @Override
    public long m_46467_() { // getGameTime: the synced copy's time is the server level's
        Level server = serverLevel();
        return server != null ? server.m_46467_() : super.m_46467_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { // getBlockEntity
        Level server = serverLevel();
        return server != null ? server.m_7702_(pos) : super.m_7702_(pos);
    }

    @Override
    public Entity m_6815_(int id) { // getEntity(int): its own entities, then the server's in this dimension as synced
        Entity mine = super.m_6815_(id);
        Level server = serverLevel();
        return mine != null || server == null ? mine : server.m_6815_(id);
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() { // players
        return super.m_6907_().stream()
                .filter(AbstractClientPlayer.class::isInstance)
                .map(AbstractClientPlayer.class::cast)
                .toList();
    }
}
