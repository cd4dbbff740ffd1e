package com.valdelio.compoundvtweaks;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SignItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

public class AlterEgoHandler {

    private static final Map<UUID, Integer> TAKEOVER_TICKS = new ConcurrentHashMap<>();

    private static final Map<UUID, BlockPos> WORKSITE = new ConcurrentHashMap<>();

    private enum MemKind {
        TREE,
        STONE,
        IRON,
        CHEST,
        HOME
    }

    private static final Map<UUID, Long> DOWNTIME_REST_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Vec3> PENDING_GOAL = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> PENDING_SPRINT = new ConcurrentHashMap<>();
    private static final Map<UUID, BlockPos> PENDING_MINE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> PENDING_ATTACK = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> PENDING_COMBAT = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> POSSESSION_ACTIVE = new ConcurrentHashMap<>();
    private static final Map<UUID, BlockPos> MINE_POS = new ConcurrentHashMap<>();
    private static final Map<UUID, Vec3> LAST_MOVE_POS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MOVE_STUCK = new ConcurrentHashMap<>();

    private static final int[][] MONUMENT_OFFSETS = {
            {0, 0, 0}, {0, 1, 0}, {0, 2, 0}, {0, 3, 0}, {0, 4, 0},
            {-1, 2, 0}, {1, 2, 0}, {0, 0, -1}, {0, 0, 1}
    };
    // One step per offset plus a final step on the column.
    private static final int MONUMENT_GOAL = AlterEgoHandler.MONUMENT_OFFSETS.length + 1;
    private static final Set<UUID> CONTROLLED_TAKEOVERS = ConcurrentHashMap.newKeySet();

    private static boolean tickMessage(ServerPlayer player, AlterEgoPersona persona) {
        int carrying = ensureItem(player, stack -> stack.m_41720_() instanceof SignItem);
        if (carrying == 2) {
            return true;
        }
        if (carrying == 1) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();

        BlockPos site = WORKSITE.get(id);
        if (site == null) {
            site = groundInFront(player, 2.0);
            if (site == null || !level.m_8055_(site).m_247087_()) {
                return true;
            }
            WORKSITE.put(id, site);
        }
        if (approach(player, Vec3.m_82512_(site))) {
            if (!consumeSign(player)) {
                return false;
            }
            level.m_7731_(site, Blocks.f_50095_.m_49966_(), 3);
            if (level.m_7702_(site) instanceof SignBlockEntity sign) {
                String msg = persona.line(AlterEgoPersona.Topic.MESSAGE, null);
                sign.m_277073_(text -> applySignText(text, persona.name(), msg), true);
            }
            level.m_5594_(
                    null,
                    site,
                    SoundEvents.f_12635_,
                    SoundSource.BLOCKS,
                    0.8F,
                    0.9F
            );
            sayAlter(
                    player,
                    persona.line(AlterEgoPersona.Topic.MESSAGE, null),
                    false
            );
            persona.drainVanity(10.0F);
            WORKSITE.remove(id);
        }
        return false;
    }

    private static boolean consumeSign(ServerPlayer player) {
        if (player.m_150110_().f_35937_) {
            return true;
        }
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof SignItem) {
                inv.m_8020_(i).m_41774_(1);
                return true;
            }
        }
        return false;
    }

    // Line 0 holds the name; the message is word-wrapped onto lines 1-3.
    private static SignText applySignText(SignText text, String name, String msg) {
        SignText result = text.m_276913_(0, Component.m_237113_("- " + name + " -"));

        String[] words = msg.split(" ");
        StringBuilder line = new StringBuilder();
        int lineIdx = 1;

        for (String word : words) {
            if (line.length() + word.length() > 14 && line.length() > 0 && lineIdx < 4) {
                result = result.m_276913_(lineIdx++, Component.m_237113_(line.toString().trim()));
                line.setLength(0);
            }
            line.append(word).append(' ');
        }

        if (lineIdx < 4) {
            result = result.m_276913_(lineIdx, Component.m_237113_(line.toString().trim()));
        }

        return result;
    }

    private static boolean tickTheft(ServerPlayer player, AlterEgoPersona persona) {
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();

        BlockPos site = WORKSITE.get(id);
        if (site == null || !(level.m_7702_(site) instanceof Container)) {
            site = scanForContainer(player, 6);
            if (site == null) {
                BlockPos mem = recall(player, MemKind.CHEST);
                if (mem != null
                        && level.m_7702_(mem) instanceof Container
                        && player.m_20182_().m_82557_(Vec3.m_82512_(mem)) > 9.0) {
                    navigate(player, Vec3.m_82512_(mem), false, 9.0);
                    return false;
                }
                if (mem != null) {
                    forget(player, MemKind.CHEST);
                }
                return true;
            }
            WORKSITE.put(id, site);
            sayAlter(
                    player,
                    persona.line(AlterEgoPersona.Topic.THEFT, null),
                    true
            );
        }
        if (approach(player, Vec3.m_82512_(site))) {
            if (level.m_7702_(site) instanceof Container c) {
                for (int i = 0; i < c.m_6643_(); i++) {
                    ItemStack s = c.m_8020_(i);
                    if (!s.m_41619_()) {
                        c.m_6836_(i, ItemStack.f_41583_);
                        ItemEntity drop = new ItemEntity(
                                level,
                                player.m_20185_(),
                                player.m_20186_() + 0.5,
                                player.m_20189_(),
                                s
                        );
                        drop.m_20334_(
                                (player.m_217043_().m_188500_() - 0.5) * 0.3,
                                0.2,
                                (player.m_217043_().m_188500_() - 0.5) * 0.3
                        );
                        level.m_7967_(drop);
                        level.m_5594_(
                                null,
                                site,
                                SoundEvents.f_12019_,
                                SoundSource.PLAYERS,
                                0.8F,
                                0.6F
                        );
                        persona.drainGreed(16.0F);
                        if (persona.ambitionType() == 2) {
                            persona.advanceAmbition(1);
                            if (persona.ambitionComplete()) {
                                sayAlter(
                                        player,
                                        persona.line(AlterEgoPersona.Topic.AMBITION_DONE, null),
                                        true
                                );
                                persona.clearAmbition();
                            }
                        }
                        break;
                    }
                }
            }
            WORKSITE.remove(id);
        }
        return false;
    }

    private static boolean tickBrood(ServerPlayer player, AlterEgoPersona persona) {
        UUID id = player.m_20148_();
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        if (now < DOWNTIME_REST_UNTIL.getOrDefault(id, 0L)) {
            idleLook(player, now);
            return false;
        }

        BlockPos dest = WORKSITE.get(id);
        if (dest == null) {
            BlockPos res = canAlterEgoChangeBlocks(level) ? scanForGatherable(player, 8) : null;
            if (res != null) {
                dest = res;
            } else {
                double a = player.m_217043_().m_188500_() * Math.PI * 2;
                double dist = 14 + player.m_217043_().m_188503_(8);
                dest = BlockPos.m_274561_(
                        player.m_20185_() + Math.cos(a) * dist,
                        player.m_20186_(),
                        player.m_20189_() + Math.sin(a) * dist
                );
                if (player.m_217043_().m_188503_(3) == 0) {
                    sayAlter(
                            player,
                            persona.line(AlterEgoPersona.Topic.BROOD, null),
                            false
                    );
                }
            }
            WORKSITE.put(id, dest);
        }

        if (strollApproach(player, Vec3.m_82539_(dest).m_82520_(0.0, 0.1, 0.0))) {
            BlockState s = level.m_8055_(dest);
            boolean inReach = player.m_20182_().m_82557_(Vec3.m_82512_(dest)) <= 20.0;
            if (isGatherable(s) && inReach) {
                if (tryMineBlock(player, dest, true)) {
                    BlockPos above = dest.m_7494_();
                    if (s.m_204336_(BlockTags.f_13106_) && level.m_8055_(above).m_204336_(BlockTags.f_13106_)) {
                        WORKSITE.put(id, above);
                    } else {
                        persona.drainRestless(10.0F);
                        WORKSITE.remove(id);
                        DOWNTIME_REST_UNTIL.put(id, now + 30 + player.m_217043_().m_188503_(50));
                    }
                }
            } else {
                if (isGatherable(s)) {
                    blacklistUnreachable(player, dest);
                }
                persona.drainRestless(14.0F);
                WORKSITE.remove(id);
                DOWNTIME_REST_UNTIL.put(id, now + 30 + player.m_217043_().m_188503_(50));
            }
        }
        return false;
    }

    private static boolean strollApproach(ServerPlayer player, Vec3 goal) {
        return navigate(player, goal, true, 2.25);
    }

    static boolean usesClientPossession(ServerPlayer player) {
        return CompoundVAddonConfig.ALTER_EGO_CLIENT_POSSESSION.get()
                && FlightNetwork.clientHasMod(player);
    }

    private static void recordDrive(ServerPlayer player, Vec3 goal, boolean sprint) {
        PENDING_GOAL.put(player.m_20148_(), goal);
        PENDING_SPRINT.put(player.m_20148_(), sprint);
    }

    private static void recordMine(ServerPlayer player, BlockPos pos) {
        PENDING_MINE.put(player.m_20148_(), pos.m_7949_());
    }

    private static void recordObstacleMine(ServerPlayer player, Vec3 dir) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get()
                || !canAlterEgoChangeBlocks(player.m_284548_())) {
            return;
        }
        ServerLevel level = player.m_284548_();
        // Feet-level block first, then head-level block.
        BlockPos[] candidates = {
                BlockPos.m_274561_(
                        player.m_20185_() + dir.f_82479_ * 1.0,
                        player.m_20186_() + 0.2,
                        player.m_20189_() + dir.f_82481_ * 1.0
                ),
                BlockPos.m_274561_(
                        player.m_20185_() + dir.f_82479_ * 1.0,
                        player.m_20186_() + 1.1,
                        player.m_20189_() + dir.f_82481_ * 1.0
                )
        };
        for (BlockPos pos : candidates) {
            if (isBreakablePathBlock(level, pos)) {
                recordMine(player, pos);
                return;
            }
        }
    }

    private static void flushPossession(ServerPlayer player) {
        UUID id = player.m_20148_();
        boolean active = usesClientPossession(player)
                && TAKEOVER_TICKS.containsKey(id)
                && !CONTROLLED_TAKEOVERS.contains(id);
        if (!active) {
            if (POSSESSION_ACTIVE.remove(id) != null) {
                FlightNetwork.sendPossessionDrive(player, PossessionDrivePacket.inactive());
            }
            PENDING_GOAL.remove(id);
            PENDING_SPRINT.remove(id);
            PENDING_MINE.remove(id);
            PENDING_ATTACK.remove(id);
            PENDING_COMBAT.remove(id);
            return;
        }

        POSSESSION_ACTIVE.put(id, Boolean.TRUE);
        Vec3 goal = PENDING_GOAL.remove(id);
        boolean sprint = Boolean.TRUE.equals(PENDING_SPRINT.remove(id));
        BlockPos mine = PENDING_MINE.remove(id);
        Integer atk = PENDING_ATTACK.remove(id);
        Integer cmb = PENDING_COMBAT.remove(id);
        FlightNetwork.sendPossessionDrive(
                player,
                new PossessionDrivePacket(
                        true,
                        goal != null,
                        goal == null ? 0.0 : goal.f_82479_,
                        goal == null ? 0.0 : goal.f_82480_,
                        goal == null ? 0.0 : goal.f_82481_,
                        sprint,
                        mine != null,
                        mine == null ? BlockPos.f_121853_ : mine,
                        atk == null ? -1 : atk,
                        cmb == null ? 0 : cmb
                )
        );
    }

    private static void recordCombat(ServerPlayer player, LivingEntity target, int mode) {
        PENDING_ATTACK.put(player.m_20148_(), target.m_19879_());
        PENDING_COMBAT.put(player.m_20148_(), mode);
    }

    private static boolean driveStep(ServerPlayer player, Vec3 dir, double speed, boolean calm) {
        UUID id = player.m_20148_();
        if (usesClientPossession(player)) {
            recordDrive(
                    player,
                    player.m_20182_().m_82520_(dir.f_82479_ * 3.0, 0.0, dir.f_82481_ * 3.0),
                    !calm
            );
            if (isBlockedAhead(player, dir)) {
                recordObstacleMine(player, dir);
            }

            return false;
        }
        boolean mining = MINE_POS.containsKey(id);
        int stuck = MOVE_STUCK.getOrDefault(id, 0);
        Vec3 last = LAST_MOVE_POS.get(id);
        if (mining) {
            stuck = 0;
        } else if (last != null && last.m_82557_(player.m_20182_()) < 0.0016) {
            stuck++;
        } else {
            stuck = 0;
        }
        LAST_MOVE_POS.put(id, player.m_20182_());
        MOVE_STUCK.put(id, stuck);
        boolean blocked = isBlockedAhead(player, dir);
        if (blocked) {
            tryMineObstacle(player, dir);
        }
        Vec3 vel = player.m_20184_();
        double accel = calm ? 0.28 : 0.40;
        double nx = vel.f_82479_ + (dir.f_82479_ * speed - vel.f_82479_) * accel;
        double nz = vel.f_82481_ + (dir.f_82481_ * speed - vel.f_82481_) * accel;
        double ny = vel.f_82480_;
        if (player.m_20096_() && (blocked || stuck > 6)) {
            ny = 0.42;
        }
        player.m_6858_(!calm && !blocked && !mining);
        player.m_20334_(nx, ny, nz);
        player.f_19864_ = true;
        player.f_19812_ = true;
        if (stuck > 45) {
            MOVE_STUCK.put(id, 0);
            clearMining(player);
            return true;
        }
        return false;
    }

    private static void idleLook(ServerPlayer player, long now) {
        if (now % 20L == 0L) {
            float yaw = player.m_146908_() + (player.m_217043_().m_188501_() - 0.5F) * 70.0F;
            player.m_146922_(yaw);
            player.m_5616_(yaw);
            player.m_5618_(yaw);
        }
        Vec3 motion = player.m_20184_();
        player.m_20334_(motion.f_82479_ * 0.5, motion.f_82480_, motion.f_82481_ * 0.5);
        player.f_19864_ = true;
    }

    private static boolean isGatherable(BlockState s) {
        return s.m_204336_(BlockTags.f_13106_) || s.m_204336_(Tags.Blocks.ORES);
    }

    private static BlockPos scanForGatherable(ServerPlayer player, int r) {
        ServerLevel level = player.m_284548_();
        BlockPos o = player.m_20183_();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                o.m_7918_(-r, -3, -r),
                o.m_7918_(r, 3, r)
        )) {
            if (isGatherable(level.m_8055_(pos)) && hasAdjacentAir(level, pos) && !isUnreachable(player, pos)) {
                double d = pos.m_123331_(o);
                if (d < bestD) {
                    bestD = d;
                    best = pos.m_7949_();
                }
            }
        }
        return best;
    }

    private static boolean tickProject(ServerPlayer player, AlterEgoPersona persona) {
        int carrying = ensureItem(
                player,
                stack -> isPlaceableBlockItem(player, stack)
        );
        if (carrying == 1) {
            return false;
        }
        if (carrying == 2) {
            return true;
        }
        ServerLevel level = player.m_284548_();

        if (!persona.hasProject()) {
            BlockPos base = groundInFront(player, 4.0);
            if (base == null) {
                return true;
            }
            persona.startProject(1, base, MONUMENT_GOAL);
            sayAlter(
                    player,
                    persona.line(AlterEgoPersona.Topic.PROJECT_START, null),
                    true
            );
        }

        BlockPos origin = persona.projectOrigin();
        if (!approach(player, Vec3.m_82539_(origin).m_82520_(0.0, 1.0, 0.0))) {
            return false;
        }

        int step = persona.projectProgress();
        BlockPos place;
        if (step < MONUMENT_OFFSETS.length) {
            int[] o = MONUMENT_OFFSETS[step];
            place = origin.m_7918_(o[0], o[1], o[2]);
        } else {
            place = origin.m_6630_(MONUMENT_OFFSETS.length - 4);
        }
        BlockState existing = level.m_8055_(place);
        if (existing.m_247087_() || existing.m_60795_() || persona.despises(existing)) {
            Block block = takeBlockToPlace(player);
            if (block == null) {
                return false;
            }
            level.m_7731_(place, block.m_49966_(), 3);
            Vec3 c = Vec3.m_82512_(place);
            level.m_8767_(
                    (SimpleParticleType) ModParticles.BLOOD_MIST.get(),
                    c.f_82479_,
                    c.f_82480_,
                    c.f_82481_,
                    4,
                    0.2,
                    0.2,
                    0.2,
                    0.01
            );
            level.m_5594_(
                    null,
                    place,
                    block.m_49966_().getSoundType(level, place, player).m_56777_(),
                    SoundSource.BLOCKS,
                    0.7F,
                    0.7F
            );
        }

        persona.advanceProject();
        persona.drainVanity(5.0F);
        persona.drainTerritory(5.0F);
        if (persona.projectComplete()) {
            sayAlter(
                    player,
                    persona.line(AlterEgoPersona.Topic.PROJECT_DONE, null),
                    true
            );
            persona.adjustRelationship(1);
            persona.clearProject();
            return true;
        }
        return false;
    }

    private static BlockPos scanForUgly(ServerPlayer player, AlterEgoPersona persona, int r) {
        ServerLevel level = player.m_284548_();
        BlockPos o = player.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                o.m_7918_(-r, -3, -r),
                o.m_7918_(r, 3, r)
        )) {
            BlockState s = level.m_8055_(pos);
            if (persona.despises(s)
                    && level.m_7702_(pos) == null
                    && hasAdjacentAir(level, pos)
                    && nearCraftedBlock(level, pos)) {
                double d = pos.m_123331_(o);
                if (d < bestDist) {
                    bestDist = d;
                    best = pos.m_7949_();
                }
            }
        }
        return best;
    }

    private static BlockPos scanForFlammable(ServerPlayer player, int r) {
        ServerLevel level = player.m_284548_();
        BlockPos o = player.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(
                o.m_7918_(-r, -2, -r),
                o.m_7918_(r, 3, r)
        )) {
            if (level.m_8055_(pos).isFlammable(level, pos, Direction.UP)
                    && level.m_8055_(pos.m_7494_()).m_60795_()) {
                return pos.m_7949_();
            }
        }
        return null;
    }

    private static BlockPos scanForContainer(ServerPlayer player, int r) {
        ServerLevel level = player.m_284548_();
        BlockPos o = player.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                o.m_7918_(-r, -3, -r),
                o.m_7918_(r, 3, r)
        )) {
            if (level.m_7702_(pos) instanceof Container c && !c.m_7983_()) {
                double d = pos.m_123331_(o);
                if (d < bestDist) {
                    bestDist = d;
                    best = pos.m_7949_();
                }
            }
        }

        return best;
    }

    private static BlockPos groundInFront(ServerPlayer player, double dist) {
        ServerLevel level = player.m_284548_();
        Vec3 p = player.m_20182_().m_82549_(player.m_20154_().m_82490_(dist));
        BlockPos pos = BlockPos.m_274561_(p.f_82479_, player.m_20186_(), p.f_82481_);

        // Search from one above to two below for a replaceable spot on solid ground.
        for (int dy = 1; dy >= -2; dy--) {
            BlockPos check = pos.m_7918_(0, dy, 0);
            if (!level.m_8055_(check.m_7495_()).m_60795_()
                    && level.m_8055_(check).m_247087_()) {
                return check.m_7949_();
            }
        }
        return null;
    }

}
