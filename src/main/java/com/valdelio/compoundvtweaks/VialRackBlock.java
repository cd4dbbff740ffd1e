/*
 * Defines a horizontally facing block that stores vials in a VialRackBlockEntity and opens its
 * menu on use. Placement sets FACING, which also rotates the block's shape. Server-side use checks
 * FeatureGuards before opening the screen, and replacing the block with a different one drops the
 * stored items.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class VialRackBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * The box is in 1/16-block units for the north-facing state: a thin panel from z 12 to 15,
     * spanning x 1 to 15 at nearly full height. Other facings rotate this box.
     */
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(1, 0, 12, 15, 15, 15);

    public VialRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north until placement picks a direction.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING is set to the context's horizontal direction reversed.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return LabBlockShapes.rotateHorizontal(NORTH_SHAPE, state.m_61143_(FACING));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client returns SUCCESS without touching the rack, and all logic runs on the server.
        // There, a disabled feature guard still consumes the interaction without opening anything.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!FeatureGuards.labMachinesEnabled(player)) return InteractionResult.CONSUME;

        // The screen opens only if this position holds a VialRackBlockEntity; pos is passed along
        // so the client-side menu can locate the same rack.
        if (level.m_7702_(pos) instanceof VialRackBlockEntity rack && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, rack, pos);
        }

        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new VialRackBlockEntity(pos, state);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents drop only when the block type changes, so a state change of the same block,
        // such as a new FACING, keeps the items. super runs afterwards, so the block entity is
        // still readable here.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof VialRackBlockEntity rack) {
            rack.dropContents();
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    /**
     * Accepts five items from this mod and four from the Compound V registry; any other stack
     * returns false.
     */
    public static boolean isVial(ItemStack stack) {
        return stack.m_150930_(ModItems.PROTEIN_SLURRY.get())
                || stack.m_150930_(ModItems.STABILIZED_SLURRY.get())
                || stack.m_150930_(ModItems.UNSTABLE_V_SERUM.get())
                || stack.m_150930_(ModItems.TARGETED_V.get())
                || stack.m_150930_(ModItems.COMPOUND_V_SHOT.get())
                || stack.m_150930_(ItemReg.COMPOUND_V.get())
                || stack.m_150930_(ItemReg.TEMP_V.get())
                || stack.m_150930_(ItemReg.V1.get())
                || stack.m_150930_(ItemReg.ANTI_V.get());
    }
}
