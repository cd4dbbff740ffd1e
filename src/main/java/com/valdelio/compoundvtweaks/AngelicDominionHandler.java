/*
 * Runs the server side of the Angelic Dominion ability, keeping per-player state in static
 * concurrent maps keyed by player UUID and timed in world game-time ticks. setHolding receives
 * press and release: begin stamps a charge start, and release picks spears, cleanse or barrier by
 * how long the press lasted, then sets the shared cooldown. judgementCrash launches the player,
 * and the server tick then draws the aura and barrier visuals, forces the dive and calls
 * judgementImpact, which can grant Seraph State. Hurt events read the same maps to cut damage
 * while a barrier is held and to absorb a lethal hit during Seraph State.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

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
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class AngelicDominionHandler {
    /**
     * Amplifier that finishing the V1 item raises the effect to; at or above it, calls get five
     * spears instead of three and Judgement Crash can grant Seraph State.
     */
    private static final int V1_AMPLIFIER = 2;
    /**
     * A hold of at most 8 ticks counts as a tap; barrierActive and tickPlayer use a strict
     * greater-than, so the 9th tick of a hold is the first barrier tick.
     */
    private static final int TAP_THRESHOLD = 8;
    /**
     * Base spear cooldown, lowered by 2 per amplifier with a floor of 7: amplifier 0 gives 18
     * ticks, amplifier 2 gives 14.
     */
    private static final int SPEAR_COOLDOWN = 18;
    /**
     * Base barrier cooldown, lowered by 3 per amplifier with a floor of 14: amplifier 2 gives 22
     * ticks.
     */
    private static final int BARRIER_COOLDOWN = 28;
    /**
     * Base Judgement cooldown applied at impact, lowered by 15 per amplifier with a floor of 70:
     * amplifier 2 gives 115 ticks.
     */
    private static final int JUDGEMENT_COOLDOWN = 145;
    /**
     * Seraph State length, extended by 30 per amplifier: amplifier 2 gives 380 ticks.
     */
    private static final int SERAPH_STATE_TICKS = 320;
    /**
     * Reach in blocks of both the entity ray and the block ray used to place spears.
     */
    private static final double TARGET_RANGE = 34.0D;
    private static final DustParticleOptions GOLD_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.82F, 0.18F), 1.0F);
    private static final DustParticleOptions WHITE_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.98F, 0.82F), 0.85F);
    /**
     * An entry exists from an accepted press until release, a Judgement Crash start or loss of the
     * effect; an entry older than TAP_THRESHOLD is what makes the barrier active.
     */
    private static final Map<UUID, ChargeState> CHARGING = new ConcurrentHashMap<>();
    /**
     * Game-time tick before which a new press is refused; spears, cleanse and barrier all share
     * it.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> JUDGEMENT_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Holds an in-flight crash; the record is immutable, so tickPlayer replaces it to mark the
     * forced dive.
     */
    private static final Map<UUID, CrashState> CRASHING = new ConcurrentHashMap<>();
    /**
     * Game-time tick at which Seraph State ends; onLivingHurt removes the entry when it absorbs a
     * lethal hit.
     */
    private static final Map<UUID, Long> SERAPH_UNTIL = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in two phases, so filtering to END runs tickPlayer once per server
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            tickPlayer(player);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns are stamped in the running world's game time.
        COOLDOWN_UNTIL.clear();
        JUDGEMENT_COOLDOWN_UNTIL.clear();
    }

    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        // Returns on the client-side copy of the level so the upgrade happens once, on the server.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!event.getItem().m_150930_(ItemReg.V1.get())) return;
        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.ANGELIC_DOMINION.get());
        // V1 only strengthens an effect already present and below amplifier 2; with no effect, or
        // one already at 2 or above, nothing changes.
        if (current == null || current.m_19564_() >= V1_AMPLIFIER) return;
        // A negative (infinite) duration stays -1; otherwise the duration is raised to at least
        // 72000 ticks, so 1200 remaining becomes 72000 while 90000 stays 90000.
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 72000);
        MobEffectInstance upgraded = new MobEffectInstance(ModEffects.ANGELIC_DOMINION.get(), duration,
                V1_AMPLIFIER, false, true, true);
        // An empty curative list means no curative item removes the upgraded effect.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("V1 strengthened Angelic Dominion."), true);
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // Only server players are handled; other entities and the client side are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        MobEffectInstance effect = player.m_21124_(ModEffects.ANGELIC_DOMINION.get());
        if (effect == null) return;
        int amplifier = effect.m_19564_();
        if (barrierActive(player)) {
            // Reduction is 0.34 plus 0.08 per amplifier plus 0.12 in Seraph State, capped at 0.72:
            // amplifier 2 gives 0.50, so a 10-damage hit becomes 5, and 0.62 in Seraph State.
            float reduction = (float) Math.min(0.72D, 0.34D + amplifier * 0.08D + (seraphActive(player) ? 0.12D : 0.0D));
            event.setAmount(event.getAmount() * (1.0F - reduction));
            Entity attacker = event.getSource().m_7639_();
            // Retaliation hits only a living attacker other than the player; a hit with no
            // attacking entity is just reduced.
            if (attacker instanceof LivingEntity living && living != player) {
                // Retaliation damage is 2 plus 1.1 per amplifier, 4.2 at amplifier 2.
                living.m_6469_(player.m_269291_().m_269425_(), 2.0F + amplifier * 1.1F);
                living.m_20254_(2 + amplifier);
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 55 + amplifier * 10, 0, false, true, true));
            }
            Vec3 center = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.62D, 0.0D);
            player.m_284548_().m_8767_(GOLD_DUST, center.f_82479_, center.f_82480_, center.f_82481_,
                    14 + amplifier * 4, 0.48D, 0.56D, 0.48D, 0.03D);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12346_,
                    SoundSource.PLAYERS, 0.62F, 1.34F);
        } else if (seraphActive(player) && event.getAmount() >= player.m_21223_()) {
            // Seraph State absorbs a lethal hit once, leaving the player at one health.
            long gameTime = player.m_284548_().m_46467_();
            // Removing the Seraph entry ends the state, so it can save the player at most once.
            SERAPH_UNTIL.remove(player.m_20148_());
            // The hit is cut to health minus one; a player already below one health takes no
            // damage at all.
            event.setAmount(Math.max(0.0F, player.m_21223_() - 1.0F));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 2, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 120, 2, false, true, true));
            // Puts Judgement Crash on a 145-tick cooldown so the save cannot be chained straight
            // into a new crash and Seraph State.
            JUDGEMENT_COOLDOWN_UNTIL.put(player.m_20148_(), gameTime + 145L);
            player.m_5661_(Component.m_237113_("Seraph State refused death."), true);
            burst(player.m_284548_(), player.m_20182_().m_82520_(0.0D, 0.8D, 0.0D), 2.2D, 34 + amplifier * 8);
        }
    }

    /**
     * Entry point for press and release; with no effect, any pending charge is dropped so a later
     * release does nothing.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        MobEffectInstance effect = player.m_21124_(ModEffects.ANGELIC_DOMINION.get());
        if (effect == null) {
            CHARGING.remove(player.m_20148_());
            return;
        }
        if (holding) {
            begin(player, effect.m_19564_());
        } else {
            release(player, effect.m_19564_());
        }
    }

    public static void judgementCrash(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.ANGELIC_DOMINION.get());
        if (effect == null) return;
        long gameTime = player.m_284548_().m_46467_();
        long cooldown = JUDGEMENT_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        // The message rounds remaining ticks up to whole seconds: 21 ticks gives (21+19)/20 = 2s,
        // and any remainder of at least one tick shows at least 1s.
        if (cooldown > gameTime) {
            player.m_5661_(Component.m_237113_(
                    "Judgement is gathering: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }
        int amplifier = effect.m_19564_();
        // Dropping the charge ends any raised barrier and makes the coming release a no-op.
        CHARGING.remove(player.m_20148_());
        // The crash starts with forcedDown false; tickPlayer flips it when it drives the dive.
        CRASHING.put(player.m_20148_(), new CrashState(gameTime, amplifier, false));
        Vec3 look = player.m_20154_();
        // Launch speed is 1.05 upward plus 0.13 per amplifier (1.31 at amplifier 2), with 0.38 of
        // the look direction horizontally.
        player.m_20334_(look.f_82479_ * 0.38D, 1.05D + amplifier * 0.13D, look.f_82481_ * 0.38D);
        player.f_19789_ = 0.0F;
        player.f_19812_ = true;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 35, amplifier >= V1_AMPLIFIER ? 1 : 0, false, false, true));
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_,
                SoundSource.PLAYERS, 0.95F, 1.52F);
        player.m_5661_(Component.m_237113_("Judgement Crash armed."), true);
    }

    /**
     * Refuses the press during cooldown without adding a CHARGING entry, so the matching release
     * returns early.
     */
    private static void begin(ServerPlayer player, int amplifier) {
        long gameTime = player.m_284548_().m_46467_();
        long cooldown = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (cooldown > gameTime) {
            player.m_5661_(Component.m_237113_(
                    "Angelic Dominion refocusing: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }
        CHARGING.put(player.m_20148_(), new ChargeState(gameTime, amplifier));
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.55F, 1.82F);
    }

    /**
     * Uses the amplifier read at release; the one stored in the charge is not consulted here.
     */
    private static void release(ServerPlayer player, int amplifier) {
        ChargeState charge = CHARGING.remove(player.m_20148_());
        if (charge == null) return;
        long held = player.m_284548_().m_46467_() - charge.startedAt;
        // A short tap calls spears (or cleanses while sneaking); a longer hold releases the barrier.
        if (held <= TAP_THRESHOLD) {
            if (player.m_6144_()) {
                cleanse(player, amplifier);
                // Cleanse uses a fixed 24-tick cooldown regardless of amplifier.
                COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + 24L);
            } else {
                callSpears(player, amplifier);
                // Spear cooldown: 18 at amplifier 0, 14 at amplifier 2, reaching the floor of 7 at
                // amplifier 6.
                COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + Math.max(7L, SPEAR_COOLDOWN - amplifier * 2L));
            }
        } else {
            barrierRelease(player, amplifier);
            // Barrier cooldown: 28 at amplifier 0, 22 at amplifier 2, reaching the floor of 14 at
            // amplifier 5.
            COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + Math.max(14L, BARRIER_COOLDOWN - amplifier * 3L));
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.ANGELIC_DOMINION.get());
        // Losing the effect clears charge, crash and Seraph state; the cooldown maps are kept, so
        // cooldowns still apply if the effect returns.
        if (effect == null) {
            CHARGING.remove(player.m_20148_());
            CRASHING.remove(player.m_20148_());
            SERAPH_UNTIL.remove(player.m_20148_());
            return;
        }
        int amplifier = effect.m_19564_();
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.75D, 0.0D);
        // The aura pulses every 6 ticks in Seraph State and every 14 otherwise, keyed to the
        // player's own tick counter.
        if (player.f_19797_ % (seraphActive(player) ? 6 : 14) == 0) {
            level.m_8767_(seraphActive(player) ? WHITE_DUST : GOLD_DUST, center.f_82479_, center.f_82480_, center.f_82481_,
                    seraphActive(player) ? 8 + amplifier * 2 : 3 + amplifier, 0.40D, 0.55D, 0.40D, 0.012D);
            if (seraphActive(player)) {
                // A 30-tick effect renewed every 6 ticks lasts while Seraph State does and lapses
                // shortly after it ends.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 30, 0, false, false, true));
            }
        }
        ChargeState charge = CHARGING.get(player.m_20148_());
        if (charge != null) {
            long held = level.m_46467_() - charge.startedAt;
            // While the barrier is up, the 8-tick effect and the particles are renewed every tick,
            // so they stop soon after release.
            if (held > TAP_THRESHOLD) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 8, amplifier >= V1_AMPLIFIER ? 1 : 0, false, false, true));
                level.m_8767_(GOLD_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 8 + amplifier * 2, 0.6D, 0.62D, 0.6D, 0.018D);
                // Holds are counted per tick, so the announcement appears once, on the first
                // barrier tick.
                if (held == TAP_THRESHOLD + 1L) {
                    player.m_5661_(Component.m_237113_("Prism halo raised."), true);
                }
            }
        }
        CrashState crash = CRASHING.get(player.m_20148_());
        if (crash == null) return;
        long age = level.m_46467_() - crash.startedAt;
        // After the launch, drive the player down once and detonate on landing or timeout.
        if (age >= 10L && !crash.forcedDown && !player.m_20096_()) {
            // The replacement record has forcedDown true, so the dive is applied at most once per
            // crash.
            CRASHING.put(player.m_20148_(), new CrashState(crash.startedAt, crash.amplifier, true));
            Vec3 look = player.m_20154_();
            // Dive speed is -1.28 minus 0.08 per amplifier, -1.44 at amplifier 2.
            player.m_20334_(look.f_82479_ * 0.34D, -1.28D - crash.amplifier * 0.08D, look.f_82481_ * 0.34D);
            player.f_19812_ = true;
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_,
                    SoundSource.PLAYERS, 0.72F, 0.72F);
        }
        level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 0.8D, player.m_20189_(),
                3 + crash.amplifier, 0.16D, 0.24D, 0.16D, 0.0D);
        // Ground contact counts only after 6 ticks, so the launch tick cannot detonate, and age 43
        // detonates regardless; the entry is removed first so impact runs once.
        if ((player.m_20096_() && age > 6L) || age > 42L) {
            CRASHING.remove(player.m_20148_());
            judgementImpact(player, crash.amplifier);
        }
    }

    /**
     * Matches tickPlayer's test: true from the 9th tick of an accepted hold until release.
     */
    private static boolean barrierActive(ServerPlayer player) {
        ChargeState charge = CHARGING.get(player.m_20148_());
        return charge != null && player.m_284548_().m_46467_() - charge.startedAt > TAP_THRESHOLD;
    }

    /**
     * A missing entry defaults to 0 and so reads as inactive; the comparison is strict, so the
     * expiry tick itself is already outside the state.
     */
    private static boolean seraphActive(ServerPlayer player) {
        return SERAPH_UNTIL.getOrDefault(player.m_20148_(), 0L) > player.m_284548_().m_46467_();
    }

    private static void callSpears(ServerPlayer player, int amplifier) {
        ServerLevel level = player.m_284548_();
        LivingEntity target = lookedTarget(player, TARGET_RANGE);
        // Spears center on a targeted entity at 30% of its height, otherwise on the block or range
        // end point the player looks at.
        Vec3 center = target != null
                ? target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.30D, 0.0D)
                : lookedPoint(player, TARGET_RANGE);
        boolean seraph = seraphActive(player);
        // Seraph State gives 7 spears, amplifier 2 or more gives 5, otherwise 3; damage at
        // amplifier 2 is 8.6, or 11.61 in Seraph State.
        int count = seraph ? 7 : (amplifier >= V1_AMPLIFIER ? 5 : 3);
        double radius = seraph ? 1.65D : 1.05D + amplifier * 0.12D;
        float damage = (5.0F + amplifier * 1.8F) * (seraph ? 1.35F : 1.0F);
        for (int index = 0; index < count; index++) {
            // Spears are spread evenly around the circle: with 3 spears the angles are 0, 120 and
            // 240 degrees.
            double angle = count == 1 ? 0.0D : (Math.PI * 2.0D * index / count);
            // With a target, the first spear spawns straight above it and the others on the ring;
            // without one, all spawn on the ring.
            double ring = index == 0 && target != null ? 0.0D : radius;
            // Spawn height above the center is 7.2 plus 0.35 per amplifier, 7.9 at amplifier 2.
            Vec3 point = center.m_82520_(Math.cos(angle) * ring, 7.2D + amplifier * 0.35D, Math.sin(angle) * ring);
            AngelicSpearEntity spear = new AngelicSpearEntity(level, player, point.f_82479_, point.f_82480_, point.f_82481_, amplifier,
                    damage, seraph ? 1.80F : 1.35F + amplifier * 0.10F, index * 3);
            level.m_7967_(spear);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_,
                SoundSource.PLAYERS, 0.84F, 1.78F);
        level.m_8767_(GOLD_DUST, center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 22 + amplifier * 6,
                0.65D, 0.62D, 0.65D, 0.045D);
        if (target != null) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 70 + amplifier * 12, 0, false, true, true));
        }
    }

    private static void cleanse(ServerPlayer player, int amplifier) {
        // Each listed effect is removed in turn; effects the player does not have are left as they
        // are.
        MobEffect[] effects = new MobEffect[]{
                MobEffects.f_19614_, MobEffects.f_19615_, MobEffects.f_19597_,
                MobEffects.f_19613_, MobEffects.f_19610_, MobEffects.f_19604_,
                MobEffects.f_19599_, MobEffects.f_19612_, MobEffects.f_19620_,
                MobEffects.f_19594_, MobEffects.f_216964_
        };
        for (MobEffect effect : effects) {
            player.m_21195_(effect);
        }
        player.m_20095_();
        player.m_5634_(2.0F + amplifier);
        Vec3 center = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.62D, 0.0D);
        player.m_284548_().m_8767_(WHITE_DUST, center.f_82479_, center.f_82480_, center.f_82481_,
                34 + amplifier * 8, 0.58D, 0.70D, 0.58D, 0.05D);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.85F, 1.95F);
        player.m_5661_(Component.m_237113_("Angelic Dominion cleansed you."), true);
    }

    private static void barrierRelease(ServerPlayer player, int amplifier) {
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0.0D, 0.75D, 0.0D);
        // Radius is 2.35 plus 0.32 per amplifier, 2.99 at amplifier 2; the search inflates the
        // player's box, so the reach is box-shaped rather than spherical.
        double radius = 2.35D + amplifier * 0.32D;
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius), entity -> entity.m_6084_() && entity != player)) {
            target.m_6469_(player.m_269291_().m_269425_(), 2.0F + amplifier);
            target.m_20254_(2 + amplifier);
            Vec3 shove = target.m_20182_().m_82546_(player.m_20182_());
            // The shove is skipped when the target is almost exactly at the player's position,
            // where the offset gives no usable direction.
            if (shove.m_82556_() > 0.01D) {
                shove = shove.m_82541_();
                target.m_5997_(shove.f_82479_ * 0.38D, 0.16D, shove.f_82481_ * 0.38D);
                target.f_19812_ = true;
            }
        }
        burst(level, center, radius, 24 + amplifier * 7);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12347_,
                SoundSource.PLAYERS, 0.5F, 1.5F);
    }

    private static void judgementImpact(ServerPlayer player, int amplifier) {
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_();
        // At amplifier 2 the radius is 5.5 and damage 14.4; the box extends only 2 blocks
        // vertically, so targets far above or below are missed.
        double radius = 4.2D + amplifier * 0.65D;
        float damage = 8.0F + amplifier * 3.2F;
        boolean v1 = amplifier >= V1_AMPLIFIER;
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82377_(radius, 2.0D, radius),
                entity -> entity.m_6084_() && entity != player)) {
            target.m_6469_(player.m_269291_().m_269425_(), damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 120 + amplifier * 18, 0, false, true, true));
            // This effect's level is 1 plus amplifier, capped at 3.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70 + amplifier * 12, Math.min(3, 1 + amplifier), false, true, true));
            target.m_20254_(3 + amplifier);
            Vec3 shove = target.m_20182_().m_82546_(player.m_20182_());
            if (shove.m_82556_() > 0.01D) {
                shove = shove.m_82541_();
                // Horizontal shove is 0.62 plus 0.08 per amplifier (0.78 at amplifier 2), with a
                // fixed 0.32 upward.
                target.m_5997_(shove.f_82479_ * (0.62D + amplifier * 0.08D), 0.32D, shove.f_82481_ * (0.62D + amplifier * 0.08D));
                target.f_19812_ = true;
            }
        }
        player.f_19789_ = 0.0F;
        if (v1) {
            // Seraph State starts only at amplifier 2 or above and ends 320 plus 30 per amplifier
            // ticks later.
            SERAPH_UNTIL.put(player.m_20148_(), level.m_46467_() + SERAPH_STATE_TICKS + amplifier * 30L);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 240, 2, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 160, 1, false, true, true));
            player.m_5661_(Component.m_237113_("Seraph State awakened."), true);
        }
        // The cooldown is stamped at impact, so flight time does not count against it.
        JUDGEMENT_COOLDOWN_UNTIL.put(player.m_20148_(), level.m_46467_() + Math.max(70L, JUDGEMENT_COOLDOWN - amplifier * 15L));
        burst(level, center.m_82520_(0.0D, 0.32D, 0.0D), radius, v1 ? 96 : 58);
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.35D, center.f_82481_,
                v1 ? 3 : 1, 0.20D, 0.15D, 0.20D, 0.0D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 0.64F, 1.58F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_,
                SoundSource.PLAYERS, 0.72F, 1.85F);
    }

    /**
     * Gold, white and a third particle type share one center; the white and third counts are a
     * third and a quarter of count with a floor of 8, so a count of 58 gives 58, 19 and 14.
     */
    private static void burst(ServerLevel level, Vec3 center, double radius, int count) {
        level.m_8767_(GOLD_DUST, center.f_82479_, center.f_82480_, center.f_82481_, count,
                radius * 0.24D, 0.44D, radius * 0.24D, 0.075D);
        level.m_8767_(WHITE_DUST, center.f_82479_, center.f_82480_ + 0.1D, center.f_82481_, Math.max(8, count / 3),
                radius * 0.14D, 0.28D, radius * 0.14D, 0.05D);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.15D, center.f_82481_, Math.max(8, count / 4),
                radius * 0.18D, 0.35D, radius * 0.18D, 0.08D);
    }

    /**
     * Casts from the eye along the look vector for range blocks, searching a box swept along that
     * path and inflated by 1.15, and returns the nearest living, alive entity other than the
     * player, or null.
     */
    private static LivingEntity lookedTarget(ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(range));
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, start, end,
                player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.15D),
                entity -> entity instanceof LivingEntity living && living.m_6084_() && living != player);
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * Casts a block-collision ray that ignores fluids; a block hit returns the center of the block
     * position containing the hit point, and a miss returns the point at full range.
     */
    private static Vec3 lookedPoint(ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20252_(1.0F).m_82490_(range));
        HitResult hit = player.m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() == HitResult.Type.BLOCK
                ? Vec3.m_82512_(BlockPos.m_274446_(hit.m_82450_()))
                : end;
    }

    /**
     * startedAt is the game-time tick of the accepted press; hold length is measured from it.
     */
    private record ChargeState(long startedAt, int amplifier) {
    }

    /**
     * startedAt is the launch tick that age is measured from; forcedDown records whether the dive
     * has been applied.
     */
    private record CrashState(long startedAt, int amplifier, boolean forcedDown) {
    }
}
