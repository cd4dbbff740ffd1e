// Stand-in for Minecraft's PickaxeItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int damage, float speed, Item.Properties properties) {
        super(damage, speed, tier, properties);
    }

    @Override
    protected boolean suits(net.minecraft.world.level.block.state.BlockState state) {
        net.minecraft.world.level.block.SoundType sound = state.m_60827_();
        return sound == net.minecraft.world.level.block.SoundType.f_56742_ || sound == net.minecraft.world.level.block.SoundType.f_56743_ || state.m_60734_().requiresCorrectToolForDrops();
    }
}
