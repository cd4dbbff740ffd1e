/*
 * Implements a held heat-beam ability for players who carry the Thermal Overload effect, all
 * driven from the server thread. setHolding starts or ends an attempt, and activateShield starts a
 * timed shield. Starting an attempt either dashes or records a lock on a living entity or a block.
 * Each server tick then advances that lock until it overloads or breaks, keeps the shield running
 * and cools a per-player heat load. Every action adds heat, and crossing the threshold triggers a
 * backlash. The four static maps, keyed by player UUID, hold all per-player state and share one
 * cooldown timestamp across every action.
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
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class ThermalOverloadHandler {
    /**
     * Reach in blocks of both the entity and the block ray used to pick a lock target.
     */
    private static final double RANGE = 17.0D;
    private static final int V1_AMPLIFIER = 2;
    /**
     * Base tick counts before a lock overloads; higher amplifiers shorten them down to fixed
     * floors in heatEntity and heatBlock.
     */
    private static final int ENTITY_OVERLOAD_TICKS = 58;
    private static final int BLOCK_OVERLOAD_TICKS = 42;
    private static final int HEAT_DASH_COOLDOWN = 55;
    private static final int SHIELD_TICKS = 80;
    /**
     * Heat load at or above this value triggers a backlash in addHeatLoad.
     */
    private static final int BACKLASH_THRESHOLD = 120;
    /**
     * Two dust colours: an orange beam, and a paler one used once a beam or block has been heated
     * for a while.
     */
    private static final DustParticleOptions HEAT_BEAM = new DustParticleOptions(new Vector3f(1.0F, 0.24F, 0.02F), 1.05F);
    private static final DustParticleOptions WHITE_HOT = new DustParticleOptions(new Vector3f(1.0F, 0.78F, 0.32F), 1.15F);
    /**
     * Holds at most one lock per player; removing the entry is how every path ends a lock.
     */
    private static final Map<UUID, HeatLock> ACTIVE_LOCKS = new ConcurrentHashMap<>();
    /**
     * Game-time tick until which the player's next action is refused; the shield, dash, lock
     * overloads and downward release all write the same entry.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Accumulated heat per player; the entry is dropped once it decays to zero.
     */
    private static final Map<UUID, Integer> HEAT_LOAD = new ConcurrentHashMap<>();
    /**
     * Game-time tick at which the shield ends.
     */
    private static final Map<UUID, Long> SHIELD_UNTIL = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each player is processed once per server tick rather
        // than twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Lock, then shield, then decay: decay checks ACTIVE_LOCKS and SHIELD_UNTIL, so it sees
        // the state as just updated for this tick.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            tickLock(player);
            tickShield(player);
            tickBacklashDecay(player);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Per-player state is keyed to the running world's game time.
        ACTIVE_LOCKS.clear();
        COOLDOWN_UNTIL.clear();
        HEAT_LOAD.clear();
        SHIELD_UNTIL.clear();
    }

    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        // Client-side finishes are ignored; the effect is changed only on the server.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!event.getItem().m_150930_(ItemReg.V1.get())) return;

        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.THERMAL_OVERLOAD.get());
        // Only an existing effect below amplifier 2 is upgraded; without the effect, the item does
        // nothing here.
        if (current == null || current.m_19564_() >= V1_AMPLIFIER) return;

        // A negative duration is kept as -1; any other duration is raised to at least 72,000
        // ticks, so 600 becomes 72,000 while 100,000 stays as is.
        int remaining = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 72_000);
        MobEffectInstance upgraded = new MobEffectInstance(ModEffects.THERMAL_OVERLOAD.get(), remaining, V1_AMPLIFIER, false, true, true);
        // An empty curative list means no curative item removes the upgraded effect.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);

        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("V1 amplified Thermal Overload."), true);
        }
    }

    /**
     * True tries to start a dash or lock; false ends any running lock.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        if (holding) begin(player);
        else release(player);
    }

    public static void activateShield(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.THERMAL_OVERLOAD.get());
        // The shield requires the Thermal Overload effect, and its strength scales with that
        // effect's amplifier.
        if (effect == null) return;

        int amplifier = effect.m_19564_();
        long gameTime = player.m_284548_().m_46467_();
        long cooldown = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (cooldown > gameTime) {
            // Remaining ticks are rounded up to whole seconds, with at least 1: 21 ticks left
            // gives (21 + 19) / 20 = 2s.
            player.m_5661_(Component.m_237113_("Thermal shield cooling: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }

        // At amplifier 2 the shield lasts 80 + 40 = 120 ticks, and the cooldown is max(70, 120 -
        // 36) = 84 ticks.
        SHIELD_UNTIL.put(player.m_20148_(), gameTime + SHIELD_TICKS + amplifier * 20L);
        COOLDOWN_UNTIL.put(player.m_20148_(), gameTime + Math.max(70L, 120L - amplifier * 18L));
        // 28 heat, reduced by twice the amplifier, so 24 at amplifier 2.
        addHeatLoad(player, 28, amplifier);
        player.m_5661_(Component.m_237113_("Thermal shield active."), true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 0.8F, 1.45F);
    }

    private static void release(ServerPlayer player) {
        // Releasing with no lock does nothing, so a dash or refused attempt never produces a
        // heatwave.
        HeatLock lock = ACTIVE_LOCKS.remove(player.m_20148_());
        if (lock == null) return;

        // Releasing while looking steeply downwards unleashes a ground heatwave.
        if (player.m_146909_() > 58.0F) {
            groundHeatwave(player, lock.amplifier);
            // Heatwave cooldown is max(40, 80 - 12 × amplifier), e.g. 56 ticks at amplifier 2; the
            // floor is reached from amplifier 4.
            COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + Math.max(40, 80 - lock.amplifier * 12));
        }
    }

    private static void tickShield(ServerPlayer player) {
        Long activeUntil = SHIELD_UNTIL.get(player.m_20148_());
        if (activeUntil == null) return;

        long gameTime = player.m_284548_().m_46467_();
        // The shield ends when its time passes or the Thermal Overload effect is lost, whichever
        // comes first.
        if (gameTime > activeUntil || !player.m_21023_(ModEffects.THERMAL_OVERLOAD.get())) {
            SHIELD_UNTIL.remove(player.m_20148_());
            return;
        }

        int amplifier = player.m_21124_(ModEffects.THERMAL_OVERLOAD.get()).m_19564_();
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.55D, 0.0D);
        // A short 8-tick effect is reapplied every tick, so it lasts only while the shield does.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 8, 0, false, false, true));
        level.m_8767_(HEAT_BEAM, center.f_82479_, center.f_82480_, center.f_82481_, 5 + amplifier * 2, 0.55D, 0.65D, 0.55D, 0.0D);

        // Projectiles not fired by the player are burned away inside the shield.
        AABB shield = player.m_20191_().m_82400_(3.0D + amplifier * 0.45D);
        // Only projectiles whose owner is not this player are removed, so the player's own shots
        // pass through.
        for (Projectile projectile : level.m_6443_(Projectile.class, shield, projectile -> projectile.m_19749_() != player)) {
            Vec3 impact = projectile.m_20182_();
            projectile.m_146870_();
            level.m_8767_(WHITE_HOT, impact.f_82479_, impact.f_82480_, impact.f_82481_, 14 + amplifier * 4, 0.18D, 0.18D, 0.18D, 0.05D);
            level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11937_, SoundSource.PLAYERS, 0.45F, 1.7F);
        }

        // Keeping the shield up costs heat once per 20 ticks: max(1, 4 - 2 × amplifier), which is
        // 1 from amplifier 2 upward.
        if (gameTime % 20L == 0L) addHeatLoad(player, 4, amplifier);
    }

    private static void tickBacklashDecay(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        int heat = HEAT_LOAD.getOrDefault(playerId, 0);
        // Non-positive heat drops the entry instead of storing zero.
        if (heat <= 0) {
            HEAT_LOAD.remove(playerId);
            return;
        }

        // Heat cools only while neither a lock nor a shield is active: 3 points per 10 ticks, so
        // 65 heat takes 22 steps (220 ticks) to clear.
        if (!ACTIVE_LOCKS.containsKey(playerId) && !SHIELD_UNTIL.containsKey(playerId)) {
            if (player.m_284548_().m_46467_() % 10L == 0L) HEAT_LOAD.put(playerId, Math.max(0, heat - 3));
        }
    }

    private static void addHeatLoad(ServerPlayer player, int amount, int amplifier) {
        // Higher amplifiers pay less per action but always at least 1, so the per-tick cost of 1
        // while locked is never reduced.
        int reduced = Math.max(1, amount - amplifier * 2);
        // merge creates the entry on first use and returns the new total.
        int heat = HEAT_LOAD.merge(player.m_20148_(), reduced, Integer::sum);
        if (heat < BACKLASH_THRESHOLD) return;

        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70, 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 70, 0, false, true, true));
        Vec3 center = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.55D, 0.0D);
        player.m_284548_().m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 20, 0.4D, 0.45D, 0.4D, 0.02D);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.45F, 0.7F);
        // After a backlash the heat is halved, with 45 as the floor, so 130 heat drops to 65 and
        // further actions start the climb from there.
        HEAT_LOAD.put(player.m_20148_(), Math.max(45, heat / 2));
        player.m_5661_(Component.m_237113_("Thermal backlash."), true);
    }

    private static void thermalVision(ServerPlayer player, int amplifier) {
        ServerLevel level = player.m_284548_();
        // Runs on every fourth tick; the applied effect lasts 12 ticks, so nearby entities keep it
        // continuously while a lock is held.
        if (level.m_46467_() % 4L != 0L) return;

        // Affects every living entity other than the player within 10 + 3 × amplifier blocks of
        // its bounding box.
        double radius = 10.0D + amplifier * 3.0D;
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius), entity -> entity != player && entity.m_6084_())) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 12, 0, false, false, false));
        }
    }

    private static void heatDash(ServerPlayer player, int amplifier) {
        long gameTime = player.m_284548_().m_46467_();
        long cooldown = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        // Shares the cooldown with every other action, so a recent shield or overload also blocks
        // the dash.
        if (cooldown > gameTime) {
            player.m_5661_(Component.m_237113_("Thermal dash cooling: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 direction = player.m_20252_(1.0F).m_82541_();
        Vec3 start = player.m_20182_().m_82520_(0.0D, 0.55D, 0.0D);
        // Dash reach is 5.2 + 1.25 × amplifier blocks, 7.7 at amplifier 2, measured from just
        // above the player's feet.
        Vec3 end = start.m_82549_(direction.m_82490_(5.2D + amplifier * 1.25D));
        // Launches the player along the look direction at 1.45 + 0.25 × amplifier, plus a small
        // upward lift.
        player.m_20256_(direction.m_82490_(1.45D + amplifier * 0.25D).m_82520_(0.0D, 0.08D, 0.0D));
        // Marks the player so the new motion is sent to the client.
        player.f_19812_ = true;

        // Box spanning start to end, inflated by 1.15 + 0.2 × amplifier; it is axis-aligned, so
        // diagonal dashes sweep a wider volume than the straight line.
        AABB dashArea = new AABB(start, end).m_82400_(1.15D + amplifier * 0.2D);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, dashArea, target -> target != player && target.m_6084_())) {
            // 8.5 damage and 8 seconds of fire at amplifier 2.
            target.m_6469_(player.m_269291_().m_269549_(), 4.5F + amplifier * 2.0F);
            target.m_20254_(4 + amplifier * 2);
        }

        // Passes 44 ticks so the trail always uses the white-hot colour.
        beamVisuals(level, start, end, amplifier, 44);
        level.m_8767_(ParticleTypes.f_123744_, end.f_82479_, end.f_82480_, end.f_82481_, 28 + amplifier * 10, 0.45D, 0.35D, 0.45D, 0.06D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.85F, 1.25F);
        // Dash cooldown is max(30, 55 - 8 × amplifier), 39 ticks at amplifier 2.
        COOLDOWN_UNTIL.put(player.m_20148_(), gameTime + Math.max(30, HEAT_DASH_COOLDOWN - amplifier * 8));
        addHeatLoad(player, 22, amplifier);
    }

    private static void groundHeatwave(ServerPlayer player, int amplifier) {
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_();
        double radius = 4.0D + amplifier * 1.1D;
        // Hits living entities within a flat box: radius 4 + 1.1 × amplifier horizontally but only
        // 1.5 blocks vertically.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82377_(radius, 1.5D, radius), entity -> entity != player && entity.m_6084_())) {
            target.m_6469_(player.m_269291_().m_269549_(), 4.0F + amplifier * 1.7F);
            target.m_20254_(3 + amplifier);
            Vec3 push = target.m_20182_().m_82546_(center);
            // The 0.45 floor stops a target standing at the centre from being divided by a
            // near-zero distance and flung hard.
            double distance = Math.max(0.45D, push.m_165924_());
            // Horizontal push of about 0.45 away from the player when distance is at least 0.45,
            // plus a fixed 0.18 upward.
            target.m_5997_(push.f_82479_ / distance * 0.45D, 0.18D, push.f_82481_ / distance * 0.45D);
            target.f_19812_ = true;
        }
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_ + 0.08D, center.f_82481_, 65 + amplifier * 20, radius * 0.35D, 0.05D, radius * 0.35D, 0.08D);
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_ + 0.08D, center.f_82481_, 12 + amplifier * 5, radius * 0.18D, 0.04D, radius * 0.18D, 0.02D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.55F, 1.95F);
        addHeatLoad(player, 26, amplifier);
    }

    /**
     * Stages split the run to overload into thirds, with the last 8 ticks marked OVERLOAD: at 42
     * ticks these start at 14, 28 and 34.
     */
    private static String heatStage(int ticks, int overloadTicks) {
        if (ticks >= overloadTicks - 8) return "OVERLOAD";
        if (ticks >= overloadTicks * 2 / 3) return "white-hot";
        if (ticks >= overloadTicks / 3) return "red-hot";
        return "warming";
    }

    private static void updateHeatMeter(ServerPlayer player, HeatLock lock, int overloadTicks) {
        // Uses the same thresholds as heatStage, numbered 0 to 3.
        int stage = lock.ticks >= overloadTicks - 8 ? 3 : lock.ticks >= overloadTicks * 2 / 3 ? 2 : lock.ticks >= overloadTicks / 3 ? 1 : 0;
        // Only notify the player when the stage changes.
        if (stage == lock.stage) return;
        // stage starts at -1, so the first tick of a lock always prints "warming".
        lock.stage = stage;
        player.m_5661_(Component.m_237113_("Thermal: " + heatStage(lock.ticks, overloadTicks)), true);
    }

    private static void begin(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.THERMAL_OVERLOAD.get());
        // Without the Thermal Overload effect, pressing does nothing and no message is shown.
        if (effect == null) return;

        long gameTime = player.m_284548_().m_46467_();
        long cooldown = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (cooldown > gameTime) {
            player.m_5661_(Component.m_237113_("Thermal Overload cooling: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }

        // Sprinting takes priority: it dashes instead of locking, and no lock is stored.
        if (player.m_20142_()) {
            heatDash(player, effect.m_19564_());
            return;
        }

        // Living entities are checked before blocks, and entity locks are always FOCUSED; sneaking
        // only matters for block locks.
        LivingEntity entityTarget = findEntityTarget(player);
        if (entityTarget != null) {
            ACTIVE_LOCKS.put(player.m_20148_(), HeatLock.entity(entityTarget.m_19879_(), effect.m_19564_(), HeatMode.FOCUSED));
            player.m_5661_(Component.m_237113_("Thermal lock acquired: " + entityTarget.m_5446_().getString()), true);
            return;
        }

        BlockHitResult blockHit = findBlockTarget(player);
        // A miss stores no lock, so the press does nothing.
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            HeatMode mode = player.m_6144_() ? HeatMode.PRECISION : HeatMode.FOCUSED;
            ACTIVE_LOCKS.put(player.m_20148_(), HeatLock.block(blockHit.m_82425_(), blockHit.m_82450_(), effect.m_19564_(), mode));
            player.m_5661_(Component.m_237113_(mode == HeatMode.PRECISION ? "Precision thermal lock acquired." : "Thermal lock acquired."), true);
        }
    }

    private static void tickLock(ServerPlayer player) {
        HeatLock lock = ACTIVE_LOCKS.get(player.m_20148_());
        // A lock is dropped when the player loses the effect.
        if (lock == null || player.m_21124_(ModEffects.THERMAL_OVERLOAD.get()) == null) {
            ACTIVE_LOCKS.remove(player.m_20148_());
            return;
        }

        if (lock.entityId >= 0) {
            Entity entity = player.m_284548_().m_6815_(lock.entityId);
            // The lock breaks if the target dies, is out of sight or exceeds a squared distance of
            // 441 (21 blocks).
            if (!(entity instanceof LivingEntity target) || !target.m_6084_() || target.m_20280_(player) > 441.0D || !player.m_142582_(target)) {
                ACTIVE_LOCKS.remove(player.m_20148_());
                return;
            }
            heatEntity(player, target, lock);
        } else if (isStillLookingAtBlock(player, lock.blockPos)) {
            heatBlock(player, lock);
        } else {
            ACTIVE_LOCKS.remove(player.m_20148_());
        }
    }

    private static void heatEntity(ServerPlayer player, LivingEntity target, HeatLock lock) {
        lock.ticks++;
        int amplifier = lock.amplifier;
        ServerLevel level = player.m_284548_();
        Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
        // Entity overload comes after max(38, 58 - 8 × amplifier) ticks: 58 at 0, 42 at 2, 38 from
        // 3 up. With that floor, ticks 18 and 32 below always fire first.
        int overloadTicks = Math.max(38, ENTITY_OVERLOAD_TICKS - amplifier * 8);
        beamVisuals(level, player.m_146892_(), center, amplifier, lock.ticks);
        thermalVision(player, amplifier);
        updateHeatMeter(player, lock, overloadTicks);
        // Costs 1 heat each tick the lock holds.
        addHeatLoad(player, 1, amplifier);

        if (lock.ticks % 8 == 0) {
            level.m_8767_(lock.ticks > 35 ? ParticleTypes.f_123744_ : ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 7 + amplifier * 2, 0.22D, 0.3D, 0.22D, 0.01D);
        }
        if (lock.ticks == 18) {
            // Effect amplifier is 1 + amplifier, capped at 3.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, Math.min(3, 1 + amplifier), false, true, true));
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.45F, 1.8F);
        }
        if (lock.ticks == 32) target.m_20254_(4 + amplifier * 2);
        // Damage every 12 ticks grows with time held: at amplifier 2 and tick 24, 1.75 + 1.7 + 0.5
        // = 3.95.
        if (lock.ticks % 12 == 0) target.m_6469_(player.m_269291_().m_269549_(), 1.75F + amplifier * 0.85F + lock.ticks / 48.0F);

        // The lock is removed and the cooldown set right after the overload, so the next tick
        // finds no lock.
        if (lock.ticks >= overloadTicks) {
            overloadEntity(player, target, amplifier);
            ACTIVE_LOCKS.remove(player.m_20148_());
            // Entity overload cooldown is max(45, 90 - 15 × amplifier), 60 ticks at amplifier 2.
            COOLDOWN_UNTIL.put(player.m_20148_(), level.m_46467_() + Math.max(45, 90 - amplifier * 15));
            addHeatLoad(player, 18, amplifier);
        }
    }

    private static void heatBlock(ServerPlayer player, HeatLock lock) {
        lock.ticks++;
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(lock.blockPos);
        // If the block becomes air mid-lock, the lock ends with no overload or cooldown.
        if (state.m_60795_()) {
            ACTIVE_LOCKS.remove(player.m_20148_());
            return;
        }

        Vec3 center = Vec3.m_82512_(lock.blockPos);
        // Precision is faster, with a lower floor: focused is 42 ticks at amplifier 0 and 32 at 2;
        // precision is 30 at 0 and 20 at 2.
        int overloadTicks = Math.max(lock.mode == HeatMode.PRECISION ? 18 : 28, BLOCK_OVERLOAD_TICKS - lock.amplifier * 5 - (lock.mode == HeatMode.PRECISION ? 12 : 0));
        beamVisuals(level, player.m_146892_(), center, lock.amplifier, lock.ticks);
        thermalVision(player, lock.amplifier);
        updateHeatMeter(player, lock, overloadTicks);
        // Focused block heating costs 2 before reduction, so 1 at amplifier 1 or more, same as
        // precision.
        addHeatLoad(player, lock.mode == HeatMode.PRECISION ? 1 : 2, lock.amplifier);

        // The particle colour switches after 25 ticks here, earlier than the 30-tick switch in
        // beamVisuals.
        level.m_8767_(lock.ticks > 25 ? WHITE_HOT : HEAT_BEAM, center.f_82479_, center.f_82480_, center.f_82481_, 2 + lock.amplifier, 0.22D, 0.22D, 0.22D, 0.0D);
        if (lock.ticks % 10 == 0) {
            level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_ + 0.1D, center.f_82481_, 4, 0.16D, 0.16D, 0.16D, 0.01D);
            level.m_5594_(null, lock.blockPos, SoundEvents.f_11936_, SoundSource.BLOCKS, 0.35F, 1.8F);
        }

        if (lock.ticks >= overloadTicks) {
            overloadBlock(player, lock.blockPos, state, lock.amplifier, lock.mode == HeatMode.PRECISION);
            ACTIVE_LOCKS.remove(player.m_20148_());
            // Block overload cooldown is max(25 or 12, 60 - 10 × amplifier); at amplifier 5
            // focused gets 25 ticks but precision gets 12.
            COOLDOWN_UNTIL.put(player.m_20148_(), level.m_46467_() + Math.max(lock.mode == HeatMode.PRECISION ? 12 : 25, 60 - lock.amplifier * 10));
            addHeatLoad(player, lock.mode == HeatMode.PRECISION ? 8 : 16, lock.amplifier);
        }
    }

    private static LivingEntity findEntityTarget(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(RANGE));
        // Search box is the player's box swept along the look vector for RANGE blocks and padded
        // by 1.2, so the pick-up margin of 0.25 works inside it.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.2D);
        // Candidates must be alive, visible to the player and not the player itself.
        EntityHitResult hit = ProjectileUtil.m_150175_(player.m_9236_(), player, start, end, box, entity -> entity instanceof LivingEntity living && !living.m_7306_(player) && living.m_6084_() && player.m_142582_(living), 0.25F);
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    private static BlockHitResult findBlockTarget(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20252_(1.0F).m_82490_(RANGE));
        // Stops at block collision shapes and at fluid source blocks, so those can also be locked.
        return player.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.SOURCE_ONLY, player));
    }

    private static boolean isStillLookingAtBlock(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = findBlockTarget(player);
        return hit.m_6662_() == HitResult.Type.BLOCK && hit.m_82425_().equals(pos);
    }

    private static void overloadEntity(ServerPlayer player, LivingEntity target, int amplifier) {
        ServerLevel level = player.m_284548_();
        Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.52D, 0.0D);
        // At amplifier 2 the target takes 13 damage and bystanders within 4.2 blocks take 8.
        float directDamage = 7.0F + amplifier * 3.0F;
        float burstDamage = 4.0F + amplifier * 2.0F;
        double radius = 2.8D + amplifier * 0.7D;

        target.m_6469_(player.m_269291_().m_269549_(), directDamage);
        target.m_20254_(6 + amplifier * 3);

        // The burst excludes both the player and the primary target, so the target is hit only by
        // the direct damage.
        for (LivingEntity nearby : level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(radius), entity -> entity != player && entity != target && entity.m_6084_())) {
            nearby.m_6469_(player.m_269291_().m_269549_(), burstDamage);
            nearby.m_20254_(3 + amplifier);
            // The extra effect on bystanders appears only from amplifier 2 upward.
            if (amplifier >= 2) nearby.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 1, false, true, true));
        }

        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 55 + amplifier * 20, radius * 0.2D, 0.45D, radius * 0.2D, 0.08D);
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_, 12 + amplifier * 6, 0.45D, 0.35D, 0.45D, 0.04D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.75F, 1.6F);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.65F, 0.75F);
    }

    private static void overloadBlock(ServerPlayer player, BlockPos pos, BlockState state, int amplifier, boolean precise) {
        ServerLevel level = player.m_284548_();
        // Checks run in a fixed order and each match returns, so a block is handled by the first
        // case that fits; only the generic fallback at the end runs when none do.
        if (state.m_60713_(Blocks.f_50080_) || state.m_60713_(Blocks.f_50723_)) {
            sparksOnly(level, pos, amplifier);
            return;
        }
        // This block is removed only by focused heat; precision heat just shows the particles.
        if (state.m_60713_(Blocks.f_49990_)) {
            steam(level, pos, amplifier);
            if (!precise) level.m_7471_(pos, false);
            return;
        }
        if (state.m_60713_(Blocks.f_50134_)) {
            // Fire is placed above this block rather than on it.
            ignite(level, pos.m_7494_());
            blockBurst(level, pos, amplifier, true);
            return;
        }

        // A block with this boolean property set to false is switched to true.
        if (state.m_61138_(BlockStateProperties.f_61443_) && !state.m_61143_(BlockStateProperties.f_61443_)) {
            level.m_46597_(pos, state.m_61124_(BlockStateProperties.f_61443_, true));
            blockBurst(level, pos, amplifier, false);
            return;
        }

        BlockState copper = deoxidizedCopper(state);
        if (copper != null) {
            level.m_46597_(pos, copper);
            blockBurst(level, pos, amplifier, false);
            return;
        }

        BlockState replacement = transformedState(state);
        if (replacement != null) {
            level.m_46597_(pos, replacement);
            blockBurst(level, pos, amplifier, false);
            return;
        }

        if (state.m_60713_(Blocks.f_50077_)) {
            // The block is removed before the explosion, which is centred on it, with strength 2.4
            // + 0.4 × amplifier and the player as source.
            level.m_7471_(pos, false);
            level.m_254849_(player, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 2.4F + amplifier * 0.4F, Level.ExplosionInteraction.TNT);
            return;
        }
        if (isOre(state)) {
            dropSmeltedOre(level, pos, state);
            blockBurst(level, pos, amplifier, false);
            return;
        }

        // Only focused heat ignites this tag group; precise heat falls through to a plain burst.
        if (!precise && (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_13035_) || state.m_278200_())) {
            ignite(level, pos);
            blockBurst(level, pos, amplifier, true);
            return;
        }

        // Generic fallback: flame particles and fire above only when not precise.
        blockBurst(level, pos, amplifier, !precise);
        if (!precise) ignite(level, pos.m_7494_());
    }

    /**
     * Returns a replacement state, or null when the block has none, so overloadBlock tries its
     * later cases; several source blocks share the same result.
     */
    private static BlockState transformedState(BlockState state) {
        Block block = state.m_60734_();
        if (block == Blocks.f_49992_ || block == Blocks.f_49993_) return Blocks.f_50058_.m_49966_();
        if (block == Blocks.f_50652_) return Blocks.f_50069_.m_49966_();
        if (block == Blocks.f_50069_) return Blocks.f_50470_.m_49966_();
        if (block == Blocks.f_152551_) return Blocks.f_152550_.m_49966_();
        if (block == Blocks.f_50129_) return Blocks.f_50352_.m_49966_();
        if (block == Blocks.f_50057_) return Blocks.f_50056_.m_49966_();
        if (block == Blocks.f_50126_ || block == Blocks.f_50354_ || block == Blocks.f_50449_) return Blocks.f_49990_.m_49966_();
        if (block == Blocks.f_50127_ || block == Blocks.f_152499_) return Blocks.f_49990_.m_49966_();
        return null;
    }

    /**
     * Six ore states, handled in pairs by dropSmeltedOre.
     */
    private static boolean isOre(BlockState state) {
        return state.m_60713_(Blocks.f_49996_) || state.m_60713_(Blocks.f_152468_) || state.m_60713_(Blocks.f_49995_) || state.m_60713_(Blocks.f_152467_) || state.m_60713_(Blocks.f_152505_) || state.m_60713_(Blocks.f_152506_);
    }

    private static void dropSmeltedOre(ServerLevel level, BlockPos pos, BlockState state) {
        ItemStack stack;
        // Each pair maps to one item; the second pair drops two, and the remaining pair drops one
        // of the third.
        if (state.m_60713_(Blocks.f_49995_) || state.m_60713_(Blocks.f_152467_)) stack = new ItemStack(Items.f_151053_);
        else if (state.m_60713_(Blocks.f_152505_) || state.m_60713_(Blocks.f_152506_)) stack = new ItemStack(Items.f_151051_, 2);
        else stack = new ItemStack(Items.f_151050_);

        // The block is removed before the item is spawned slightly above its centre.
        level.m_7471_(pos, false);
        level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.55D, pos.m_123343_() + 0.5D, stack));
    }

    private static void ignite(ServerLevel level, BlockPos pos) {
        // Uses the given position if it is air, otherwise the one above; fire is placed only if
        // the chosen spot is air, so two solid blocks mean no fire.
        BlockPos firePos = level.m_8055_(pos).m_60795_() ? pos : pos.m_7494_();
        if (level.m_8055_(firePos).m_60795_()) level.m_46597_(firePos, Blocks.f_50083_.m_49966_());
    }

    /**
     * Maps six blocks onto two results in groups of three; returns null for any other block.
     */
    private static BlockState deoxidizedCopper(BlockState state) {
        Block block = state.m_60734_();
        if (block == Blocks.f_152501_ || block == Blocks.f_152574_) return Blocks.f_152504_.m_49966_();
        if (block == Blocks.f_152502_ || block == Blocks.f_152572_) return Blocks.f_152504_.m_49966_();
        if (block == Blocks.f_152503_ || block == Blocks.f_152573_) return Blocks.f_152504_.m_49966_();
        if (block == Blocks.f_152507_ || block == Blocks.f_152575_) return Blocks.f_152510_.m_49966_();
        if (block == Blocks.f_152508_ || block == Blocks.f_152576_) return Blocks.f_152510_.m_49966_();
        if (block == Blocks.f_152509_ || block == Blocks.f_152577_) return Blocks.f_152510_.m_49966_();
        return null;
    }

    private static void steam(ServerLevel level, BlockPos pos, int amplifier) {
        Vec3 center = Vec3.m_82512_(pos);
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 35 + amplifier * 12, 0.45D, 0.35D, 0.45D, 0.08D);
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 14, 0.3D, 0.25D, 0.3D, 0.03D);
        level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.85F, 1.7F);
    }

    private static void sparksOnly(ServerLevel level, BlockPos pos, int amplifier) {
        Vec3 center = Vec3.m_82512_(pos);
        level.m_8767_(WHITE_HOT, center.f_82479_, center.f_82480_, center.f_82481_, 24 + amplifier * 8, 0.35D, 0.35D, 0.35D, 0.05D);
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_, 5 + amplifier * 2, 0.25D, 0.25D, 0.25D, 0.02D);
        level.m_5594_(null, pos, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.35F, 1.9F);
    }

    private static void beamVisuals(ServerLevel level, Vec3 start, Vec3 end, int amplifier, int ticks) {
        Vec3 line = end.m_82546_(start);
        // Draws 9 + 3 × amplifier points from one step past the start up to the end, so 15 points
        // at amplifier 2.
        int steps = 9 + amplifier * 3;
        // Beams switch to the white-hot colour once held for more than 30 ticks.
        DustParticleOptions particle = ticks > 30 ? WHITE_HOT : HEAT_BEAM;
        for (int i = 1; i <= steps; i++) {
            Vec3 point = start.m_82549_(line.m_82490_(i / (double) steps));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.018D, 0.018D, 0.018D, 0.0D);
        }
    }

    private static void blockBurst(ServerLevel level, BlockPos pos, int amplifier, boolean flame) {
        Vec3 center = Vec3.m_82512_(pos);
        level.m_8767_(flame ? ParticleTypes.f_123744_ : ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_, 18 + amplifier * 8, 0.36D, 0.36D, 0.36D, 0.04D);
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 10, 0.26D, 0.26D, 0.26D, 0.02D);
        level.m_5594_(null, pos, SoundEvents.f_11705_, SoundSource.BLOCKS, 0.65F, 1.6F);
    }

    /**
     * PRECISION is chosen only for block locks while sneaking; it heats faster and skips the
     * destructive or igniting results.
     */
    private enum HeatMode { FOCUSED, PRECISION }

    /**
     * Per-player lock state; ticks and stage change each tick while the lock is held.
     */
    private static final class HeatLock {
        /**
         * -1 marks a block lock; tickLock treats any non-negative id as an entity lock.
         */
        private final int entityId;
        private final BlockPos blockPos;
        private final Vec3 blockHit;
        private final int amplifier;
        private final HeatMode mode;
        private int ticks;
        /**
         * -1 forces the first heat-meter message.
         */
        private int stage = -1;

        private HeatLock(int entityId, BlockPos blockPos, Vec3 blockHit, int amplifier, HeatMode mode) {
            this.entityId = entityId;
            this.blockPos = blockPos;
            this.blockHit = blockHit;
            this.amplifier = amplifier;
            this.mode = mode;
        }

        private static HeatLock entity(int entityId, int amplifier, HeatMode mode) {
            // Entity locks carry no block position and a zero hit vector.
            return new HeatLock(entityId, null, Vec3.f_82478_, amplifier, mode);
        }

        private static HeatLock block(BlockPos pos, Vec3 hit, int amplifier, HeatMode mode) {
            // Block locks use -1 as the entity id so tickLock takes the block branch.
            return new HeatLock(-1, pos.m_7949_(), hit, amplifier, mode);
        }
    }
}
