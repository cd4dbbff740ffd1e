/*
 * Implements a summoned clone that is tied to a player through a synced owner UUID. It lives for a
 * set number of server ticks. When that count runs out, or the clone dies, burst() damages and
 * pushes nearby non-allied mobs. Its AI approaches and circle-strafes its target, swinging through
 * doCriticalHurt on a 13-tick cooldown. It follows the owner when idle and picks targets from the
 * owner's recent fight. m_7307_ counts the owner and the owner's other clones as allies, and both
 * the burst filter and target validation rely on it. Lifetime and owner are written to and read
 * from the save tag.
 */
package com.valdelio.compoundvtweaks;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Temporary clone of its owner that fights the owner's enemies. When its
 * lifetime runs out or it dies it bursts in a shockwave that damages and
 * pushes nearby mobs, sparing the owner and its allies.
 */
public class DoppelgangerEntity extends Monster {
    /**
     * The owner is kept in synced entity data rather than a plain field. It stays empty until
     * setOwner or a load supplies a UUID.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(DoppelgangerEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Counts down once per server tick, so 360 lasts 18 seconds at 20 ticks per second.
     * burstDamage is the peak burst damage before distance falloff.
     */
    private int lifetime = 360;
    private float burstDamage = 6.0f;

    public DoppelgangerEntity(EntityType<? extends DoppelgangerEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // doCriticalHurt reads f_22281_ (4.0) as its base hit damage and f_22282_ (0.5) as its
        // knockback strength, which it halves to 0.25.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 16.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22282_, 0.5)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override
    protected void m_8099_() {
        // In each selector a lower priority number wins. Attack (2) therefore outranks following
        // (4), and being hurt (1) outranks copying the owner's fight (2).
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new DoppelgangerAttackGoal());
        this.f_21345_.m_25352_(4, new FollowOwnerGoal());
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.9));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Aggro whatever mob the owner is fighting.
        this.f_21346_.m_25352_(2, new OwnerFightTargetGoal());
    }

    public void setBurstDamage(float damage) {
        this.burstDamage = damage;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OWNER, Optional.empty());
    }

    public void setOwner(Player owner) {
        // Only the UUID is stored. getOwner resolves it on every call, so each caller must handle
        // a null result when no player matches.
        this.f_19804_.m_135381_(OWNER, Optional.of(owner.m_20148_()));
    }

    public Optional<UUID> getOwnerUUID() {
        return this.f_19804_.m_135370_(OWNER);
    }

    public Player getOwner() {
        return getOwnerUUID().map(uuid -> m_9236_().m_46003_(uuid)).orElse(null);
    }

    public void setLifetime(int ticks) {
        this.lifetime = ticks;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The countdown and burst run only when f_46443_ is false. burst() additionally requires a
        // ServerLevel.
        if (m_9236_().f_46443_) return;

        // The decrement happens before the check, so a lifetime of 1 dissolves on the next tick,
        // and 0 or a negative value dissolves on the first tick.
        lifetime--;
        if (lifetime <= 0) {
            dissolve();
            return;
        }

        // Trail particles appear on every 4th tick of f_19797_, one of each type.
        if (m_9236_() instanceof ServerLevel server && f_19797_ % 4 == 0) {
            server.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + m_20206_() * 0.5, m_20189_(),
                    1, 0.2, 0.35, 0.20, 0.005);
            server.m_8767_(ModParticles.V_ENERGY.get(), m_20185_(), m_20186_() + m_20206_() * 0.6, m_20189_(),
                    1, 0.18, 0.30, 0.18, 0.005);
        }
    }

    /**
     * The order is burst, then closing particles and sound, then m_146870_. m_8119_ returns right
     * after this call, so no more of that tick's work runs.
     */
    private void dissolve() {
        // Just before vanishing, unleash the shockwave.
        burst();
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + m_20206_() * 0.5, m_20189_(),
                    18, 0.3, 0.45, 0.3, 0.02);
            server.m_8767_(ParticleTypes.f_123746_, m_20185_(), m_20186_() + m_20206_() * 0.5, m_20189_(),
                    8, 0.25, 0.4, 0.25, 0.01);
            server.m_5594_(null, m_20183_(), SoundEvents.f_12052_, SoundSource.HOSTILE, 0.7f, 1.4f);
        }
        m_146870_();
    }

    /** Bursts and despawns immediately. */
    public void detonateNow() {
        dissolve();
    }

    @Override
    public void m_6667_(DamageSource damageSource) {
        // Killed early → still pop the burst.
        burst();
        // The burst goes off before the superclass death handling, so a clone killed early still
        // damages nearby mobs.
        super.m_6667_(damageSource);
    }

    private void burst() {
        if (!(m_9236_() instanceof ServerLevel server)) return;
        Player owner = getOwner();
        double radius = 3.5;
        // The box is a cube grown by 3.5. Entities in its corners can lie farther than 3.5 away,
        // which is why the loop checks the distance again.
        AABB box = m_20191_().m_82400_(radius);

        List<LivingEntity> targets = server.m_6443_(LivingEntity.class, box,
                e -> e != this && e.m_6084_() && e != owner && !e.m_7307_(this)
                        && !(e instanceof DoppelgangerEntity));
        for (LivingEntity target : targets) {
            double distance = target.m_20270_(this);
            if (distance > radius) continue;
            // Damage falls off with distance from the clone.
            double falloff = 1.0 - (distance / (radius * 1.5));
            float damage = (float) Math.max(1.5, burstDamage * falloff);
            // The source is built from this clone and the owner. When there is no owner, the clone
            // is passed in both places.
            target.m_6469_(m_269291_().m_269104_(this, owner != null ? owner : this), damage);

            // Shockwave knockback — push away from clone center.
            Vec3 push = target.m_20182_().m_82546_(m_20182_());
            // A target at almost exactly the clone's position has a near-zero vector that cannot
            // be normalized, so it gets damage but no push. Otherwise the push is 0.55
            // horizontally plus a fixed 0.30 upward.
            if (push.m_82556_() > 1e-4) {
                push = push.m_82541_().m_82490_(0.55);
                target.m_5997_(push.f_82479_, 0.30, push.f_82481_);
                target.f_19864_ = true;
            }
        }

        // Shockwave ring, flash and V energy particles.
        server.m_8767_(ModParticles.V_SHOCKWAVE.get(), m_20185_(), m_20186_() + 0.2, m_20189_(),
                0, radius / 10.0, 0, 0, 1);
        server.m_8767_(ParticleTypes.f_123745_, m_20185_(), m_20186_() + 1.0, m_20189_(),
                22, 0.3, 0.5, 0.3, 0.05);
        server.m_8767_(ModParticles.V_ENERGY.get(), m_20185_(), m_20186_() + 1.0, m_20189_(),
                16, 0.4, 0.5, 0.4, 0.04);
        server.m_5594_(null, m_20183_(), SoundEvents.f_12052_, SoundSource.HOSTILE, 0.9f, 0.65f);
    }

    // Melee hit with a player-style crit, knockback and post-hit enchantment effects.
    private boolean doCriticalHurt(LivingEntity target) {
        // The base damage is the f_22281_ value plus the EnchantmentHelper bonus for the m_21205_
        // item against target.m_6336_().
        float damage = (float) m_21133_(Attributes.f_22281_);
        damage += EnchantmentHelper.m_44833_(m_21205_(), target.m_6336_());

        // Crit while falling and not in water.
        boolean crit = !m_20096_() && m_20184_().f_82480_ < 0.0 && !m_20069_();
        // A crit multiplies damage by 1.5, so the default 4 becomes 6 before any enchantment
        // bonus.
        if (crit) {
            damage *= 1.5f;
        }

        m_6674_(InteractionHand.MAIN_HAND);
        // When the target refuses the hit, hurt is false. In that case knockback, enchantment
        // effects, m_21335_ and crit particles are all skipped.
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) {
            float knockback = (float) m_21133_(Attributes.f_22282_);
            if (knockback > 0) {
                // The yaw in degrees is turned into radians with the π/180 factor. Its sine and
                // negated cosine give the direction the clone faces.
                target.m_147240_(knockback * 0.5, Mth.m_14031_(m_146908_() * 0.017453292f),
                        -Mth.m_14089_(m_146908_() * 0.017453292f));
            }

            // Post-hit enchantment effects.
            EnchantmentHelper.m_44823_(target, this);
            EnchantmentHelper.m_44896_(this, target);
            m_21335_(target);

            if (crit && m_9236_() instanceof ServerLevel server) {
                server.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6,
                        target.m_20189_(), 10, 0.3, 0.3, 0.3, 0.25);
            }
        }
        return hurt;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The owner can't damage its own clone.
        Player owner = getOwner();
        // Only damage whose m_7639_() is the owner itself is refused. All other damage goes
        // through the normal path.
        if (owner != null && source.m_7639_() == owner) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_7307_(Entity other) {
        Player owner = getOwner();
        // The owner, and any clone whose getOwner() returns the same Player object, count as
        // allies. burst() and validEnemy both use this check to spare them.
        if (owner != null && (other == owner
                || (other instanceof DoppelgangerEntity d && d.getOwner() == owner))) {
            return true;
        }
        return super.m_7307_(other);
    }

    public boolean m_6785_(double distance) {
        // Returns false whatever distance is passed in.
        return false;
    }

    public boolean m_8028_() {
        return false;
    }

    public boolean m_6149_() {
        return false;
    }

    /**
     * The empty body means the superclass logic for this hook never runs.
     */
    protected void m_6668_(DamageSource source) {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Lifetime", lifetime);
        getOwnerUUID().ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without "Lifetime" keeps the current value, which is 360 unless setLifetime
        // changed it.
        this.lifetime = tag.m_128441_("Lifetime") ? tag.m_128451_("Lifetime") : this.lifetime;
        if (tag.m_128403_("Owner")) {
            // The loaded owner goes into synced data as well, so after a load it reaches clients
            // just as setOwner does.
            this.f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        }
    }

    private class FollowOwnerGoal extends Goal {
        FollowOwnerGoal() {
            m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            Player owner = getOwner();
            return owner != null && m_5448_() == null && m_20280_(owner) > 36.0;
        }

        @Override
        public boolean m_8045_() {
            Player owner = getOwner();
            return owner != null && m_5448_() == null && m_20280_(owner) > 9.0;
        }

        @Override
        public void m_8037_() {
            Player owner = getOwner();
            if (owner != null) {
                // Re-pathing on every tick at speed 1.05 keeps the clone following an owner who is
                // moving.
                m_21573_().m_5624_(owner, 1.05);
            }
        }

        @Override
        public void m_8041_() {
            m_21573_().m_26573_();
        }
    }

    private class DoppelgangerAttackGoal extends Goal {
        /**
         * Starts at 0 in m_8056_, so the first swing lands as soon as the target is within reach.
         */
        private int cooldown;

        DoppelgangerAttackGoal() {
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * strafeTimer starts at 0. The first in-range tick therefore flips strafeDir to -1 and
         * draws a new timer.
         */
        private int strafeTimer;
        private double strafeDir = 1.0;

        @Override
        public boolean m_8036_() {
            LivingEntity target = DoppelgangerEntity.this.m_5448_();
            return target != null && target.m_6084_();
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = DoppelgangerEntity.this.m_5448_();
            return target != null && target.m_6084_();
        }

        @Override
        public void m_8056_() {
            cooldown = 0;
            DoppelgangerEntity.this.m_21561_(true);
        }

        @Override
        public void m_8041_() {
            DoppelgangerEntity.this.m_21561_(false);
            DoppelgangerEntity.this.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            LivingEntity target = DoppelgangerEntity.this.m_5448_();
            if (target == null) return;

            DoppelgangerEntity.this.m_21563_()
                    .m_24960_(target, 30.0f, 30.0f);

            // Reach is (2w)² + the target's width, measured against m_20280_. With both widths at
            // 0.6 it comes to 1.44 + 0.6 = 2.04.
            double reach = DoppelgangerEntity.this.m_20205_() * 2.0
                    * DoppelgangerEntity.this.m_20205_() * 2.0 + target.m_20205_();
            double distance = DoppelgangerEntity.this.m_20280_(target);

            if (distance > reach) {
                // Approach the target at 1.25x speed.
                DoppelgangerEntity.this.m_21573_().m_5624_(target, 1.25);
            } else {
                DoppelgangerEntity.this.m_21573_().m_26573_();
                // Strafe back and forth at melee range, switching direction now and then.
                strafeTimer--;
                if (strafeTimer <= 0) {
                    strafeDir = -strafeDir;
                    // m_188503_(25) yields 0..24, so each strafe direction lasts 25..49 ticks.
                    strafeTimer = 25 + DoppelgangerEntity.this.m_217043_().m_188503_(25);
                }
                // Small circle-strafe around the target
                Vec3 toTarget = target.m_20182_().m_82546_(DoppelgangerEntity.this.m_20182_());
                // (-z, 0, x) is the target direction rotated 90° in the horizontal plane. Scaled
                // to 2 × strafeDir, it sets a move destination 2 blocks to one side. The length
                // check skips this when the clone stands at the target's x and z.
                Vec3 perp = new Vec3(-toTarget.f_82481_, 0, toTarget.f_82479_);
                if (perp.m_82556_() > 1.0e-4) {
                    perp = perp.m_82541_().m_82490_(2.0 * strafeDir);
                    Vec3 dest = DoppelgangerEntity.this.m_20182_().m_82549_(perp);
                    DoppelgangerEntity.this.m_21566_().m_6849_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.0);
                }
                // Hop shortly before the next swing.
                if (DoppelgangerEntity.this.m_20096_() && cooldown > 0 && cooldown <= 4) {
                    DoppelgangerEntity.this.m_21569_().m_24901_();
                }
            }

            // The cooldown counts down whether or not the target is in reach, so time spent
            // approaching also counts toward the next swing. The swing resets it to 13 even when
            // doCriticalHurt fails.
            if (cooldown > 0) {
                cooldown--;
            }
            if (distance <= reach && cooldown <= 0) {
                cooldown = 13;
                doCriticalHurt(target);
            }
        }
    }

    /**
     * Target goal that copies the owner's fight: the mob the owner recently
     * hit or was hit by, otherwise the nearest monster around the owner.
     */
    private class OwnerFightTargetGoal extends TargetGoal {
        private LivingEntity candidate;

        OwnerFightTargetGoal() {
            super(DoppelgangerEntity.this, false, false);
        }

        @Override
        public boolean m_8036_() {
            // The pick is cached in candidate so that m_8056_ sets the same entity that made this
            // goal start.
            candidate = pickOwnerEnemy();
            return candidate != null;
        }

        @Override
        public void m_8056_() {
            DoppelgangerEntity.this.m_6710_(candidate);
            super.m_8056_();
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = DoppelgangerEntity.this.m_5448_();
            // Continuing only re-checks the current target. The goal does not switch to a newer
            // owner enemy while that target stays valid.
            return validEnemy(target);
        }

        private LivingEntity pickOwnerEnemy() {
            Player owner = getOwner();
            if (owner == null) {
                return null;
            }
            // The owner's last attack or last attacker (recent hits only).
            LivingEntity quarry = owner.m_21214_();
            // The quarry must have been hit within the last 140 of the owner's ticks. A hit at
            // tick 1000 stays usable through tick 1139. The owner's own target comes first, then
            // the owner's attacker, then a scan.
            if (validEnemy(quarry) && owner.f_19797_ - owner.m_21215_() < 140) {
                return quarry;
            }
            LivingEntity attacker = owner.m_21188_();
            if (validEnemy(attacker) && owner.f_19797_ - owner.m_21213_() < 140) {
                return attacker;
            }
            // Otherwise scan for the nearest hostile mob around the owner.
            LivingEntity nearest = null;
            double best = Double.MAX_VALUE;
            // The scan covers the owner's box grown by 16. It picks the monster nearest to the
            // clone, not to the owner, and the strict < keeps the first found on a tie.
            List<Monster> nearby = DoppelgangerEntity.this.m_9236_().m_6443_(Monster.class,
                    owner.m_20191_().m_82400_(16.0), this::validEnemy);
            for (Monster mob : nearby) {
                double d = DoppelgangerEntity.this.m_20280_(mob);
                if (d < best) {
                    best = d;
                    nearest = mob;
                }
            }
            return nearest;
        }

        private boolean validEnemy(LivingEntity e) {
            // Rejects null, dead entities, the owner, and this clone. It then rejects same-owner
            // clones and players for whom m_5833_ or m_7500_ is true. Anything that reports this
            // clone as an ally is rejected last.
            if (e == null || !e.m_6084_() || e == getOwner() || e == DoppelgangerEntity.this) {
                return false;
            }
            // Skip the owner's other clones and creative or spectator players.
            if (e instanceof DoppelgangerEntity d && d.getOwner() == DoppelgangerEntity.this.getOwner()) {
                return false;
            }
            if (e instanceof Player p && (p.m_5833_() || p.m_7500_())) {
                return false;
            }
            return !e.m_7307_(DoppelgangerEntity.this);
        }
    }
}
