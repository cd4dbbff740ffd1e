// Stand-in for Minecraft's BowItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int m_8105_(ItemStack stack) { return 72000; } // getUseDuration

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; } // getUseAnimation
}
