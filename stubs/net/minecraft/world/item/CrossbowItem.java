// Stand-in for Minecraft's CrossbowItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.CROSSBOW; } // getUseAnimation
}
