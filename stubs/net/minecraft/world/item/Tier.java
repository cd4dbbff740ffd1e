// Stand-in for Minecraft's Tier (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public interface Tier {
    int m_6609_(); // getUses

    float m_6624_(); // getSpeed

    float m_6631_(); // getAttackDamageBonus
}
