// Stand-in for Minecraft's DirectionalBlock (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class DirectionalBlock extends Block {
    public static final DirectionProperty f_52588_ = BlockStateProperties.f_61372_; // FACING

    protected DirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
