// Stand-in for Minecraft's MinecraftServer (Minecraft can't be had here): the integrated server's levels, players,
// commands and tick. The host constructs it, adds its levels and players, and calls m_5705_ (tick) once per game tick.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class MinecraftServer {
    private static volatile MinecraftServer current;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;
    private boolean running = true;

    public MinecraftServer() {
        current = this;
    }

    /** The server of this process (the last one made), or null before one is made. */
    public static MinecraftServer current() { return current; }

    public static ResourceKey<Level> levelKey(String namespace, String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(namespace, path));
    }

    public void addLevel(ResourceKey<Level> key, ServerLevel level) { levels.put(key, level); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); } // getLevel

    public ServerLevel m_129783_() { return levels.get(levelKey("minecraft", "overworld")); } // overworld

    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); } // getAllLevels

    public PlayerList m_6846_() { return playerList; } // getPlayerList

    public Commands m_129892_() { return commands; } // getCommands

    /** One game tick: ServerTickEvent START, every level's tick, ServerTickEvent END. */
    public void m_5705_(BooleanSupplier haveTime) { // tickServer
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        tickCount++;
        List<ServerLevel> snapshot = new ArrayList<>(levels.values());
        for (ServerLevel level : snapshot) level.m_8793_(haveTime);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
    }

    public void tick() { m_5705_(() -> true); }

    /** Posts ServerStoppingEvent and stops ticking. */
    public void m_7041_() { // stopServer
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        running = false;
    }
}
