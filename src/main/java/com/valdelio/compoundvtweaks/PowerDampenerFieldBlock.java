/*
 * Defines a directional lab block that carries a PowerDampenerFieldBlockEntity, with block-state
 * flags ACTIVE, OPEN and ARMING that all start false. On the server, using the block either
 * toggles the field through the block entity or opens its screen, provided the
 * ENABLE_POWER_DAMPENER config is on. A server-only ticker forwards to
 * PowerDampenerFieldBlockEntity.tick, while the random display tick reads ACTIVE to draw a swirl
 * of dust. When the block is replaced by a different block, the block entity's contents are
 * dropped before the parent cleanup runs.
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class PowerDampenerFieldBlock extends DirectionalLabBlock implements EntityBlock {
    /**
     * These flags live in the block state; each one must be listed in m_7926_ and given a default
     * in the constructor.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    public static final BooleanProperty ARMING = BooleanProperty.m_61465_("arming");
    /**
     * Green dust is the usual swirl colour and red is picked on one draw in five.
     */
    private static final DustParticleOptions IDLE_PARTICLE = new DustParticleOptions(new Vector3f(0.35F, 1.0F, 0.22F), 0.85F);
    private static final DustParticleOptions HOT_PARTICLE = new DustParticleOptions(new Vector3f(1.0F, 0.12F, 0.08F), 0.75F);

    public PowerDampenerFieldBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties, shape);
        m_49959_(m_49966_().m_61124_(ACTIVE, false).m_61124_(OPEN, false).m_61124_(ARMING, false));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // On the client the use call reports SUCCESS and does nothing else; the real handling
        // happens on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // With the feature off, the player only receives the translated message and the block
        // entity is not touched.
        if (!CompoundVAddonConfig.ENABLE_POWER_DAMPENER.get()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.feature.power_dampener_disabled"), true);
            return InteractionResult.CONSUME;
        }
        // If pos holds no PowerDampenerFieldBlockEntity, the interaction ends quietly.
        if (!(level.m_7702_(pos) instanceof PowerDampenerFieldBlockEntity core)) return InteractionResult.CONSUME;
        if (player instanceof ServerPlayer serverPlayer) {
            // When m_6144_() is true the field is toggled; otherwise the block entity's menu
            // opens, with pos sent to the client.
            if (player.m_6144_()) {
                core.toggleField(serverPlayer);
            } else {
                NetworkHooks.openScreen(serverPlayer, core, pos);
            }
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PowerDampenerFieldBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // No ticker is returned on the client or for any other type, so the cast in the lambda
        // only ever receives POWER_DAMPENER_FIELD_BLOCK entities.
        if (level.f_46443_ || type != ModBlockEntities.POWER_DAMPENER_FIELD_BLOCK.get()) return null;
        return (tickerLevel, pos, tickerState, blockEntity) -> PowerDampenerFieldBlockEntity.tick(tickerLevel, pos,
                tickerState, (PowerDampenerFieldBlockEntity) blockEntity);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!state.m_61143_(ACTIVE)) return;
        // The angle follows m_46467_() plus a random step below 12, times 0.18, and the radius is
        // 0.62 plus a random share of 0.22; an angle of 0 with a radius of 0.7 puts the particle
        // at x + 1.2 and z + 0.5.
        double angle = (level.m_46467_() + random.m_188503_(12)) * 0.18D;
        double radius = 0.62D + random.m_188500_() * 0.22D;
        double x = pos.m_123341_() + 0.5D + Math.cos(angle) * radius;
        double y = pos.m_123342_() + 0.45D + random.m_188500_() * 1.05D;
        double z = pos.m_123343_() + 0.5D + Math.sin(angle) * radius;
        // A draw of 0 from five outcomes picks HOT_PARTICLE.
        level.m_7106_(random.m_188503_(5) == 0 ? HOT_PARTICLE : IDLE_PARTICLE, x, y, z, 0.0D, 0.018D, 0.0D);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING from the parent must be listed here as well, alongside the three flags.
        builder.m_61104_(FACING, ACTIVE, OPEN, ARMING);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents are dropped only when newState belongs to a different block, so changing just a
        // flag such as ACTIVE keeps them.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof PowerDampenerFieldBlockEntity core) {
            core.dropContents();
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
