/*
 * Keeps temporary light blocks around a player who has the starlight effect and is in powered
 * flight, flying or using m_21255_. Each server tick places up to three lights at chest height,
 * one at the player and one 0.42 blocks to either side, recording an expiry tick for each position
 * in a per-dimension map. In the same tick, after placement, a cleanup pass removes expired or
 * config-disabled lights, so a light lives only while it keeps being refreshed. On server stop
 * every tracked light is removed and the map cleared.
 */
package com.valdelio.compoundvtweaks;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class StarlightGlowHandler
{
    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> ACTIVE_LIGHTS = new ConcurrentHashMap<>();
    /**
     * Refreshed lights get now + 8, so a light outlasts its last refresh by eight ticks before
     * cleanup removes it.
     */
    private static final int LIGHT_TTL_TICKS = 8;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_())
        {
            tickPlayer(player);
        }

        // Cleanup runs after placement, so lights refreshed this tick have an expiry above now and
        // are kept.
        for (ServerLevel level : event.getServer().m_129785_())
        {
            cleanup(level);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event)
    {
        for (ServerLevel level : event.getServer().m_129785_())
        {
            cleanupAll(level);
        }
        ACTIVE_LIGHTS.clear();
    }

    private static void tickPlayer(ServerPlayer player)
    {
        if (!CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_STARLIGHT_HAND_LIGHT.get())
        {
            return;
        }
        if (!player.m_21023_(ModEffects.STARLIGHT.get()))
        {
            return;
        }
        if (!PoweredFlightHandler.isActive(player) && !player.m_150110_().f_35935_ && !player.m_21255_())
        {
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 base = player.m_20182_().m_82520_(0.0D, 1.05D, 0.0D);
        Vec3 look = player.m_20154_();
        // Horizontal vector perpendicular to the look direction, built by swapping x and z and
        // negating one.
        Vec3 right = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);
        // Looking straight up or down leaves this nearly zero, so it is rebuilt from the rotation
        // angle offset by 90 degrees.
        if (right.m_82556_() < 0.0001D)
        {
            right = Vec3.m_82498_(0.0F, player.m_146908_() + 90.0F);
        }
        right = right.m_82541_();

        long expireAt = level.m_46467_() + LIGHT_TTL_TICKS;
        placeLight(level, BlockPos.m_274446_(base), expireAt);
        placeLight(level, BlockPos.m_274446_(base.m_82549_(right.m_82490_(0.42D))), expireAt);
        placeLight(level, BlockPos.m_274446_(base.m_82549_(right.m_82490_(-0.42D))), expireAt);
    }

    private static void placeLight(ServerLevel level, BlockPos pos, long expireAt)
    {
        if (!level.m_46805_(pos))
        {
            return;
        }

        Map<BlockPos, Long> lights = ACTIVE_LIGHTS.computeIfAbsent(level.m_46472_(), ignored -> new ConcurrentHashMap<>());
        // Stored as an immutable copy so the map key cannot change after insertion.
        BlockPos key = pos.m_7949_();
        BlockState current = level.m_8055_(key);
        boolean tracked = lights.containsKey(key);
        // Only positions that pass m_60795_, or that already hold a light block tracked here, are
        // used, so other blocks are never replaced.
        if (!current.m_60795_() && !(tracked && current.m_60713_(Blocks.f_152480_)))
        {
            return;
        }

        // The configured level is clamped to 1 to 15 before being set on the light block state.
        int light = Mth.m_14045_(CompoundVAddonConfig.POWERED_FLIGHT_STARLIGHT_HAND_LIGHT_LEVEL.get(), 1, 15);
        BlockState lightState = Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, light);
        // Writes only when the block or its level differs, so standing still does not cause a
        // block update every tick.
        if (!current.m_60713_(Blocks.f_152480_) || current.m_61143_(LightBlock.f_153657_) != light)
        {
            level.m_7731_(key, lightState, 3);
        }
        lights.put(key, expireAt);
    }

    private static void cleanup(ServerLevel level)
    {
        Map<BlockPos, Long> lights = ACTIVE_LIGHTS.get(level.m_46472_());
        if (lights == null || lights.isEmpty())
        {
            return;
        }

        long now = level.m_46467_();
        boolean disabled = !CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_STARLIGHT_HAND_LIGHT.get();
        Iterator<Map.Entry<BlockPos, Long>> iterator = lights.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<BlockPos, Long> entry = iterator.next();
            // With the feature disabled, every entry is removed regardless of expiry.
            if (!disabled && entry.getValue() >= now)
            {
                continue;
            }

            BlockPos pos = entry.getKey();
            // The block is cleared only if it is still loaded and still a light block; the entry
            // is dropped either way, so a player-changed block is left untouched.
            if (level.m_46805_(pos) && level.m_8055_(pos).m_60713_(Blocks.f_152480_))
            {
                level.m_7471_(pos, false);
            }
            iterator.remove();
        }

        // Empty per-dimension maps are dropped so idle dimensions skip cleanup at once.
        if (lights.isEmpty())
        {
            ACTIVE_LIGHTS.remove(level.m_46472_());
        }
    }

    private static void cleanupAll(ServerLevel level)
    {
        Map<BlockPos, Long> lights = ACTIVE_LIGHTS.get(level.m_46472_());
        if (lights == null || lights.isEmpty())
        {
            return;
        }

        for (BlockPos pos : lights.keySet())
        {
            if (level.m_46805_(pos) && level.m_8055_(pos).m_60713_(Blocks.f_152480_))
            {
                level.m_7471_(pos, false);
            }
        }
        lights.clear();
    }
}
