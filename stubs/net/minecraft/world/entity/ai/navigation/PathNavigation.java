// Stand-in for Minecraft's PathNavigation (Minecraft can't be had here): no path finding; moveTo heads straight for
// the point (or a followed entity) through the mob's MoveControl each tick until within reach or stopped.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob f_26494_; // mob
    protected final Level f_26495_; // level
    private Vec3 target;
    private Entity followed;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    public boolean m_26519_(double x, double y, double z, double speed) { // moveTo
        target = new Vec3(x, y, z);
        followed = null;
        speedModifier = speed;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) { // moveTo
        followed = entity;
        target = entity.m_20182_();
        speedModifier = speed;
        return true;
    }

    public void m_26573_() { target = null; followed = null; } // stop

    public void m_7638_() { // tick
        if (target == null) return;
        if (followed != null) {
            if (followed.m_213877_()) { m_26573_(); return; }
            target = followed.m_20182_();
        }
        double dx = target.f_82479_ - f_26494_.m_20185_(), dz = target.f_82481_ - f_26494_.m_20189_();
        double reach = Math.max(0.5, f_26494_.m_20205_() * 0.5);
        if (dx * dx + dz * dz < reach * reach && Math.abs(target.f_82480_ - f_26494_.m_20186_()) < 1.5) {
            m_26573_();
            return;
        }
        f_26494_.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speedModifier);
    }
}
