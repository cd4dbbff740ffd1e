// Stand-in for Minecraft's ProjectileUtil (Minecraft can't be had here): hit tests along a straight path.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.function.Predicate;

public final class ProjectileUtil {
    private ProjectileUtil() { }

    /** Where this tick's motion first meets a solid block or a matching entity's box; a miss at the end point if nothing. */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> canHit) { // getHitResultOnMoveVector
        Vec3 from = projectile.m_20182_();
        Vec3 motion = projectile.m_20184_();
        Vec3 to = from.m_82549_(motion);
        Level level = projectile.m_9236_();
        HitResult hit = clipBlocks(level, from, to);
        Vec3 end = hit.m_6662_() == HitResult.Type.MISS ? to : hit.m_82450_();
        EntityHitResult entityHit = m_37304_(level, projectile, from, end,
                projectile.m_20191_().m_82369_(motion).m_82400_(1.0), canHit);
        return entityHit != null ? entityHit : hit;
    }

    /** The first solid block on the segment (sampled every 0.05 blocks), or a miss at its end. */
    public static BlockHitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
        Vec3 d = to.m_82546_(from);
        double length = d.m_82553_();
        BlockPos last = null;
        for (double t = 0.0; t <= length; t += 0.05) {
            Vec3 at = length == 0 ? from : from.m_82549_(d.m_82490_(t / length));
            BlockPos pos = BlockPos.m_274446_(at);
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && level.m_6425_(pos).m_76178_()) {
                return new BlockHitResult(at, faceEntered(d), pos, false);
            }
        }
        return BlockHitResult.m_82426_(to, faceEntered(d), BlockPos.m_274446_(to));
    }

    private static Direction faceEntered(Vec3 d) {
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        if (ay >= ax && ay >= az) return d.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return d.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        return d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> canHit) { // getEntityHitResult
        return m_150175_(level, shooter, from, to, area, canHit, 0.3F);
    }

    /** The nearest entity in the area (not the shooter) whose box, grown by inflate, the segment crosses. */
    public static EntityHitResult m_150175_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> canHit, float inflate) { // getEntityHitResult
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity e : level.m_6249_(shooter, area, canHit)) {
            AABB box = e.m_20191_().m_82400_(inflate);
            Double t = clip(box, from, to);
            if (t != null) {
                Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_(t));
                double dist = from.m_82557_(at);
                if (dist < best) { best = dist; found = e; foundAt = at; }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }

    /** The fraction 0..1 of the segment where it enters the box (0 if it starts inside), or null if it misses. */
    static Double clip(AABB box, Vec3 from, Vec3 to) {
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] p = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double enter = 0.0, exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (p[i] < min[i] || p[i] > max[i]) return null;
                continue;
            }
            double t1 = (min[i] - p[i]) / d[i], t2 = (max[i] - p[i]) / d[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return null;
        }
        return enter;
    }

    /** Turns the entity's rotation toward its motion, by the given share each tick. */
    public static void m_37284_(Entity entity, float share) { // rotateTowardsMovement
        Vec3 v = entity.m_20184_();
        if (v.m_82556_() == 0.0) return;
        double flat = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        float yaw = (float) (Math.atan2(-v.f_82479_, v.f_82481_) * 180.0 / Math.PI);
        float pitch = (float) (-Math.atan2(v.f_82480_, flat) * 180.0 / Math.PI);
        entity.m_146926_(lerpAngle(entity.m_146909_(), pitch, share));
        entity.m_146922_(lerpAngle(entity.m_146908_(), yaw, share));
    }

    private static float lerpAngle(float from, float to, float share) {
        float diff = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + diff * share;
    }
}
