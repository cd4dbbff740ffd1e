/*
 * Adds a SCANNING flag to a directional lab block and hands the scan logic to its block entity. On
 * the server, using the block checks the player, the config switch and whether the player stands
 * on the pad, then asks the block entity to start a scan. A server-only ticker then counts the
 * scan down. While SCANNING is true, the block's random display tick spawns red dust above it.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

public class HazmatDeploymentPadBlock extends DirectionalLabBlock implements EntityBlock {

    public static final BooleanProperty SCANNING = BooleanProperty.m_61465_("scanning");
    private static final DustParticleOptions SCAN_PARTICLE = new DustParticleOptions(new Vector3f(0.95F, 0.18F, 0.08F), 0.95F);

    public HazmatDeploymentPadBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties, shape);
        // Pads start with SCANNING false, so a newly placed pad is idle.
        this.m_49959_(this.m_49966_().m_61124_(SCANNING, Boolean.valueOf(false)));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // On the client side this only reports success; all checks and state changes happen on the
        // server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // A non-server player or a missing or wrong block entity consumes the click without doing
        // anything.
        if (!(player instanceof ServerPlayer serverPlayer) || !(level.m_7702_(pos) instanceof HazmatDeploymentPadBlockEntity pad)) {
            return InteractionResult.CONSUME;
        }
        // The config is checked before the position test, so when the feature is off the player
        // gets the disabled message even when off the pad.
        if (!CompoundVAddonConfig.ENABLE_HAZMAT_SUIT.get()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.feature.hazmat_disabled"), true);
            return InteractionResult.CONSUME;
        }
        if (!isStandingOnPad(player, pos)) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.hazmat.stand_on_pad"), true);
            return InteractionResult.CONSUME;
        }
        pad.tryStartScan(serverPlayer);
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new HazmatDeploymentPadBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null means no ticker. Only the server level and this pad's block entity type
        // are ticked.
        if (level.f_46443_ || type != ModBlockEntities.HAZMAT_DEPLOYMENT_PAD.get()) {
            return null;
        }
        return (tickerLevel, pos, tickerState, blockEntity) -> HazmatDeploymentPadBlockEntity.tick(tickerLevel, pos, tickerState,
                (HazmatDeploymentPadBlockEntity) blockEntity);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!state.m_61143_(SCANNING)) {
            return;
        }
        // Particles appear in the middle half of the block horizontally (0.25 to 0.75) and from
        // 1.05 to 2.15 above its base, drifting up at 0.02.
        double x = pos.m_123341_() + 0.25D + random.m_188500_() * 0.5D;
        double y = pos.m_123342_() + 1.05D + random.m_188500_() * 1.1D;
        double z = pos.m_123343_() + 0.25D + random.m_188500_() * 0.5D;
        level.m_7106_(SCAN_PARTICLE, x, y, z, 0.0D, 0.02D, 0.0D);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // This override does not call the parent's version, so FACING must be listed here next to
        // SCANNING.
        builder.m_61104_(FACING, SCANNING);
    }

    /**
     * The box reaches 0.18 past each side and runs from 0.05 below to 0.65 above the block's base.
     * For a pad at (10,64,10) it covers x and z 9.82 to 11.18 and y 63.95 to 64.65, so a player
     * whose bounding box dips into that band counts as standing on it.
     */
    public static boolean isStandingOnPad(Player player, BlockPos pos) {
        AABB topArea = new AABB(pos.m_123341_() - 0.18D, pos.m_123342_() - 0.05D, pos.m_123343_() - 0.18D,
                pos.m_123341_() + 1.18D, pos.m_123342_() + 0.65D, pos.m_123343_() + 1.18D);
        return player.m_20191_().m_82381_(topArea);
    }
}
