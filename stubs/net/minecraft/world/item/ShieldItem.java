// Stand-in for Minecraft's ShieldItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int m_8105_(ItemStack stack) { return 72000; } // getUseDuration

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BLOCK; } // getUseAnimation
}
