/*
 * A wall monitor block. On the server a right-click sends the player a status message, and its
 * random display callback sometimes emits cyan dust just inside one face. Use first looks for the
 * nearest ChemicalTankBlockEntity within 6 blocks horizontally and 3 vertically. If one is found,
 * its output, its ACTIVE flag and its REACTION_STAGE decide the message. With no tank in range,
 * the monitor instead picks a hint from the synthesis items in the player's inventory, checking
 * the most advanced product first.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

/** A wall monitor that reports a nearby tank's status or hints at the next synthesis step. */
public class WallMonitorBlock extends DirectionalLabBlock {

    public WallMonitorBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        // Passes true as the third argument to DirectionalLabBlock, unlike the two-argument form
        // the exosuit rack uses.
        super(properties, northShape, true);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // On the client this returns SUCCESS without doing anything. Only the server reads tanks
        // and inventories, and the ServerPlayer cast below relies on that.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        ServerPlayer serverPlayer = (ServerPlayer) player;
        ChemicalTankBlockEntity nearbyTank = findNearbyTank(level, pos);
        if (nearbyTank != null) {
            // A pending output takes priority over the ACTIVE flag, so a tank that still has
            // output reports ready even while it is marked active.
            if (nearbyTank.hasOutput()) {
                serverPlayer.m_5661_(Component.m_237115_("message.compound_v_tweaks.monitor.tank_ready"), true);
            } else if (nearbyTank.m_58900_().m_61143_(ChemicalTankBlock.ACTIVE)) {
                int stage = nearbyTank.m_58900_().m_61143_(ChemicalTankBlock.REACTION_STAGE);
                // The current REACTION_STAGE value is passed as the translation argument, so the
                // message can show the stage number.
                serverPlayer.m_5661_(Component.m_237110_("message.compound_v_tweaks.monitor.tank_active", stage), true);
            } else {
                serverPlayer.m_5661_(Component.m_237115_("message.compound_v_tweaks.monitor.tank_idle"), true);
            }
            return InteractionResult.CONSUME;
        }

        Component status;
        // The checks run from the latest product back to the earliest. For example, a player
        // carrying both protein slurry and synthetic protein gets the stabilize hint, not the brew
        // hint.
        if (has(serverPlayer, ModItems.UNSTABLE_V_SERUM.get())) {
            status = Component.m_237115_("message.compound_v_tweaks.monitor.finish_v");
        } else if (has(serverPlayer, ModItems.STABILIZED_SLURRY.get())) {
            status = Component.m_237115_("message.compound_v_tweaks.monitor.add_residue");
        } else if (has(serverPlayer, ModItems.PROTEIN_SLURRY.get())) {
            status = Component.m_237115_("message.compound_v_tweaks.monitor.stabilize");
        } else if (has(serverPlayer, ModItems.SYNTHETIC_PROTEIN.get())) {
            status = Component.m_237115_("message.compound_v_tweaks.monitor.brew_protein");
        } else {
            status = Component.m_237115_("message.compound_v_tweaks.monitor.start");
        }
        serverPlayer.m_5661_(status, true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Only a zero from the bound-4 draw continues, which thins the particles out.
        if (random.m_188503_(4) != 0) {
            return;
        }

        Direction facing = state.m_61143_(FACING);
        double centerX = pos.m_123341_() + 0.5D;
        double centerY = pos.m_123342_() + 0.55D + random.m_188500_() * 0.25D;
        double centerZ = pos.m_123343_() + 0.5D;
        // Moving 0.48 against the FACING vector from the block centre puts the dust 0.02 inside
        // the face opposite FACING. The side term runs along the m_122427_ direction and spreads
        // the dust by a centred random factor scaled by 0.55.
        double forwardX = -facing.m_122429_() * 0.48D;
        double forwardZ = -facing.m_122431_() * 0.48D;
        double sideX = facing.m_122427_().m_122429_() * (random.m_188500_() - 0.5D) * 0.55D;
        double sideZ = facing.m_122427_().m_122431_() * (random.m_188500_() - 0.5D) * 0.55D;

        level.m_7106_(new DustParticleOptions(new Vector3f(0.10F, 0.85F, 1.00F), 0.55F),
                centerX + forwardX + sideX, centerY, centerZ + forwardZ + sideZ, 0.0D, 0.0D, 0.0D);
    }

    private static boolean has(ServerPlayer player, Item item) {
        return player.m_150109_().m_18947_(item) > 0;
    }

    /**
     * Scans 13 × 7 × 13 = 1183 positions around origin, including origin itself, and keeps the
     * tank with the smallest m_123331_ value against origin. Because the comparison is strict, a
     * tie keeps the tank found first in x, y, z loop order. Returns null when no tank is in range.
     */
    private static ChemicalTankBlockEntity findNearbyTank(Level level, BlockPos origin) {
        ChemicalTankBlockEntity closest = null;
        double closestDistance = Double.MAX_VALUE;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = -6; x <= 6; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -6; z <= 6; z++) {
                    cursor.m_122178_(origin.m_123341_() + x, origin.m_123342_() + y, origin.m_123343_() + z);
                    if (level.m_7702_(cursor) instanceof ChemicalTankBlockEntity tank) {
                        double distance = cursor.m_123331_(origin);
                        if (distance < closestDistance) {
                            closestDistance = distance;
                            closest = tank;
                        }
                    }
                }
            }
        }
        return closest;
    }
}
