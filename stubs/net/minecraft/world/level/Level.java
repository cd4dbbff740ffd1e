// Stand-in for Minecraft's Level (Minecraft can't be had here): only what this mod calls.
// Blocks live in a map by column (stone below y=64, air elsewhere unless set); block entities are made by
// EntityBlock.newBlockEntity when their block is set; entities live in a list. Sounds, particles and
// level events do nothing.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld")); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether")); // NETHER
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end")); // END
    /** The first y that is not natural stone: stone fills everything below it. */
    public static final int GROUND_Y = 64;

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_; // random
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Map<Long, NavigableMap<Integer, BlockState>> columns = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder worldBorder = new WorldBorder();
    protected GameRules gameRules = new GameRules();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    protected Difficulty difficulty = Difficulty.NORMAL;
    protected BlockPos sharedSpawn = new BlockPos(0, GROUND_Y, 0);

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this(isClientSide, dimension, defaultType(dimension), 0L);
    }

    protected Level(boolean isClientSide, ResourceKey<Level> dimension, DimensionType dimensionType, long seed) {
        this.f_46443_ = isClientSide;
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.f_46441_ = RandomSource.m_216335_(seed ^ dimension.m_135782_().hashCode());
    }

    /** The overworld and the end have sky light, the nether a ceiling; every other dimension is like the overworld. */
    public static DimensionType defaultType(ResourceKey<Level> dimension) {
        if (dimension == f_46429_) return new DimensionType(false, true, 0, 256);
        if (dimension == f_46430_) return new DimensionType(false, false, 0, 256);
        return new DimensionType(true, false, -64, 384);
    }

    // --- identity ---
    public boolean m_5776_() { return f_46443_; } // isClientSide

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension

    public DimensionType m_6042_() { return dimensionType; } // dimensionType

    /**
     * Always null here, even for a level that is not client side, unlike a Minecraft server level,
     * which returns its server.
     */
    public MinecraftServer m_7654_() { return null; } // getServer (none on this side)

    public DamageSources m_269111_() { return damageSources; } // damageSources

    public GameRules m_46469_() { return gameRules; } // getGameRules

    public WorldBorder m_6857_() { return worldBorder; } // getWorldBorder

    public Difficulty m_46791_() { return difficulty; } // getDifficulty

    public DifficultyInstance m_6436_(BlockPos pos) { // getCurrentDifficultyAt
        // Inhabited time is fixed at zero and moon brightness at one here, where Minecraft reads
        // both from the chunk and the sky.
        return new DifficultyInstance(difficulty, dayTime, 0L, 1.0F);
    }

    public BlockPos m_220360_() { return sharedSpawn; } // getSharedSpawnPos

    // --- time and weather ---
    @Override
    public long m_46467_() { return gameTime; } // getGameTime

    /**
     * Day here is the first half of each 24000-tick cycle, while Minecraft goes by how dark the
     * sky is, which rain and thunder also change.
     */
    public boolean m_46461_() { // isDay
        return dimensionType.f_223549_() && Math.floorMod(dayTime, 24000L) < 12000L;
    }

    public boolean m_46462_() { return !m_46461_(); } // isNight

    // --- heights ---
    @Override
    public int m_141937_() { return dimensionType.f_156647_(); } // getMinBuildHeight

    @Override
    public int m_151558_() { return dimensionType.f_156647_() + dimensionType.f_156648_(); } // getMaxBuildHeight

    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); } // isOutsideBuildHeight

    // --- blocks ---
    private static long columnKey(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    /** What a block that was never set holds: stone below GROUND_Y, air from it up. */
    public BlockState naturalState(int y) {
        return y < GROUND_Y && y >= m_141937_() ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        NavigableMap<Integer, BlockState> column = columns.get(columnKey(pos.m_123341_(), pos.m_123343_()));
        BlockState set = column == null ? null : column.get(pos.m_123342_());
        return set != null ? set : naturalState(pos.m_123342_());
    }

    private void store(BlockPos pos, BlockState state) {
        long key = columnKey(pos.m_123341_(), pos.m_123343_());
        if (state == naturalState(pos.m_123342_())) {
            NavigableMap<Integer, BlockState> column = columns.get(key);
            if (column != null) {
                column.remove(pos.m_123342_());
                if (column.isEmpty()) columns.remove(key);
            }
        } else {
            columns.computeIfAbsent(key, k -> new TreeMap<>()).put(pos.m_123342_(), state);
        }
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        store(pos, state);
        boolean blockChanged = old.m_60734_() != state.m_60734_();
        // The flags are ignored in this stub: no neighbour updates or client sync happen, and
        // onRemove and onPlace always get false for moving, unlike Minecraft, which honours each
        // flag.
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        if (blockChanged) m_46747_(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing == null) {
                BlockEntity made = entityBlock.m_142194_(pos, state);
                if (made != null) m_151523_(made);
            } else {
                existing.m_155250_(state);
            }
        }
        if (!f_46443_) state.m_60734_().m_6807_(state, this, pos, old, false);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); } // setBlockAndUpdate

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) { // removeBlock
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    public boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); } // destroyBlock

    /** Breaks the block (its drops fall as ItemEntities when drop is set). Broken by a player on the server, it posts BlockEvent.BreakEvent first. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) { // destroyBlock
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (!f_46443_ && breaker instanceof Player player
                && MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, state, player))) {
            return false;
        }
        if (drop && !f_46443_) {
            for (ItemStack stack : state.m_60734_().drops(state)) {
                m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, stack));
            }
        }
        // A block holding a fluid is left as it is here, where Minecraft replaces it with the
        // fluid's own block, such as water.
        return m_7731_(pos, state.m_60819_().m_76178_() ? Blocks.f_50016_.m_49966_() : state, 3);
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { // sendBlockUpdated: nothing to send here
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) { // getHeight: one above the highest block that counts for the map
        NavigableMap<Integer, BlockState> column = columns.get(columnKey(x, z));
        Predicate<BlockState> counts = type.m_64299_();
        if (column != null) {
            for (Map.Entry<Integer, BlockState> entry : column.descendingMap().entrySet()) {
                if (entry.getKey() < GROUND_Y) break;
                if (counts.test(entry.getValue())) return entry.getKey() + 1;
            }
        }
        for (int y = GROUND_Y - 1; y >= m_141937_(); y--) {
            BlockState set = column == null ? null : column.get(y);
            if (counts.test(set != null ? set : naturalState(y))) return y + 1;
        }
        return m_141937_();
    }

    @Override
    public boolean m_45527_(BlockPos pos) { // canSeeSky: nothing that blocks light above
        // Sky light of the dimension is not checked here, so a nether position can see sky, unlike
        // Minecraft, which reads sky light.
        NavigableMap<Integer, BlockState> column = columns.get(columnKey(pos.m_123341_(), pos.m_123343_()));
        if (column != null) {
            for (BlockState state : column.tailMap(pos.m_123342_(), false).values()) {
                if (!state.m_60795_() && state.m_60815_()) return false;
            }
        }
        for (int y = pos.m_123342_() + 1; y < GROUND_Y; y++) {
            BlockState set = column == null ? null : column.get(y);
            BlockState state = set != null ? set : naturalState(y);
            if (!state.m_60795_() && state.m_60815_()) return false;
        }
        return true;
    }

    /**
     * Only blocks count in this stub; Minecraft also counts entities with hard collision boxes,
     * such as boats, and the world border.
     */
    public boolean m_45786_(Entity entity) { // noCollision: no block's collision box meets the entity's box
        AABB box = entity.m_20191_();
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = m_8055_(pos);
            if (state.m_60795_()) continue;
            boolean[] hit = {false};
            final BlockPos at = pos.m_7949_();
            state.m_60812_(this, at).m_83286_((x1, y1, z1, x2, y2, z2) -> {
                if (box.m_82381_(new AABB(at.m_123341_() + x1, at.m_123342_() + y1, at.m_123343_() + z1,
                        at.m_123341_() + x2, at.m_123342_() + y2, at.m_123343_() + z2))) hit[0] = true;
            });
            if (hit[0]) return false;
        }
        return true;
    }

    // --- block entities ---
    @Override
    public BlockEntity m_7702_(BlockPos pos) { // getBlockEntity
        BlockEntity entity = blockEntities.get(pos);
        return entity == null || entity.m_58901_() ? null : entity;
    }

    public void m_151523_(BlockEntity blockEntity) { // setBlockEntity
        BlockPos pos = blockEntity.m_58899_();
        if (!(m_8055_(pos).m_60734_() instanceof EntityBlock)) return;
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        blockEntity.m_142339_(this);
        blockEntity.m_155250_(m_8055_(pos));
        blockEntity.m_6339_();
        blockEntity.onLoad();
    }

    public void m_46747_(BlockPos pos) { // removeBlockEntity
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.m_7651_();
    }

    public List<BlockEntity> blockEntities() { return new ArrayList<>(blockEntities.values()); }

    // --- entities ---
    public boolean m_7967_(Entity entity) { // addFreshEntity
        // No EntityJoinLevelEvent is posted here, while Forge's server level posts it and refuses
        // the entity when it is cancelled.
        if (entity == null || entity.m_213877_()) return false;
        if (entity.m_9236_() != this) entity.m_284535_(this);
        // Minecraft also refuses an entity whose UUID is already present; here only the very same
        // object is kept from being added twice.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** An entity counts as in this level while it is not removed and its level is this one (it may have moved on). */
    protected boolean isHere(Entity entity) {
        return !entity.m_213877_() && entity.m_9236_() == this;
    }

    /** Drops the entities that are removed or have moved to another level (the tick calls this after ticking them). */
    protected void purgeRemoved() {
        entities.removeIf(entity -> !isHere(entity));
    }

    public Entity m_6815_(int id) { // getEntity(int)
        for (Entity entity : entities) if (entity.m_19879_() == id && isHere(entity)) return entity;
        return null;
    }

    public Entity entityByUuid(UUID uuid) {
        for (Entity entity : entities) if (entity.m_20148_().equals(uuid) && isHere(entity)) return entity;
        return null;
    }

    public Player m_46003_(UUID uuid) { // getPlayerByUUID
        return entityByUuid(uuid) instanceof Player player ? player : null;
    }

    public List<? extends Player> m_6907_() { // players
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player && isHere(player)) players.add(player);
        return players;
    }

    public List<Entity> allEntities() {
        List<Entity> live = new ArrayList<>();
        for (Entity entity : entities) if (isHere(entity)) live.add(entity);
        return live;
    }

    public List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, entity -> true); } // getEntities

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity == except || !isHere(entity)) continue;
            if (entity.m_20191_().m_82381_(box) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, entity -> true); } // getEntitiesOfClass

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!isHere(entity) || !type.isInstance(entity)) continue;
            T typed = type.cast(entity);
            if (entity.m_20191_().m_82381_(box) && filter.test(typed)) found.add(typed);
        }
        return found;
    }

    // --- ray casting ---
    /** Walks the blocks the segment passes through, in order, and stops at the first shape it enters. */
    public BlockHitResult m_45547_(ClipContext context) { // clip
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        if (from.equals(to)) {
            Vec3 d = from.m_82546_(to);
            return BlockHitResult.m_82426_(to, Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.m_274446_(to));
        }
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? (x + 1 - from.f_82479_) : (from.f_82479_ - x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? (y + 1 - from.f_82480_) : (from.f_82480_ - y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? (z + 1 - from.f_82481_) : (from.f_82481_ - z));
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipBlock(context, pos, from, to);
            if (hit != null) return hit;
            if (tMaxX > 1.0D && tMaxY > 1.0D && tMaxZ > 1.0D) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        Vec3 d = from.m_82546_(to);
        return BlockHitResult.m_82426_(to, Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.m_274446_(to));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = m_8055_(pos);
        BlockHitResult best = null;
        double[] bestT = {Double.MAX_VALUE};
        Direction[] bestFace = {null};
        java.util.function.Consumer<net.minecraft.world.phys.shapes.VoxelShape> test = shape -> shape.m_83286_((x1, y1, z1, x2, y2, z2) ->
                intersect(from, to, pos.m_123341_() + x1, pos.m_123342_() + y1, pos.m_123343_() + z1,
                        pos.m_123341_() + x2, pos.m_123342_() + y2, pos.m_123343_() + z2, bestT, bestFace));
        if (!state.m_60795_()) test.accept(context.m_45694_(state, this, pos));
        test.accept(context.m_45698_(m_6425_(pos), this, pos));
        if (bestFace[0] != null) {
            Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_(bestT[0]));
            // The inside flag is always false in this stub and a start inside a box reports the up
            // face, while Minecraft marks such a hit as inside and faces it against the ray.
            best = new BlockHitResult(at, bestFace[0], pos, false);
        }
        return best;
    }

    /** Slab test of the segment against one box; keeps the nearest entry point and the face it enters by. */
    private static void intersect(Vec3 from, Vec3 to, double x1, double y1, double z1, double x2, double y2, double z2,
                                  double[] bestT, Direction[] bestFace) {
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] min = {x1, y1, z1};
        double[] max = {x2, y2, z2};
        double enter = 0.0D;
        double exit = 1.0D;
        int enterAxis = -1;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return;
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            if (t1 > t2) { double swap = t1; t1 = t2; t2 = swap; }
            if (t1 > enter) { enter = t1; enterAxis = axis; }
            exit = Math.min(exit, t2);
            if (enter > exit) return;
        }
        if (enter >= bestT[0]) return;
        Direction face;
        if (enterAxis == 0) face = delta[0] > 0 ? Direction.WEST : Direction.EAST;
        else if (enterAxis == 1) face = delta[1] > 0 ? Direction.DOWN : Direction.UP;
        else if (enterAxis == 2) face = delta[2] > 0 ? Direction.NORTH : Direction.SOUTH;
        else face = Direction.UP; // started inside the box
        bestT[0] = enter;
        bestFace[0] = face;
    }

    // --- explosions ---
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) { // explode
        return m_255391_(source, x, y, z, radius, false, interaction);
    }

    /** Posts ExplosionEvent.Start (cancelled: nothing happens), picks blocks and entities, posts Detonate, then hurts and removes them. */
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) { // explode
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK -> Explosion.BlockInteraction.DESTROY;
            // Mob explosions follow the mobGriefing rule alone here, with no Forge mob-griefing
            // event asked as Forge does.
            case MOB -> gameRules.m_46207_(GameRules.f_46132_) ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP;
            case TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
        };
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, blocks);
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) return explosion;
        explosion.m_46061_();
        List<Entity> hit = explosion.hitEntities();
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, hit));
        if (!f_46443_) {
            explosion.hurtEntities(hit);
            explosion.m_46075_(true);
        }
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }

    // --- sounds, particles, events: nothing to show here ---
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { // playLocalSound
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { // addParticle
    }

    public void m_46796_(int type, BlockPos pos, int data) { // levelEvent
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) { // destroyBlockProgress
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}
