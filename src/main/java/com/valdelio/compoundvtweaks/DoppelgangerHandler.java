package com.valdelio.compoundvtweaks;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side handling of the Doppelganger power.
 *
 *   - {@link #summon}: spawn two to four copies ringed around the caster, then put the
 *     power on cooldown.
 *   - {@link #special}: crouched, detonate every live copy; otherwise swap places with one.
 * Copies last for a lifetime set by the power level.
 */
public final class DoppelgangerHandler {
    private DoppelgangerHandler() {}

    /**
     * Maps each caster's UUID to the absolute game tick at which summoning becomes available
     * again.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /** Short base window live doppelgangers last for (~18s), scaled up by the power level. */
    private static final int BASE_LIFETIME_TICKS = 360;
    /** Base summon cooldown (30s) for a fresh wielder, shortened by the power level. */
    private static final int BASE_COOLDOWN_TICKS = 600;

    public static void summon(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        long until = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (now < until) {
            // Rounds the remaining ticks up to whole seconds and shows at least 1. For example, 21
            // ticks left gives (21 + 19) / 20 = 2.
            long left = Math.max(1L, (until - now + 19L) / 20L);
            player.m_5661_(Component.m_237110_("message.compound_v_tweaks.doppelganger.cooldown", left), true);
            return;
        }

        int amp = amplifier(player);
        // Count and duration grow with the power level.
        int count = Math.min(4, 2 + amp);
        // Each level adds 80 ticks, so level 2 gives 360 + 160 = 520 ticks.
        int lifetime = BASE_LIFETIME_TICKS + (amp * 20 * 4);

        // The caster's last attacked mob, if alive and neither the caster nor a copy, becomes the copies' target.
        LivingEntity threat = player.m_21214_();
        boolean hasThreat = threat != null && threat.m_6084_() && threat != player
                && !(threat instanceof DoppelgangerEntity);

        int made = 0;
        for (int i = 0; i < count; i++) {
            DoppelgangerEntity clone = ModEntities.DOPPELGANGER.get().m_20615_(level);
            // A failed create is skipped without a retry, so fewer than count copies may appear.
            if (clone == null) continue;
            // Spaces the copies evenly around a circle, with up to 0.3 rad of random jitter. With
            // four copies the steps are π/2 apart.
            double angle = (2.0D * Math.PI / count) * i + player.m_217043_().m_188500_() * 0.3D;
            double radius = 1.7D;
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            clone.m_7678_(x, player.m_20186_(), z, player.m_146908_(), 0F);
            clone.setOwner(player);
            clone.setLifetime(lifetime);
            // Copy the wielder's equipment; stacks are cloned so the wielder and every copy
            // stay independent.
            clone.m_21008_(InteractionHand.MAIN_HAND, player.m_21205_().m_41777_());
            clone.m_21008_(InteractionHand.OFF_HAND, player.m_21206_().m_41777_());
            for (EquipmentSlot slot : ARMOR_SLOTS)
                clone.m_8061_(slot, player.m_6844_(slot).m_41777_());
            // Copies never drop their loadout.
            clone.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
            clone.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
            for (EquipmentSlot slot : ARMOR_SLOTS)
                clone.m_21409_(slot, 0.0F);
            // Health, melee damage and burst damage scale with the power level.
            setBase(clone, Attributes.f_22276_, 16.0D + amp * 6.0D);
            setBase(clone, Attributes.f_22281_, 4.0D + amp * 2.0D);
            clone.setBurstDamage(6.0F + amp * 2.0F);
            // Placed after setBase so it reads the updated attribute values.
            clone.m_21153_(clone.m_21233_());
            clone.m_6593_(player.m_7755_());
            clone.m_20340_(true);
            if (hasThreat) clone.m_6710_(threat);
            clone.m_6518_(level, level.m_6436_(clone.m_20183_()),
                    MobSpawnType.MOB_SUMMONED, null, null);
            level.m_7967_(clone);
            spawnPoof(level, clone.m_20182_());
            made++;
        }
        // If nothing spawned, no cooldown is set, no sound plays and no use is recorded.
        if (made == 0) return;

        // Higher levels cut the re-summon window (floored so it never drops below 12s).
        COOLDOWN_UNTIL.put(player.m_20148_(), now + Math.max(240L, BASE_COOLDOWN_TICKS - amp * 20L * 3L));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12052_, SoundSource.PLAYERS, 1.0F, 0.85F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215676_, SoundSource.PLAYERS, 0.7F, 0.6F);
        spawnPoof(level, player.m_20182_());
        PowerExposureSystem.recordPowerUse(player, "doppelganger", 6);
        player.m_5661_(Component.m_237110_("message.compound_v_tweaks.doppelganger.summon", made), true);
    }

    private static void spawnPoof(ServerLevel level, Vec3 pos) {
        level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1.0D, pos.f_82481_, 16, 0.3D, 0.5D, 0.3D, 0.02D);
        level.m_8767_(ModParticles.V_ENERGY.get(), pos.f_82479_, pos.f_82480_ + 1.0D, pos.f_82481_, 12, 0.3D, 0.5D, 0.3D, 0.02D);
    }

    private static int amplifier(ServerPlayer player) {
        MobEffectInstance in = player.m_21124_(ModEffects.DOPPELGANGER.get());
        return in == null ? 0 : in.m_19564_();
    }

    private static final EquipmentSlot[] ARMOR_SLOTS = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
    /** Per-caster cooldown for the decoy swap. */
    private static final Map<UUID, Long> SWAP_UNTIL = new ConcurrentHashMap<>();

    /** Sets an attribute's base value if the copy has that attribute. */
    private static void setBase(DoppelgangerEntity clone, Attribute attribute, double value) {
        AttributeInstance inst = clone.m_21051_(attribute);
        if (inst != null) inst.m_22100_(value);
    }

    /** Special key: crouched, detonate all copies; otherwise swap places with one. */
    public static void special(ServerPlayer player) {
        // Only the caster's own live copies within 96 blocks count. Copies further away are
        // neither detonated nor swapped.
        List<DoppelgangerEntity> clones = liveClones(player);
        if (clones.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.doppelganger.none"), true);
            return;
        }
        if (player.m_6144_()) detonateAll(player, clones);
        else decoySwap(player, clones);
    }

    private static void detonateAll(ServerPlayer player, List<DoppelgangerEntity> clones) {
        for (DoppelgangerEntity clone : clones) clone.detonateNow();
        player.m_284548_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 1.2F);
        player.m_5661_(Component.m_237110_("message.compound_v_tweaks.doppelganger.detonate", clones.size()), true);
    }

    /** Uncrouched Special: trade places with a random live copy, leaving it where the caster stood. */
    private static void decoySwap(ServerPlayer player, List<DoppelgangerEntity> clones) {
        long now = player.m_284548_().m_46467_();
        // While the swap is on cooldown the key does nothing and shows no message.
        if (now < SWAP_UNTIL.getOrDefault(player.m_20148_(), 0L)) return;
        SWAP_UNTIL.put(player.m_20148_(), now + 100L); // 5s
        // This index is valid only because special has already returned on an empty list.
        DoppelgangerEntity clone = clones.get(player.m_217043_().m_188503_(clones.size()));
        // Both positions are read before either entity moves, so each one lands on the other's
        // original spot.
        Vec3 playerPos = player.m_20182_();
        Vec3 clonePos = clone.m_20182_();
        ServerLevel level = player.m_284548_();
        spawnPoof(level, playerPos);
        spawnPoof(level, clonePos);
        player.m_6021_(clonePos.f_82479_, clonePos.f_82480_, clonePos.f_82481_);
        clone.m_7678_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_, clone.m_146908_(), 0F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12052_, SoundSource.PLAYERS, 1.0F, 1.1F);
        player.m_5661_(Component.m_237115_("message.compound_v_tweaks.doppelganger.swap"), true);
    }

    private static List<DoppelgangerEntity> liveClones(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        return level.m_6443_(DoppelgangerEntity.class,
                player.m_20191_().m_82400_(96.0D),
                c -> c.m_6084_() && player.m_20148_().equals(c.getOwnerUUID().orElse(null)));
    }
}
