/*
 * Workbench block that, on a server-side click, opens its block entity's menu when lab machines
 * are enabled for the player. Rendering goes through the animated block-entity path.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

// The workbench keeps nothing: its 3x3 grid lives in the menu and goes back to the player on close.
public class RustyCyberneticsWorkbenchBlock extends DirectionalLabBlock implements EntityBlock {
    public RustyCyberneticsWorkbenchBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties, shape);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client returns SUCCESS for the swing; the server opens the menu.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!FeatureGuards.labMachinesEnabled(player)) {
            // CONSUME ends the click even when the guard refuses.
            return InteractionResult.CONSUME;
        }
        if (level.m_7702_(pos) instanceof RustyCyberneticsWorkbenchBlockEntity blockEntity) {
            // pos goes into the open-screen data for the client menu.
            NetworkHooks.openScreen((ServerPlayer) player, blockEntity, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RustyCyberneticsWorkbenchBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the normal baked block model, so what shows depends on a
        // block-entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
