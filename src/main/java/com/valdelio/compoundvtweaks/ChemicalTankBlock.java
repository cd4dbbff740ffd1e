/*
 * A directional lab block that owns a ChemicalTankBlockEntity. On the server it opens that
 * entity's menu, passes server ticking to ChemicalTankBlockEntity.tick, and drops the inventory
 * when the block is replaced. On the client it draws particles from the ACTIVE and REACTION_STAGE
 * state properties, which that tick keeps up to date.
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
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class ChemicalTankBlock extends DirectionalLabBlock implements EntityBlock {
    public static final DirectionProperty FACING = DirectionalLabBlock.FACING;
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");
    /**
     * Ranges 0 to 3. The tick sets 1 to 3 while a reaction runs, 3 while a finished output waits,
     * and 0 when idle.
     */
    public static final IntegerProperty REACTION_STAGE = IntegerProperty.m_61631_("reaction_stage", 0, 3);

    public ChemicalTankBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties, shape);
        m_49959_(m_49966_()
                .m_61124_(ACTIVE, false)
                .m_61124_(REACTION_STAGE, 0));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success so the hand swings; the server does all the work below.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // When FeatureGuards rejects the player, the click is consumed and no screen opens.
        if (!FeatureGuards.labMachinesEnabled(player)) {
            return InteractionResult.CONSUME;
        }
        // openScreen writes pos into the buffer that ChemicalTankMenu's FriendlyByteBuf
        // constructor reads back. If the block entity is missing or of another type, nothing
        // opens.
        if (level.m_7702_(pos) instanceof ChemicalTankBlockEntity blockEntity) {
            NetworkHooks.openScreen((ServerPlayer) player, blockEntity, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChemicalTankBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client or for other block entity types, so only the server runs the
        // reaction.
        if (level.f_46443_ || type != ModBlockEntities.CHEMICAL_TANK.get()) {
            return null;
        }

        return (tickerLevel, pos, tickerState, blockEntity) -> ChemicalTankBlockEntity.tick(tickerLevel, pos, tickerState, (ChemicalTankBlockEntity) blockEntity);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Drops items only when the block itself changes. The ACTIVE and REACTION_STAGE updates
        // from the tick keep the same block, so they must not spill the inventory.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof ChemicalTankBlockEntity blockEntity) {
            blockEntity.dropContents();
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!state.m_61143_(ACTIVE)) {
            return;
        }

        // Horizontal jitter of up to ±0.175 around the block centre; z below uses the same rule.
        double x = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.35;
        double heightStage = state.m_61143_(REACTION_STAGE);
        // Bubbles rise higher as the stage grows: at stage 0, y lies 0.45 to 0.70 above the block
        // base; at stage 3, the range is 0.25 + 0.66 = 0.91, reaching 1.36.
        double y = pos.m_123342_() + 0.45 + random.m_188500_() * (0.25 + heightStage * 0.22);
        double z = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.35;
        // Upward speed is 0.03 plus 0.01 per stage, so 0.06 at stage 3, with a small random
        // horizontal drift.
        Vec3 swirl = new Vec3((random.m_188500_() - 0.5) * 0.03, 0.03 + heightStage * 0.01, (random.m_188500_() - 0.5) * 0.03);
        level.m_7106_(ModParticles.SERUM_BUBBLE.get(), x, y, z, swirl.f_82479_, swirl.f_82480_, swirl.f_82481_);

        int reactionStage = state.m_61143_(REACTION_STAGE);
        // From stage 1 on, a V_ENERGY particle is added one time in three (nextInt(3) == 0). It
        // rises faster and drifts half as far sideways.
        if (reactionStage >= 1 && random.m_188503_(3) == 0) {
            level.m_7106_(ModParticles.V_ENERGY.get(), x, y + 0.1, z, swirl.f_82479_ * 0.5, swirl.f_82480_ * 1.4, swirl.f_82481_ * 0.5);
        }
        // Only at stage 3, with a 50% chance: a dust particle of colour (1.0, 0.2, 0.75) that
        // drifts opposite to the bubble.
        if (reactionStage >= 3 && random.m_188499_()) {
            level.m_7106_(new DustParticleOptions(new Vector3f(1.0F, 0.2F, 0.75F), 1.0F), x, y + 0.15, z, -swirl.f_82479_, swirl.f_82480_ * 0.6, -swirl.f_82481_);
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here, or setting ACTIVE and REACTION_STAGE on
        // the default state in the constructor would fail.
        builder.m_61104_(FACING, ACTIVE, REACTION_STAGE);
    }
}
