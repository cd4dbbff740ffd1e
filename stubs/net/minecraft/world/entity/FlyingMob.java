// Stand-in for Minecraft's FlyingMob (Minecraft can't be had here): a mob that flies (no gravity).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class FlyingMob extends Mob {
    protected FlyingMob(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_20068_() { return true; } // isNoGravity (flies)
}
