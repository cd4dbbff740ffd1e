/*
 * Research terminal block. A server-side right-click opens its block entity's menu when lab
 * machines are enabled for that player. The block also attaches a server-only ticker that runs
 * ResearchTerminalBlockEntity.tick, and it drops stored items when the block itself is replaced.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class ResearchTerminalBlock extends DirectionalLabBlock implements EntityBlock {
    public ResearchTerminalBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties, shape);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client answers SUCCESS so the hand swings; all real handling waits for the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!FeatureGuards.labMachinesEnabled(player)) {
            // CONSUME swallows the click, so it does not fall through to item use when the guard
            // refuses.
            return InteractionResult.CONSUME;
        }
        if (level.m_7702_(pos) instanceof ResearchTerminalBlockEntity blockEntity) {
            // Passing pos makes Forge write it into the open-screen data, so the client menu can
            // find the same block entity.
            NetworkHooks.openScreen((ServerPlayer) player, blockEntity, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ResearchTerminalBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks run only on the server and only for this block's entity type; null means no
        // ticker.
        if (level.f_46443_ || type != ModBlockEntities.RESEARCH_TERMINAL.get()) {
            return null;
        }
        return (tickerLevel, pos, tickerState, blockEntity) -> ResearchTerminalBlockEntity.tick(tickerLevel, pos, tickerState, (ResearchTerminalBlockEntity) blockEntity);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents drop only when a different block replaces this one, so a state change within
        // the same block keeps the inventory.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof ResearchTerminalBlockEntity blockEntity) {
            blockEntity.dropContents();
        }
        // super runs last so the block entity is still there when its contents are dropped.
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
