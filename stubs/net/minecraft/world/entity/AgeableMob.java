// Stand-in for Minecraft's AgeableMob (Minecraft can't be had here): a pathfinder mob with an age (negative = baby).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (age < 0) age++;
        else if (age > 0) age--;
    }
}
