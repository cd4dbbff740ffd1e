package com.valdelio.compoundvtweaks;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

/**
 * Server-side driver for a player's alter ego: picks and runs its private agenda,
 * walks it around with a simple path follower, and gathers resources.
 */
public class AlterEgoHandler {

    private static final Map<UUID, NavState> NAV_STATE = new ConcurrentHashMap<>();
    /** Per player: packed block position -> game time until which it is skipped as unreachable. */
    private static final Map<UUID, Map<Long, Long>> UNREACHABLE = new ConcurrentHashMap<>();
    private static final Map<UUID, Agenda> AGENDA = new ConcurrentHashMap<>();

    private static final Map<UUID, BlockPos> WORKSITE = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<MemKind, BlockPos>> MEMORY = new ConcurrentHashMap<>();

    /** What a remembered resource spot is a memory of. */
    private enum MemKind { TREE, STONE, IRON, CHEST, HOME }

    /**
     * Spots found earlier are remembered per {@link MemKind}, so the alter ego can walk
     * back to them instead of scanning the world again.
     */
    private static void remember(ServerPlayer player, MemKind kind, BlockPos pos) {
        if (pos == null) return;
        MEMORY.computeIfAbsent(player.m_20148_(), id -> new ConcurrentHashMap<>())
                .put(kind, pos.m_7949_());
    }

    private static BlockPos recall(ServerPlayer player, MemKind kind) {
        Map<MemKind, BlockPos> mind = MEMORY.get(player.m_20148_());
        return mind == null ? null : mind.get(kind);
    }

    private static void forget(ServerPlayer player, MemKind kind) {
        Map<MemKind, BlockPos> mind = MEMORY.get(player.m_20148_());
        if (mind != null) mind.remove(kind);
    }
    private static final Map<UUID, BlockPos> MINE_POS = new ConcurrentHashMap<>();

    /** Private goals, picked by {@link AlterEgoBrain} and worked through one tick at a
     *  time by {@link #tickAgenda}. */
    enum Agenda { REDECORATE, ARSON, CLAIM, MESSAGE, THEFT, BROOD, PROJECT }

    private static final Map<UUID, Long> AGENDA_UNTIL = new ConcurrentHashMap<>();

    /** The eight horizontal neighbours of a block. */
    private static final int[][] PATH_OFFSETS = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {-1, 1}, {1, -1}, {1, 1}};

    // ─────────────────────────── Work loops ───────────────────────────

    /** Walks back to a remembered spot of this kind, or goes exploring when there is none. */
    private static void seekResource(ServerPlayer player, MemKind kind, boolean digTendency) {
        BlockPos mem = recall(player, kind);
        if (mem != null) {
            if (player.m_20182_().m_82557_(Vec3.m_82512_(mem)) > 9.0) {
                navigate(player, Vec3.m_82512_(mem), false, 9.0);
                return;
            }
            // Arrived and nothing was found here any more.
            forget(player, kind);
        }
        goSeekResource(player, digTendency);
    }

    /** Nearest matching block with open air beside it, within the radius (3 blocks up and down). */
    private static BlockPos findBlock(ServerPlayer player, Predicate<BlockState> match, int radius) {
        ServerLevel level = player.m_284548_();
        BlockPos origin = player.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -3, -radius), origin.m_7918_(radius, 3, radius))) {
            if (match.test(level.m_8055_(pos)) && hasAdjacentAir(level, pos) && !isUnreachable(player, pos)) {
                double d = pos.m_123331_(origin);
                if (d < bestDist) {
                    bestDist = d;
                    best = pos.m_7949_();
                }
            }
        }
        return best;
    }

    /** Chops the log at the current work site, or the nearest one. */
    private static void goChopTree(ServerPlayer player) {
        UUID id = player.m_20148_();
        BlockPos log = WORKSITE.get(id);
        if (log == null || !player.m_284548_().m_8055_(log).m_204336_(BlockTags.f_13106_)) {
            log = nearLog(player);
            if (log == null) return;
            WORKSITE.put(id, log);
        }
        if (!reachedForWork(player, log)) return;
        if (tryMineBlock(player, log, true)) {
            // Continue up the column so a whole tree falls in one trip.
            BlockPos up = log.m_7494_();
            if (player.m_284548_().m_8055_(up).m_204336_(BlockTags.f_13106_)) {
                WORKSITE.put(id, up);
            } else {
                WORKSITE.remove(id);
            }
        }
    }

    /** Mines the stone at the current work site, or the nearest one. */
    private static void goMineStone(ServerPlayer player) {
        UUID id = player.m_20148_();
        BlockPos stone = WORKSITE.get(id);
        if (stone == null || !isMineableStone(player.m_284548_().m_8055_(stone))) {
            stone = nearStone(player);
            if (stone == null) return;
            WORKSITE.put(id, stone);
        }
        if (!reachedForWork(player, stone)) return;
        if (tryMineBlock(player, stone, true)) {
            WORKSITE.remove(id);
        }
    }

    /**
     * No resource nearby — actually go out and look. Walks toward the WORKSITE
     * exploration target; it is chosen once and kept until reached, so the alter
     * ego crosses the map instead of picking a new direction every decision.
     */
    private static void goSeekResource(ServerPlayer player, boolean below) {
        UUID id = player.m_20148_();
        BlockPos target = WORKSITE.get(id);
        if (target == null || player.m_20182_().m_82557_(Vec3.m_82539_(target)) < 4.0) {
            double ang = player.m_217043_().m_188500_() * Math.PI * 2.0;
            double dist = 12.0 + player.m_217043_().m_188503_(8);
            int dy = below ? -2 : 0; // stone hunts aim a little lower
            target = BlockPos.m_274561_(player.m_20185_() + Math.cos(ang) * dist,
                    player.m_20186_() + dy,
                    player.m_20189_() + Math.sin(ang) * dist);
            WORKSITE.put(id, target);
        }
        strollApproach(player, Vec3.m_82539_(target).m_82520_(0.0, 0.1, 0.0));
    }

    private static BlockPos nearStone(ServerPlayer player) {
        BlockPos found = findBlock(player, AlterEgoHandler::isMineableStone, 6);
        remember(player, MemKind.STONE, found); // a known quarry lets the mind walk straight back
        return found;
    }

    /** Stone-type blocks the alter ego will quarry. */
    private static boolean isMineableStone(BlockState state) {
        return state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_152550_)
                || state.m_60713_(Blocks.f_50122_) || state.m_60713_(Blocks.f_50228_)
                || state.m_60713_(Blocks.f_50334_) || state.m_60713_(Blocks.f_152496_)
                || state.m_60713_(Blocks.f_50652_) || state.m_60713_(Blocks.f_152551_);
    }

    /** Crafts a sword from owned materials once two tagged items and a stick are on hand. */
    private static void craftSword(ServerPlayer player) {
        if (countItems(player, stack -> stack.m_204117_(ItemTags.f_13168_)) < 2) return;
        if (countItems(player, stack -> stack.m_150930_(Items.f_42398_)) < 1) return;
        consumeItems(player, stack -> stack.m_204117_(ItemTags.f_13168_), 2);
        consumeItems(player, stack -> stack.m_150930_(Items.f_42398_), 1);
        giveItem(player, new ItemStack(Items.f_42420_));
        craftFx(player);
    }

    /** Nearest ore in range, remembered for a later trip. */
    private static BlockPos nearOre(ServerPlayer player) {
        BlockPos found = findBlock(player, state -> state.m_204336_(Tags.Blocks.ORES), 6);
        remember(player, MemKind.IRON, found);
        return found;
    }

    private static void goMineOre(ServerPlayer player) {
        UUID id = player.m_20148_();
        BlockPos ore = WORKSITE.get(id);
        if (ore == null || !player.m_284548_().m_8055_(ore).m_204336_(Tags.Blocks.ORES)) {
            ore = nearOre(player);
            if (ore == null) return;
            WORKSITE.put(id, ore);
        }
        if (!reachedForWork(player, ore)) return;
        if (tryMineBlock(player, ore, true)) {
            WORKSITE.remove(id);
        }
    }

    /** 치료를 시도하고, 위협이 있으면 그 반대 방향으로 물러선다. */
    private static void retreat(ServerPlayer player) {
        tryHeal(player);
        // 멀어진다: 추격자 반대 방향으로 물러선다.
        LivingEntity threat = findTarget(player, 14.0D);
        if (threat != null) {
            net.minecraft.world.phys.Vec3 away = threat.m_20182_().m_82546_(player.m_20182_());
            driveAwayFromTarget(player, away, away.m_82553_());
        } else {
            idleLook(player, player.m_284548_().m_46467_());
        }
    }

    /** 주변 여덟 칸에 두 줄 높이로 블록을 둘러 벽을 쌓는다. 블록이 동나면 거기서 멈춘다. */
    private static void placeWall(ServerPlayer player, AlterEgoPersona persona) {
        if (!hasBlocks(player)) return;
        BlockPos center = player.m_20183_();
        for (int[] o : PATH_OFFSETS) {
            for (int dy = 0; dy <= 1; dy++) { // 발 높이와 머리 높이
                if (!hasBlocks(player)) { persona.drainTerritory(14.0F); return; }
                placeFromInventory(player, center.m_7918_(o[0], dy, o[1]));
            }
        }
        persona.drainTerritory(14.0F);
    }

    // ─────────────────────────── Agenda system ─────────────────────────
    // Each agenda is a small state machine paced by AGENDA_UNTIL; a running
    // project is kept until the persona no longer has one.

    private static void tickAgenda(ServerPlayer player) {
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        AlterEgoPersona persona = AlterEgoPersona.get(player);
        if (player.f_19797_ % 20 == 0) {
            persona.tickDrives();
        }
        Agenda agenda = AGENDA.get(id);
        boolean keepProject = agenda == Agenda.PROJECT && persona.hasProject();
        if (agenda == null || !keepProject && now >= AGENDA_UNTIL.getOrDefault(id, 0L)) {
            Agenda previous = agenda;
            agenda = AlterEgoBrain.choose(persona, perceive(player, persona), player.m_217043_());
            AGENDA.put(id, agenda);
            // Hold the new agenda for 12 to 25 seconds.
            AGENDA_UNTIL.put(id, now + 20L * (12 + player.m_217043_().m_188503_(14)));
            if (agenda != previous) {
                WORKSITE.remove(id);
            }
        }
        boolean done = switch (agenda) {
            case REDECORATE -> tickRedecorate(player, persona);
            case ARSON -> tickArson(player, persona);
            case CLAIM -> tickClaim(player, persona);
            case MESSAGE -> tickMessage(player, persona);
            case THEFT -> tickTheft(player, persona);
            case PROJECT -> tickProject(player, persona);
            case BROOD -> tickBrood(player, persona);
        };
        if (done) {
            AGENDA_UNTIL.put(id, 0L);
        }
        persona.save(player);
    }

    private static AlterEgoBrain.Perception perceive(ServerPlayer player, AlterEgoPersona persona) {
        boolean canChange = canAlterEgoChangeBlocks(player.m_284548_());
        boolean needsRedecorate = canChange && scanForUgly(player, persona, 6) != null;
        boolean needsArson = canChange && scanForFlammable(player, 6) != null;
        boolean hasChest = scanForContainer(player, 6) != null;
        return new AlterEgoBrain.Perception(needsRedecorate, needsArson, hasChest,
                canChange, persona.hasProject());
    }

    // ─────────────────────────── Navigation ───────────────────────────

    private static boolean approach(ServerPlayer player, Vec3 goal) {
        return navigate(player, goal, false, 4.0);
    }

    /**
     * Follows a path toward the goal one step per tick. Returns true once within
     * {@code arrivalSq} of the goal, or when it gave up after being stuck too long.
     */
    private static boolean navigate(ServerPlayer player, Vec3 goalVec, boolean calm, double arrivalSq) {
        UUID id = player.m_20148_();
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        if (player.m_20182_().m_82557_(goalVec) < arrivalSq) {
            clearMining(player);
            NAV_STATE.remove(id);
            return true;
        }
        BlockPos goal = BlockPos.m_274561_(goalVec.f_82479_, goalVec.f_82480_, goalVec.f_82481_);
        NavState nav = NAV_STATE.computeIfAbsent(id, k -> new NavState());
        boolean needRepath = nav.path.isEmpty() || nav.index >= nav.path.size() || nav.goal == null
                || nav.goal.m_123331_(goal) > 4.0 || now >= nav.repathTick || nav.stuck > 30;
        if (needRepath) {
            nav.path = findPath(level, standPos(player), goal,
                    CompoundVAddonConfig.ALTER_EGO_PATH_MAX_NODES.get());
            nav.index = nav.path.size() > 1 ? 1 : 0;
            nav.goal = goal.m_7949_();
            nav.repathTick = now + CompoundVAddonConfig.ALTER_EGO_REPATH_INTERVAL_TICKS.get();
            nav.stuck = 0;
        }
        BlockPos waypoint = nav.path.get(Math.min(nav.index, nav.path.size() - 1));
        Vec3 wpCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.1, 0.0);
        // Skip waypoints that are already reached.
        while (nav.index < nav.path.size() - 1 && player.m_20182_().m_82557_(wpCenter) < 1.7) {
            nav.index++;
            waypoint = nav.path.get(nav.index);
            wpCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.1, 0.0);
        }
        // Standing still while not mining counts as stuck.
        if (nav.last != null && nav.last.m_82557_(player.m_20182_()) < 0.0016 && !MINE_POS.containsKey(id)) {
            nav.stuck++;
        } else {
            nav.stuck = 0;
        }
        nav.last = player.m_20182_();
        if (nav.stuck > 70) {
            NAV_STATE.remove(id);
            clearMining(player);
            return true;
        }
        double horizGoalSq = (goalVec.f_82479_ - player.m_20185_()) * (goalVec.f_82479_ - player.m_20185_())
                + (goalVec.f_82481_ - player.m_20189_()) * (goalVec.f_82481_ - player.m_20189_());
        if (horizGoalSq < 4.0 && goalVec.f_82480_ < player.m_20186_() - 1.5 && tryDigDown(player)) {
            return false;
        }
        Vec3 flat = new Vec3(wpCenter.f_82479_ - player.m_20185_(), 0.0, wpCenter.f_82481_ - player.m_20189_());
        Vec3 dir = flat.m_82556_() < 0.0001 ? Vec3.f_82478_ : flat.m_82541_();
        boolean sprint = !calm && player.m_20182_().m_82557_(goalVec) > 16.0;
        lookAt(player, wpCenter);
        if (usesClientPossession(player)) {
            recordDrive(player, wpCenter, sprint);
            if (dir.m_82556_() > 0.0001 && isBlockedAhead(player, dir)) {
                recordObstacleMine(player, dir);
            }
            return false;
        }
        if (dir.m_82556_() > 0.0001 && driveStep(player, dir, calm ? 0.13 : 0.2, calm)) {
            nav.repathTick = 0L;
        }
        return false;
    }

    /** Mines the block underfoot when there is solid, dry ground two blocks down to land on. */
    private static boolean tryDigDown(ServerPlayer player) {
        if (CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get()
                && canAlterEgoChangeBlocks(player.m_284548_())) {
            ServerLevel level = player.m_284548_();
            BlockPos below = player.m_20183_().m_7495_();
            if (!isBreakablePathBlock(level, below)) {
                return false;
            }
            BlockPos floor = player.m_20183_().m_6625_(2);
            BlockState floorState = level.m_8055_(floor);
            if (!floorState.m_60812_(level, floor).m_83281_() && floorState.m_60819_().m_76178_()
                    && !floorState.m_60713_(Blocks.f_50450_)) {
                tryMineBlock(player, below, true);
                return true;
            }
            return false;
        }
        return false;
    }

    private static final class NavState {
        private List<BlockPos> path = List.of();
        private int index;
        private BlockPos goal;
        private long repathTick;
        private Vec3 last;
        private int stuck;
    }

    /**
     * True once the work site is within reach. If navigation gave up too far away,
     * the site is skipped for a while and the work site is dropped.
     */
    private static boolean reachedForWork(ServerPlayer player, BlockPos site) {
        if (!approach(player, Vec3.m_82512_(site))) {
            return false;
        }
        if (player.m_20182_().m_82557_(Vec3.m_82512_(site)) <= 20.0) {
            return true;
        }
        blacklistUnreachable(player, site);
        WORKSITE.remove(player.m_20148_());
        clearMining(player);
        return false;
    }

    /** Skips this block for the next 600 ticks. */
    private static void blacklistUnreachable(ServerPlayer player, BlockPos pos) {
        UNREACHABLE.computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>())
                .put(pos.m_121878_(), player.m_284548_().m_46467_() + 600L);
    }

    static boolean isUnreachable(ServerPlayer player, BlockPos pos) {
        Map<Long, Long> blocked = UNREACHABLE.get(player.m_20148_());
        if (blocked == null) {
            return false;
        }
        Long expiry = blocked.get(pos.m_121878_());
        if (expiry == null) {
            return false;
        }
        if (player.m_284548_().m_46467_() > expiry) {
            blocked.remove(pos.m_121878_());
            return false;
        }
        return true;
    }

    // ─────────────────────────── Agenda handlers ───────────────────────────
    // Each returns true when the agenda is finished or cannot go on.

    private static boolean tickRedecorate(ServerPlayer player, AlterEgoPersona persona) {
        int supply = ensureItem(player, stack -> isPlaceableBlockItem(player, stack));
        if (supply == 2) return true;
        if (supply == 1) return false;
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();
        BlockPos target = WORKSITE.get(id);
        if (target == null || !persona.despises(level.m_8055_(target))) {
            target = scanForUgly(player, persona, 6);
            if (target == null) {
                sayAlter(player, persona.line(AlterEgoPersona.Topic.NOTHING_UGLY, null), false);
                return true;
            }
            WORKSITE.put(id, target);
            sayAlter(player, persona.line(AlterEgoPersona.Topic.REDECORATE_START, blockName(level.m_8055_(target))), true);
        }
        if (approach(player, Vec3.m_82512_(target))) {
            BlockState old = level.m_8055_(target);
            Block replacement = takeBlockToPlace(player);
            if (replacement == null) return true;
            level.m_7731_(target, replacement.m_49966_(), 3);
            Vec3 c = Vec3.m_82512_(target);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, old), c.f_82479_, c.f_82480_, c.f_82481_, 14,
                    0.3, 0.3, 0.3, 0.05);
            level.m_5594_(null, target, old.getSoundType(level, target, player).m_56775_(), SoundSource.BLOCKS, 0.7F, 0.8F);
            sayAlter(player, persona.line(AlterEgoPersona.Topic.REDECORATE_DONE, null), false);
            persona.drainVanity(14.0F);
            WORKSITE.remove(id);
        }
        return false;
    }

    private static boolean tickArson(ServerPlayer player, AlterEgoPersona persona) {
        int fire = ensureItem(player, AlterEgoHandler::isFireStarter);
        if (fire == 2) return true;
        if (fire == 1) return false;
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();
        BlockPos target = WORKSITE.get(id);
        if (target == null || !level.m_8055_(target.m_7494_()).m_60795_()
                || !level.m_8055_(target).isFlammable(level, target, net.minecraft.core.Direction.UP)) {
            target = scanForFlammable(player, 6);
            if (target == null) return true;
            WORKSITE.put(id, target);
            sayAlter(player, persona.line(AlterEgoPersona.Topic.ARSON, null), true);
        }
        if (approach(player, Vec3.m_82512_(target.m_7494_()))) {
            if (useFireStarter(player)) {
                BlockPos firePos = target.m_7494_();
                level.m_7731_(firePos, net.minecraft.world.level.block.BaseFireBlock.m_49245_(level, firePos), 11);
                level.m_5594_(null, firePos, net.minecraft.sounds.SoundEvents.f_11942_,
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 0.9F);
                persona.drainWrath(18.0F);
                WORKSITE.remove(id);
            }
        }
        return false;
    }

    private static boolean tickClaim(ServerPlayer player, AlterEgoPersona persona) {
        int claim = ensureItem(player, stack -> isPlaceableBlockItem(player, stack));
        if (claim == 2) return true;
        if (claim == 1) return false;
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();
        BlockPos target = WORKSITE.get(id);
        if (target == null) {
            target = groundInFront(player, 3.0);
            if (target == null) return true;
            WORKSITE.put(id, target);
            sayAlter(player, persona.line(AlterEgoPersona.Topic.CLAIM, null), true);
        }
        if (approach(player, Vec3.m_82512_(target))) {
            placeFromInventory(player, target);
            if (hasInventoryItem(player, stack -> isPlaceableBlockItem(player, stack))) {
                placeFromInventory(player, target.m_7494_());
            }
            level.m_5594_(null, target, net.minecraft.sounds.SoundEvents.f_144111_,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 0.7F);
            persona.drainTerritory(16.0F);
            WORKSITE.remove(id);
        }
        return false;
    }

    /** Places one block from the alter ego's inventory into an air/replaceable spot. */
    private static boolean placeFromInventory(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState current = level.m_8055_(pos);
        if (!current.m_247087_() && !current.m_60795_()) return false;
        Block block = takeBlockToPlace(player);
        if (block == null) return false;
        level.m_7731_(pos, block.m_49966_(), 3);
        level.m_5594_(null, pos, block.m_49966_().getSoundType(level, pos, player).m_56777_(),
                net.minecraft.sounds.SoundSource.BLOCKS, 0.7F, 0.85F);
        return true;
    }

}
