// Stand-in for Minecraft's Entity (Minecraft can't be had here): only what this mod calls.
// The plain tick m_8119_ only keeps the old position, counts ticks and burns down fire; moving by motion with
// gravity and a floor at the level's solid blocks is m_6478_ (move), which LivingEntity, items and projectiles call.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.network.NetworkHooks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        public boolean m_146965_() { return destroy; } // shouldDestroy
    }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected final RandomSource f_19796_; // random
    protected UUID f_19820_; // uuid
    protected final SynchedEntityData f_19804_; // entityData
    private final CompoundTag persistentData = new CompoundTag();
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private float yRot, xRot;
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo
    public float f_19859_, f_19860_; // yRotO, xRotO
    public int f_19797_; // tickCount
    public float f_19789_; // fallDistance
    public boolean f_19794_; // noPhysics
    public boolean f_19812_; // hasImpulse
    public boolean f_19862_, f_19863_; // horizontalCollision, verticalCollision
    public boolean f_19864_; // hurtMarked
    public int f_19802_; // invulnerableTime
    private boolean onGround;
    private RemovalReason removalReason;
    private int remainingFireTicks;
    private int airSupply = 300;
    private boolean invisible, glowing, noGravity, silent, invulnerable, sprinting, shiftKeyDown, swimming;
    private Component customName;
    private boolean customNameVisible;

    protected Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.f_19796_ = RandomSource.m_216335_(System.nanoTime() ^ ((long) id * 0x9E3779B97F4A7C15L));
        this.f_19820_ = new UUID(f_19796_.m_188505_(), f_19796_.m_188505_());
        this.f_19804_ = new SynchedEntityData(this);
        m_6034_(0, 0, 0);
        m_8097_();
        if (!(this instanceof net.minecraft.world.entity.player.Player)) gatherCapabilities();
    }

    protected abstract void m_8097_(); // defineSynchedData
    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData
    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); } // getAddEntityPacket

    // --- identity, level ---
    public EntityType<?> m_6095_() { return type; } // getType
    public int m_19879_() { return id; } // getId
    public void m_20234_(int id) { this.id = id; } // setId (the host gives the client's copy of an entity the server's id)
    public UUID m_20148_() { return f_19820_; } // getUUID
    public Level m_9236_() { return level; } // level
    public void m_284535_(Level level) { this.level = level; } // setLevel
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); } // getServer
    public RandomSource m_217043_() { return f_19796_; } // getRandom
    public DamageSources m_269291_() { return level.m_269111_(); } // damageSources
    public CompoundTag getPersistentData() { return persistentData; }

    public Component m_7755_() { // getName
        return customName != null ? customName : type.m_20676_();
    }
    public Component m_5446_() { return m_7755_(); } // getDisplayName
    public void m_6593_(Component name) { this.customName = name; } // setCustomName
    public void m_20340_(boolean visible) { this.customNameVisible = visible; } // setCustomNameVisible
    public boolean m_7306_(Entity other) { return this == other; } // is
    public boolean m_7307_(Entity other) { return false; } // isAlliedTo (no teams here)
    public boolean m_20310_(int level) { return false; } // hasPermissions

    // --- position ---
    public Vec3 m_20182_() { return position; } // position
    public BlockPos m_20183_() { return blockPosition; } // blockPosition
    public double m_20185_() { return position.f_82479_; } // getX
    public double m_20186_() { return position.f_82480_; } // getY
    public double m_20189_() { return position.f_82481_; } // getZ
    public double m_20188_() { return position.f_82480_ + m_20192_(); } // getEyeY
    public float m_20192_() { return type.m_20680_() * 0.85F; } // getEyeHeight
    public float m_20205_() { return type.m_20678_(); } // getBbWidth
    public float m_20206_() { return type.m_20680_(); } // getBbHeight
    public AABB m_20191_() { return bb; } // getBoundingBox

    public void m_6034_(double x, double y, double z) { // setPos
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.m_274561_(x, y, z);
        double w = m_20205_() / 2.0;
        this.bb = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); } // setPos
    public void m_6021_(double x, double y, double z) { // teleportTo
        m_7678_(x, y, z, yRot, xRot);
    }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        m_6034_(x, y, z);
        this.f_19854_ = x; this.f_19855_ = y; this.f_19856_ = z;
        m_146922_(yRot); m_146926_(xRot);
        this.f_19859_ = this.yRot; this.f_19860_ = this.xRot;
    }

    public double m_20270_(Entity other) { return Math.sqrt(m_20280_(other)); } // distanceTo
    public double m_20280_(Entity other) { return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_()); } // distanceToSqr
    public double m_20275_(double x, double y, double z) { // distanceToSqr
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); } // distanceToSqr

    // --- rotation ---
    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; } // setYRot
    /**
     * Clamps to [-90, 90] on every set; Minecraft's setXRot stores any finite value and leaves
     * clamping to moveTo and turn.
     */
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); } // setXRot
    public float m_6080_() { return 0.0F; } // getYHeadRot
    public void m_5616_(float rot) { } // setYHeadRot (only living entities keep a head)
    public void m_5618_(float rot) { } // setYBodyRot
    public Direction m_6350_() { Vec3 look = m_20171_(0.0F, yRot); return Direction.m_122366_(look.f_82479_, 0.0, look.f_82481_); } // getDirection

    protected final Vec3 m_20171_(float xRot, float yRot) { // calculateViewVector
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        double cy = Math.cos(yaw), sy = Math.sin(yaw), cp = Math.cos(pitch), sp = Math.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }
    public Vec3 m_20154_() { return m_20171_(xRot, yRot); } // getLookAngle
    public Vec3 m_20252_(float partialTick) { // getViewVector
        float x = partialTick == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partialTick;
        float y = partialTick == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partialTick;
        return m_20171_(x, y);
    }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); } // getEyePosition
    public Vec3 m_20299_(float partialTick) { // getEyePosition
        double x = f_19854_ + (m_20185_() - f_19854_) * partialTick;
        double y = f_19855_ + (m_20186_() - f_19855_) * partialTick + m_20192_();
        double z = f_19856_ + (m_20189_() - f_19856_) * partialTick;
        return new Vec3(x, y, z);
    }

    /** Looks along the view vector for the first solid block within distance; a miss if none. */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) { // pick
        Vec3 from = m_20299_(partialTick);
        Vec3 dir = m_20252_(partialTick);
        // Samples the ray every 0.05 blocks and stops in the first cell that is not air and holds
        // no fluid (or, with fluids set, any fluid), where Minecraft clips against block shapes;
        // the hit location is that sample point, and the face is always opposite the horizontal
        // facing.
        for (double d = 0.0; d <= distance; d += 0.05) {
            Vec3 at = from.m_82549_(dir.m_82490_(d));
            BlockPos pos = BlockPos.m_274446_(at);
            if (isSolidAt(pos) || (fluids && !level.m_6425_(pos).m_76178_())) {
                return new BlockHitResult(at, m_6350_().m_122424_(), pos, false);
            }
        }
        Vec3 end = from.m_82549_(dir.m_82490_(distance));
        return BlockHitResult.m_82426_(end, m_6350_().m_122424_(), BlockPos.m_274446_(end));
    }

    // --- motion ---
    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; } // setDeltaMovement
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); } // setDeltaMovement
    public void m_5997_(double x, double y, double z) { // push
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
        this.f_19812_ = true;
    }
    public boolean m_20096_() { return onGround; } // onGround
    public void m_6853_(boolean onGround) { this.onGround = onGround; } // setOnGround
    public void m_289603_(boolean onGround, Vec3 movement) { this.onGround = onGround; } // setOnGroundWithKnownMovement
    public boolean m_20068_() { return noGravity; } // isNoGravity

    protected boolean isSolidAt(BlockPos pos) {
        if (level == null) return false;
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && level.m_6425_(pos).m_76178_();
    }

    /** Height of the block's collision shape (a low pad is stood on at its top, not a block above); a full block without one: 1. */
    private double topOf(BlockPos pos) {
        double top = 0;
        for (AABB box : level.m_8055_(pos).m_60812_(level, pos).m_83299_()) top = Math.max(top, box.f_82292_);
        return top > 0 ? top : 1.0;
    }

    /**
     * Moves by the given offset unless noPhysics, in steps of at most half a block: a solid block under the feet
     * lands the entity on top of it, one at the feet before its box's side stops that horizontal part, one at the head stops the rise.
     * Keeps on-ground, the collision flags and the fall distance (landing calls causeFallDamage).
     */
    public void m_6478_(MoverType mover, Vec3 offset) { // move
        if (f_19794_) {
            m_146884_(position.m_82549_(offset));
            return;
        }
        double startY = m_20186_();
        // Minecraft's move collides the whole box with block shapes and steps up ledges; this one
        // ignores the mover and tests single points (ahead at foot height per axis, below the
        // feet, at head height) in ceil(length / 0.5) steps, so a 1.2 offset takes 3 steps of 0.4.
        int steps = Math.max(1, (int) Math.ceil(offset.m_82553_() / 0.5));
        double sx = offset.f_82479_ / steps, sy = offset.f_82480_ / steps, sz = offset.f_82481_ / steps;
        double x = m_20185_(), y = m_20186_(), z = m_20189_(), w = m_20205_() / 2.0; // the box's leading side meets the block
        boolean hitX = false, hitZ = false, landed = false, hitCeiling = false;
        for (int i = 0; i < steps; i++) {
            if (!hitX && sx != 0 && isSolidAt(BlockPos.m_274561_(x + sx + Math.signum(sx) * w, y + 0.01, z))) hitX = true;
            if (!hitX) x += sx;
            if (!hitZ && sz != 0 && isSolidAt(BlockPos.m_274561_(x, y + 0.01, z + sz + Math.signum(sz) * w))) hitZ = true;
            if (!hitZ) z += sz;
            if (!landed && !hitCeiling) {
                double ny = y + sy;
                if (sy < 0) {
                    BlockPos below = BlockPos.m_274561_(x, ny, z);
                    if (isSolidAt(below)) { ny = below.m_123342_() + topOf(below); landed = true; }
                } else if (sy > 0 && isSolidAt(BlockPos.m_274561_(x, ny + m_20206_(), z))) {
                    ny = y;
                    hitCeiling = true;
                }
                y = ny;
            }
        }
        if (!landed && offset.f_82480_ == 0 && isSolidAt(BlockPos.m_274561_(x, y - 0.01, z))) landed = true;
        double fell = startY - y;
        m_6034_(x, y, z);
        this.f_19862_ = hitX || hitZ;
        this.f_19863_ = landed || hitCeiling;
        boolean wasOnGround = onGround;
        this.onGround = landed;
        if (hitX || hitZ || landed || hitCeiling) {
            deltaMovement = new Vec3(hitX ? 0 : deltaMovement.f_82479_, (landed || hitCeiling) ? 0 : deltaMovement.f_82480_, hitZ ? 0 : deltaMovement.f_82481_);
        }
        if (landed) {
            float total = f_19789_ + (float) Math.max(0, fell);
            this.f_19789_ = 0;
            if (!wasOnGround && total > 0) m_142535_(total, 1.0F, m_269291_().m_268989_());
        } else if (fell > 0) {
            this.f_19789_ += (float) fell;
        }
    }

    /**
     * Returns false and, unlike Minecraft's Entity, does not pass the fall on to any passengers.
     */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; } // causeFallDamage

    // --- state flags ---
    public boolean m_6084_() { return removalReason == null; } // isAlive
    public boolean m_213877_() { return removalReason != null; } // isRemoved
    public void m_142687_(RemovalReason reason) { // remove
        if (removalReason == null) removalReason = reason;
        if (reason.m_146965_()) invalidateCaps();
        // Leaves its vehicle whatever the reason, where Minecraft does so only for reasons that
        // destroy the entity, and nothing tells the level that the entity has gone.
        m_8127_();
        for (Entity passenger : new ArrayList<>(passengers)) passenger.m_8127_();
    }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard

    public boolean m_6469_(DamageSource source, float amount) { return false; } // hurt (plain entities take no damage)
    /**
     * Leaves out Minecraft's other cases: fire damage to a fire-immune entity, and a creative
     * player's damage getting past the invulnerable flag.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_() || invulnerable && !source.m_19378_(); } // isInvulnerableTo
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; } // setInvulnerable
    public boolean m_6087_() { return false; } // isPickable
    public boolean m_5833_() { return false; } // isSpectator

    public boolean m_20145_() { return invisible; } // isInvisible
    public void m_6842_(boolean invisible) { this.invisible = invisible; } // setInvisible
    public void m_146915_(boolean glowing) { this.glowing = glowing; } // setGlowingTag
    public void m_20225_(boolean silent) { this.silent = silent; } // setSilent
    public boolean m_20142_() { return sprinting; } // isSprinting
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; } // setSprinting
    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown
    public void m_20260_(boolean down) { this.shiftKeyDown = down; } // setShiftKeyDown
    public void m_20282_(boolean swimming) { this.swimming = swimming; } // setSwimming

    // --- fluids, air and fire ---
    public boolean m_20069_() { return level != null && level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_); } // isInWater
    public boolean m_20072_() { return m_20069_(); } // isInWaterOrBubble
    public boolean m_5842_() { // isUnderWater
        return level != null && level.m_6425_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_())).m_205070_(FluidTags.f_13131_);
    }
    public boolean m_20077_() { return level != null && level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13132_); } // isInLava
    public int m_20146_() { return airSupply; } // getAirSupply
    public int m_6062_() { return 300; } // getMaxAirSupply
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); } // setSecondsOnFire
    public void m_20095_() { remainingFireTicks = 0; } // clearFire
    public boolean m_6060_() { return remainingFireTicks > 0; } // isOnFire
    public boolean m_5825_() { return false; } // fireImmune

    // --- riding ---
    public boolean m_20159_() { return vehicle != null; } // isPassenger
    public Entity m_20202_() { return vehicle; } // getVehicle
    public List<Entity> m_20197_() { return Collections.unmodifiableList(passengers); } // getPassengers
    public boolean m_7998_(Entity mount, boolean force) { // startRiding
        if (mount == this || mount.m_213877_() || vehicle == mount) return false;
        m_8127_();
        vehicle = mount;
        mount.passengers.add(this);
        // Ignores force and skips Minecraft's canRide and canAddPassenger checks; the rider is
        // placed once, at three quarters of the mount's height, where Minecraft moves riders to
        // the mount's passenger position each tick.
        m_146884_(mount.m_20182_().m_82520_(0, mount.m_20206_() * 0.75, 0));
        return true;
    }
    public void m_8127_() { // stopRiding
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    // --- items ---
    public ItemEntity m_19983_(ItemStack stack) { // spawnAtLocation
        if (stack.m_41619_() || level == null || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        level.m_7967_(item);
        return item;
    }

    // --- dimension ---
    /** Moves this entity into another level: a copy is made there by its type, this one is removed. */
    public Entity m_5489_(ServerLevel destination) { // changeDimension
        if (level == destination || m_213877_()) return this;
        Entity copy = type.m_20615_(destination);
        if (copy == null) return null;
        // Copies only the additional save data, persistent data, tags, position, rotation and
        // motion, while Minecraft's restoreFrom loads the whole saved state, UUID included.
        CompoundTag tag = new CompoundTag();
        m_7380_(tag);
        copy.m_7378_(tag);
        copy.getPersistentData().m_128391_(persistentData);
        copy.tags.addAll(tags);
        copy.m_7678_(m_20185_(), m_20186_(), m_20189_(), yRot, xRot);
        copy.m_20256_(deltaMovement);
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        destination.m_7967_(copy);
        return copy;
    }

    /** One tick: keeps the old position and rotation, counts the tick and burns down fire. */
    public void m_8119_() { // tick
        m_6075_();
    }

    public void m_6075_() { // baseTick
        f_19854_ = m_20185_(); f_19855_ = m_20186_(); f_19856_ = m_20189_();
        f_19859_ = yRot; f_19860_ = xRot;
        if (f_19802_ > 0) f_19802_--;
        if (remainingFireTicks > 0) {
            if (m_20069_()) remainingFireTicks = 0;
            else {
                // Unlike Minecraft, a fire-immune entity loses one fire tick a tick rather than
                // four, burning in lava still hurts, and a client copy counts its fire down
                // instead of clearing it.
                if (remainingFireTicks % 20 == 0 && !m_5825_() && level != null && !level.f_46443_) m_6469_(m_269291_().m_269549_(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (level != null && m_20186_() < level.m_141937_() - 64) m_146870_();
        f_19797_++;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", m_20185_())
                + ", y=" + String.format("%.2f", m_20186_()) + ", z=" + String.format("%.2f", m_20189_()) + "]";
    }
}
