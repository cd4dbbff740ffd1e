/*
 * Defines the exosuit rack block: a directional block with ASSEMBLING and ASSEMBLED state flags, a
 * WastelandRaiderExosuitRackBlockEntity that does the work, and a server-only ticker. A
 * server-side use hands the player and hand to the block entity's tryUseRack. The ticker forwards
 * each tick to the block entity's static tick method, so the rack's behaviour lives there. The
 * block uses Shapes.m_83040_ as its collision shape in every state, renders as
 * ENTITYBLOCK_ANIMATED, and shows amber sparks while either flag is set.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

public class WastelandRaiderExosuitRackBlock extends DirectionalLabBlock implements EntityBlock {
    /**
     * Both flags default to false in the constructor. They must also be listed in m_7926_ next to
     * FACING for block states to carry them.
     */
    public static final BooleanProperty ASSEMBLING = BooleanProperty.m_61465_("assembling");
    public static final BooleanProperty ASSEMBLED = BooleanProperty.m_61465_("assembled");
    private static final DustParticleOptions SPARK =
            new DustParticleOptions(new Vector3f(0.95F, 0.72F, 0.18F), 0.95F);

    public WastelandRaiderExosuitRackBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        super(properties, northShape);
        m_49959_(m_49966_()
                .m_61124_(ASSEMBLING, false)
                .m_61124_(ASSEMBLED, false));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // If the player is not a ServerPlayer, or the block entity at pos is missing or of another
        // type, nothing happens but CONSUME is still returned.
        if (player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof WastelandRaiderExosuitRackBlockEntity rack) {
            rack.tryUseRack(serverPlayer, hand);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WastelandRaiderExosuitRackBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Clients get no ticker. The type comparison guards the cast inside the lambda, which is
        // returned only for the rack's registered block entity type.
        if (!level.f_46443_ && type == ModBlockEntities.WASTELAND_RAIDER_EXOSUIT_RACK.get()) {
            return (tickerLevel, pos, tickerState, blockEntity) ->
                    WastelandRaiderExosuitRackBlockEntity.tick(tickerLevel, pos, tickerState,
                            (WastelandRaiderExosuitRackBlockEntity) blockEntity);
        }
        return null;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A rack with both flags false emits no sparks.
        if (!state.m_61143_(ASSEMBLING) && !state.m_61143_(ASSEMBLED)) {
            return;
        }
        // Sparks appear in a 0.70-wide column inset 0.15 from the block's sides, starting 0.35
        // above the base and spanning up to 1.80 more, so they reach into the block above. Each
        // spark drifts upward at 0.02.
        double x = pos.m_123341_() + 0.15D + random.m_188500_() * 0.70D;
        double y = pos.m_123342_() + 0.35D + random.m_188500_() * 1.80D;
        double z = pos.m_123343_() + 0.15D + random.m_188500_() * 0.70D;
        level.m_7106_(SPARK, x, y, z, 0.0D, 0.02D, 0.0D);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, ASSEMBLING, ASSEMBLED);
    }
}
