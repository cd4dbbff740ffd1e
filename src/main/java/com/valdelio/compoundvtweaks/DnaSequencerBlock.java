/*
 * Lab block for the DNA sequencer, which adds ACTIVE and WORK_STAGE to the facing state it
 * inherits from DirectionalLabBlock. Using it opens the DnaSequencerBlockEntity screen when
 * FeatureGuards allows lab machines for that player. Ticking is handed to
 * DnaSequencerBlockEntity.tick, and removing the block spills the entity's slots. The WORK_STAGE
 * value that tick writes into the state drives the rising particles.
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

public class DnaSequencerBlock extends DirectionalLabBlock implements EntityBlock {
	public static final DirectionProperty FACING = DirectionalLabBlock.FACING;
	public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");
	/**
	 * Only DnaSequencerBlockEntity.tick changes this value after the default of 0, and 0 means no
	 * particles are shown.
	 */
	public static final IntegerProperty WORK_STAGE = IntegerProperty.m_61631_("work_stage", 0, 3);

	public DnaSequencerBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
		super(properties, shape);
		m_49959_(m_49966_().m_61124_(ACTIVE, false).m_61124_(WORK_STAGE, 0));
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// The ServerPlayer cast below is reached only after this early return on f_46443_.
		if (level.f_46443_)
			return InteractionResult.SUCCESS;
		// Returns CONSUME, so the use counts as handled with no screen, when lab machines are
		// disabled for this player.
		if (!FeatureGuards.labMachinesEnabled(player))
			return InteractionResult.CONSUME;
		if (level.m_7702_(pos) instanceof DnaSequencerBlockEntity blockEntity)
			NetworkHooks.openScreen((ServerPlayer) player, blockEntity, pos);
		return InteractionResult.CONSUME;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new DnaSequencerBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// No ticker is returned when f_46443_ is set or when the type is some other block entity
		// type, so tick runs only for matching sequencers.
		if (!level.f_46443_ && type == ModBlockEntities.DNA_SEQUENCER.get())
			return (blockLevel, blockPos, blockState, blockEntity) -> DnaSequencerBlockEntity.tick(blockLevel, blockPos,
					blockState, (DnaSequencerBlockEntity) blockEntity);
		return null;
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// The tick rewrites this block's state whenever ACTIVE or WORK_STAGE changes. The block
		// check keeps those updates from spilling the slots, so items drop only when a different
		// block replaces this one.
		if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof DnaSequencerBlockEntity blockEntity)
			blockEntity.dropContents();
		super.m_6810_(state, level, pos, newState, movedByPiston);
	}

	@Override
	public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
		int workStage = state.m_61143_(WORK_STAGE);
		if (workStage <= 0)
			return;
		// x and z move by (draw - 0.5) * 0.35 around the block centre, and y starts 0.35 up and
		// adds up to 0.7 times a draw.
		double x = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.35;
		double y = pos.m_123342_() + 0.35 + random.m_188500_() * 0.7;
		double z = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.35;
		// Upward speed grows with the stage: 0.019 at stage 1, 0.023 at stage 2 and 0.027 at stage
		// 3.
		level.m_7106_(ModParticles.V_ENERGY.get(), x, y, z, 0.0, 0.015 + workStage * 0.004, 0.0);
		// At stage 3, an extra pink dust particle with colour (1.0, 0.25, 0.85) and scale 0.85
		// appears 0.1 higher whenever random.m_188499_() is true.
		if (workStage >= 3 && random.m_188499_())
			level.m_7106_(new DustParticleOptions(new Vector3f(1.0f, 0.25f, 0.85f), 0.85f), x, y + 0.1, z, 0.0, 0.02, 0.0);
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here, because the constructor's default state
		// and the tick both set ACTIVE and WORK_STAGE.
		builder.m_61104_(FACING, ACTIVE, WORK_STAGE);
	}
}
