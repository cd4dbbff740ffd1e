/*
 * Defines a directional light block whose state holds a facing and a lit flag. Placement fills
 * FACING from the placement context and always starts lit, and a use on the block flips LIT. The
 * outline box is picked per facing and sits against the side opposite that facing. While lit, the
 * block now and then spawns a dust particle around that box.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

public class LabLightBlock extends DirectionalBlock {

    public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");

    /**
     * The six numbers are min and max corners in sixteenths of a block. With FACING north the
     * light fills z 12 to 16, x 0 to 16 and y 3 to 13, so the box sits on the far side from the
     * direction it faces.
     */
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(0, 3, 12, 16, 13, 16);
    private static final VoxelShape SOUTH_SHAPE = Block.m_49796_(0, 3, 0, 16, 13, 4);
    private static final VoxelShape EAST_SHAPE = Block.m_49796_(0, 3, 0, 4, 13, 16);
    private static final VoxelShape WEST_SHAPE = Block.m_49796_(12, 3, 0, 16, 13, 16);
    private static final VoxelShape UP_SHAPE = Block.m_49796_(2, 0, 0, 14, 4, 16);
    private static final VoxelShape DOWN_SHAPE = Block.m_49796_(2, 12, 0, 14, 16, 16);

    public LabLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_((BlockState) ((BlockState) ((BlockState) this.f_49792_.m_61090_())
                .m_61124_(FACING, Direction.NORTH))
                .m_61124_(LIT, true));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return (BlockState) ((BlockState) this.m_49966_().m_61124_(FACING, context.m_43719_())).m_61124_(LIT, true);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The state is only replaced when level.f_46443_ is false, and the same flag builds the
        // returned result. Example: a lit light becomes unlit, and a second use relights it.
        if (!level.f_46443_) {
            level.m_7731_(pos, state.m_61124_(LIT, !state.m_61143_(LIT)), 3);
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = (Direction) state.m_61143_(FACING);
        // Five facings have their own box, so the default arm covers only NORTH, since Direction
        // has six values.
        return switch (facing) {
            case SOUTH -> SOUTH_SHAPE;
            case EAST -> EAST_SHAPE;
            case WEST -> WEST_SHAPE;
            case UP -> UP_SHAPE;
            case DOWN -> DOWN_SHAPE;
            default -> NORTH_SHAPE;
        };
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Returns early for unlit lights and whenever the draw with argument 5 is nonzero, which
        // thins out how often particles appear.
        if (!state.m_61143_(LIT) || random.m_188503_(5) != 0) {
            return;
        }

        Direction facing = (Direction) state.m_61143_(FACING);
        // The facing term moves the point 0.45 against the facing, and each draw r adds (r - 0.5)
        // * 0.45 of jitter. Example: a facing term of 1 and r = 0.5 give x = block x + 0.05.
        double x = pos.m_123341_() + 0.5 - facing.m_122429_() * 0.45 + (random.m_188500_() - 0.5) * 0.45;
        double y = pos.m_123342_() + 0.45 + random.m_188500_() * 0.28;
        double z = pos.m_123343_() + 0.5 - facing.m_122431_() * 0.45 + (random.m_188500_() - 0.5) * 0.45;
        level.m_7106_(new DustParticleOptions(new Vector3f(0.45F, 0.95F, 1.0F), 0.45F),
                x, y, z, 0.0, 0.0, 0.0);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be listed here, because the constructor and placement set FACING
        // and LIT on this block's states.
        builder.m_61104_(new Property[]{FACING, LIT});
    }
}
