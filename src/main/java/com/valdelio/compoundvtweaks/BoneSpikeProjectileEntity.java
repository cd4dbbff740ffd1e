/*
 * A bone spike projectile in a light or a heavy form, spawned 0.14 below its owner's m_20188_
 * height. On each m_8119_ call it first looks for a hit along its motion and, unless the Forge
 * impact event cancels it, handles that hit. Only then does it move by its motion and emit a
 * trail. Entity hits apply damage and amplifier-scaled effects, with heavy spikes adding a second
 * effect. Other hits just burst particles. Either way the spike is removed. Without a hit, light
 * spikes expire once f_19797_ passes 42 and heavy ones past 70, or sooner when m_20072_ is true.
 */
package com.valdelio.compoundvtweaks;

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
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.network.NetworkHooks;

public class BoneSpikeProjectileEntity extends Projectile {
    /**
     * The 6.0F default holds only until the spawning constructor or m_7378_ overwrites it.
     */
    private float damage = 6.0F;
    private int amplifier;
    /**
     * Picks the impaler form, which gets a longer life, a stronger and longer first effect, a
     * second effect and more particles.
     */
    private boolean heavy;

    public BoneSpikeProjectileEntity(EntityType<? extends BoneSpikeProjectileEntity> type, Level level) {
        super(type, level);
    }

    public BoneSpikeProjectileEntity(Level level, LivingEntity owner, float damage, int amplifier, boolean heavy) {
        this(ModEntities.BONE_SPIKE_PROJECTILE.get(), level);
        this.m_5602_(owner);
        this.damage = damage;
        this.amplifier = amplifier;
        this.heavy = heavy;
        // Only the start point is set here; the caller supplies direction through m_6686_ before
        // spawning.
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.14, owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The hit is tested before moving, against the path about to be travelled; m_5603_ keeps
        // the owner out of entity hits.
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        // A cancelled impact event skips the hit handling and the spike keeps flying.
        if (hit.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hit)) {
            this.m_6532_(hit);
        }
        // The position is advanced by hand, adding the motion vector to the current position.
        this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
        ProjectileUtil.m_37284_(this, 0.2F);

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.heavy ? 2 : 1, 0.05, 0.05, 0.05, 0.0);
        }

        // Light spikes go once the counter passes 42, heavy ones past 70.
        if (this.f_19797_ > (this.heavy ? 70 : 42) || this.m_20072_()) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        Entity target = hit.m_82443_();
        Entity owner = this.m_19749_();
        // Reaching the owner ends the handling without removing the spike.
        if (target == owner) {
            return;
        }
        // Effects and burst particles follow only when m_6469_ returns true, but the spike is
        // removed either way.
        if (target.m_6469_(this.m_269291_().m_269299_(this, owner instanceof LivingEntity living ? living : null), this.damage)) {
            if (target instanceof LivingEntity living) {
                // Light: 24 ticks at level min(2, amplifier). Heavy: 55 + 12 per amplifier at
                // level min(4, 2 + amplifier). At amplifier 2 a heavy hit gives 79 ticks at level
                // 4.
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, this.heavy ? 55 + this.amplifier * 12 : 24, this.heavy ? Math.min(4, 2 + this.amplifier) : Math.min(2, this.amplifier), false, true, true));
                if (this.heavy) {
                    // Heavy-only second effect, 45 + 10 ticks per amplifier, e.g. 65 at amplifier
                    // 2.
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 45 + this.amplifier * 10, 0, false, true, true));
                }
            }
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.heavy ? 18 : 8, 0.18, 0.18, 0.18, 0.08);
                serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.heavy ? 18 : 8, 0.2, 0.2, 0.2, 0.02);
            }
        }
        this.m_146870_();
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        // Entity hits are finished in m_5790_, so only other hit types burst and remove here.
        if (hit.m_6662_() != HitResult.Type.ENTITY) {
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.heavy ? 14 : 6, 0.15, 0.15, 0.15, 0.03);
            }
            this.m_146870_();
        }
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // Keeps the owner out of the hit test on top of the base rules.
        return super.m_5603_(entity) && entity != this.m_19749_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner data isn't stored here; the superclass's own tag handling is not called by these
        // overrides.
        this.damage = tag.m_128457_("Damage");
        this.amplifier = tag.m_128451_("Amplifier");
        this.heavy = tag.m_128471_("Heavy");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Damage", this.damage);
        tag.m_128405_("Amplifier", this.amplifier);
        tag.m_128379_("Heavy", this.heavy);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Exposes the form flag, which only the constructor and m_7378_ set.
     */
    public boolean isHeavy() {
        return this.heavy;
    }
}
