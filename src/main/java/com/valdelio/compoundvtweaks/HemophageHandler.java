/*
 * Runs a hunger-based power for players who have the HEMOPHAGE effect, on the logical server. Each
 * player's state sits in five concurrent maps keyed by UUID: hunger (0 to MAX_HUNGER, 55 by
 * default), sun scorch (0 to 100), the game time a hold began, and the bite and dash cooldown
 * deadlines in game ticks. Each end-of-tick pass updates hunger and scorch, grants hidden effects,
 * and runs Blood Sense while a hold lasts. Hurting or killing a feedable entity, or a short tap
 * through setHolding, feeds the player. When the effect is missing, onPlayerTick and setHolding
 * wipe all five entries through cleanup, so state restarts from defaults if the effect returns.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class HemophageHandler {
    /**
     * Longest hold, in game ticks between setHolding(true) and setHolding(false), that still
     * counts as a tap and bites; tickSense also waits until a hold passes it.
     */
    private static final int TAP_THRESHOLD = 8;
    /**
     * Upper clamp for hunger in changeHunger; the lower clamp is 0.
     */
    private static final int MAX_HUNGER = 100;
    /**
     * Amplifier that finishing the V1 item raises Hemophage to; an effect already at or above it
     * is left alone.
     */
    private static final int V1_AMPLIFIER = 2;
    /**
     * Reach in blocks of the look ray that picks a bite target.
     */
    private static final double BITE_RANGE = 3.2;
    /**
     * Base Blood Sense radius in blocks; tickSense adds 4 per amplifier level, so amplifier 2
     * grows the bounding box by 26.
     */
    private static final double SENSE_RANGE = 18;

    /**
     * Game time at which each player's current hold began; an entry exists only between
     * setHolding(true) and the matching release or cleanup.
     */
    private static final Map<UUID, Long> HOLD_STARTED = new ConcurrentHashMap<>();
    /**
     * Hunger per player, seeded at 55 on the first tick with the effect; hunger() also reads 55
     * for an absent entry.
     */
    private static final Map<UUID, Integer> HUNGER = new ConcurrentHashMap<>();
    /**
     * Sun scorch per player, kept between 0 and 100: it rises by 1 or 3 per exposed tick and falls
     * by 2 otherwise.
     */
    private static final Map<UUID, Integer> SUN_SCORCH = new ConcurrentHashMap<>();
    /**
     * Game-time deadlines: a stored value above the current game time means the ability is still
     * recovering, and an absent entry reads as 0, so it is ready.
     */
    private static final Map<UUID, Long> BITE_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> DASH_COOLDOWN_UNTIL = new ConcurrentHashMap<>();

    /**
     * Built once and reused for every blood and shadow particle burst in this handler.
     */
    private static final DustParticleOptions BLOOD_DUST = new DustParticleOptions(new Vector3f(0.68F, 0.0F, 0.04F), 1.0F);
    private static final DustParticleOptions DARK_DUST = new DustParticleOptions(new Vector3f(0.08F, 0.0F, 0.015F), 1.15F);

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase, on the server side, for a ServerPlayer, is handled, so the
        // per-player work runs once per player per tick.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        MobEffectInstance effect = player.m_21124_(ModEffects.HEMOPHAGE.get());
        if (effect == null) {
            // Clearing here means a player who loses the effect starts again at hunger 55, scorch
            // 0 and no cooldowns if it comes back.
            cleanup(player);
            return;
        }

        int amplifier = effect.m_19564_();
        // Hunger and sun are updated before Blood Sense, and both use the one amplifier read
        // above.
        tickHungerAndSun(player, amplifier);
        tickSense(player, amplifier);
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns are stamped in the running world's game time.
        BITE_COOLDOWN_UNTIL.clear();
        // Per-player hunger and scorch survive a stop; only the two cooldown maps are cleared.
        DASH_COOLDOWN_UNTIL.clear();
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // The entity from the source's m_7639_ must be a server-side ServerPlayer that currently
        // has Hemophage.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || player.m_9236_().f_46443_ || !player.m_21023_(ModEffects.HEMOPHAGE.get())) {
            return;
        }

        LivingEntity target = event.getEntity();
        // Self-damage and zero or negative amounts give nothing.
        if (target == player || event.getAmount() <= 0.0F) {
            return;
        }

        int amplifier = player.m_21124_(ModEffects.HEMOPHAGE.get()).m_19564_();
        if (!canFeedFrom(target)) {
            return;
        }
        // Gain scales with damage: 6 damage at amplifier 2 gives round(6 × 2.2) = 13, and the
        // floor of 1 stops a tiny hit such as 0.1 from rounding to 0.
        int gain = Math.max(1, Math.round(event.getAmount() * (1.5F + amplifier * 0.35F)));
        // Heals 0.35 plus 0.12 per amplifier level, with no particle burst.
        feed(player, gain, 0.35F + amplifier * 0.12F, false);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || player.m_9236_().f_46443_ || !player.m_21023_(ModEffects.HEMOPHAGE.get())) {
            return;
        }

        if (event.getEntity() == player || !canFeedFrom(event.getEntity())) {
            return;
        }

        int amplifier = player.m_21124_(ModEffects.HEMOPHAGE.get()).m_19564_();
        // A kill feeds a fixed amount with the burst: at amplifier 1, 24 hunger and 1.95 health.
        feed(player, 18 + amplifier * 6, 1.5F + amplifier * 0.45F, true);
    }

    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        // Client copies of the event and any item other than V1 are ignored.
        if (event.getEntity().m_9236_().f_46443_ || !event.getItem().m_150930_(ItemReg.V1.get())) {
            return;
        }

        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.HEMOPHAGE.get());
        // V1 only raises an existing Hemophage below V1_AMPLIFIER; it never grants the power by
        // itself.
        if (current == null || current.m_19564_() >= V1_AMPLIFIER) {
            return;
        }

        // A negative duration is kept as -1; otherwise the longer of the remaining time and 72000
        // ticks is used, so 500 ticks becomes 72000 and 90000 stays 90000.
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 72000);
        MobEffectInstance upgraded = new MobEffectInstance(ModEffects.HEMOPHAGE.get(), duration, V1_AMPLIFIER, false, true, true);
        // An empty curative list means items that would normally cure an effect leave the upgraded
        // one in place.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("V1 amplified Hemophage."), true);
        }
    }

    /**
     * Expects a true call when a hold begins and a false call on release; the release compares the
     * hold length with TAP_THRESHOLD.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        MobEffectInstance effect = player.m_21124_(ModEffects.HEMOPHAGE.get());
        if (effect == null) {
            cleanup(player);
            return;
        }

        if (holding) {
            // A second true call before release overwrites the start tick and restarts the count.
            HOLD_STARTED.put(player.m_20148_(), player.m_284548_().m_46467_());
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 0.35F, 1.45F);
            return;
        }

        // A short tap bites; a longer hold only keeps Blood Sense running
        Long startedAt = HOLD_STARTED.remove(player.m_20148_());
        // A release with no recorded start counts as a zero-length hold, so it still bites.
        long started = startedAt == null ? player.m_284548_().m_46467_() : startedAt;
        long held = player.m_284548_().m_46467_() - started;
        // With TAP_THRESHOLD 8, releasing after 8 ticks bites and releasing after 9 does not.
        if (held <= TAP_THRESHOLD) {
            bite(player, effect.m_19564_());
        }
    }

    public static void predatorDash(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.HEMOPHAGE.get());
        if (effect == null) {
            return;
        }

        long gameTime = player.m_284548_().m_46467_();
        long cooldown = DASH_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (cooldown > gameTime) {
            // Remaining ticks round up to whole seconds: 21 ticks left shows (21 + 19) / 20 = 2s.
            player.m_5661_(Component.m_237113_("Predator dash recovering: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }

        int amplifier = effect.m_19564_();
        int hunger = hunger(player);
        // A dash needs at least 10 hunger and spends 8 of it.
        if (hunger < 10) {
            player.m_5661_(Component.m_237113_("Blood hunger too low."), true);
            return;
        }

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // When the horizontal part of the look is tiny (m_82556_ below 0.01), the full look vector
        // is used, so steep looks still move the player.
        Vec3 direction = flat.m_82556_() < 0.01 ? look : flat.m_82541_();
        double strength = 1.45 + amplifier * 0.30 + (isNightStrength(player) ? 0.28 : 0.0);
        player.m_20256_(direction.m_82490_(strength).m_82520_(0.0, 0.12, 0.0));
        player.f_19864_ = true;
        player.f_19812_ = true;
        player.f_19789_ = 0.0F;
        changeHunger(player, -8);

        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.45, 0.0);
        level.m_8767_(DARK_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 22 + amplifier * 7, 0.45, 0.24, 0.45, 0.08);
        level.m_8767_(BLOOD_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 12 + amplifier * 4, 0.28, 0.18, 0.28, 0.02);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 0.75F, 0.55F);
        // Cooldown is 70 ticks minus 12 per amplifier level, floored at 32: amplifier 2 gives 46,
        // and amplifier 4 gives 32.
        DASH_COOLDOWN_UNTIL.put(player.m_20148_(), gameTime + Math.max(32, 70 - amplifier * 12));
    }

    /**
     * Reached only from a short tap in setHolding; hunger, effects and the cooldown change only
     * when the hit lands, so a rejected hit can be retried at once.
     */
    private static void bite(ServerPlayer player, int amplifier) {
        long gameTime = player.m_284548_().m_46467_();
        long cooldown = BITE_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (cooldown > gameTime) {
            player.m_5661_(Component.m_237113_("Bite recovering: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }

        LivingEntity target = findLookTarget(player, BITE_RANGE);
        if (target == null) {
            player.m_5661_(Component.m_237113_("No living target close enough to feed."), true);
            return;
        }
        if (!canFeedFrom(target)) {
            player.m_5661_(Component.m_237113_("There is no useful blood to feed on."), true);
            return;
        }

        float damage = 5.0F + amplifier * 1.75F;
        // Targets at or below 35% of their m_21233_ value take extra damage: amplifier 1 deals
        // 6.75, or 10.25 on a weakened target.
        if (target.m_21223_() <= target.m_21233_() * 0.35F) {
            damage += 2.5F + amplifier;
        }

        boolean hurt = target.m_6469_(player.m_269291_().m_269075_(player), damage);
        if (!hurt) {
            return;
        }

        // The amplifier of the first effect on the target is capped at 2.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70 + amplifier * 20, Math.min(2, amplifier), false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45 + amplifier * 15, 0, false, true, true));
        feed(player, 18 + amplifier * 6, 2.0F + amplifier * 0.7F, true);
        biteVisual(player, target, amplifier);
        // Cooldown is 42 ticks minus 6 per amplifier level, at least 16: amplifier 2 gives 30.
        BITE_COOLDOWN_UNTIL.put(player.m_20148_(), gameTime + Math.max(16, 42 - amplifier * 6));
    }

    private static void tickHungerAndSun(ServerPlayer player, int amplifier) {
        // Seeding both entries here keeps the later get calls from unboxing null.
        HUNGER.putIfAbsent(player.m_20148_(), 55);
        SUN_SCORCH.putIfAbsent(player.m_20148_(), 0);

        boolean sunExposed = isSunExposed(player);
        if (sunExposed) {
            // Any helmet cuts the rise to 1 per tick instead of 3; without one, scorch goes from 0
            // to 75 in 25 exposed ticks.
            int scorch = Math.min(100, SUN_SCORCH.get(player.m_20148_()) + (helmetProtects(player) ? 1 : 3));
            SUN_SCORCH.put(player.m_20148_(), scorch);
            // When f_19797_ is a multiple of 20, hunger drops by 1 with a helmet or by 2 without.
            if (player.f_19797_ % 20 == 0) {
                changeHunger(player, helmetProtects(player) ? -1 : -2);
            }
            // Damage needs scorch of 75 or more and no helmet; a helmet stops this damage even
            // though scorch still rises.
            if (scorch >= 75 && player.f_19797_ % 40 == 0 && !helmetProtects(player)) {
                player.m_6469_(player.m_269291_().m_269549_(), 1.0F + amplifier * 0.25F);
            }
            if (player.f_19797_ % 8 == 0) {
                player.m_284548_().m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.8, player.m_20189_(), 3, 0.24, 0.22, 0.24, 0.01);
            }
        } else {
            // Out of exposure, scorch falls by 2 per tick, so 100 clears in 50 ticks, and hunger
            // drains by 1 when f_19797_ is a multiple of 80.
            SUN_SCORCH.put(player.m_20148_(), Math.max(0, SUN_SCORCH.get(player.m_20148_()) - 2));
            if (player.f_19797_ % 80 == 0) {
                changeHunger(player, -1);
            }
        }

        int hunger = hunger(player);
        boolean nightStrength = isNightStrength(player);
        // Buffs need isNightStrength and at least 20 hunger; hunger of 70 or more adds a level to
        // the first effect (capped at 3), and 45 or more adds a third effect.
        if (nightStrength && hunger >= 20) {
            refreshHiddenEffect(player, MobEffects.f_19596_, 30, Math.min(3, amplifier + (hunger >= 70 ? 1 : 0)));
            refreshHiddenEffect(player, MobEffects.f_19600_, 30, Math.min(2, amplifier));
            if (hunger >= 45) {
                refreshHiddenEffect(player, MobEffects.f_19605_, 40, 0);
            }
        } else if (hunger <= 8 || SUN_SCORCH.get(player.m_20148_()) >= 70) {
            refreshHiddenEffect(player, MobEffects.f_19613_, 35, 0);
        }
    }

    /**
     * Works only during a hold longer than TAP_THRESHOLD, and then only on every twelfth tick of
     * the hold (12, 24, and so on).
     */
    private static void tickSense(ServerPlayer player, int amplifier) {
        Long started = HOLD_STARTED.get(player.m_20148_());
        if (started == null) {
            return;
        }

        long held = player.m_284548_().m_46467_() - started;
        if (held <= TAP_THRESHOLD || held % 12 != 0) {
            return;
        }

        double range = SENSE_RANGE + amplifier * 4.0;
        AABB area = player.m_20191_().m_82400_(range);
        int marked = 0;
        // Each feedable living entity in range gets a 30-tick effect, renewed every 12 ticks so it
        // stays on through the hold; only the first 12 entities get particles.
        for (LivingEntity entity : player.m_284548_().m_6443_(LivingEntity.class, area, candidate -> candidate != player && candidate.m_6084_() && canFeedFrom(candidate))) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false, true));
            if (marked < 12) {
                Vec3 point = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.62, 0.0);
                player.m_284548_().m_8767_(BLOOD_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 3, 0.18, 0.22, 0.18, 0.0);
            }
            marked++;
        }

        Vec3 eyes = player.m_146892_();
        player.m_284548_().m_8767_(BLOOD_DUST, eyes.f_82479_, eyes.f_82480_ - 0.12, eyes.f_82481_, 4 + amplifier, 0.1, 0.08, 0.1, 0.0);
        // Shown once, on the first pulse at 12 ticks.
        if (held == 12) {
            player.m_5661_(Component.m_237113_("Blood Sense active."), true);
        }
    }

    /**
     * Casts from the eyes along the look vector for range blocks; the search box is the player's
     * box stretched along the ray and grown by 0.7. Candidates must be a LivingEntity other than
     * the player that passes both checks in the filter.
     */
    private static LivingEntity findLookTarget(ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(range));
        EntityHitResult hit = ProjectileUtil.m_150175_(
            player.m_9236_(),
            player,
            start,
            end,
            player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(0.7),
            entity -> entity instanceof LivingEntity candidate && candidate != player && candidate.m_6084_() && player.m_142582_(candidate),
            0.25F
        );
        // Null means nothing was hit.
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    private static boolean canFeedFrom(LivingEntity target) {
        // Armor stands and entities of MobType.f_21641_ give no blood; every other living entity
        // can be fed on.
        return !(target instanceof ArmorStand) && target.m_6336_() != MobType.f_21641_;
    }

    /**
     * Hunger goes through the clamped changeHunger, and the burst appears only when dramatic is
     * true.
     */
    private static void feed(ServerPlayer player, int hungerGain, float healAmount, boolean dramatic) {
        changeHunger(player, hungerGain);
        player.m_5634_(healAmount);
        if (dramatic) {
            Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.55, 0.0);
            player.m_284548_().m_8767_(BLOOD_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 12, 0.28, 0.34, 0.28, 0.03);
        }
    }

    private static void biteVisual(ServerPlayer player, LivingEntity target, int amplifier) {
        ServerLevel level = player.m_284548_();
        // Both ends of the stream sit at 62% of each entity's height.
        Vec3 from = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.62, 0.0);
        Vec3 to = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.62, 0.0);
        BasePowerEnhancementHandler.drawLifeStream(level, from, to, amplifier);
        level.m_8767_(ParticleTypes.f_123798_, from.f_82479_, from.f_82480_, from.f_82481_, 4 + amplifier, 0.18, 0.20, 0.18, 0.0);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 0.8F, 0.72F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11970_, SoundSource.PLAYERS, 0.65F, 0.55F);
    }

    private static void refreshHiddenEffect(ServerPlayer player, MobEffect effect, int duration, int amplifier) {
        MobEffectInstance current = player.m_21124_(effect);
        // Reapplies only when the effect is missing, weaker than asked for, or down to 6 ticks or
        // fewer, so calls every tick don't reset it; a stronger existing instance is kept.
        if (current == null || current.m_19564_() < amplifier || current.m_19557_() <= 6) {
            // The three false flags apply it without ambient status, particles or icon.
            player.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, false, false));
        }
    }

    private static boolean isSunExposed(ServerPlayer player) {
        // All three level checks must hold, and the sky check tests the block above the player.
        return player.m_9236_().m_46461_() && player.m_284548_().m_45527_(player.m_20183_().m_7494_()) && player.m_9236_().m_6042_().f_223549_();
    }

    private static boolean helmetProtects(ServerPlayer player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // Any item in the head slot counts, not only armor.
        return !helmet.m_41619_();
    }

    private static boolean isNightStrength(ServerPlayer player) {
        // True when m_46461_ is false or the block above fails the sky check; because it ignores
        // the dimension flag, it is not the exact opposite of isSunExposed.
        return !player.m_9236_().m_46461_() || !player.m_284548_().m_45527_(player.m_20183_().m_7494_());
    }

    private static int hunger(ServerPlayer player) {
        // Reads 55 for an absent player, matching the seed in tickHungerAndSun.
        return HUNGER.getOrDefault(player.m_20148_(), 55);
    }

    private static void changeHunger(ServerPlayer player, int amount) {
        // Clamps to 0..MAX_HUNGER: 95 + 13 stores 100, and 5 − 8 stores 0.
        HUNGER.put(player.m_20148_(), Math.max(0, Math.min(MAX_HUNGER, hunger(player) + amount)));
    }

    private static void cleanup(ServerPlayer player) {
        HOLD_STARTED.remove(player.m_20148_());
        HUNGER.remove(player.m_20148_());
        SUN_SCORCH.remove(player.m_20148_());
        BITE_COOLDOWN_UNTIL.remove(player.m_20148_());
        DASH_COOLDOWN_UNTIL.remove(player.m_20148_());
    }
}
