// Stand-in for Minecraft's AxeItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float damage, float speed, Item.Properties properties) {
        super(damage, speed, tier, properties);
    }

    @Override
    protected boolean suits(net.minecraft.world.level.block.state.BlockState state) {
        net.minecraft.world.level.block.SoundType sound = state.m_60827_();
        return sound == net.minecraft.world.level.block.SoundType.f_56736_;
    }
}
