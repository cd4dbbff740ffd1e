// Stand-in for Minecraft's TamableAnimal (Minecraft can't be had here): an animal with an owner and a sitting order.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class TamableAnimal extends Animal {
    private UUID ownerUUID;
    private boolean tame;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() { return tame; } // isTame
    public void m_21828_(Player player) { tame = true; ownerUUID = player.m_20148_(); } // tame
    public void m_21839_(boolean sit) { this.orderedToSit = sit; } // setOrderedToSit
}
