// Stand-in for Minecraft's Projectile (Minecraft can't be had here): an entity with an owner that is shot and,
// when its path meets something, gets onHit, which calls onHitEntity or onHitBlock.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean hasBeenShot;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) { // setOwner
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    public Entity m_19749_() { // getOwner
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel server) {
            cachedOwner = server.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** Sets the motion toward (x, y, z) at the given speed, spread by inaccuracy, and faces that way. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) { // shoot
        Vec3 dir = new Vec3(x, y, z).m_82541_();
        dir = dir.m_82520_((f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.0075 * inaccuracy, (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.0075 * inaccuracy,
                (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.0075 * inaccuracy).m_82490_(velocity);
        m_20256_(dir);
        double flat = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        m_146922_((float) (Math.atan2(-dir.f_82479_, dir.f_82481_) * 180.0 / Math.PI));
        m_146926_((float) (-Math.atan2(dir.f_82480_, flat) * 180.0 / Math.PI));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
        hasBeenShot = true;
    }

    /** Shoots along the shooter's view (pitch xRot + zOffset, yaw yRot), adding the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) { // shootFromRotation
        float r = (float) Math.PI / 180F;
        double x = -Math.sin(yRot * r) * Math.cos(xRot * r);
        double y = -Math.sin((xRot + zOffset) * r);
        double z = Math.cos(yRot * r) * Math.cos(xRot * r);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 own = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(own.f_82479_, shooter.m_20096_() ? 0.0 : own.f_82480_, own.f_82481_));
    }

    protected void m_6532_(HitResult hit) { // onHit
        if (hit.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) hit);
        else if (hit.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) hit);
    }

    protected void m_5790_(EntityHitResult hit) { } // onHitEntity
    protected void m_8060_(BlockHitResult hit) { } // onHitBlock

    /** Not spectators, dead or unpickable entities, nor the owner's mount or riders, nor the owner until it has flown clear. */
    protected boolean m_5603_(Entity target) { // canHitEntity
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = m_19749_();
        if (owner == null) return true;
        if (target == owner && !leftOwner) return false;
        return !owner.m_20197_().contains(target) && owner.m_20202_() != target;
    }

    private boolean clearOfOwner() {
        Entity owner = m_19749_();
        return owner == null || !owner.m_20191_().m_82400_(1.0).m_82381_(m_20191_().m_82369_(m_20184_()));
    }

    /** Finds this tick's hit (unless Forge's ProjectileImpactEvent cancels it), then moves by the motion. */
    protected void moveAndHit(double gravity, double drag) {
        if (!leftOwner) leftOwner = clearOfOwner();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS && !net.minecraftforge.event.ForgeEventFactory.onProjectileImpact(this, hit)) {
            m_6532_(hit);
        }
        if (m_213877_()) return;
        Vec3 v = m_20184_();
        m_146884_(m_20182_().m_82549_(v));
        ProjectileUtil.m_37284_(this, 0.2F);
        double g = m_20068_() ? 0.0 : gravity;
        m_20334_(v.f_82479_ * drag, v.f_82480_ * drag - g, v.f_82481_ * drag);
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128379_("HasBeenShot", hasBeenShot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        if (tag.m_128403_("Owner")) { ownerUUID = tag.m_128342_("Owner"); cachedOwner = null; }
        hasBeenShot = tag.m_128471_("HasBeenShot");
    }
}
