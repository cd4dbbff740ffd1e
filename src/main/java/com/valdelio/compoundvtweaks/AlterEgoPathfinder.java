package com.valdelio.compoundvtweaks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The Alter Ego's main path search: A* over the block positions its feet can stand in, walking the eight
 * horizontal neighbours, stepping one block up, dropping a few blocks down and, when allowed, digging through
 * blocks no harder than the cap. Gives the whole path from start to goal, or an empty list when the node
 * budget runs out first (the handler then falls back to its legacy search).
 */
final class AlterEgoPathfinder {
    private AlterEgoPathfinder() {}

    private record Node(BlockPos pos, double score) {}

    static List<BlockPos> findPath(ServerLevel level, BlockPos start, BlockPos goal, int maxNodes,
                                   boolean canMine, double maxHardness) {
        BlockPos from = start.m_7949_();
        BlockPos to = goal.m_7949_();
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(Node::score));
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Map<BlockPos, Double> costSoFar = new HashMap<>();
        Set<BlockPos> closed = new HashSet<>();
        open.add(new Node(from, AlterEgoHandler.heuristic(from, to)));
        costSoFar.put(from, 0.0);
        int scanned = 0;
        while (!open.isEmpty() && scanned++ < maxNodes) {
            BlockPos current = open.poll().pos();
            if (!closed.add(current)) continue;
            if (current.m_123331_(to) <= 2.25) return AlterEgoHandler.reconstructPath(cameFrom, current);
            for (BlockPos next : neighbors(level, current, canMine, maxHardness)) {
                if (closed.contains(next)) continue;
                double cost = costSoFar.get(current) + AlterEgoHandler.stepCost(level, current, next);
                if (cost >= costSoFar.getOrDefault(next, Double.MAX_VALUE)) continue;
                costSoFar.put(next, cost);
                cameFrom.put(next, current);
                open.add(new Node(next, cost + AlterEgoHandler.heuristic(next, to)));
            }
        }
        return List.of();
    }

    private static List<BlockPos> neighbors(ServerLevel level, BlockPos current, boolean canMine, double maxHardness) {
        List<BlockPos> result = new ArrayList<>(8);
        int maxDrop = CompoundVAddonConfig.ALTER_EGO_MAX_DROP_BLOCKS.get();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                // No cutting corners: both sides of a diagonal step must be open at body height.
                if (dx != 0 && dz != 0 && (!bodyOpen(level, current.m_7918_(dx, 0, 0), canMine, maxHardness)
                        || !bodyOpen(level, current.m_7918_(0, 0, dz), canMine, maxHardness))) continue;
                BlockPos side = current.m_7918_(dx, 0, dz);
                if (standable(level, side, canMine, maxHardness)) {
                    result.add(side);
                } else if (open(level, current.m_6630_(2), canMine, maxHardness)
                        && standable(level, side.m_7494_(), canMine, maxHardness)) {
                    result.add(side.m_7494_());
                } else if (bodyOpen(level, side, canMine, maxHardness)) {
                    for (int drop = 1; drop <= maxDrop && AlterEgoHandler.bodyPassable(level, side.m_6625_(drop)); drop++) {
                        if (AlterEgoHandler.isSupport(level, side.m_6625_(drop + 1))) {
                            result.add(side.m_6625_(drop));
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    private static boolean standable(ServerLevel level, BlockPos feet, boolean canMine, double maxHardness) {
        return bodyOpen(level, feet, canMine, maxHardness) && AlterEgoHandler.isSupport(level, feet.m_7495_());
    }

    private static boolean bodyOpen(ServerLevel level, BlockPos feet, boolean canMine, double maxHardness) {
        return open(level, feet, canMine, maxHardness) && open(level, feet.m_7494_(), canMine, maxHardness);
    }

    // Passable, or a block it may dig out on the way (the handler's own rules, within this search's hardness cap).
    private static boolean open(ServerLevel level, BlockPos pos, boolean canMine, double maxHardness) {
        return AlterEgoHandler.bodyPassable(level, pos) || canMine && AlterEgoHandler.isBreakablePathBlock(level, pos)
                && level.m_8055_(pos).m_60800_(level, pos) <= maxHardness;
    }
}
