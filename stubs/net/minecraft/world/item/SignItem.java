// Stand-in for Minecraft's SignItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class SignItem extends BlockItem {
    public SignItem(Item.Properties properties, Block standing, Block wall) {
        super(standing, properties);
        Item.f_41373_.put(wall, this);
    }
}
