// Stand-in for Minecraft's DiggerItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    private final float attackDamage;

    public DiggerItem(float damage, float speed, Tier tier, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = damage + tier.m_6631_();
    }

    public float m_41008_() { return attackDamage; } // getAttackDamage

    /** Whether this tool is the right one for the block (pickaxe: stone and metal, axe: wood, shovel: soil and sand). */
    protected boolean suits(net.minecraft.world.level.block.state.BlockState state) { return false; }

    @Override
    public float m_8102_(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) { // getDestroySpeed
        return suits(state) ? m_43314_().m_6624_() : 1.0F;
    }
}
