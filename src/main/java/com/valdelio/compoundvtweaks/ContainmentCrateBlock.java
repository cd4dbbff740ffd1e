/*
 * A directional block that owns a nine-slot ContainmentCrateBlockEntity for storing lab items and
 * V variants. On the server, using it while holding an accepted item deposits into the crate.
 * Using it empty-handed pulls out the last filled slot into the player's inventory. When the block
 * is replaced by a different block, the entity's contents are dropped into the world.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ContainmentCrateBlock extends DirectionalLabBlock implements EntityBlock {
    public ContainmentCrateBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties, shape);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client answers SUCCESS without touching the crate, and all inventory changes happen
        // in the server branch below.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // If the position has no crate entity, the click passes on to other handlers.
        if (!(level.m_7702_(pos) instanceof ContainmentCrateBlockEntity crate)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);
        if (isLabItem(held)) {
            // insert shrinks the held stack in place by the amount stored, so the player's hand
            // updates without extra code.
            if (crate.insert(held)) return InteractionResult.CONSUME;
            ((ServerPlayer) player).m_5661_(Component.m_237115_("message.compound_v_tweaks.containment_crate.full"), true);
            return InteractionResult.CONSUME;
        }
        // An empty hand removes items. A non-empty hand holding something outside isLabItem skips
        // both branches and returns PASS.
        if (held.m_41619_()) {
            ItemStack removed = crate.removeLast();
            if (!removed.m_41619_()) {
                // If the player's inventory cannot take the removed stack, it is dropped at the
                // player instead of being lost.
                if (!player.m_150109_().m_36054_(removed)) player.m_36176_(removed, false);
                return InteractionResult.CONSUME;
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ContainmentCrateBlockEntity(pos, state);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents drop only when the replacement state is a different block. A state change that
        // keeps the same block leaves the inventory alone.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof ContainmentCrateBlockEntity crate) {
            crate.dropContents();
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    /**
     * Lists the ten accepted items: the six addon lab ingredients and serums, plus four V items
     * from the base mod. Lab furniture items are not accepted.
     */
    private static boolean isLabItem(ItemStack stack) {
        return stack.m_150930_(ModItems.SYNTHETIC_PROTEIN.get())
                || stack.m_150930_(ModItems.MINERAL_STABILIZER.get())
                || stack.m_150930_(ModItems.V_RESIDUE.get())
                || stack.m_150930_(ModItems.PROTEIN_SLURRY.get())
                || stack.m_150930_(ModItems.STABILIZED_SLURRY.get())
                || stack.m_150930_(ModItems.UNSTABLE_V_SERUM.get())
                || stack.m_150930_(ItemReg.COMPOUND_V.get())
                || stack.m_150930_(ItemReg.TEMP_V.get())
                || stack.m_150930_(ItemReg.V1.get())
                || stack.m_150930_(ItemReg.ANTI_V.get());
    }
}
