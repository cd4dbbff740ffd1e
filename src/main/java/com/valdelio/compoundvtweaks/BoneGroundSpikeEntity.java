/*
 * A short-lived ground spike that strikes once. When its f_19797_ counter is 1, a server level
 * shows particles. From 4 on, the non-f_46443_ side sweeps a widened box and applies m_6469_ with
 * the stored damage, an f_19597_ effect and an upward m_5997_ push to each LivingEntity in it. The
 * spike removes itself once the counter passes 34. The amplifier scales the particle count, box
 * width, effect length and level, and the push. The owner is kept only as a UUID, which owner()
 * resolves through the server level at strike time.
 */
package com.valdelio.compoundvtweaks;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class BoneGroundSpikeEntity extends Entity {
    /**
     * A UUID rather than an entity reference, so it can be written to the tag and survive a
     * reload.
     */
    private UUID ownerId;
    private int amplifier;
    /**
     * The 7.0F default holds only until the spawning constructor or m_7378_ overwrites it.
     */
    private float damage = 7.0F;
    /**
     * Set before the hit loop and saved in the tag, so each spike strikes at most once, even
     * across a reload.
     */
    private boolean struck;

    public BoneGroundSpikeEntity(EntityType<? extends BoneGroundSpikeEntity> type, Level level) {
        super(type, level);
    }

    public BoneGroundSpikeEntity(Level level, LivingEntity owner, double x, double y, double z, float yRot, int amplifier, float damage) {
        this(ModEntities.BONE_GROUND_SPIKE.get(), level);
        this.ownerId = owner.m_20148_();
        this.amplifier = amplifier;
        this.damage = damage;
        this.m_6034_(x, y, z);
        this.m_146922_(yRot);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs only when the counter is exactly 1; the count is 10 + 2 per amplifier, e.g. 14 at
        // amplifier 2.
        if (this.m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ == 1) {
            serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 0.25, this.m_20189_(), 10 + this.amplifier * 2, 0.28, 0.05, 0.28, 0.03);
        }
        if (!this.m_9236_().f_46443_ && !this.struck && this.f_19797_ >= 4) {
            this.struck = true;
            LivingEntity owner = this.owner();
            // Horizontal growth is 0.45 + 0.08 per amplifier, so amplifier 2 gives 0.61 on each
            // side; vertical growth stays 0.25.
            AABB hitbox = this.m_20191_().m_82377_(0.45 + this.amplifier * 0.08, 0.25, 0.45 + this.amplifier * 0.08);
            // When owner() returns null, the filter excludes no one but entities failing m_6084_.
            for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, hitbox, entity -> entity.m_6084_() && entity != owner)) {
                // If the owner can't be resolved, the source is built from the target itself.
                target.m_6469_(this.m_269291_().m_269333_(owner != null ? owner : target), this.damage);
                // Lasts 50 + 12 ticks per amplifier at level 1 + amplifier, capped at 3; amplifier
                // 2 gives 74 ticks at level 3.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50 + this.amplifier * 12, Math.min(3, 1 + this.amplifier), false, true, true));
                target.m_5997_(0.0, 0.42 + this.amplifier * 0.08, 0.0);
                target.f_19812_ = true;
            }
        }
        // Removal is checked after the strike step, so the strike at counter 4 always comes well
        // before removal.
        if (this.f_19797_ > 34) {
            this.m_146870_();
        }
    }

    /**
     * Returns null with no stored id, on a non-server level, or when the id finds no LivingEntity.
     */
    private LivingEntity owner() {
        if (this.ownerId == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        Entity owner = serverLevel.m_8791_(this.ownerId);
        return owner instanceof LivingEntity living ? living : null;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner is optional in the tag; the other keys are read unconditionally.
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
        }
        this.amplifier = tag.m_128451_("Amplifier");
        this.damage = tag.m_128457_("Damage");
        this.struck = tag.m_128471_("Struck");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
        tag.m_128405_("Amplifier", this.amplifier);
        tag.m_128350_("Damage", this.damage);
        tag.m_128379_("Struck", this.struck);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
