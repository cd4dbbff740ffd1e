/*
 * Scales combat and healing for entities in a V-Surge state and shows periodic feedback for them.
 * isActive is the single gate: V_SURGE present, at least one VPowerLibrary power effect present,
 * and VDampenerSystem not suppressing. multiplier, scale and scaleTicksDown return the shared
 * configured boost when that gate passes and 1.0 otherwise. The @SubscribeEvent handlers apply
 * that multiplier to damage dealt, damage taken and healing. The player tick handler calls
 * refreshSurgeFeedback, which emits particles and re-applies per-power effects through
 * applyPowerSignature. Nothing is stored between calls, so every check re-reads effects and
 * config.
 */
package com.valdelio.compoundvtweaks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

/**
 * V-Surge boosts entities that carry both the V-Surge effect and at least one
 * Compound-V power, unless a dampener suppresses them. The shared multiplier
 * comes from CompoundVAddonConfig; per-power overrides are read from
 * COMPOUND_V_SHOT_POWER_MULTIPLIERS.
 */
public class VSurgeSystem {
    /**
     * Each dust option is an RGB colour in the 0..1 range plus a particle size; SURGE_DUST is
     * shared by the hit, ambient and fallback bursts.
     */
    private static final DustParticleOptions SURGE_DUST =
            new DustParticleOptions(new Vector3f(0.18F, 0.82F, 1.0F), 1.15F);
    private static final DustParticleOptions BLOOD_DUST =
            new DustParticleOptions(new Vector3f(0.70F, 0.02F, 0.05F), 1.20F);
    private static final DustParticleOptions GOLD_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.82F, 0.12F), 1.35F);
    private static final DustParticleOptions SEA_DUST =
            new DustParticleOptions(new Vector3f(0.0F, 0.75F, 0.95F), 1.25F);
    private static final DustParticleOptions GREEN_DUST =
            new DustParticleOptions(new Vector3f(0.18F, 0.90F, 0.26F), 1.15F);
    private static final DustParticleOptions VIOLET_DUST =
            new DustParticleOptions(new Vector3f(0.55F, 0.15F, 1.0F), 1.15F);

    /**
     * Walks every registered power entry and stops at the first one whose effect the entity has; a
     * null entity, or one with no power effects, yields false.
     */
    public static boolean hasCompoundVPower(LivingEntity entity) {
        if (entity == null) return false;
        for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
            if (entity.m_21023_(entry.effect().get())) return true;
        }
        return false;
    }

    /**
     * The conditions short-circuit left to right, so a null entity never reaches the effect
     * lookups and the dampener is only consulted for entities that are already surged and powered.
     */
    public static boolean isActive(LivingEntity entity) {
        return entity != null
                && entity.m_21023_(ModEffects.V_SURGE.get())
                && hasCompoundVPower(entity)
                && !VDampenerSystem.isSuppressed(entity);
    }

    /**
     * An inactive entity gets exactly 1.0, so callers can multiply unconditionally without
     * changing any value.
     */
    public static double multiplier(LivingEntity entity) {
        return isActive(entity) ? CompoundVAddonConfig.COMPOUND_V_SHOT_BOOST_MULTIPLIER.get() : 1.0D;
    }

    /**
     * An unknown powerId gives a null entry and false; otherwise the entity must be active overall
     * and also carry that specific power's effect.
     */
    public static boolean isPowerSurged(LivingEntity entity, String powerId) {
        VPowerLibrary.Entry entry = VPowerLibrary.byId(powerId);
        return entry != null && isActive(entity) && entity.m_21023_(entry.effect().get());
    }

    public static double powerMultiplier(LivingEntity entity, String powerId) {
        if (!isPowerSurged(entity, powerId)) return 1.0D;

        double baseMultiplier = multiplier(entity);
        // A per-power override can only raise the result. With a shared 1.5 and an override of 1.8
        // the result is 1.8, while an override of 1.2 still yields 1.5. With no override,
        // getOrDefault falls back to the shared setting itself, so the result equals the base.
        return Math.max(baseMultiplier, CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_MULTIPLIERS
                .getOrDefault(powerId, CompoundVAddonConfig.COMPOUND_V_SHOT_BOOST_MULTIPLIER)
                .get());
    }

    /**
     * The product is computed in double and cast back, e.g. 4.0F at a multiplier of 1.5 gives
     * 6.0F.
     */
    public static float scale(LivingEntity entity, float value) {
        return (float) (value * multiplier(entity));
    }

    public static double scale(LivingEntity entity, double value) {
        return value * multiplier(entity);
    }

    /**
     * Shortens a duration by dividing by the multiplier, rounding to the nearest value and never
     * going below 1. For example, 40 ticks at 1.5 gives round(26.67) = 27, and 1 tick at 3.0 gives
     * max(1, 0) = 1. Multipliers at or below 1.0, including that of any inactive entity, return
     * ticks untouched.
     */
    public static int scaleTicksDown(LivingEntity entity, int ticks) {
        double multiplier = multiplier(entity);
        if (multiplier <= 1.0D) return ticks;
        return Math.max(1, (int) Math.round(ticks / multiplier));
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        float amount = event.getAmount();

        // Only a living causing entity counts, and self-inflicted damage is excluded, so an entity
        // hurting itself is only reduced below, never boosted.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker && attacker != victim && isActive(attacker)) {
            amount *= (float) multiplier(attacker);
            surgeHitEffects(attacker, victim);
        }

        // Both sides can apply. For example, 10 damage from an attacker at 1.5 becomes 15, and a
        // victim also at 2.0 then takes 7.5.
        if (isActive(victim)) {
            amount /= (float) multiplier(victim);
        }

        // The clamp keeps the amount written back non-negative.
        event.setAmount(Math.max(0.0F, amount));
    }

    @SubscribeEvent
    public void onLivingHeal(LivingHealEvent event) {
        // Healing uses the same shared boost, e.g. a 2.0 heal at 1.5 becomes 3.0.
        if (isActive(event.getEntity())) {
            event.setAmount(scale(event.getEntity(), event.getAmount()));
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both START and END phases; keeping only END runs the feedback once
        // per tick. Only server players pass, because particles and effects are sent from the
        // server level.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        refreshSurgeFeedback(player);
    }

    private static void surgeHitEffects(LivingEntity attacker, LivingEntity victim) {
        // Hit visuals need a ServerLevel to broadcast particles and are skipped whenever the
        // attacker's f_19797_ is odd.
        if (!(attacker.m_9236_() instanceof ServerLevel level) || attacker.f_19797_ % 2 != 0) return;
        // Particles centre at 55% of the victim's height above its position.
        Vec3 point = victim.m_20182_().m_82520_(0.0D, victim.m_20206_() * 0.55D, 0.0D);
        level.m_8767_(SURGE_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 9, 0.25D, 0.30D, 0.25D, 0.02D);
        level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 3, 0.20D, 0.20D, 0.20D, 0.04D);
    }

    public static void refreshSurgeFeedback(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer) || !isActive(player)) return;
        // Beyond the active check, the feedback only runs when f_19797_ is a multiple of 40; every
        // other call returns immediately.
        if ((serverPlayer.f_19797_ % 40) != 0) return;

        ServerLevel level = serverPlayer.m_284548_();
        level.m_8767_(SURGE_DUST, serverPlayer.m_20185_(), serverPlayer.m_20186_() + serverPlayer.m_20206_() * 0.55D, serverPlayer.m_20189_(), 12,
                serverPlayer.m_20205_() * 0.45D, serverPlayer.m_20206_() * 0.35D, serverPlayer.m_20205_() * 0.45D, 0.025D);
        // Each power the player carries gets its own signature, so holding several powers stacks
        // several effects and bursts in one refresh.
        for (VPowerLibrary.Entry entry : activePowerEntries(serverPlayer)) {
            applyPowerSignature(serverPlayer, level, entry);
        }
    }

    /**
     * Keeps the order of VPowerLibrary.entries(); an empty list means no power effects, and the
     * caller's loop then does nothing.
     */
    private static List<VPowerLibrary.Entry> activePowerEntries(LivingEntity entity) {
        List<VPowerLibrary.Entry> entries = new ArrayList<>();
        for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
            if (entity.m_21023_(entry.effect().get())) entries.add(entry);
        }
        return entries;
    }

    /**
     * Applies one power's status effect and particle burst, chosen by matching its id against the
     * case groups.
     */
    private static void applyPowerSignature(ServerPlayer player, ServerLevel level, VPowerLibrary.Entry entry) {
        // The per-power multiplier only picks the amplifier: at 1.65 or more the stronger level 1
        // is used, otherwise level 0.
        double localMultiplier = powerMultiplier(player, entry.id());
        // A duration of 55 exceeds the 40 step between refreshes, so while f_19797_ advances once
        // per tick each re-application lands before the previous instance ends.
        int duration = 55;
        int amplifier = localMultiplier >= 1.65D ? 1 : 0;
        double x = player.m_20185_();
        double y = player.m_20186_() + player.m_20206_() * 0.55D;
        double z = player.m_20189_();

        switch (entry.id()) {
            case "blood_control", "flesh_forge", "bone_spikes", "serpent", "instakill" -> {
                // The arguments after the amplifier mark the effect as non-ambient with hidden
                // particles but a shown icon; every branch uses the same flags.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, amplifier, false, false, true));
                level.m_8767_(BLOOD_DUST, x, y, z, 8, 0.35D, 0.45D, 0.35D, 0.018D);
            }
            case "thermal_overload", "lamplighter", "firecracker", "explosive", "chest_blast", "atom_charging" -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, duration, 0, false, false, true));
                level.m_8767_(ParticleTypes.f_123744_, x, y, z, 7, 0.32D, 0.35D, 0.32D, 0.020D);
                // This code only runs on multiples of 40, and the sound needs a multiple of 120,
                // so it plays on every third refresh.
                if (player.f_19797_ % 120 == 0) {
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 0.25F, 1.55F);
                }
            }
            case "deep" -> {
                // This group gets a second effect lasting 115 ticks (55 + 60) alongside one at the
                // surge amplifier.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, duration + 60, 0, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, duration, amplifier, false, false, true));
                level.m_8767_(SEA_DUST, x, y, z, 10, 0.45D, 0.35D, 0.45D, 0.012D);
                level.m_8767_(ParticleTypes.f_123795_, x, y, z, 8, 0.40D, 0.30D, 0.40D, 0.020D);
            }
            case "speedster" -> {
                // The amplifier here is at least 1, even below the 1.65 threshold.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, Math.max(amplifier, 1), false, false, true));
                level.m_8767_(ParticleTypes.f_175830_, x, player.m_20186_() + 0.12D, z, 8, 0.40D, 0.08D, 0.40D, 0.035D);
            }
            case "laser_eyes_basic", "laser_eyes_advanced", "starlight", "star_power", "stormfront" -> {
                // The effect lasts 135 ticks (55 + 80), and the particles are offset just below
                // m_20188_.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, duration + 80, 0, false, false, true));
                level.m_8767_(GOLD_DUST, x, player.m_20188_() - 0.12D, z, 7, 0.24D, 0.16D, 0.24D, 0.010D);
                level.m_8767_(ParticleTypes.f_123810_, x, player.m_20188_() - 0.16D, z, 2, 0.20D, 0.12D, 0.20D, 0.006D);
            }
            case "construct_skin", "forcefield", "density", "invincible", "projectile_immunity" -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, amplifier, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, duration, 0, false, false, true));
                level.m_8767_(SURGE_DUST, x, y, z, 7, 0.50D, 0.45D, 0.50D, 0.010D);
            }
            case "healing", "enhanced_regen", "wound_transfer", "hemophage" -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, 0, false, false, true));
                level.m_8767_(BLOOD_DUST, x, y, z, 5, 0.30D, 0.35D, 0.30D, 0.010D);
                level.m_8767_(ParticleTypes.f_123750_, x, player.m_20186_() + player.m_20206_() + 0.15D, z, 1, 0.16D, 0.08D, 0.16D, 0.0D);
            }
            case "ore_sight", "night_vision", "noir_visions", "invisibility" -> {
                // This is the same effect as the laser group but held for 175 ticks (55 + 120).
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, duration + 120, 0, false, false, true));
                level.m_8767_(VIOLET_DUST, x, player.m_20188_(), z, 5, 0.20D, 0.12D, 0.20D, 0.010D);
            }
            case "leap", "spider", "rolling_rampage", "impact_landing", "creative_flight", "levitation" -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, duration, amplifier, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, duration, 0, false, false, true));
                level.m_8767_(ParticleTypes.f_123796_, x, player.m_20186_() + 0.08D, z, 6, 0.35D, 0.04D, 0.35D, 0.010D);
            }
            case "dimensional_drift", "teleport", "swapstep", "mimic", "perfect_live_form" -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, amplifier, false, false, true));
                level.m_8767_(ParticleTypes.f_123760_, x, y, z, 12, 0.38D, 0.45D, 0.38D, 0.040D);
            }
            case "vegetative_necrosis", "verdant_bloom", "toxic_bloom", "brightstar" -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 0, false, false, true));
                level.m_8767_(GREEN_DUST, x, player.m_20186_() + 0.20D, z, 8, 0.45D, 0.12D, 0.45D, 0.010D);
            }
            // Any id not listed above falls back to a generic effect and a small SURGE_DUST burst.
            default -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, duration, 0, false, false, true));
                level.m_8767_(SURGE_DUST, x, y, z, 5, 0.28D, 0.30D, 0.28D, 0.010D);
            }
        }
    }
}
