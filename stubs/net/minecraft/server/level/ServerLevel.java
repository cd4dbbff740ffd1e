// Stand-in for Minecraft's ServerLevel (Minecraft can't be had here): only what this mod calls.
// One dimension of the server. Made with new ServerLevel(server, dimensionKey) (it adds itself to the server);
// m_8793_ (tick) posts LevelTickEvent START, advances game and day time, ticks every entity (removing the removed
// ones after) and every block entity whose EntityBlock hands out a ticker, then posts LevelTickEvent END.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final long seed;
    private int clearWeatherTime;
    private int rainTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, defaultType(dimension), 0L);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, long seed) {
        super(false, dimension, type, seed);
        this.server = server;
        this.seed = seed;
        if (server != null) server.addLevel(dimension, this);
    }

    /** Lets several levels share one set of game rules (as the levels of one server do). */
    public void useGameRules(GameRules rules) { this.gameRules = rules; }

    @Override
    public MinecraftServer m_7654_() { return server; } // getServer

    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage

    public long m_7328_() { return seed; } // getSeed

    public void m_8615_(long time) { dayTime = time; } // setDayTime

    public void m_8606_(int clearTime, int weatherTime, boolean rain, boolean thunder) { // setWeatherParameters
        clearWeatherTime = clearTime;
        rainTime = weatherTime;
        raining = rain;
        thundering = thunder;
    }

    public Entity m_8791_(UUID uuid) { return entityByUuid(uuid); } // getEntity(UUID)

    public Iterable<Entity> m_8583_() { return allEntities(); } // getAllEntities

    @Override
    public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> players = new ArrayList<>();
        for (Player player : super.m_6907_()) if (player instanceof ServerPlayer serverPlayer) players.add(serverPlayer);
        return players;
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, // sendParticles: nothing is drawn here
                                                   double dx, double dy, double dz, double speed) {
        return 0;
    }

    public void m_8793_(BooleanSupplier haveTime) { // tick
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, haveTime));
        gameTime++;
        if (gameRules.m_46207_(GameRules.f_46140_)) dayTime++;
        tickWeather();
        for (Entity entity : new ArrayList<>(entities)) {
            if (isHere(entity)) entity.m_8119_();
        }
        purgeRemoved();
        tickBlockEntities();
        dataStorage.m_78151_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, haveTime));
    }

    private void tickWeather() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = false;
            thundering = false;
        } else if (rainTime > 0 && --rainTime == 0) {
            raining = false;
            thundering = false;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (blockEntity.m_58901_()) continue;
            BlockState state = m_8055_(blockEntity.m_58899_());
            if (!(state.m_60734_() instanceof EntityBlock entityBlock)) continue;
            BlockEntityTicker ticker = entityBlock.m_142354_(this, state, blockEntity.m_58903_());
            if (ticker != null) ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
        }
    }
}
