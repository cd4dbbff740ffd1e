package com.valdelio.compoundvtweaks;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class AlterEgoHandler {
    private static final Map<UUID, Integer> TAKEOVER_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_TAKEOVER_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_SWIPE_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_SHOOT_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_POTION_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_HEAL_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_PEARL_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_WHISPER_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_MINE_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, UUID> HUNT_TARGETS = new ConcurrentHashMap<>();
    private static final Map<UUID, AlterEgoPathState> PATH_STATES = new ConcurrentHashMap<>();
    private static final Map<UUID, NavState> NAV_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<Long, Long>> UNREACHABLE = new ConcurrentHashMap<>();

    private static final Map<UUID, Agenda> AGENDA = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> AGENDA_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, BlockPos> WORKSITE = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> CROUCH_EMOTE_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, BlockPos> FORAGE_SITE = new ConcurrentHashMap<>();

    private static final Map<UUID, Float> STRUGGLE_PROGRESS = new ConcurrentHashMap<>();

    private static final Map<UUID, Integer> NO_TARGET_TICKS = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> SMELT_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, Map<MemKind, BlockPos>> MEMORY = new ConcurrentHashMap<>();

    private static final Map<UUID, Goal> MIND_GOAL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> MIND_GOAL_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, Step> MIND_STEP = new ConcurrentHashMap<>();

    private static final Map<UUID, AlterEgoPersona.Temperament> CURRENT_TEMPERAMENT = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_EAT_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_PET_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_REACT_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> NIGHT_ANNOUNCED = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> DOWNTIME_REST_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> LAST_SPOKE = new ConcurrentHashMap<>();
    private static final Map<UUID, BlockPos> MINE_POS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MINE_PROGRESS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MINE_NEEDED = new ConcurrentHashMap<>();

    private static final Map<UUID, Vec3> LAST_MOVE_POS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MOVE_STUCK = new ConcurrentHashMap<>();
    private static final EntityType<?>[] AMBITION_MOBS = {
            EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20558_, EntityType.f_20479_
    };

    private static final Set<UUID> CONTROLLED_TAKEOVERS = ConcurrentHashMap.newKeySet();

    private static final class AlterEgoPathState {
        private UUID targetId;
        private java.util.List<BlockPos> path = java.util.List.of();
        private int pathIndex;
        private BlockPos goal;
        private long nextRepathTick;
        private Vec3 lastPosition;
        private int stuckTicks;

        private void resetFor(UUID newTarget) {
            this.targetId = newTarget;
            this.path = java.util.List.of();
            this.pathIndex = 0;
            this.goal = null;
            this.nextRepathTick = 0L;
            this.lastPosition = null;
            this.stuckTicks = 0;
        }
    }

    private static boolean hasAdjacentAir(ServerLevel level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            if (level.m_8055_(pos.m_121945_(dir)).m_60795_()) return true;
        }
        return false;
    }

    private static boolean nearCraftedBlock(ServerLevel level, BlockPos pos) {
        for (BlockPos near : BlockPos.m_121940_(pos.m_7918_(-2, -1, -2), pos.m_7918_(2, 1, 2))) {
            if (AlterEgoPersona.looksCrafted(level.m_8055_(near))) return true;
        }
        return false;
    }

    private static String blockName(BlockState state) {
        return state.m_60734_().m_49954_().getString();
    }

    private static void randomTwitch(ServerPlayer player) {
        if (player.f_19797_ % 18 != 0) return;
        double yaw = player.m_217043_().m_188500_() * Math.PI * 2.0;
        player.m_20256_(player.m_20184_().m_82520_(Math.cos(yaw) * 0.12, 0.02, Math.sin(yaw) * 0.12));
        player.f_19864_ = true;
    }

    private static void endTakeover(ServerPlayer player) {
        UUID id = player.m_20148_();
        boolean controlled = CONTROLLED_TAKEOVERS.remove(id);
        TAKEOVER_TICKS.remove(id); NEXT_SWIPE_TICK.remove(id); NEXT_SHOOT_TICK.remove(id);
        NEXT_POTION_TICK.remove(id); NEXT_HEAL_TICK.remove(id); NEXT_PEARL_TICK.remove(id);
        NEXT_WHISPER_TICK.remove(id);
        NEXT_MINE_TICK.remove(id); HUNT_TARGETS.remove(id); PATH_STATES.remove(id);
        NAV_STATE.remove(id); UNREACHABLE.remove(id);
        AGENDA.remove(id); AGENDA_UNTIL.remove(id);
        WORKSITE.remove(id); CROUCH_EMOTE_UNTIL.remove(id);
        CURRENT_TEMPERAMENT.remove(id); NEXT_EAT_TICK.remove(id); NEXT_PET_TICK.remove(id);
        NEXT_REACT_TICK.remove(id); NIGHT_ANNOUNCED.remove(id);
        DOWNTIME_REST_UNTIL.remove(id); LAST_SPOKE.remove(id);
        FORAGE_SITE.remove(id); STRUGGLE_PROGRESS.remove(id); NO_TARGET_TICKS.remove(id); SMELT_UNTIL.remove(id);
        MEMORY.remove(id); MIND_STEP.remove(id); MIND_GOAL.remove(id); MIND_GOAL_UNTIL.remove(id);
        MINE_POS.remove(id); MINE_PROGRESS.remove(id); MINE_NEEDED.remove(id);
        LAST_MOVE_POS.remove(id); MOVE_STUCK.remove(id);
        player.m_20260_(false);
        clearMining(player);
        removeKnockbackResist(player);
        if (player.m_6117_() && player.m_21211_().m_41720_() instanceof ShieldItem) player.m_5810_();
        if (!controlled) {
            AlterEgoPersona p = AlterEgoPersona.get(player);
            p.adjustRelationship(-2);
            sayAlter(player, p.line(AlterEgoPersona.Topic.PARTING, null), false);
            p.save(player);
        }
        sendVisual(player, 0);

        NEXT_TAKEOVER_TICK.put(id, player.m_284548_().m_46467_() + 2400L);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, controlled ? 240 : 560, 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, controlled ? 280 : 640, 0, false, true, true));
        if (!controlled) player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 0, false, true, true));
        player.m_5661_(Component.m_237113_(controlled ? "You force the other self back under."
                : "You wake up shaking.").m_130940_(ChatFormatting.GRAY), true);
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215762_, SoundSource.PLAYERS, 0.45F, 0.45F);
    }

    private static LivingEntity resolveHuntTarget(ServerPlayer player) {
        UUID targetId = HUNT_TARGETS.get(player.m_20148_());
        int radius = Math.max(16, CompoundVAddonConfig.ALTER_EGO_HUNT_RADIUS.get());
        if (targetId != null) {
            ServerPlayer target = player.m_20194_() == null ? null
                    : player.m_20194_().m_6846_().m_11259_(targetId);
            if (target != null && target.m_9236_() == player.m_9236_() && validTarget(player, target)
                    && target.m_20280_(player) <= (double) radius * radius) return target;
            HUNT_TARGETS.remove(player.m_20148_());
        }
        LivingEntity next = acquireHuntTarget(player);
        if (next != null) {
            HUNT_TARGETS.put(player.m_20148_(), next.m_20148_());
            sayAlter(player, "New heartbeat. " + next.m_7755_().getString() + ".", true);
        }
        return next;
    }

    private static LivingEntity acquireHuntTarget(ServerPlayer player) {
        int radius = Math.max(16, CompoundVAddonConfig.ALTER_EGO_HUNT_RADIUS.get());
        double maxDistance = (double) radius * radius;
        if (CompoundVAddonConfig.ALTER_EGO_CAN_ATTACK_PLAYERS.get()) {
            for (ServerPlayer other : player.m_284548_().m_6907_()) {
                if (other != player && TAKEOVER_TICKS.containsKey(other.m_20148_())
                        && validTarget(player, other)
                        && other.m_20280_(player) <= maxDistance) {
                    sayAlter(player, AlterEgoPersona.get(player).line(
                            AlterEgoPersona.Topic.RIVAL, other.m_7755_().getString()), true);
                    return other;
                }
            }
        }

        AlterEgoPersona persona = AlterEgoPersona.get(player);
        // Ambition type 1 hunts the nearest mob of the persona's chosen kind.
        if (persona.ambitionType() == 1) {
            EntityType<?> prey = ambitionMob(persona);
            LivingEntity preyTarget = null;
            double bestPrey = Double.MAX_VALUE;
            for (LivingEntity entity : player.m_284548_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82377_(radius, 4.0, radius),
                    e -> e.m_6095_() == prey && e.m_6084_())) {
                double d = entity.m_20280_(player);
                if (d < bestPrey) { bestPrey = d; preyTarget = entity; }
            }
            if (preyTarget != null) return preyTarget;
        }

        if (!CompoundVAddonConfig.ALTER_EGO_CAN_ATTACK_PLAYERS.get()) return null;
        ServerPlayer best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ServerPlayer other : player.m_284548_().m_6907_()) {
            if (!validTarget(player, other)) continue;
            double distance = other.m_20280_(player);
            if (distance <= maxDistance && distance < bestDistance) {
                bestDistance = distance;
                best = other;
            }
        }
        return best;
    }

    private static EntityType<?> ambitionMob(AlterEgoPersona persona) {
        return AMBITION_MOBS[Math.max(0, Math.min(persona.ambitionData(), AMBITION_MOBS.length - 1))];
    }

    private static void driveTowardTarget(
            ServerPlayer player,
            LivingEntity target,
            Vec3 targetCenter,
            Vec3 toTarget,
            double distance
    ) {
        if (CompoundVAddonConfig.ALTER_EGO_ADVANCED_PATHING.get()
                && distance > 4.0 && (!player.m_142582_(target) || distance > 8.0)) {
            driveAlongPath(player, target, targetCenter, toTarget, distance);
            return;
        }
        directDriveTowardTarget(player, targetCenter, toTarget, distance);
    }

    private static void directDriveTowardTarget(
            ServerPlayer player,
            Vec3 targetCenter,
            Vec3 toTarget,
            double distance
    ) {
        // Possessed alter: record a drive hint instead of moving the player here.
        if (usesClientPossession(player)) {
            Vec3 flat = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
            Vec3 dir = flat.m_82556_() < 1.0E-3 ? Vec3.f_82478_ : flat.m_82541_();
            recordDrive(player, new Vec3(targetCenter.f_82479_, player.m_20186_(), targetCenter.f_82481_),
                    distance > 4.0);
            if (distance > 2.0 && isBlockedAhead(player, dir)) recordObstacleMine(player, dir);
            return;
        }
        lookAt(player, targetCenter);

        Vec3 horizontal = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
        if (horizontal.m_82556_() < 1.0E-3) return;
        Vec3 direction = horizontal.m_82541_();
        boolean blocked = isBlockedAhead(player, direction);
        if (blocked) tryMineObstacle(player, direction);
        double speed;
        if (distance > 64.0) {
            speed = 0.58;
        } else if (distance > 18.0) {
            speed = 0.44;
        } else if (distance > 4.0) {
            speed = 0.31;
        } else {
            speed = 0.11;
        }
        double y = player.m_20184_().f_82480_ * 0.55;
        double vertical = toTarget.f_82480_;
        if (vertical > 1.25) {
            y += 0.13;
        } else if (blocked && player.m_20096_()) {
            y = Math.max(y, 0.34);
        } else if (player.m_20096_()) {
            y = Math.max(y, 0.02);
        }
        player.m_6858_(distance > 4.0);
        player.m_20256_(player.m_20184_().m_82490_(0.35)
                .m_82520_(direction.f_82479_ * speed, y, direction.f_82481_ * speed));
        player.f_19864_ = true;
    }

    private static void driveAlongPath(
            ServerPlayer player,
            LivingEntity target,
            Vec3 targetCenter,
            Vec3 toTarget,
            double distanceToTarget
    ) {
        UUID id = player.m_20148_();
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        // Possession: the server path only sets the drive hint toward the next waypoint.
        if (usesClientPossession(player)) {
            AlterEgoPathState cs = PATH_STATES.computeIfAbsent(id, unused -> new AlterEgoPathState());
            if (!target.m_20148_().equals(cs.targetId)) cs.resetFor(target.m_20148_());
            BlockPos start = standPos(player);
            BlockPos goalBlock = nearestNavigableGoal(level, target.m_20183_());
            if (cs.path.isEmpty() || cs.pathIndex >= cs.path.size() || cs.goal == null
                    || cs.goal.m_123331_(goalBlock) > 6.0 || now >= cs.nextRepathTick) {
                cs.path = findPath(level, start, goalBlock, CompoundVAddonConfig.ALTER_EGO_PATH_MAX_NODES.get());
                cs.pathIndex = cs.path.size() > 1 ? 1 : 0;
                cs.goal = goalBlock.m_7949_();
                cs.nextRepathTick = now + CompoundVAddonConfig.ALTER_EGO_REPATH_INTERVAL_TICKS.get();
            }
            BlockPos waypoint = currentWaypoint(cs, goalBlock);
            Vec3 wpCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.1, 0.0);
            if (player.m_20182_().m_82557_(wpCenter) < 1.6 && cs.pathIndex < cs.path.size() - 1) {
                cs.pathIndex++;
                waypoint = currentWaypoint(cs, goalBlock);
                wpCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.1, 0.0);
            }
            recordDrive(player, wpCenter, distanceToTarget > 4.0);
            Vec3 dir = wpCenter.m_82546_(player.m_20182_());
            Vec3 flat = new Vec3(dir.f_82479_, 0.0, dir.f_82481_);
            if (flat.m_82556_() > 0.01 && isBlockedAhead(player, flat.m_82541_()))
                recordObstacleMine(player, flat.m_82541_());
            return;
        }
        AlterEgoPathState state = PATH_STATES.computeIfAbsent(id, unused -> new AlterEgoPathState());
        if (!target.m_20148_().equals(state.targetId)) state.resetFor(target.m_20148_());

        BlockPos start = standPos(player);
        BlockPos goal = nearestNavigableGoal(level, target.m_20183_());
        boolean needsRepath = state.path.isEmpty()
                || state.pathIndex >= state.path.size()
                || state.goal == null
                || state.goal.m_123331_(goal) > 6.0
                || now >= state.nextRepathTick;
        if (needsRepath) {
            state.path = findPath(level, start, goal, CompoundVAddonConfig.ALTER_EGO_PATH_MAX_NODES.get());
            state.pathIndex = state.path.size() > 1 ? 1 : 0;
            state.goal = goal.m_7949_();
            state.nextRepathTick = now + CompoundVAddonConfig.ALTER_EGO_REPATH_INTERVAL_TICKS.get();
        }

        BlockPos waypoint = currentWaypoint(state, goal);
        Vec3 waypointCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.08, 0.0);
        if (player.m_20182_().m_82557_(waypointCenter) < 0.55 && state.pathIndex < state.path.size() - 1) {
            state.pathIndex++;
            waypoint = currentWaypoint(state, goal);
            waypointCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.08, 0.0);
        }
        Vec3 toWaypoint = waypointCenter.m_82546_(player.m_20182_());
        // Standing on the waypoint close to the target: finish with the direct drive.
        if (toWaypoint.m_165925_() < 0.08 && distanceToTarget < 10.0) {
            directDriveTowardTarget(player, targetCenter, toTarget, distanceToTarget);
            return;
        }

        updateStuckState(player, state);
        Vec3 horizontal = new Vec3(toWaypoint.f_82479_, 0.0, toWaypoint.f_82481_);
        Vec3 direction = horizontal.m_82556_() < 1.0E-3
                ? new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_).m_82541_() : horizontal.m_82541_();
        // Prepare the waypoint first; if that changed anything, reset stuck state and force a repath.
        if (prepareWaypoint(player, waypoint, direction)) {
            state.stuckTicks = 0;
            state.nextRepathTick = 0L;
        }
        if (state.stuckTicks >= CompoundVAddonConfig.ALTER_EGO_STUCK_TICKS.get()
                || isBlockedAhead(player, direction)
                || needsBridge(level, waypoint)) {
            if (tryPathRecovery(player, waypoint, direction)) {
                state.stuckTicks = 0;
                state.nextRepathTick = 0L;
            }
        }
        lookAt(player, waypointCenter);
        double distanceToWaypoint = Math.sqrt(Math.max(0.0, toWaypoint.m_165925_()));
        double speed = distanceToWaypoint > 2.4 ? 0.42 : 0.23;
        if (distanceToTarget > 48.0) speed += 0.12;

        double y = player.m_20184_().f_82480_ * 0.42;
        double yDelta = waypoint.m_123342_() - player.m_20186_();
        if (yDelta > 0.45 && player.m_20096_()) {
            y = Math.max(y, 0.42);
        } else if (yDelta > 1.2) {
            y += 0.09;
        } else if (player.m_20096_()) {
            y = Math.max(y, 0.02);
        }
        player.m_6858_(distanceToTarget > 4.0);
        player.m_20256_(player.m_20184_().m_82490_(0.28)
                .m_82520_(direction.f_82479_ * speed, y, direction.f_82481_ * speed));
        player.f_19864_ = true;
        player.f_19812_ = true;
    }

}
