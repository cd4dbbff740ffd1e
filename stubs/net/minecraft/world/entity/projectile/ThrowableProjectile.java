// Stand-in for Minecraft's ThrowableProjectile (Minecraft can't be had here): thrown things, gravity 0.03, drag 0.99.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity thrower, Level level) {
        this(type, level);
        m_6034_(thrower.m_20185_(), thrower.m_20188_() - 0.1, thrower.m_20189_());
        m_5602_(thrower);
    }

    protected float m_7139_() { return 0.03F; } // getGravity

    @Override protected void m_8097_() { } // defineSynchedData

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        // Drag is always 0.99 here, while the game uses 0.8 when the projectile is in water.
        moveAndHit(m_7139_(), 0.99);
    }
}
