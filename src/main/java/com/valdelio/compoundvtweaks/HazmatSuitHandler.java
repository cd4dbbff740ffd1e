/*
 * Tracks a server-side hazmat suit for each player, keyed by UUID, and a player counts as wearing
 * one when they have an entry in the hit map. equip creates the entry at zero hits, turns on the
 * HAZMAT invisibility source and sends the client a visual update. The tick handler then keeps
 * invisibility refreshed and resyncs the visual, and each damaging hit raises the count until the
 * suit tears. Death, logout, a disabled config or a torn suit all clear the entry, drop the
 * invisibility source and tell the client the visual is off.
 */
package com.valdelio.compoundvtweaks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class HazmatSuitHandler {
    private static final DustParticleOptions SHIELD_PARTICLE = new DustParticleOptions(new Vector3f(0.95F, 0.20F, 0.08F), 0.9F);
    /**
     * Shared by the static methods and the event handlers. Each value is the number of hits taken
     * so far, from 0 up to maxHits.
     */
    private static final Map<UUID, Integer> HITS = new ConcurrentHashMap<>();

    public static void equip(ServerPlayer player) {
        if (!CompoundVAddonConfig.ENABLE_HAZMAT_SUIT.get()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.feature.hazmat_disabled"), true);
            return;
        }
        // Putting 0 also resets the count if the player already had a suit.
        HITS.put(player.m_20148_(), 0);
        SuitInvisibilityHelper.enable(player, SuitInvisibilityHelper.Source.HAZMAT);
        FlightNetwork.sendHazmatSuitVisual(player, true, 0, 100);
    }

    public static boolean hasSuit(LivingEntity entity) {
        // Both checks are needed: with the feature switched off, a leftover entry does not count
        // as a suit until the tick handler removes it.
        return CompoundVAddonConfig.ENABLE_HAZMAT_SUIT.get() && HITS.containsKey(entity.m_20148_());
    }

    public static boolean protectFromRadiation(ServerPlayer player) {
        if (!hasSuit(player)) return false;
        // Particles appear only on every tenth tick of the player's tick counter, but the method
        // still returns true on every call while the suit is worn.
        if (player.f_19797_ % 10 == 0) {
            ServerLevel level = player.m_284548_();
            level.m_8767_(SHIELD_PARTICLE, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.58, player.m_20189_(),
                    7, player.m_20205_() * 0.45, player.m_20206_() * 0.38, player.m_20205_() * 0.45, 0.02);
        }
        return true;
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) return;
        // Strips suits left over after the feature is switched off, without showing the torn
        // message.
        if (!CompoundVAddonConfig.ENABLE_HAZMAT_SUIT.get() && HITS.containsKey(player.m_20148_())) { remove(player, false); return; }
        if (!hasSuit(player)) return;
        SuitInvisibilityHelper.refresh(player, SuitInvisibilityHelper.Source.HAZMAT);
        if (!player.m_6084_()) { remove(player, false); return; }
        // Resends the current hit count every 40 ticks so the client's view stays in step with the
        // server.
        if (player.f_19797_ % 40 == 0) FlightNetwork.sendHazmatSuitVisual(player, true, HITS.getOrDefault(player.m_20148_(), 0), 100);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !hasSuit(player) || event.getAmount() <= 0.0F) return;
        int maxHits = maxHits();
        // Clamped so the stored count never passes maxHits. With maxHits 3, hits go 1, 2 and then
        // 3, which tears the suit; the first two hits report 2 and then 1 remaining of 3.
        int hits = Math.min(maxHits, HITS.getOrDefault(player.m_20148_(), 0) + 1);
        HITS.put(player.m_20148_(), hits);
        if (hits >= maxHits) {
            remove(player, true);
        } else {
            FlightNetwork.sendHazmatSuitVisual(player, true, hits, 100);
            player.m_5661_(Component.m_237110_("message.compound_v_tweaks.hazmat.integrity", maxHits - hits, maxHits), true);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 0.45F, 1.8F);
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && hasSuit(player)) remove(player, false);
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && hasSuit(player)) {
            HITS.remove(player.m_20148_());
            SuitInvisibilityHelper.disable(player, SuitInvisibilityHelper.Source.HAZMAT);
            FlightNetwork.sendHazmatSuitVisual(player, false, 0, 0);
        }
    }

    private static void remove(ServerPlayer player, boolean showMessage) {
        HITS.remove(player.m_20148_());
        SuitInvisibilityHelper.disable(player, SuitInvisibilityHelper.Source.HAZMAT);
        FlightNetwork.sendHazmatSuitVisual(player, false, 0, 0);
        if (showMessage) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.hazmat.ripped"), false);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8F, 0.75F);
        }
    }

    /**
     * Config values below 1 become 1, so with such a setting the first damaging hit tears the
     * suit.
     */
    private static int maxHits() { return Math.max(1, CompoundVAddonConfig.HAZMAT_MAX_HITS.get()); }
}
