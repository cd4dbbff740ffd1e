/*
 * Ties the pod block to a StasisPodBlockEntity. On the server, a player's use of the block is
 * passed to that entity's tryStartTreatment, and the block installs the entity's tick. The block
 * state carries ACTIVE and WORK_STAGE next to FACING. The entity writes those two values during a
 * treatment, and the random display tick reads WORK_STAGE, so the bubbling grows with progress
 * without the client needing any block-entity data.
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

public class StasisPodBlock extends DirectionalLabBlock implements EntityBlock {
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");
    /**
     * Range 0 to 3: 0 means idle and suppresses display particles, while 1 to 3 are written by the
     * entity as treatment progress crosses each third.
     */
    public static final IntegerProperty WORK_STAGE = IntegerProperty.m_61631_("work_stage", 0, 3);

    public StasisPodBlock(Properties properties, VoxelShape shape) {
        super(properties, shape);
        // New pods start idle; tryStartTreatment and the tick raise these values later.
        this.m_49959_(this.m_49966_().m_61124_(ACTIVE, false).m_61124_(WORK_STAGE, 0));
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client reports success without touching the entity; all treatment logic runs on the
        // server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // If there is no pod entity here or the player is not a ServerPlayer, nothing starts,
        // though CONSUME is still returned.
        if (level.m_7702_(pos) instanceof StasisPodBlockEntity pod
                && player instanceof ServerPlayer serverPlayer) {
            pod.tryStartTreatment(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new StasisPodBlockEntity(pos, state);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is handed out only on the server and only for the registered pod type, which is
        // what makes the cast inside the lambda hold.
        if (!level.f_46443_ && type == ModBlockEntities.STASIS_POD.get()) {
            return (tickerLevel, pos, tickerState, blockEntity) ->
                    StasisPodBlockEntity.tick(tickerLevel, pos, tickerState, (StasisPodBlockEntity) blockEntity);
        }
        return null;
    }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Stage 0 (idle) draws nothing.
        int stage = state.m_61143_(WORK_STAGE);
        if (stage <= 0) {
            return;
        }

        // x and z scatter within ±0.21 of the block centre.
        double x = pos.m_123341_() + 0.5D + (random.m_188500_() - 0.5D) * 0.42D;
        // The height band grows with stage: stage 1 reaches 0.18 + 1.73 = 1.91 above the base, and
        // stage 3 reaches 0.18 + 2.09 = 2.27.
        double y = pos.m_123342_() + 0.18D + random.m_188500_() * (1.55D + stage * 0.18D);
        double z = pos.m_123343_() + 0.5D + (random.m_188500_() - 0.5D) * 0.42D;

        level.m_7106_(ModParticles.SERUM_BUBBLE.get(), x, y, z, 0.0D, 0.018D, 0.0D);
        // About one display tick in four also adds an energy particle.
        if (random.m_188503_(4) == 0) {
            level.m_7106_(ModParticles.V_ENERGY.get(), x, y, z, 0.0D, 0.012D, 0.0D);
        }
        // Only at the top stage, on about half of the ticks, a pink dust particle rises 0.18 above
        // the bubble.
        if (stage >= 3 && random.m_188499_()) {
            level.m_7106_(new DustParticleOptions(new Vector3f(1.0F, 0.2F, 0.75F), 0.8F),
                    x, y + 0.18D, z, 0.0D, 0.015D, 0.0D);
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be registered together with the two new properties, because the default
        // state set in the constructor and the entity's holdPatient both read them.
        builder.m_61104_(FACING, ACTIVE, WORK_STAGE);
    }
}
