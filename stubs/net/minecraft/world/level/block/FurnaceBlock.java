// Stand-in for Minecraft's FurnaceBlock (Minecraft can't be had here): only what this mod calls. It does not smelt here.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * No block entity is made for this block, unlike Minecraft's furnace.
 */
public class FurnaceBlock extends Block {
    public static final DirectionProperty f_48683_ = HorizontalDirectionalBlock.f_54117_; // FACING
    public static final BooleanProperty f_48684_ = BlockStateProperties.f_61443_; // LIT

    public FurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_48683_, Direction.NORTH).m_61124_(f_48684_, false));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) { // getStateForPlacement
        return m_49966_().m_61124_(f_48683_, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { // createBlockStateDefinition
        builder.m_61104_(f_48683_, f_48684_);
    }
}
