/*
 * Server-side spear that hovers at its spawn point through a warmup, giving off gold dust, then
 * drops straight down and detonates once when it enters a solid block or 18 ticks after warmup
 * ends. The tick method drives the hover, the fall and the impact check. On impact it hits nearby
 * living entities other than the owner, then removes itself. Owner, strength values and the
 * impacted flag go into the save tag and are read back, so a reloaded spear keeps its settings.
 */
package com.valdelio.compoundvtweaks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class AngelicSpearEntity extends Entity {
    /**
     * Colours are RGB floats in the range 0 to 1, followed by a size scale; gold marks the
     * charging phase and the impact, white trails the fall.
     */
    private static final DustParticleOptions GOLD_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.84F, 0.22F), 1.0F);
    private static final DustParticleOptions WHITE_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.98F, 0.82F), 0.85F);

    private UUID ownerId;
    private int amplifier;
    private int warmup;
    private float damage = 6.0F;
    private float radius = 1.35F;
    private boolean impacted;

    public AngelicSpearEntity(EntityType<? extends AngelicSpearEntity> type, Level level) {
        super(type, level);
    }

    /**
     * A negative warmup is clamped to 0, so the fall starts on the first tick. Only the owner's
     * UUID is kept; owner() resolves it again at impact time.
     */
    public AngelicSpearEntity(Level level, LivingEntity owner, double x, double y, double z, int amplifier, float damage, float radius, int warmup) {
        this(ModEntities.ANGELIC_SPEAR.get(), level);
        this.ownerId = owner.m_20148_();
        this.amplifier = amplifier;
        this.damage = damage;
        this.radius = radius;
        this.warmup = Math.max(0, warmup);
        this.m_6034_(x, y, z);
        this.m_146922_(owner.m_146908_());
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client copies return at once, so motion, particles and impact are computed only on the
        // server.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Hovering in place while charging, then falling straight down
        if (this.f_19797_ <= this.warmup) {
            // Tick counter values from 0 up to warmup count as charging; every third tick emits 4
            // + amplifier dust particles.
            if (this.f_19797_ % 3 == 0) {
                serverLevel.m_8767_(GOLD_DUST, this.m_20185_(), this.m_20186_() - 0.65D, this.m_20189_(), 4 + this.amplifier, 0.18D, 0.08D, 0.18D, 0.0D);
                serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() - 0.5D, this.m_20189_(), 1, 0.1D, 0.05D, 0.1D, 0.0D);
            }
            return;
        }

        // Fall speed grows with amplifier: amplifier 2 gives 0.62 + 0.12 = 0.74 blocks per tick.
        // The position is then moved by that velocity directly.
        this.m_20334_(0.0D, -(0.62D + this.amplifier * 0.06D), 0.0D);
        this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
        if (this.f_19797_ % 2 == 0) {
            serverLevel.m_8767_(WHITE_DUST, this.m_20185_(), this.m_20186_(), this.m_20189_(), 3 + this.amplifier, 0.06D, 0.32D, 0.06D, 0.0D);
        }

        BlockPos pos = this.m_20183_();
        // Only the block at the spear's own position is tested: it must be non-air and pass the
        // m_60804_ check.
        boolean hitBlock = !serverLevel.m_8055_(pos).m_60795_() && serverLevel.m_8055_(pos).m_60804_(serverLevel, pos);
        // The impacted flag allows only one detonation. The timeout first fires at tick warmup +
        // 19, so warmup 20 detonates at tick 39 even in open air.
        if (!this.impacted && (hitBlock || this.f_19797_ > this.warmup + 18)) {
            this.impacted = true;
            this.impact(serverLevel);
            this.m_146870_();
        }
    }

    /**
     * Targets are living entities inside the spear's box, grown by radius sideways and by 1.1 up
     * and down, excluding the owner; a null owner excludes nobody.
     */
    private void impact(ServerLevel level) {
        LivingEntity owner = this.owner();
        Vec3 center = this.m_20182_();
        AABB hitbox = this.m_20191_().m_82377_(this.radius, 1.1D, this.radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, hitbox, entity -> entity.m_6084_() && entity != owner)) {
            target.m_6469_(this.m_269291_().m_269425_(), this.damage);
            // Effect durations scale with amplifier (amplifier 2 gives 114 and 61 ticks), and the
            // second effect's level is capped at 2.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 90 + this.amplifier * 12, 0, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45 + this.amplifier * 8, Math.min(2, this.amplifier), false, true, true));
            target.m_20254_(2 + this.amplifier);
            Vec3 shove = target.m_20182_().m_82546_(center);
            // Targets whose squared offset is 0.01 or less (within 0.1 blocks of the centre) are
            // not shoved, because normalizing a near-zero vector gives no usable direction. Others
            // get up to 0.28 sideways along the normalized offset plus 0.18 upward.
            if (shove.m_82556_() > 0.01D) {
                shove = shove.m_82541_();
                target.m_5997_(shove.f_82479_ * 0.28D, 0.18D, shove.f_82481_ * 0.28D);
                target.f_19812_ = true;
            }
        }

        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.7F, 1.45F);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.35F, 1.72F);
        level.m_8767_(GOLD_DUST, center.f_82479_, center.f_82480_ + 0.15D, center.f_82481_, 30 + this.amplifier * 8, this.radius * 0.35D, 0.2D, this.radius * 0.35D, 0.06D);
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.28D, center.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.2D, center.f_82481_, 12 + this.amplifier * 4, this.radius * 0.25D, 0.22D, this.radius * 0.25D, 0.08D);
    }

    private LivingEntity owner() {
        // Returns null on the client, when no UUID is stored, or when the UUID resolves to no
        // living entity in this level.
        if (this.ownerId == null || !(this.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        Entity entity = level.m_8791_(this.ownerId);
        return entity instanceof LivingEntity living ? living : null;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner is optional in the tag, matching the write side, which skips it when unset.
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
        }
        this.amplifier = tag.m_128451_("Amplifier");
        this.warmup = tag.m_128451_("Warmup");
        this.damage = tag.m_128457_("Damage");
        this.radius = tag.m_128457_("Radius");
        this.impacted = tag.m_128471_("Impacted");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
        tag.m_128405_("Amplifier", this.amplifier);
        tag.m_128405_("Warmup", this.warmup);
        tag.m_128350_("Damage", this.damage);
        tag.m_128350_("Radius", this.radius);
        tag.m_128379_("Impacted", this.impacted);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
