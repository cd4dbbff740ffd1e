/*
 * A directional lab block backed by SpecimenJarBlockEntity, which is given the server ticker and
 * also serves as the screen provider. The block state adds ACTIVE and a WORK_STAGE from 0 to 3,
 * which start as false and 0. m_214162_ reads WORK_STAGE to decide which particles to show. Using
 * the block opens the entity's screen when lab machines are enabled, and replacing the block with
 * a different one drops the entity's contents.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class SpecimenJarBlock extends DirectionalLabBlock implements EntityBlock {
    /**
     * Reuses the parent's facing property, so both classes work with one shared instance.
     */
    public static final DirectionProperty FACING = DirectionalLabBlock.FACING;
    public static final BooleanProperty ACTIVE =
            BooleanProperty.m_61465_("active");
    /**
     * Holds values 0 to 3 inclusive, and at 0 m_214162_ shows no particles.
     */
    public static final IntegerProperty WORK_STAGE =
            IntegerProperty.m_61631_(
                    "work_stage", 0, 3);

    public SpecimenJarBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties, shape);
        this.m_49959_(this.m_49966_()
                .m_61124_(ACTIVE, false)
                .m_61124_(WORK_STAGE, 0));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // CONSUME is returned when lab machines are disabled, so the interaction ends there
        // without opening a screen.
        if (!FeatureGuards.labMachinesEnabled(player)) {
            return InteractionResult.CONSUME;
        }

        // If the block entity is missing or of another type, nothing opens, but CONSUME is still
        // returned.
        if (level.m_7702_(pos) instanceof SpecimenJarBlockEntity blockEntity) {
            NetworkHooks.openScreen((ServerPlayer) player, blockEntity, pos);
        }

        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SpecimenJarBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server side.
        if (level.f_46443_ || type != ModBlockEntities.SPECIMEN_JAR.get()) {
            return null;
        }

        // The cast relies on the type check above having matched the SPECIMEN_JAR type.
        return (tickLevel, pos, tickState, blockEntity) ->
                SpecimenJarBlockEntity.tick(tickLevel, pos, tickState, (SpecimenJarBlockEntity) blockEntity);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents drop only when the block becomes a different block, so a change to FACING,
        // ACTIVE or WORK_STAGE keeps them. The lookup happens before calling super.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof SpecimenJarBlockEntity blockEntity) {
            blockEntity.dropContents();
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        int workStage = state.m_61143_(WORK_STAGE);
        if (workStage <= 0) {
            return;
        }

        // x and z jitter by at most 0.125 either side of the centre. y starts 0.22 up and its
        // range grows with each stage: at stage 1 it reaches 0.59, and at stage 3 it spans 0.22 to
        // 0.83.
        double particleX = pos.m_123341_() + 0.5D + (random.m_188500_() - 0.5D) * 0.25D;
        double particleY = pos.m_123342_() + 0.22D + random.m_188500_() * (0.25D + workStage * 0.12D);
        double particleZ = pos.m_123343_() + 0.5D + (random.m_188500_() - 0.5D) * 0.25D;
        level.m_7106_(new DustParticleOptions(new Vector3f(0.0F, 0.9F, 1.0F), 0.75F), particleX, particleY, particleZ, 0.0D, 0.02D, 0.0D);
        // From stage 3 up, a second magenta-tinted dust spawns 0.15 above the first whenever
        // m_188499_ returns true.
        if (workStage >= 3 && random.m_188499_()) {
            level.m_7106_(new DustParticleOptions(new Vector3f(1.0F, 0.15F, 0.75F), 0.9F), particleX, particleY + 0.15D, particleZ, 0.0D, 0.018D, 0.0D);
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here, or the constructor's default-state calls
        // for ACTIVE and WORK_STAGE would fail.
        builder.m_61104_(FACING, ACTIVE, WORK_STAGE);
    }
}
