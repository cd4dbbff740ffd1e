/*
 * A lab block that can face any horizontal direction, with its facing chosen at placement and its
 * outline built from one north-facing shape. With rotateShape false, the same shape is returned
 * for every facing. With it true, the shape is rotated to match FACING through LabBlockShapes.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DirectionalLabBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    private final VoxelShape northShape;
    private final boolean rotateShape;

    public DirectionalLabBlock(BlockBehaviour.Properties properties) {
        // Uses a default shape from Shapes and no rotation.
        this(properties, Shapes.m_83144_(), false);
    }

    public DirectionalLabBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        this(properties, northShape, false);
    }

    public DirectionalLabBlock(BlockBehaviour.Properties properties, VoxelShape northShape, boolean rotateShape) {
        super(properties);
        this.northShape = northShape;
        this.rotateShape = rotateShape;
        // Each new block starts facing NORTH until placement sets another value.
        m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The facing comes from the placement context's direction, passed through a Direction
        // method before it is stored.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (!this.rotateShape) {
            return this.northShape;
        }
        return LabBlockShapes.rotateHorizontal(this.northShape, state.m_61143_(FACING));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be added to the state definition here, or neither the constructor nor
        // placement could set it on a state.
        builder.m_61104_(FACING);
    }
}
