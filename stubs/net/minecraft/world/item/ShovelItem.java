// Stand-in for Minecraft's ShovelItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, float damage, float speed, Item.Properties properties) {
        super(damage, speed, tier, properties);
    }

    @Override
    protected boolean suits(net.minecraft.world.level.block.state.BlockState state) {
        net.minecraft.world.level.block.SoundType sound = state.m_60827_();
        return sound == net.minecraft.world.level.block.SoundType.f_56739_ || sound == net.minecraft.world.level.block.SoundType.f_56746_ || sound == net.minecraft.world.level.block.SoundType.f_56740_;
    }
}
