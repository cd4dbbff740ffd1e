/*
 * Runs a server-side power for living entities that carry the BLOOD_CONTROL effect, with the
 * effect's amplifier scaling every number. A melee hit grips the victim, applying damage,
 * BLOOD_GRIPPED and slowness, and starts a per-attacker cooldown. Holding the power while looking
 * at a living target tethers it and pulls it toward a point in front of the player. With no
 * tether, holding charges and then fires repeating bolts. Releasing flings the tethered target, or
 * ruptures it if it is weak enough. Per-player state lives in static maps keyed by UUID, and the
 * server tick advances tethers, bolt casting and flying bolts.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

/**
 * All state is static, so every instance registered for events reads and writes the same maps and
 * bolt list.
 */
public class BloodControlHandler {
    /**
     * Amplifier that V1 raises Blood Control to, and that hasV1BloodControl checks against.
     */
    private static final int V1_AMPLIFIER = 2;
    private static final double RANGE = 18D;
    private static final double FINISHER_HEALTH_FRACTION = 0.40D;
    /**
     * A hold must last this many game ticks before the first bolt fires, and later bolts follow
     * every BOLT_INTERVAL_TICKS.
     */
    private static final int BOLT_CHARGE_TICKS = 10;
    private static final int BOLT_INTERVAL_TICKS = 7;
    private static final int BOLT_LIFETIME_TICKS = 34;
    private static final DustParticleOptions BLOOD_THREAD = new DustParticleOptions(new Vector3f(0.86F, 0.0F, 0.03F), 1.1F);
    /**
     * Game-time tick, per attacker UUID, at which grip and finisher may be used again.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Player UUID mapped to the entity id of the tethered target, which is resolved in the
     * player's own level each tick.
     */
    private static final Map<UUID, Integer> TETHER_TARGETS = new ConcurrentHashMap<>();
    /**
     * Game time the current hold began, kept from press until release while the hold lasts.
     */
    private static final Map<UUID, Long> HOLD_STARTED_AT = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_BOLT_AT = new ConcurrentHashMap<>();
    /**
     * Bolts in flight; only the server tick handler advances them or removes them.
     */
    private static final List<BloodBolt> BLOOD_BOLTS = new ArrayList<>();

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // Skips the hit if its source is not a living entity, if it happens on the client side, or
        // if the victim is the attacker itself.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker.m_9236_().f_46443_ || victim.m_7306_(attacker)) {
            return;
        }

        MobEffectInstance bloodControl = attacker.m_21124_(ModEffects.BLOOD_CONTROL.get());
        // A victim that is already gripped is skipped, so repeated hits during a grip neither deal
        // grip damage again nor reset its effects.
        if (bloodControl == null || victim.m_21023_(ModEffects.BLOOD_GRIPPED.get())) {
            return;
        }

        // quietCooldown is true, so melee hits during the recharge fail without sending a message.
        applyGrip(attacker, victim, bloodControl.m_19564_(), true);
    }

    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().m_9236_().f_46443_ || !event.getItem().m_150930_(ItemReg.V1.get())) {
            return;
        }

        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.BLOOD_CONTROL.get());
        // Only raises an existing Blood Control effect, and only when it sits below amplifier 2,
        // so using V1 without the effect does nothing.
        if (current == null || current.m_19564_() >= V1_AMPLIFIER) {
            return;
        }

        // A negative duration stays -1; otherwise the remaining time is kept but raised to at
        // least 72000 ticks (20*60*60), for example 600 remaining becomes 72000.
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 20 * 60 * 60);
        MobEffectInstance upgraded = new MobEffectInstance(ModEffects.BLOOD_CONTROL.get(), duration, V1_AMPLIFIER, false, true, true);
        // An empty curative item list means Forge's item-based curing, such as drinking milk, does
        // not remove the upgraded effect.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);

        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("V1 amplified Blood Control."), true);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // The tether runs before bolt casting, so a tether that drops this tick can pass
            // straight to bolt casting for the same player.
            tickTether(player);
            tickBoltCasting(player);
        }
        // Bolts advance once per tick after all players, whatever the number of players.
        tickBolts();
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns are stamped in the running world's game time.
        COOLDOWN_UNTIL.clear();
    }

    /**
     * Press and release share the per-player maps, so a release without an earlier press just
     * clears nothing.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        if (holding) {
            beginTether(player);
        } else {
            releaseTether(player);
        }
    }

    public static boolean hasV1BloodControl(ServerPlayer player) {
        MobEffectInstance bloodControl = player.m_21124_(ModEffects.BLOOD_CONTROL.get());
        return bloodControl != null && bloodControl.m_19564_() >= V1_AMPLIFIER;
    }

    private static void beginTether(ServerPlayer player) {
        MobEffectInstance bloodControl = player.m_21124_(ModEffects.BLOOD_CONTROL.get());
        if (bloodControl == null) {
            player.m_5661_(Component.m_237113_("Blood Control is not active."), true);
            return;
        }
        // The hold start is stamped before looking for a target, so a press with no target, or a
        // failed grip, turns into bolt charging.
        HOLD_STARTED_AT.put(player.m_20148_(), player.m_284548_().m_46467_());
        // Clearing the next-bolt time makes the first bolt fall BOLT_CHARGE_TICKS after this
        // press.
        NEXT_BOLT_AT.remove(player.m_20148_());

        LivingEntity target = findLookTarget(player);
        if (target == null) {
            return;
        }

        int amplifier = bloodControl.m_19564_();

        // A weak gripped target is ruptured at once instead of being tethered.
        if (canFinish(target, amplifier)) {
            finish(player, target, amplifier);
            return;
        }

        if (applyGrip(player, target, amplifier, false)) {
            // The tether is stored only when the grip succeeds; on cooldown, or when another
            // player's grip holds the target, the press stays a bolt-casting hold.
            TETHER_TARGETS.put(player.m_20148_(), target.m_19879_());
        }
    }

    private static void releaseTether(ServerPlayer player) {
        HOLD_STARTED_AT.remove(player.m_20148_());
        NEXT_BOLT_AT.remove(player.m_20148_());
        // Hold state and tether are cleared first, so every early return below still ends the
        // hold.
        Integer targetId = TETHER_TARGETS.remove(player.m_20148_());
        if (targetId == null) {
            return;
        }

        MobEffectInstance bloodControl = player.m_21124_(ModEffects.BLOOD_CONTROL.get());
        if (bloodControl == null) {
            return;
        }

        Entity entity = player.m_284548_().m_6815_(targetId);
        // A target that has died or left the level gets no fling and no finisher.
        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
            return;
        }

        int amplifier = bloodControl.m_19564_();
        if (canFinish(target, amplifier)) {
            // Re-adding the tether makes finish treat this as the tethered target, so the cooldown
            // set by the grip that began the tether does not block the finish.
            TETHER_TARGETS.put(player.m_20148_(), targetId);
            finish(player, target, amplifier);
            return;
        }

        fling(player, target, amplifier);
    }

    private static void tickTether(ServerPlayer player) {
        Integer targetId = TETHER_TARGETS.get(player.m_20148_());
        if (targetId == null) {
            return;
        }

        MobEffectInstance bloodControl = player.m_21124_(ModEffects.BLOOD_CONTROL.get());
        Entity entity = player.m_284548_().m_6815_(targetId);
        // The tether breaks when the effect is gone, the target is missing or dead, or its
        // m_20280_ distance to the player exceeds 484.
        if (bloodControl == null || !(entity instanceof LivingEntity target) || !target.m_6084_() || target.m_20280_(player) > 484.0D) {
            TETHER_TARGETS.remove(player.m_20148_());
            // putIfAbsent keeps an existing hold start, so a player still holding moves to bolt
            // casting, usually with charging already over.
            HOLD_STARTED_AT.putIfAbsent(player.m_20148_(), player.m_284548_().m_46467_());
            return;
        }

        int amplifier = bloodControl.m_19564_();
        // The 20-tick grip and slowness are reapplied each tick, so they run out about a second
        // after the tether ends.
        target.m_7292_(new MobEffectInstance(ModEffects.BLOOD_GRIPPED.get(), 20, amplifier, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, Math.min(4, 2 + amplifier), false, true, true));

        // The anchor lies along the look direction, 3.2 + 0.45 * amplifier blocks from the eyes,
        // for example 4.1 blocks at amplifier 2.
        Vec3 anchor = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(3.2D + amplifier * 0.45D));
        Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55D, 0);
        Vec3 toward = anchor.m_82546_(targetCenter);
        // Below the 0.18 squared-length threshold no pull is applied, which keeps a target that
        // has reached the anchor from jittering.
        if (toward.m_82556_() > 0.18D) {
            // The pull speed is the smaller of 0.45 + 0.08 * amplifier and 16% of the gap: at
            // amplifier 2 a 2-block gap gives 0.32, and a 5-block gap is capped at 0.61.
            Vec3 pull = toward.m_82541_().m_82490_(Math.min(0.45D + amplifier * 0.08D, toward.m_82553_() * 0.16D));
            // Current motion is scaled to 35% before the pull is added, which damps the target's
            // own movement; the flag below marks the new motion to be sent to clients.
            target.m_20256_(target.m_20184_().m_82490_(0.35D).m_82549_(pull));
            target.f_19812_ = true;
        }

        // Tether particles are drawn only on even game ticks.
        if (player.m_284548_().m_46467_() % 2L == 0L) {
            tetherVisuals(player.m_284548_(), player, target, amplifier);
        }
    }

    private static void tickBoltCasting(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        Long holdStartedAt = HOLD_STARTED_AT.get(playerId);
        // Bolts are cast only while a hold is active and no tether exists.
        if (holdStartedAt == null || TETHER_TARGETS.containsKey(playerId)) {
            return;
        }

        MobEffectInstance bloodControl = player.m_21124_(ModEffects.BLOOD_CONTROL.get());
        if (bloodControl == null) {
            HOLD_STARTED_AT.remove(playerId);
            NEXT_BOLT_AT.remove(playerId);
            return;
        }

        long now = player.m_284548_().m_46467_();
        // With a hold started at tick 100, ticks 100 to 109 only show charge particles.
        if (now - holdStartedAt < BOLT_CHARGE_TICKS) {
            chargeVisuals(player.m_284548_(), player, bloodControl.m_19564_());
            return;
        }

        // With no stored time, the first bolt is due at start plus 10, so for that hold bolts fire
        // at 110, 117, 124 and so on.
        long nextBoltAt = NEXT_BOLT_AT.getOrDefault(playerId, holdStartedAt + BOLT_CHARGE_TICKS);
        if (now < nextBoltAt) {
            return;
        }

        spawnBloodBolt(player, bloodControl.m_19564_());
        NEXT_BOLT_AT.put(playerId, now + BOLT_INTERVAL_TICKS);
    }

    /**
     * Returns true only when the grip landed, and callers such as beginTether store the tether
     * only then.
     */
    private static boolean applyGrip(LivingEntity attacker, LivingEntity target, int amplifier, boolean quietCooldown) {
        // An already gripped target can only be re-gripped by the player tethering it
        if (target.m_21023_(ModEffects.BLOOD_GRIPPED.get()) && (!(attacker instanceof ServerPlayer player) || !Objects.equals(TETHER_TARGETS.get(player.m_20148_()), target.m_19879_()))) {
            return false;
        }

        long now = attacker.m_9236_().m_46467_();
        UUID attackerId = attacker.m_20148_();
        long until = COOLDOWN_UNTIL.getOrDefault(attackerId, 0L);
        if (until > now) {
            if (!quietCooldown && attacker instanceof ServerPlayer player) {
                // The remaining ticks are rounded up to whole seconds with a minimum of 1, so 21
                // ticks show as 2s and 1 tick as 1s.
                long remainingSeconds = Math.max(1L, (until - now + 19L) / 20L);
                player.m_5661_(Component.m_237113_("Blood Control recharge: " + remainingSeconds + "s"), true);
            }
            return false;
        }

        // At amplifier 2 the grip lasts 110 ticks and the cooldown is max(35, 55) = 55 ticks; from
        // amplifier 4 on, the cooldown stays at its 35-tick floor.
        int duration = 70 + amplifier * 20;
        int cooldown = Math.max(35, 85 - amplifier * 15);

        COOLDOWN_UNTIL.put(attackerId, now + cooldown);
        // Damage is 3 + 1.5 * amplifier, 6 at amplifier 2, and it is dealt before the grip effects
        // are applied.
        target.m_6469_(attacker.m_269291_().m_269425_(), 3.0F + amplifier * 1.5F);
        target.m_7292_(new MobEffectInstance(ModEffects.BLOOD_GRIPPED.get(), duration, amplifier, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, Math.min(4, 2 + amplifier), false, true, true));

        if (attacker.m_9236_() instanceof ServerLevel world) {
            gripVisuals(world, attacker, target, amplifier);
        }

        if (attacker instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("Blood Control seized " + target.m_5446_().getString() + "."), true);
        }
        return true;
    }

    private static LivingEntity findLookTarget(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        // The ray runs from the eyes along the look direction for RANGE (18) blocks.
        Vec3 end = start.m_82549_(player.m_20252_(1.0F).m_82490_(RANGE));
        EntityHitResult hit = ProjectileUtil.m_150175_(
                player.m_9236_(),
                player,
                start,
                end,
                player.m_20191_().m_82369_(player.m_20252_(1.0F).m_82490_(RANGE)).m_82400_(1.4D),
                entity -> entity instanceof LivingEntity living && !living.m_7306_(player) && living.m_6084_() && player.m_142582_(living),
                0.35F
        );
        // Returns null when nothing is hit, which callers treat as having no target.
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    private static boolean canFinish(LivingEntity target, int amplifier) {
        // Amplifier 0 can never finish; otherwise the target must be gripped and at or below 40%
        // of its maximum health, for example 8 of 20.
        return amplifier > 0
                && target.m_21023_(ModEffects.BLOOD_GRIPPED.get())
                && target.m_21223_() <= target.m_21233_() * FINISHER_HEALTH_FRACTION;
    }

    private static void finish(ServerPlayer player, LivingEntity target, int amplifier) {
        long now = player.m_9236_().m_46467_();
        UUID playerId = player.m_20148_();
        // Records whether the target is the one this player is tethering before the tether is
        // cleared, because that check decides whether the cooldown applies.
        boolean boltedTarget = Objects.equals(TETHER_TARGETS.get(playerId), target.m_19879_());
        TETHER_TARGETS.remove(playerId);
        long until = COOLDOWN_UNTIL.getOrDefault(playerId, 0L);
        // The cooldown check is skipped for the tethered target, which lets a release finish right
        // after the grip that began the tether.
        if (until > now && !boltedTarget) {
            long remainingSeconds = Math.max(1L, (until - now + 19L) / 20L);
            player.m_5661_(Component.m_237113_("Blood Control recharge: " + remainingSeconds + "s"), true);
            return;
        }

        // The rupture cooldown is 120 - 20 * amplifier ticks, 80 at amplifier 2; damage is 10 + 4
        // * amplifier, 18 at amplifier 2.
        COOLDOWN_UNTIL.put(playerId, now + 120L - amplifier * 20L);
        // Grip and slowness are removed before the damage, so the target is no longer counted as
        // gripped afterward.
        target.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        target.m_21195_(MobEffects.f_19597_);
        target.m_6469_(player.m_269291_().m_269425_(), 10.0F + amplifier * 4.0F);

        if (player.m_9236_() instanceof ServerLevel world) {
            finisherVisuals(world, player, target, amplifier);
        }

        player.m_5661_(Component.m_237113_("Blood Control ruptured " + target.m_5446_().getString() + "."), true);
    }

    private static void fling(ServerPlayer player, LivingEntity target, int amplifier) {
        // At amplifier 2 the target is launched with 2.45 along the normalized look direction plus
        // 0.34 upward, and it takes 10.5 damage.
        Vec3 direction = player.m_20252_(1.0F).m_82541_();
        double upward = 0.18D + amplifier * 0.08D;
        double force = 1.55D + amplifier * 0.45D;
        Vec3 launch = direction.m_82490_(force).m_82520_(0, upward, 0);
        // The launch replaces the current motion instead of adding to it, and the flag marks the
        // change to be sent to clients.
        target.m_20256_(launch);
        target.f_19812_ = true;
        target.m_6469_(player.m_269291_().m_269425_(), 5.5F + amplifier * 2.5F);
        // Clearing the grip and slowness means a flung target can be gripped again right away.
        target.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        target.m_21195_(MobEffects.f_19597_);

        if (player.m_9236_() instanceof ServerLevel world) {
            flingVisuals(world, player, target, amplifier);
        }

        player.m_5661_(Component.m_237113_("Blood Control flung " + target.m_5446_().getString() + "."), true);
    }

    private static void spawnBloodBolt(ServerPlayer player, int amplifier) {
        Vec3 direction = player.m_20252_(1.0F).m_82541_();
        // Bolts spawn 0.1 below the eyes and 0.9 blocks ahead of them, moving at 1.05 + 0.12 *
        // amplifier blocks per tick, 1.29 at amplifier 2.
        Vec3 start = player.m_146892_().m_82492_(0, 0.1D, 0).m_82549_(direction.m_82490_(0.9D));
        double speed = 1.05D + amplifier * 0.12D;
        BLOOD_BOLTS.add(new BloodBolt(player.m_284548_(), player.m_20148_(), start, direction.m_82490_(speed), amplifier, BOLT_LIFETIME_TICKS));
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 0.45F, 0.55F);
        player.m_284548_().m_8767_(BLOOD_THREAD, start.f_82479_, start.f_82480_, start.f_82481_, 10 + amplifier * 3, 0.12D, 0.12D, 0.12D, 0.04D);
    }

    private static void tickBolts() {
        // The iterator lets finished bolts be removed during the same pass.
        Iterator<BloodBolt> iterator = BLOOD_BOLTS.iterator();
        while (iterator.hasNext()) {
            BloodBolt bolt = iterator.next();
            if (bolt.tick()) {
                iterator.remove();
            }
        }
    }

    private static void chargeVisuals(ServerLevel world, ServerPlayer player, int amplifier) {
        Vec3 point = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(0.85D));
        world.m_8767_(BLOOD_THREAD, point.f_82479_, point.f_82480_, point.f_82481_, 2 + amplifier, 0.08D, 0.08D, 0.08D, 0.0D);
    }

    private static void gripVisuals(ServerLevel world, LivingEntity attacker, LivingEntity target, int amplifier) {
        Vec3 start = attacker.m_146892_().m_82492_(0, 0.15D, 0);
        Vec3 end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.58D, 0);
        Vec3 line = end.m_82546_(start);
        // Particle points run from 1/steps to the full line, so none is placed at the attacker;
        // amplifier 2 gives 13 points.
        int steps = 9 + amplifier * 2;
        for (int i = 1; i <= steps; i++) {
            Vec3 point = start.m_82549_(line.m_82490_(i / (double) steps));
            world.m_8767_(BLOOD_THREAD, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.025D, 0.025D, 0.025D, 0.0D);
        }
        world.m_8767_(ParticleTypes.f_123784_, end.f_82479_, end.f_82480_, end.f_82481_, 18 + amplifier * 4, 0.28D, 0.34D, 0.28D, 0.01D);
        world.m_8767_(ParticleTypes.f_123798_, end.f_82479_, end.f_82480_ + 0.15D, end.f_82481_, 4, 0.18D, 0.2D, 0.18D, 0.0D);
        world.m_5594_(null, target.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 0.85F, 0.55F);
        world.m_5594_(null, target.m_20183_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 0.45F, 1.55F);
    }

    private static void tetherVisuals(ServerLevel world, LivingEntity attacker, LivingEntity target, int amplifier) {
        Vec3 start = attacker.m_146892_().m_82492_(0, 0.15D, 0);
        Vec3 end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.58D, 0);
        Vec3 line = end.m_82546_(start);
        // The tether line is denser than the grip line, with 17 points at amplifier 2.
        int steps = 11 + amplifier * 3;
        for (int i = 1; i <= steps; i++) {
            Vec3 point = start.m_82549_(line.m_82490_(i / (double) steps));
            world.m_8767_(BLOOD_THREAD, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.018D, 0.018D, 0.018D, 0.0D);
        }
        // Adds a burst at the target on every sixth tick of the target's own tick count.
        if (target.f_19797_ % 6 == 0) {
            world.m_8767_(ParticleTypes.f_123784_, end.f_82479_, end.f_82480_, end.f_82481_, 4 + amplifier, 0.18D, 0.24D, 0.18D, 0.0D);
        }
    }

    private static void flingVisuals(ServerLevel world, LivingEntity attacker, LivingEntity target, int amplifier) {
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.58D, 0);
        world.m_8767_(BLOOD_THREAD, center.f_82479_, center.f_82480_, center.f_82481_, 30 + amplifier * 10, 0.32D, 0.28D, 0.32D, 0.07D);
        world.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 12 + amplifier * 4, 0.26D, 0.2D, 0.26D, 0.05D);
        world.m_5594_(null, target.m_20183_(), SoundEvents.f_11939_, SoundSource.PLAYERS, 0.85F, 0.55F);
        world.m_5594_(null, target.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 0.45F, 1.75F);
        // The fling effect ends by drawing the tether line one last time.
        tetherVisuals(world, attacker, target, amplifier);
    }

    private static void finisherVisuals(ServerLevel world, LivingEntity attacker, LivingEntity target, int amplifier) {
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.58D, 0);
        world.m_8767_(BLOOD_THREAD, center.f_82479_, center.f_82480_, center.f_82481_, 42 + amplifier * 12, 0.42D, 0.42D, 0.42D, 0.04D);
        world.m_8767_(ParticleTypes.f_123798_, center.f_82479_, center.f_82480_ + 0.2D, center.f_82481_, 10 + amplifier * 2, 0.35D, 0.3D, 0.35D, 0.0D);
        world.m_8767_(ParticleTypes.f_123784_, center.f_82479_, center.f_82480_, center.f_82481_, 28 + amplifier * 8, 0.5D, 0.48D, 0.5D, 0.02D);
        world.m_5594_(null, target.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.0F, 0.6F);
        world.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.45F, 1.85F);
        gripVisuals(world, attacker, target, amplifier);
    }

    /**
     * A bolt moving in a straight line that belongs to a player; tick returns true when the bolt
     * should be removed.
     */
    private static final class BloodBolt {
        private final ServerLevel level;
        private final UUID ownerId;
        private Vec3 position;
        /**
         * Velocity is fixed at creation, so each step covers the same distance with no gravity or
         * drag.
         */
        private final Vec3 velocity;
        private final int amplifier;
        private int life;

        private BloodBolt(ServerLevel level, UUID ownerId, Vec3 position, Vec3 velocity, int amplifier, int life) {
            this.level = level;
            this.ownerId = ownerId;
            this.position = position;
            this.velocity = velocity;
            this.amplifier = amplifier;
            this.life = life;
        }

        private boolean tick() {
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
            // The bolt ends if its owner is offline or in another dimension, or once life is used
            // up; with life 34 it moves at most 34 times, about 43.9 blocks at amplifier 2.
            if (owner == null || !owner.m_9236_().m_46472_().equals(level.m_46472_()) || life-- <= 0) {
                return true;
            }

            Vec3 next = position.m_82549_(velocity);
            EntityHitResult entityHit = ProjectileUtil.m_150175_(
                    level,
                    owner,
                    position,
                    next,
                    new AABB(position, next).m_82400_(0.65D),
                    entity -> entity instanceof LivingEntity living && !living.m_7306_(owner) && living.m_6084_(),
                    0.2F
            );

            HitResult blockHit = level.m_45547_(new ClipContext(position, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
            // An entity hit counts if no block is hit, or if the entity point is no farther from
            // the start of the step than the block point, so bolts do not pass through walls to
            // reach entities.
            if (entityHit != null && (blockHit.m_6662_() == HitResult.Type.MISS || entityHit.m_82450_().m_82557_(position) <= blockHit.m_82450_().m_82557_(position))) {
                if (entityHit.m_82443_() instanceof LivingEntity target) {
                    hitEntity(owner, target);
                }
                return true;
            }

            // A block hit ends the bolt with a block impact at the hit point.
            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                impact(blockHit.m_82450_(), false);
                return true;
            }

            trail(position, next);
            // The trail is drawn from the old position before the bolt advances.
            position = next;
            return false;
        }

        /**
         * Bolt hits skip applyGrip, so they check no cooldown or existing grip and set no
         * cooldown; at amplifier 2 they deal 8.5 damage with 46-tick grip and slowness 3.
         */
        private void hitEntity(ServerPlayer owner, LivingEntity target) {
            target.m_6469_(owner.m_269291_().m_269425_(), 4.5F + amplifier * 2.0F);
            target.m_7292_(new MobEffectInstance(ModEffects.BLOOD_GRIPPED.get(), 30 + amplifier * 8, amplifier, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30 + amplifier * 8, Math.min(3, 1 + amplifier), false, true, true));
            impact(target.m_20182_().m_82520_(0, target.m_20206_() * 0.55D, 0), true);
        }

        /**
         * Places five evenly spaced points, including both ends of the step.
         */
        private void trail(Vec3 previous, Vec3 current) {
            Vec3 line = current.m_82546_(previous);
            int steps = 4;
            for (int i = 0; i <= steps; i++) {
                Vec3 point = previous.m_82549_(line.m_82490_(i / (double) steps));
                level.m_8767_(BLOOD_THREAD, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.035D, 0.035D, 0.035D, 0.0D);
            }
            level.m_8767_(ParticleTypes.f_123784_, current.f_82479_, current.f_82480_, current.f_82481_, 1, 0.04D, 0.04D, 0.04D, 0.0D);
        }

        /**
         * A hit on a living target uses a different particle type, sound and pitch than a block
         * impact.
         */
        private void impact(Vec3 point, boolean hitLiving) {
            level.m_8767_(BLOOD_THREAD, point.f_82479_, point.f_82480_, point.f_82481_, 18 + amplifier * 5, 0.22D, 0.22D, 0.22D, 0.05D);
            level.m_8767_(hitLiving ? ParticleTypes.f_123798_ : ParticleTypes.f_123784_, point.f_82479_, point.f_82480_, point.f_82481_, 5 + amplifier * 2, 0.16D, 0.16D, 0.16D, 0.0D);
            level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, hitLiving ? SoundEvents.f_12313_ : SoundEvents.f_12391_, SoundSource.PLAYERS, 0.6F, hitLiving ? 0.75F : 0.55F);
        }
    }
}
