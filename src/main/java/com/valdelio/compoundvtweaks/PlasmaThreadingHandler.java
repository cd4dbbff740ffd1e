/*
 * Runs a held-key ability for entities under the PLASMA_THREADING effect. Static maps keyed by
 * player UUID track each player's hold start time, threaded target ids, a pending block anchor,
 * the last pin time and a cooldown end time. setHolding drives begin and release, and sever is a
 * second way to end a hold. The server tick handler refreshes every active hold and then advances
 * every PinnedThread. begin must run before tickThreading does anything, because the tick loop
 * skips players with no entry in HOLD_STARTED_AT.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.phys.BlockHitResult;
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
 * All state is static, so every instance registered for events shares the same maps and pin list.
 */
public class PlasmaThreadingHandler {
    /**
     * Amplifier granted when V1 finishes being used; an effect already at this level or higher is
     * left unchanged.
     */
    private static final int V1_AMPLIFIER = 2;
    /**
     * Length of both look ray casts, for entities in findLookTarget and for blocks in
     * trySetBlockAnchor.
     */
    private static final double RANGE = 18.0D;
    /**
     * A hold of this many ticks or fewer counts as a tap in release; at 8 ticks or more, a hold on
     * any target yanks instead of slashing.
     */
    private static final int TAP_TICKS = 7;
    /**
     * Base pin lifetime; pinTargetToAnchor adds 30 ticks per amplifier level, so amplifier 2 gives
     * 260 ticks.
     */
    private static final int PIN_TICKS = 200;
    /**
     * Thread cap for amplifiers 0 and 1; see maxThreads.
     */
    private static final int BASE_MAX_THREADS = 3;
    private static final DustParticleOptions PLASMA_CORE =
            new DustParticleOptions(new Vector3f(0.18F, 0.95F, 1.0F), 1.05F);
    private static final DustParticleOptions PLASMA_EDGE =
            new DustParticleOptions(new Vector3f(0.75F, 0.18F, 1.0F), 0.78F);
    /**
     * Holds the game time when a hold began; having an entry is what marks a player as holding.
     */
    private static final Map<UUID, Long> HOLD_STARTED_AT = new ConcurrentHashMap<>();
    /**
     * Entity ids rather than entity references, resolved again through the player's level each
     * time they are used, so entities that have gone away simply drop out.
     */
    private static final Map<UUID, List<Integer>> THREADED_TARGETS = new ConcurrentHashMap<>();
    /**
     * A block hit point waiting to be used by the next entity caught by the look ray, which then
     * gets pinned there instead of threaded.
     */
    private static final Map<UUID, Vec3> BLOCK_ANCHORS = new ConcurrentHashMap<>();
    /**
     * Game time of the player's most recent pin, read by release to recognise a release that comes
     * right after pinning.
     */
    private static final Map<UUID, Long> LAST_PIN_AT = new ConcurrentHashMap<>();
    /**
     * Game time until which begin and release refuse to act.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Active pins from every player and level, advanced once per server tick by tickPinnedThreads.
     */
    private static final List<PinnedThread> PINNED_THREADS = new ArrayList<>();

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each hold and each pin advances once per server tick,
        // not twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Every player on the server list is visited, but tickThreading returns at once for
        // players with no hold in progress.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            tickThreading(player);
        }
        // Pins are advanced after all players, so a pin created during this loop gets its first
        // pull on the same tick.
        tickPinnedThreads();
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns are stamped in the running world's game time.
        LAST_PIN_AT.clear();
        // The other maps and PINNED_THREADS are left as they are here.
        COOLDOWN_UNTIL.clear();
    }

    /**
     * Any hit by an attacker that has PLASMA_THREADING also calls m_20254_ on the target with 1
     * plus the amplifier, and shows a small burst.
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Entity source = event.getSource().m_7639_();
        // Returns early when the source is not a LivingEntity, when f_46443_ on the attacker's
        // level is true, or when target.m_7306_(attacker) is true.
        if (!(source instanceof LivingEntity attacker) || attacker.m_9236_().f_46443_ || target.m_7306_(attacker)) {
            return;
        }

        MobEffectInstance plasma = attacker.m_21124_(ModEffects.PLASMA_THREADING.get());
        if (plasma == null) {
            return;
        }

        target.m_20254_(1 + plasma.m_19564_());
        if (attacker.m_9236_() instanceof ServerLevel level) {
            // The burst is placed at 0.58 of the target's m_20206_ height above its position, the
            // same body-height point used by most visuals below; count 8 at amplifier 0 gives 8
            // core, 4 edge and 3 extra particles.
            plasmaBurst(level, target.m_20182_().m_82520_(0, target.m_20206_() * 0.58D, 0), plasma.m_19564_(), 8);
        }
    }

    /**
     * Consuming the V1 item only upgrades an existing effect; it never grants the effect to an
     * entity that lacks it.
     */
    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().m_9236_().f_46443_ || !event.getItem().m_150930_(ItemReg.V1.get())) {
            return;
        }

        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.PLASMA_THREADING.get());
        if (current == null || current.m_19564_() >= V1_AMPLIFIER) {
            return;
        }

        // A negative duration stays -1; any other duration is raised to at least 72000 ticks, so
        // 300 stays 72000 and 90000 stays 90000.
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 72000);
        MobEffectInstance upgraded = new MobEffectInstance(
                ModEffects.PLASMA_THREADING.get(),
                duration,
                V1_AMPLIFIER,
                false,
                true,
                true
        );
        // An empty curative item list means no item is registered to remove the upgraded effect.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);

        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("V1 amplified Plasma Threading."), true);
        }
    }

    /**
     * true starts a hold through begin and false ends it through release.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        if (holding) {
            begin(player);
        } else {
            release(player);
        }
    }

    /**
     * Ends a hold by cutting every live threaded target at once with quiet slashes, which send no
     * per-target message, then sets a cooldown of max(24, 48 - 8 × amplifier): 48 ticks at
     * amplifier 0, 32 at 2 and 24 from 3 up.
     */
    public static void sever(ServerPlayer player) {
        // The hold state is removed before the effect is checked, so it is gone even when this
        // method falls back to begin.
        List<Integer> threaded = THREADED_TARGETS.remove(player.m_20148_());
        HOLD_STARTED_AT.remove(player.m_20148_());
        BLOCK_ANCHORS.remove(player.m_20148_());

        MobEffectInstance plasma = player.m_21124_(ModEffects.PLASMA_THREADING.get());
        // With no effect or no threads there is nothing to cut, so a fresh hold is started
        // instead; begin then reports a missing effect or a running cooldown itself.
        if (plasma == null || threaded == null || threaded.isEmpty()) {
            begin(player);
            return;
        }

        int amplifier = plasma.m_19564_();
        for (LivingEntity target : resolveTargets(player, threaded)) {
            plasmaSlash(player, target, amplifier, true);
        }
        // Unlike release, this path sets the cooldown without first checking whether one is
        // running.
        COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + Math.max(24L, 48L - amplifier * 8L));
    }

    /**
     * Starts a hold: checks the effect and the cooldown, stamps the start time, resets the thread
     * list, then tries to catch a target or set a block anchor straight away.
     */
    private static void begin(ServerPlayer player) {
        MobEffectInstance plasma = player.m_21124_(ModEffects.PLASMA_THREADING.get());
        if (plasma == null) {
            player.m_5661_(Component.m_237113_("Plasma Threading is not active."), true);
            return;
        }

        long gameTime = player.m_284548_().m_46467_();
        long cooldown = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (cooldown > gameTime) {
            // Remaining ticks are rounded up to whole seconds with a floor of 1: 25 ticks left
            // gives (25 + 19) / 20 = 2 seconds, and 1 tick left gives 1.
            player.m_5661_(Component.m_237113_("Plasma Threading recharge: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }

        HOLD_STARTED_AT.put(player.m_20148_(), gameTime);
        // Replaces any earlier list, so threads from a previous hold never carry over.
        THREADED_TARGETS.put(player.m_20148_(), new ArrayList<>());
        // A block anchor is tried only when no entity could be threaded on this attempt.
        if (!tryThreadLookTarget(player, plasma.m_19564_())) {
            trySetBlockAnchor(player, plasma.m_19564_());
        }
        chargeVisuals(player, plasma.m_19564_());
    }

    /**
     * Ends a hold and picks one outcome in order: nothing during a cooldown, a cooldown only right
     * after a pin, a yank, or a single slash.
     */
    private static void release(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        // With no recorded start, the start defaults to now and heldTicks comes out as 0, so the
        // release is treated as a tap.
        long startedAt = HOLD_STARTED_AT.getOrDefault(playerId, player.m_284548_().m_46467_());
        int heldTicks = (int) (player.m_284548_().m_46467_() - startedAt);
        // Hold state and any pending anchor are cleared before the checks below, so even a
        // rejected release ends the hold.
        HOLD_STARTED_AT.remove(playerId);
        BLOCK_ANCHORS.remove(playerId);

        MobEffectInstance plasma = player.m_21124_(ModEffects.PLASMA_THREADING.get());
        List<Integer> threaded = THREADED_TARGETS.remove(playerId);
        if (plasma == null || COOLDOWN_UNTIL.getOrDefault(playerId, 0L) > player.m_284548_().m_46467_()) {
            return;
        }

        int amplifier = plasma.m_19564_();
        List<LivingEntity> targets = resolveTargets(player, threaded == null ? List.of() : threaded);
        // The -1000 default keeps a player who has never pinned outside the six-tick window.
        long lastPinAt = LAST_PIN_AT.getOrDefault(playerId, -1000L);
        // Releasing right after a pin only starts the cooldown
        if (player.m_284548_().m_46467_() - lastPinAt <= 6L && targets.isEmpty()) {
            // Cooldown here is max(28, 58 - 8 × amplifier), so 58 ticks at amplifier 0 and 42 at
            // 2. Pinning does not add the target to the thread list, so a release just after a pin
            // usually reaches this branch with no targets.
            COOLDOWN_UNTIL.put(playerId, player.m_284548_().m_46467_() + Math.max(28L, 58L - amplifier * 8L));
            return;
        }

        // A long hold or several threads yanks; a tap on a single target slashes it
        if ((heldTicks > TAP_TICKS && !targets.isEmpty()) || targets.size() > 1) {
            yankThreads(player, targets, amplifier);
            // Yank cooldown is max(34, 68 - 10 × amplifier): 68 ticks at amplifier 0, 48 at 2, 34
            // from 4 up.
            COOLDOWN_UNTIL.put(playerId, player.m_284548_().m_46467_() + Math.max(34L, 68L - amplifier * 10L));
            return;
        }

        // With no threaded targets, a plain tap still cuts whatever the look ray hits now.
        LivingEntity target = targets.isEmpty() ? findLookTarget(player) : targets.get(0);
        if (target != null) {
            plasmaSlash(player, target, amplifier, false);
            // The slash cooldown is max(12, 24 - 4 × amplifier), 16 ticks at amplifier 2, and is
            // set only when something was actually cut.
            COOLDOWN_UNTIL.put(playerId, player.m_284548_().m_46467_() + Math.max(12L, 24L - amplifier * 4L));
        }
    }

    /**
     * Called each server tick for each player; only acts during a hold, where it adds threads,
     * drops lost targets and drags the rest toward a point in front of the player.
     */
    private static void tickThreading(ServerPlayer player) {
        Long holdStarted = HOLD_STARTED_AT.get(player.m_20148_());
        if (holdStarted == null) {
            return;
        }

        MobEffectInstance plasma = player.m_21124_(ModEffects.PLASMA_THREADING.get());
        // Losing the effect mid-hold clears the hold silently, with no release outcome and no
        // cooldown.
        if (plasma == null) {
            HOLD_STARTED_AT.remove(player.m_20148_());
            THREADED_TARGETS.remove(player.m_20148_());
            BLOCK_ANCHORS.remove(player.m_20148_());
            return;
        }

        int amplifier = plasma.m_19564_();
        // New catches are attempted only on game ticks divisible by 3, which limits how often the
        // look ray runs during a hold.
        if (player.m_284548_().m_46467_() % 3L == 0L) {
            if (!tryThreadLookTarget(player, amplifier)) {
                trySetBlockAnchor(player, amplifier);
            }
        }

        List<Integer> threaded = THREADED_TARGETS.get(player.m_20148_());
        // With nothing threaded, the charge particles are shown every tick instead.
        if (threaded == null || threaded.isEmpty()) {
            chargeVisuals(player, amplifier);
            return;
        }

        Iterator<Integer> iterator = threaded.iterator();
        while (iterator.hasNext()) {
            Entity entity = player.m_284548_().m_6815_(iterator.next());
            // Ids that no longer resolve to a LivingEntity, whose m_6084_ check fails, or whose
            // m_20280_ value against the player is above 529.0 are dropped from the list.
            if (!(entity instanceof LivingEntity target) || !target.m_6084_() || target.m_20280_(player) > 529.0D) {
                iterator.remove();
                continue;
            }

            // The first effect's level is 1 + amplifier, capped at 3; the short durations mean
            // effects fade soon after the hold ends unless they are applied again.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 16, Math.min(3, 1 + amplifier), false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 10, 0, false, false, false));
            // The pull target lies ahead along the look vector, 3.1 blocks at amplifier 0 and 3.8
            // at amplifier 2.
            Vec3 anchor = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(3.1D + amplifier * 0.35D));
            Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55D, 0);
            Vec3 pull = anchor.m_82546_(targetCenter);
            // Below 1.4 the target is treated as arrived and its motion is left alone, which keeps
            // it from jittering at the anchor point.
            if (pull.m_82556_() > 1.4D) {
                // Keeps 72% of the current motion and adds a step along the normalised pull: 0.07
                // at amplifier 0, 0.12 at amplifier 2.
                target.m_20256_(target.m_20184_().m_82490_(0.72D).m_82549_(pull.m_82541_().m_82490_(0.07D + amplifier * 0.025D)));
                target.f_19812_ = true;
            }
            threadVisuals(player.m_284548_(), player, target, amplifier);
        }
    }

    /**
     * Returns true when the look ray caught a new entity, either threading it or pinning it to a
     * pending anchor; callers try a block anchor only on false.
     */
    private static boolean tryThreadLookTarget(ServerPlayer player, int amplifier) {
        List<Integer> threaded = THREADED_TARGETS.computeIfAbsent(player.m_20148_(), uuid -> new ArrayList<>());
        // At the cap, a false return lets the caller try a block anchor, and trySetBlockAnchor
        // then does nothing because the list is not empty.
        if (threaded.size() >= maxThreads(amplifier)) {
            return false;
        }

        LivingEntity target = findLookTarget(player);
        // An entity already threaded also returns false, so the caller may go on to try a block
        // anchor.
        if (target == null || threaded.contains(target.m_19879_())) {
            return false;
        }

        // The anchor is removed as it is used, so one anchor pins one entity.
        Vec3 blockAnchor = BLOCK_ANCHORS.remove(player.m_20148_());
        if (blockAnchor != null) {
            pinTargetToAnchor(player, target, blockAnchor, amplifier);
            return true;
        }

        // The id is stored so that tickThreading and release can resolve the entity again later.
        threaded.add(target.m_19879_());
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 18, 0, false, false, false));
        threadCatchVisuals(player.m_284548_(), player, target, amplifier);
        player.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_12522_, SoundSource.PLAYERS, 0.65F, 1.85F);
        return true;
    }

    /**
     * Anchors are only placed while no entity is threaded, so a block anchor and entity threads
     * are never built up in the same hold.
     */
    private static void trySetBlockAnchor(ServerPlayer player, int amplifier) {
        if (!THREADED_TARGETS.getOrDefault(player.m_20148_(), List.of()).isEmpty()) {
            return;
        }

        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20252_(1.0F).m_82490_(RANGE));
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        // A ray that hits no block leaves any earlier anchor as it was.
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return;
        }

        Vec3 anchor = hit.m_82450_();
        Vec3 current = BLOCK_ANCHORS.get(player.m_20148_());
        // Aiming at almost the same point again, with m_82557_ under 0.2, only redraws faint
        // particles, without resetting the anchor or repeating the sound and message.
        if (current != null && current.m_82557_(anchor) < 0.2D) {
            anchorVisuals(player.m_284548_(), anchor, amplifier, false);
            return;
        }

        BLOCK_ANCHORS.put(player.m_20148_(), anchor);
        anchorVisuals(player.m_284548_(), anchor, amplifier, true);
        player.m_284548_().m_5594_(null, BlockPos.m_274446_(anchor), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.45F, 1.95F);
        player.m_5661_(Component.m_237113_("Plasma anchor set."), true);
    }

    /**
     * Moves a caught entity into a PinnedThread attached to the anchor point, which then pulls it
     * there on every server tick.
     */
    private static void pinTargetToAnchor(ServerPlayer player, LivingEntity target, Vec3 anchor, int amplifier) {
        // Removing any older pin on the same id in the same level first keeps at most one pin per
        // entity, so the newest pin wins.
        PINNED_THREADS.removeIf(thread -> thread.targetId == target.m_19879_() && thread.level == player.m_284548_());
        // Expiry is the current game time plus PIN_TICKS plus 30 ticks per amplifier level.
        PINNED_THREADS.add(new PinnedThread(player.m_284548_(), player.m_20148_(), target.m_19879_(), anchor, player.m_284548_().m_46467_() + PIN_TICKS + amplifier * 30L, amplifier));
        // This stamp lets release recognise a release within six ticks of the pin.
        LAST_PIN_AT.put(player.m_20148_(), player.m_284548_().m_46467_());
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false, false));
        // This effect's level is 2 + amplifier, capped at 4.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, Math.min(4, 2 + amplifier), false, true, true));
        anchorVisuals(player.m_284548_(), anchor, amplifier, true);
        drawLine(player.m_284548_(), anchor, target.m_20182_().m_82520_(0, target.m_20206_() * 0.58D, 0), 14 + amplifier * 3, true);
        plasmaBurst(player.m_284548_(), target.m_20182_().m_82520_(0, target.m_20206_() * 0.58D, 0), amplifier, 22);
        player.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_11745_, SoundSource.PLAYERS, 0.75F, 1.7F);
        player.m_5661_(Component.m_237113_("Plasma Threading pinned " + target.m_5446_().getString() + "."), true);
    }

    /**
     * Removes each pin on the same tick that its tick() returns true.
     */
    private static void tickPinnedThreads() {
        Iterator<PinnedThread> iterator = PINNED_THREADS.iterator();
        while (iterator.hasNext()) {
            PinnedThread thread = iterator.next();
            if (thread.tick()) {
                iterator.remove();
            }
        }
    }

    /**
     * Amplifiers 0 and 1 allow 3 threads, 2 allows 4 and 3 allows 5; the max keeps a 0 amplifier
     * from dropping below the base.
     */
    private static int maxThreads(int amplifier) {
        return BASE_MAX_THREADS + Math.max(0, amplifier - 1);
    }

    /**
     * Sweeps the look segment out to RANGE for the nearest entity that is a LivingEntity, is not
     * the player, passes m_6084_ and passes the player's m_142582_ check; returns null when
     * nothing matches.
     */
    private static LivingEntity findLookTarget(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20252_(1.0F).m_82490_(RANGE));
        EntityHitResult hit = ProjectileUtil.m_150175_(
                player.m_9236_(),
                player,
                start,
                end,
                player.m_20191_().m_82369_(player.m_20252_(1.0F).m_82490_(RANGE)).m_82400_(1.15D),
                entity -> entity instanceof LivingEntity living && !living.m_7306_(player) && living.m_6084_() && player.m_142582_(living),
                0.3F
        );
        if (hit != null && hit.m_82443_() instanceof LivingEntity living) {
            return living;
        }
        return null;
    }

    /**
     * Turns stored ids into living entities in their original order, skipping any that are gone or
     * fail m_6084_; an empty id list gives an empty result.
     */
    private static List<LivingEntity> resolveTargets(ServerPlayer player, List<Integer> ids) {
        List<LivingEntity> targets = new ArrayList<>();
        for (Integer id : ids) {
            Entity entity = player.m_284548_().m_6815_(id);
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                targets.add(living);
            }
        }
        return targets;
    }

    /**
     * Deals 5.5 + 2 × amplifier damage (9.5 at amplifier 2) through m_6469_, then calls m_20254_
     * with 2 + amplifier; quiet suppresses the chat line, as sever does for each target.
     */
    private static void plasmaSlash(ServerPlayer player, LivingEntity target, int amplifier, boolean quiet) {
        target.m_6469_(player.m_269291_().m_269425_(), 5.5F + amplifier * 2.0F);
        target.m_20254_(2 + amplifier);
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.58D, 0);
        plasmaBurst(player.m_284548_(), center, amplifier, 28);
        slashVisuals(player.m_284548_(), player, target, amplifier);
        player.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.9F, 1.65F);
        player.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.35F, 1.95F);
        if (!quiet) {
            player.m_5661_(Component.m_237113_("Plasma Threading cut " + target.m_5446_().getString() + "."), true);
        }
    }

    /**
     * Replaces each target's motion, rather than adding to it, with a throw toward a knot point
     * ahead of the player, then damages it and calls m_20254_.
     */
    private static void yankThreads(ServerPlayer player, List<LivingEntity> targets, int amplifier) {
        if (targets.isEmpty()) {
            return;
        }

        Vec3 look = player.m_20252_(1.0F).m_82541_();
        // The knot sits 4.2 blocks ahead at amplifier 0 and 5.2 at amplifier 2.
        Vec3 knot = player.m_146892_().m_82549_(look.m_82490_(4.2D + amplifier * 0.5D));
        for (LivingEntity target : targets) {
            Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55D, 0);
            Vec3 pull = knot.m_82546_(center);
            // A target already at the knot has no pull direction to normalise, so it is pushed
            // along the look vector instead.
            Vec3 velocity = pull.m_82556_() < 0.1D
                    ? look.m_82490_(0.8D)
                    : pull.m_82541_().m_82490_(1.25D + amplifier * 0.22D);
            // On top of the pull, every target gets an extra push along the look vector and 0.18
            // upward.
            target.m_20256_(velocity.m_82549_(look.m_82490_(0.25D + amplifier * 0.06D)).m_82520_(0, 0.18D, 0));
            target.f_19812_ = true;
            // Damage grows with the group size: amplifier 2 and three targets gives 4 + 3.4 + 3 =
            // 10.4 each.
            target.m_6469_(player.m_269291_().m_269425_(), 4.0F + amplifier * 1.7F + targets.size());
            target.m_20254_(2 + amplifier);
            threadVisuals(player.m_284548_(), player, target, amplifier);
        }

        // One target gets a named message; two or more also get particle lines linking them.
        if (targets.size() > 1) {
            connectTargetWeb(player.m_284548_(), targets, amplifier);
            player.m_5661_(Component.m_237113_("Plasma Threading knotted " + targets.size() + " targets."), true);
        } else {
            player.m_5661_(Component.m_237113_("Plasma Threading yanked " + targets.get(0).m_5446_().getString() + "."), true);
        }
        player.m_284548_().m_8767_(ParticleTypes.f_123747_, knot.f_82479_, knot.f_82480_, knot.f_82481_, 1, 0, 0, 0, 0);
        plasmaBurst(player.m_284548_(), knot, amplifier, 36 + targets.size() * 8);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11939_, SoundSource.PLAYERS, 1.0F, 1.85F);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.45F, 1.55F);
    }

    /**
     * A small particle cluster 0.75 blocks ahead of the m_146892_ point and 0.18 lower, shown
     * while a hold has nothing threaded.
     */
    private static void chargeVisuals(ServerPlayer player, int amplifier) {
        Vec3 point = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(0.75D)).m_82492_(0, 0.18D, 0);
        player.m_284548_().m_8767_(PLASMA_CORE, point.f_82479_, point.f_82480_, point.f_82481_, 3 + amplifier, 0.08D, 0.08D, 0.08D, 0.0D);
        player.m_284548_().m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.04D, 0.04D, 0.04D, 0.0D);
    }

    private static void threadCatchVisuals(ServerLevel level, ServerPlayer player, LivingEntity target, int amplifier) {
        threadVisuals(level, player, target, amplifier);
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.58D, 0);
        plasmaBurst(level, center, amplifier, 16);
    }

    private static void threadVisuals(ServerLevel level, LivingEntity attacker, LivingEntity target, int amplifier) {
        Vec3 start = attacker.m_146892_().m_82549_(attacker.m_20252_(1.0F).m_82490_(0.25D)).m_82492_(0, 0.22D, 0);
        Vec3 end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.58D, 0);
        drawLine(level, start, end, 11 + amplifier * 3, true);
    }

    private static void slashVisuals(ServerLevel level, ServerPlayer player, LivingEntity target, int amplifier) {
        Vec3 start = player.m_146892_().m_82549_(player.m_20252_(1.0F).m_82490_(0.55D)).m_82492_(0, 0.12D, 0);
        Vec3 end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.62D, 0);
        drawLine(level, start, end, 8 + amplifier * 2, false);
    }

    /**
     * Links each target to the next one and the last one back to the first, forming a ring; with
     * two targets the same pair is drawn twice, and a single target is skipped because it would be
     * linked to itself.
     */
    private static void connectTargetWeb(ServerLevel level, List<LivingEntity> targets, int amplifier) {
        for (int index = 0; index < targets.size(); index++) {
            LivingEntity first = targets.get(index);
            LivingEntity second = targets.get((index + 1) % targets.size());
            if (first == second) {
                continue;
            }

            Vec3 start = first.m_20182_().m_82520_(0, first.m_20206_() * 0.58D, 0);
            Vec3 end = second.m_20182_().m_82520_(0, second.m_20206_() * 0.58D, 0);
            drawLine(level, start, end, 8 + amplifier * 2, true);
        }
    }

    /**
     * A burst shows 18 + 5 × amplifier core particles, while a plain refresh shows 3 + amplifier;
     * edge particles are a third of that count but never fewer than 2.
     */
    private static void anchorVisuals(ServerLevel level, Vec3 anchor, int amplifier, boolean burst) {
        int count = burst ? 18 + amplifier * 5 : 3 + amplifier;
        level.m_8767_(PLASMA_CORE, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, count, 0.16D, 0.16D, 0.16D, 0.02D);
        level.m_8767_(PLASMA_EDGE, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, Math.max(2, count / 3), 0.12D, 0.12D, 0.12D, 0.01D);
        if (burst) {
            level.m_8767_(ParticleTypes.f_175830_, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, 8 + amplifier * 2, 0.12D, 0.12D, 0.12D, 0.05D);
        }
    }

    /**
     * Places particles at fractions 1/steps through steps/steps of the segment, so the end point
     * is drawn and the start point is not; with edge set, every second point also gets an edge
     * particle.
     */
    private static void drawLine(ServerLevel level, Vec3 start, Vec3 end, int steps, boolean edge) {
        Vec3 line = end.m_82546_(start);
        for (int index = 1; index <= steps; index++) {
            Vec3 point = start.m_82549_(line.m_82490_(index / (double) steps));
            level.m_8767_(PLASMA_CORE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.015D, 0.015D, 0.015D, 0.0D);
            if (edge && index % 2 == 0) {
                level.m_8767_(PLASMA_EDGE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.012D, 0.012D, 0.012D, 0.0D);
            }
        }
    }

    /**
     * Core particles are count + 4 × amplifier, edge particles count / 3 with at least 4, and the
     * third kind count / 4 with at least 3; count 28 at amplifier 2 gives 36, 9 and 7.
     */
    private static void plasmaBurst(ServerLevel level, Vec3 point, int amplifier, int count) {
        level.m_8767_(PLASMA_CORE, point.f_82479_, point.f_82480_, point.f_82481_, count + amplifier * 4, 0.26D, 0.24D, 0.26D, 0.05D);
        level.m_8767_(PLASMA_EDGE, point.f_82479_, point.f_82480_, point.f_82481_, Math.max(4, count / 3), 0.2D, 0.18D, 0.2D, 0.03D);
        level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, Math.max(3, count / 4), 0.18D, 0.16D, 0.18D, 0.06D);
    }

    /**
     * One entity held at a fixed point for a limited time, with the owner identified by UUID and
     * the target by entity id.
     */
    private static final class PinnedThread {
        private final ServerLevel level;
        private final UUID ownerId;
        private final int targetId;
        private final Vec3 anchor;
        private final long expiresAt;
        private final int amplifier;

        private PinnedThread(ServerLevel level, UUID ownerId, int targetId, Vec3 anchor, long expiresAt, int amplifier) {
            this.level = level;
            this.ownerId = ownerId;
            this.targetId = targetId;
            this.anchor = anchor;
            this.expiresAt = expiresAt;
            this.amplifier = amplifier;
        }

        /**
         * Returns true when the pin should be removed: the target is gone or fails m_6084_, the
         * owner is not found in the server's player list, or game time is past expiresAt.
         */
        private boolean tick() {
            Entity entity = level.m_6815_(targetId);
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
            if (!(entity instanceof LivingEntity target) || !target.m_6084_() || owner == null || level.m_46467_() > expiresAt) {
                // The closing burst appears only when the entity can still be found, for example
                // when the pin simply expired.
                if (entity instanceof LivingEntity living) {
                    plasmaBurst(level, living.m_20182_().m_82520_(0, living.m_20206_() * 0.58D, 0), amplifier, 14);
                }
                return true;
            }

            Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55D, 0);
            Vec3 pull = anchor.m_82546_(center);
            double distance = pull.m_82553_();
            if (distance > 0.65D) {
                // Speed is the smaller of a cap and 20% of the distance, so the pull eases off
                // near the anchor: at amplifier 2, distance 5 gives min(0.78, 1.0) = 0.78, and
                // distance 2 gives 0.4.
                Vec3 velocity = pull.m_82541_().m_82490_(Math.min(0.62D + amplifier * 0.08D, distance * 0.20D));
                // Keeping only 38% of the old motion each tick keeps the target from drifting away
                // from the anchor.
                target.m_20256_(target.m_20184_().m_82490_(0.38D).m_82549_(velocity));
                target.f_19812_ = true;
            } else {
                // Inside 0.65 blocks the target is only slowed to 20% of its motion, which holds
                // it in place.
                target.m_20256_(target.m_20184_().m_82490_(0.20D));
            }

            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 18, Math.min(4, 2 + amplifier), false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 12, 0, false, false, false));
            // Line and anchor particles are redrawn only on every fourth game tick, which cuts the
            // particle count.
            if (level.m_46467_() % 4L == 0L) {
                drawLine(level, anchor, center, 12 + amplifier * 3, true);
                anchorVisuals(level, anchor, amplifier, false);
            }
            if (level.m_46467_() % 20L == 0L) {
                // Small periodic damage on every 20th game tick, 1.7 at amplifier 2, with the
                // source taken from the owner so the owner is credited with the hit.
                target.m_6469_(owner.m_269291_().m_269425_(), 1.0F + amplifier * 0.35F);
            }
            return false;
        }
    }
}
