package com.valdelio.compoundvtweaks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public class AlterEgoHandler {
    private static final Map<UUID, Long> NEXT_MINE_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, BlockPos> MINE_POS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MINE_PROGRESS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MINE_NEEDED = new ConcurrentHashMap<>();
    private static final int[][] PATH_OFFSETS = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {-1, 1}, {1, -1}, {1, 1}};

    private record PathEntry(BlockPos pos, double cost, double score) {
    }

    private static final class AlterEgoPathState {
        private UUID targetId;
        private List<BlockPos> path = List.of();
        private int pathIndex;
        private BlockPos goal;
        private long nextRepathTick;
        private Vec3 lastPosition;
        private int stuckTicks;

        private void resetFor(UUID newTarget) {
            targetId = newTarget;
            path = List.of();
            pathIndex = 0;
            goal = null;
            nextRepathTick = 0L;
            lastPosition = null;
            stuckTicks = 0;
        }
    }

    private static BlockPos currentWaypoint(AlterEgoPathState state, BlockPos fallback) {
        if (state.path.isEmpty()) {
            return fallback;
        }
        int index = Math.max(0, Math.min(state.pathIndex, state.path.size() - 1));
        return state.path.get(index);
    }

    private static void updateStuckState(ServerPlayer player, AlterEgoPathState state) {
        Vec3 current = player.m_20182_();
        if (state.lastPosition != null && state.lastPosition.m_82557_(current) < 0.012) {
            state.stuckTicks++;
        } else {
            state.stuckTicks = 0;
        }
        state.lastPosition = current;
    }

    private static List<BlockPos> findPath(ServerLevel level, BlockPos start, BlockPos goal, int maxNodes) {
        boolean canMine = CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get() && canAlterEgoChangeBlocks(level);
        List<BlockPos> path = AlterEgoPathfinder.findPath(level, start, goal, maxNodes, canMine,
                CompoundVAddonConfig.ALTER_EGO_MAX_MINE_HARDNESS.get());
        if (path != null && path.size() >= 2) {
            return path;
        }
        return legacyFindPath(level, start, goal, maxNodes);
    }

    // A* search used when the main pathfinder finds no usable path.
    private static List<BlockPos> legacyFindPath(ServerLevel level, BlockPos start, BlockPos goal, int maxNodes) {
        BlockPos safeStart = nearestNavigableGoal(level, start);
        BlockPos safeGoal = nearestNavigableGoal(level, goal);
        PriorityQueue<PathEntry> open = new PriorityQueue<>(Comparator.comparingDouble(PathEntry::score));
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Map<BlockPos, Double> costSoFar = new HashMap<>();
        Set<BlockPos> closed = new HashSet<>();
        open.add(new PathEntry(safeStart, 0.0, heuristic(safeStart, safeGoal)));
        costSoFar.put(safeStart, 0.0);
        BlockPos best = safeStart;
        double bestHeuristic = heuristic(safeStart, safeGoal);
        int scanned = 0;
        while (!open.isEmpty() && scanned++ < maxNodes) {
            PathEntry currentEntry = open.poll();
            BlockPos current = currentEntry.pos();
            if (!closed.add(current)) {
                continue;
            }
            double currentHeuristic = heuristic(current, safeGoal);
            if (currentHeuristic < bestHeuristic) {
                bestHeuristic = currentHeuristic;
                best = current;
            }
            if (current.m_123331_(safeGoal) <= 2.25 || current.equals(safeGoal)) {
                return reconstructPath(cameFrom, current);
            }
            for (BlockPos next : pathNeighbors(level, current)) {
                if (closed.contains(next)) {
                    continue;
                }
                double stepCost = stepCost(level, current, next);
                double newCost = costSoFar.getOrDefault(current, 0.0) + stepCost;
                if (newCost >= costSoFar.getOrDefault(next, Double.MAX_VALUE)) {
                    continue;
                }
                costSoFar.put(next, newCost);
                cameFrom.put(next, current);
                open.add(new PathEntry(next, newCost, newCost + heuristic(next, safeGoal)));
            }
        }
        return best.equals(safeStart) ? List.of(safeStart, safeGoal) : reconstructPath(cameFrom, best);
    }

    private static List<BlockPos> reconstructPath(Map<BlockPos, BlockPos> cameFrom, BlockPos end) {
        ArrayList<BlockPos> path = new ArrayList<>();
        BlockPos cursor = end;
        path.add(cursor);
        while (cameFrom.containsKey(cursor)) {
            cursor = cameFrom.get(cursor);
            path.add(0, cursor);
        }
        return path;
    }

    private static List<BlockPos> pathNeighbors(ServerLevel level, BlockPos current) {
        ArrayList<BlockPos> neighbors = new ArrayList<>(12);
        int maxDrop = CompoundVAddonConfig.ALTER_EGO_MAX_DROP_BLOCKS.get();
        for (int[] offset : PATH_OFFSETS) {
            int dx = offset[0];
            int dz = offset[1];
            if (dx != 0 && dz != 0 && diagonalBlocked(level, current, dx, dz)) {
                continue;
            }
            BlockPos base = current.m_7918_(dx, 0, dz);
            addPathNeighbor(level, neighbors, base);
            addPathNeighbor(level, neighbors, base.m_7494_());
            for (int drop = 1; drop <= maxDrop; drop++) {
                BlockPos down = base.m_6625_(drop);
                if (!canPassOrBreak(level, down.m_7494_())) {
                    break;
                }
                if (addPathNeighbor(level, neighbors, down)) {
                    break;
                }
            }
        }
        return neighbors;
    }

    private static boolean addPathNeighbor(ServerLevel level, List<BlockPos> neighbors, BlockPos pos) {
        BlockPos immutable = pos.m_7949_();
        if (isPathNodeUsable(level, immutable) && !neighbors.contains(immutable)) {
            neighbors.add(immutable);
            return true;
        }
        return false;
    }

    private static double stepCost(ServerLevel level, BlockPos current, BlockPos next) {
        int dx = Math.abs(next.m_123341_() - current.m_123341_());
        int dz = Math.abs(next.m_123343_() - current.m_123343_());
        int dy = next.m_123342_() - current.m_123342_();
        double cost = dx != 0 && dz != 0 ? 1.42 : 1.0;
        if (dy > 0) {
            cost += dy * 0.85;
        } else if (dy < 0) {
            cost += Math.abs(dy) * 0.18;
        }
        if (needsBridge(level, next)) {
            cost += 3.4;
        }
        cost += excavationCost(level, next);
        if (!level.m_8055_(next).m_60819_().m_76178_() || !level.m_8055_(next.m_7494_()).m_60819_().m_76178_()) {
            cost += 6.0;
        }
        return cost;
    }

    private static double heuristic(BlockPos from, BlockPos to) {
        return Math.abs(from.m_123341_() - to.m_123341_()) + Math.abs(from.m_123343_() - to.m_123343_())
                + Math.abs(from.m_123342_() - to.m_123342_()) * 1.35;
    }

    private static BlockPos standPos(LivingEntity entity) {
        return BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()).m_7949_();
    }

    private static BlockPos nearestNavigableGoal(ServerLevel level, BlockPos origin) {
        if (isPathNodeUsable(level, origin)) {
            return origin.m_7949_();
        }
        for (int radius = 1; radius <= 5; radius++) {
            for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -Math.min(radius, 3), -radius),
                    origin.m_7918_(radius, Math.min(radius, 3), radius))) {
                BlockPos immutable = pos.m_7949_();
                if (isPathNodeUsable(level, immutable)) {
                    return immutable;
                }
            }
        }
        return origin.m_7949_();
    }

    private static boolean isStandable(ServerLevel level, BlockPos feet) {
        return bodyPassable(level, feet)
                && bodyPassable(level, feet.m_7494_())
                && isSupport(level, feet.m_7495_());
    }

    private static boolean isPathNodeUsable(ServerLevel level, BlockPos feet) {
        return isStandable(level, feet) || canBridgeAt(level, feet) || canExcavateStand(level, feet);
    }

    private static boolean canExcavateStand(ServerLevel level, BlockPos feet) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get() || !canAlterEgoChangeBlocks(level)) {
            return false;
        }
        boolean hasOrCanMakeFloor = isSupport(level, feet.m_7495_())
                || (CompoundVAddonConfig.ALTER_EGO_CAN_PLACE_BLOCKS.get() && canReplaceWithBridge(level, feet.m_7495_()));
        return hasOrCanMakeFloor
                && canPassOrBreak(level, feet)
                && canPassOrBreak(level, feet.m_7494_());
    }

    private static boolean canPassOrBreak(ServerLevel level, BlockPos pos) {
        return bodyPassable(level, pos) || isBreakablePathBlock(level, pos);
    }

    private static boolean diagonalBlocked(ServerLevel level, BlockPos current, int dx, int dz) {
        BlockPos sideX = current.m_7918_(dx, 0, 0);
        BlockPos sideZ = current.m_7918_(0, 0, dz);
        return !isPathNodeUsable(level, sideX) || !isPathNodeUsable(level, sideZ);
    }

    private static double excavationCost(ServerLevel level, BlockPos feet) {
        return excavationBlockCost(level, feet) + excavationBlockCost(level, feet.m_7494_());
    }

    private static double excavationBlockCost(ServerLevel level, BlockPos pos) {
        if (!isBreakablePathBlock(level, pos)) {
            return 0.0;
        }
        float hardness = Math.max(0.0f, level.m_8055_(pos).m_60800_(level, pos));
        return 2.1 + hardness * 0.9;
    }

    private static boolean canBridgeAt(ServerLevel level, BlockPos feet) {
        return CompoundVAddonConfig.ALTER_EGO_CAN_PLACE_BLOCKS.get()
                && bodyPassable(level, feet)
                && bodyPassable(level, feet.m_7494_())
                && canReplaceWithBridge(level, feet.m_7495_());
    }

    private static boolean bodyPassable(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60812_(level, pos).m_83281_()
                && (state.m_60819_().m_76178_() || !state.m_60819_().m_76170_());
    }

    private static boolean isSupport(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && state.m_60819_().m_76178_() && !state.m_60812_(level, pos).m_83281_();
    }

    private static boolean needsBridge(ServerLevel level, BlockPos feet) {
        return !isSupport(level, feet.m_7495_()) && canReplaceWithBridge(level, feet.m_7495_());
    }

    private static boolean canReplaceWithBridge(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || !state.m_60819_().m_76178_();
    }

    private static boolean prepareWaypoint(ServerPlayer player, BlockPos waypoint, Vec3 direction) {
        ServerLevel level = player.m_284548_();
        if (CompoundVAddonConfig.ALTER_EGO_CAN_OPEN_DOORS.get() && tryOpenPathBlock(player, waypoint, direction)) {
            return true;
        }
        if (needsBridge(level, waypoint) && tryPlaceSupportBlock(player, waypoint.m_7495_())) {
            return true;
        }
        return tryBreakWaypointObstacles(player, waypoint);
    }

    private static boolean tryPathRecovery(ServerPlayer player, BlockPos waypoint, Vec3 direction) {
        ServerLevel level = player.m_284548_();
        if (prepareWaypoint(player, waypoint, direction)) {
            return true;
        }
        if (tryMineObstacle(player, direction)) {
            return true;
        }
        return needsBridge(level, waypoint.m_121945_(Direction.m_122366_(direction.f_82479_, 0.0, direction.f_82481_)))
                && tryPlaceSupportBlock(player, waypoint.m_121945_(Direction.m_122366_(direction.f_82479_, 0.0, direction.f_82481_)).m_7495_());
    }

    private static boolean tryOpenPathBlock(ServerPlayer player, BlockPos waypoint, Vec3 direction) {
        BlockPos forward = BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.15, player.m_20186_() + 0.5, player.m_20189_() + direction.f_82481_ * 1.15);
        BlockPos[] candidates = {forward, forward.m_7494_(), waypoint, waypoint.m_7494_()};
        ServerLevel level = player.m_284548_();
        for (BlockPos pos : candidates) {
            BlockState state = level.m_8055_(pos);
            if (state.m_61138_(BlockStateProperties.f_61446_) && !Boolean.TRUE.equals(state.m_61143_(BlockStateProperties.f_61446_))) {
                level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, true), 10);
                level.m_5594_(null, pos, SoundEvents.f_12627_, SoundSource.BLOCKS, 0.75f, 0.65f);
                sayAlter(player, "Open.", false);
                return true;
            }
        }
        return false;
    }

    private static void lookAt(ServerPlayer player, Vec3 targetCenter) {
        Vec3 eyes = player.m_146892_();
        Vec3 delta = targetCenter.m_82546_(eyes);
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        float yaw = (float) (Math.atan2(delta.f_82481_, delta.f_82479_) * 180.0 / Math.PI) - 90.0f;
        float pitch = (float) -(Math.atan2(delta.f_82480_, horizontal) * 180.0 / Math.PI);
        pitch = Math.max(-60.0f, Math.min(60.0f, pitch));
        player.m_146922_(yaw);
        player.m_5616_(yaw);
        player.m_5618_(yaw);
        player.m_146926_(pitch);
    }

    private static boolean isBlockedAhead(ServerPlayer player, Vec3 direction) {
        ServerLevel level = player.m_284548_();
        BlockPos feet = BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.1, player.m_20186_() + 0.15, player.m_20189_() + direction.f_82481_ * 1.1);
        BlockPos chest = BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.1, player.m_20186_() + 1.15, player.m_20189_() + direction.f_82481_ * 1.1);
        return blocksPath(level, feet) || blocksPath(level, chest);
    }

    private static boolean blocksPath(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && !state.m_60812_(level, pos).m_83281_();
    }

    private static boolean tryMineObstacle(ServerPlayer player, Vec3 direction) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get() || !canAlterEgoChangeBlocks(player.m_284548_())) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        BlockPos[] candidates = {
                BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.2, player.m_20186_() + 0.15, player.m_20189_() + direction.f_82481_ * 1.2),
                BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.2, player.m_20186_() + 1.15, player.m_20189_() + direction.f_82481_ * 1.2),
                BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.2, player.m_20186_() + 2.05, player.m_20189_() + direction.f_82481_ * 1.2)
        };
        BlockPos active = MINE_POS.get(player.m_20148_());
        if (active != null && isBreakablePathBlock(level, active)) {
            return tryMineBlock(player, active, false);
        }
        for (BlockPos pos : candidates) {
            if (isBreakablePathBlock(level, pos)) {
                return tryMineBlock(player, pos, false);
            }
        }
        return false;
    }

    private static boolean tryBreakWaypointObstacles(ServerPlayer player, BlockPos waypoint) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get() || !canAlterEgoChangeBlocks(player.m_284548_())) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        BlockPos[] candidates = {waypoint, waypoint.m_7494_(), waypoint.m_6630_(2)};
        for (BlockPos pos : candidates) {
            if (!isBreakablePathBlock(level, pos)) {
                continue;
            }
            UUID id = player.m_20148_();
            long now = level.m_46467_();
            if (now < NEXT_MINE_TICK.getOrDefault(id, 0L)) {
                return false;
            }
            NEXT_MINE_TICK.put(id, now + 8L);
            return tryBreakObstacle(player, pos);
        }
        return false;
    }

    private static boolean tryBreakObstacle(ServerPlayer player, BlockPos pos) {
        if (!isBreakablePathBlock(player.m_284548_(), pos)) {
            return false;
        }
        return tryMineBlock(player, pos, false);
    }

    private static boolean tryMineBlock(ServerPlayer player, BlockPos pos, boolean drop) {
        ServerLevel level = player.m_284548_();
        BlockState target = level.m_8055_(pos);
        if (!target.m_60795_() && !target.m_60812_(level, pos).m_83281_()) {
            equipBestToolFor(player, target);
        }
        if (usesClientPossession(player)) {
            if (!target.m_60795_() && !target.m_60812_(level, pos).m_83281_()) {
                recordMine(player, pos);
                return false;
            }
            return true;
        }
        BlockState state = target;
        UUID id = player.m_20148_();
        if (state.m_60795_() || state.m_60812_(level, pos).m_83281_()) {
            clearMining(player);
            return true;
        }
        if (!pos.equals(MINE_POS.get(id))) {
            clearMining(player);
            MINE_POS.put(id, pos.m_7949_());
            MINE_PROGRESS.put(id, 0);
            float hardness = state.m_60800_(level, pos);
            float toolSpeed = Math.max(1.0f, player.m_21205_().m_41691_(state));
            int ticks = hardness <= 0.0f ? 4 : Math.max(6, (int) (hardness * 26.0f / toolSpeed));
            MINE_NEEDED.put(id, Math.min(ticks, 140));
        }
        int progress = MINE_PROGRESS.merge(id, 1, Integer::sum);
        int needed = MINE_NEEDED.getOrDefault(id, 20);
        lookAt(player, Vec3.m_82512_(pos));
        if (progress % 5 == 0) {
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            level.m_5594_(null, pos, state.getSoundType(level, pos, player).m_56778_(), SoundSource.BLOCKS, 0.4f, 0.8f);
        }
        level.m_6801_(player.m_19879_(), pos, Math.min(9, (int) (progress * 10.0f / needed)));
        if (progress >= needed) {
            level.m_6801_(player.m_19879_(), pos, -1);
            level.m_46953_(pos, drop, player);
            MINE_POS.remove(id);
            MINE_PROGRESS.remove(id);
            MINE_NEEDED.remove(id);
            return true;
        }
        return false;
    }

    private static void clearMining(ServerPlayer player) {
        UUID id = player.m_20148_();
        BlockPos old = MINE_POS.remove(id);
        if (old != null) {
            player.m_284548_().m_6801_(player.m_19879_(), old, -1);
        }
        MINE_PROGRESS.remove(id);
        MINE_NEEDED.remove(id);
    }

}
