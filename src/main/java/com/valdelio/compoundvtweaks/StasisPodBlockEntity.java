/*
 * Runs one stasis treatment at a time for one player, tracked by UUID. tryStartTreatment validates
 * the player, spends one slurry, records the patient and lights the block. The static tick then
 * holds the patient in place every server tick and advances progress toward MAX_PROGRESS. Along
 * the way it applies periodic effects and maps progress onto the block's WORK_STAGE. On completion
 * AntiVPowerSystem restores the patient's powers. If the patient goes missing, dies or loses
 * V_DESTABILIZATION, the treatment is cancelled instead. Patient and progress are written to NBT
 * so a running treatment survives a reload.
 */
package com.valdelio.compoundvtweaks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class StasisPodBlockEntity extends BlockEntity {
    /**
     * Ticks a full treatment takes; at 20 ticks per second this is 75 seconds.
     */
    private static final int MAX_PROGRESS = 1500;

    /**
     * Null means idle; the busy check, isActive and tick all key off it.
     */
    private UUID patientId;
    private int progress;

    public StasisPodBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STASIS_POD.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, StasisPodBlockEntity pod) {
        if (!(level instanceof ServerLevel serverLevel) || pod.patientId == null) {
            return;
        }

        // The patient is looked up among online players, so a patient who logs out comes back as
        // null and the treatment is cancelled.
        ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(pod.patientId);
        if (player == null || player.m_213877_() || !player.m_6084_()
                || !player.m_21023_(ModEffects.V_DESTABILIZATION.get())) {
            pod.cancelTreatment(state);
            return;
        }

        // The patient is pinned again on every tick before progress advances, so they cannot walk
        // out mid-treatment.
        pod.holdPatient(player, state);
        pod.progress++;

        // Every 20 ticks a 45-tick effect is re-applied; because 45 is greater than 20, the effect
        // stays continuous.
        if (pod.progress % 20 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 45, 1, false, false, false));
            serverLevel.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.BLOCKS, 0.35F, 1.6F);
        }

        if (pod.progress % 8 == 0) {
            var center = Vec3.m_82512_(pos);
            serverLevel.m_8767_(ParticleTypes.f_175830_, center.f_82479_, pos.m_123342_() + 0.95D,
                    center.f_82481_, 4, 0.22D, 0.45D, 0.22D, 0.02D);
        }

        // For example, progress 1 gives 1 + 0 = 1, progress 500 gives 1 + 1 = 2, progress 1000
        // gives 3, and progress 1500 gives 4, which is clamped to 3.
        int desiredStage = Math.min(3, 1 + pod.progress * 3 / MAX_PROGRESS);
        // The state is written only when it differs, which avoids a block update with flag 3 on
        // every tick.
        if (!state.m_61143_(StasisPodBlock.ACTIVE)
                || state.m_61143_(StasisPodBlock.WORK_STAGE) != desiredStage) {
            serverLevel.m_7731_(pos, state
                    .m_61124_(StasisPodBlock.ACTIVE, true)
                    .m_61124_(StasisPodBlock.WORK_STAGE, desiredStage), 3);
        }

        // finishTreatment resets the fields, and the trailing m_6596_ below still marks the entity
        // changed.
        if (pod.progress >= MAX_PROGRESS) {
            AntiVPowerSystem.restorePowers(player);
            pod.finishTreatment(state);
        }

        pod.m_6596_();
    }

    public void tryStartTreatment(ServerPlayer player) {
        // The checks run in order: busy, then exposure, then fuel. Because fuel comes last, slurry
        // is spent only when the other checks already pass.
        if (patientId != null) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.stasis.busy"), true);
            return;
        }
        if (!player.m_21023_(ModEffects.V_DESTABILIZATION.get())
                || !AntiVPowerSystem.hasStoredPowers(player)) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.stasis.no_exposure"), true);
            return;
        }
        if (!consumeFuel(player)) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.stasis.needs_fuel"), true);
            return;
        }

        patientId = player.m_20148_();
        progress = 0;
        // Setting WORK_STAGE to 1 here starts the display before the first tick runs.
        holdPatient(player, m_58900_());
        if (m_58904_() instanceof ServerLevel serverLevel) {
            serverLevel.m_7731_(m_58899_(), m_58900_()
                    .m_61124_(StasisPodBlock.ACTIVE, true)
                    .m_61124_(StasisPodBlock.WORK_STAGE, 1), 3);
            serverLevel.m_5594_(null, m_58899_(), SoundEvents.f_11736_, SoundSource.BLOCKS, 0.8F, 1.55F);
        }
        player.m_5661_(Component.m_237115_("message.compound_v_tweaks.stasis.started"), true);
        m_6596_();
    }

    public int progress() {
        return progress;
    }

    public int maxProgress() {
        return MAX_PROGRESS;
    }

    public boolean isActive() {
        return patientId != null;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing Progress reads as 0, and a missing Patient restores an idle pod.
        progress = tag.m_128451_("Progress");
        patientId = tag.m_128403_("Patient") ? tag.m_128342_("Patient") : null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128405_("Progress", progress);
        if (patientId != null) {
            tag.m_128362_("Patient", patientId);
        }
        super.m_183515_(tag);
    }

    /**
     * Teleports the player to the block centre, pulled 0.08 against the facing direction, 0.05
     * above the block base, then zeroes their velocity. A state without FACING falls back to
     * NORTH.
     */
    private void holdPatient(ServerPlayer player, BlockState state) {
        Direction facing = state.m_61138_(StasisPodBlock.FACING)
                ? state.m_61143_(StasisPodBlock.FACING) : Direction.NORTH;
        var offset = Vec3.m_82528_(facing.m_122436_()).m_82490_(0.08D);
        var target = Vec3.m_82512_(m_58899_()).m_82546_(offset);
        player.m_6021_(target.f_82479_, m_58899_().m_123342_() + 0.05D, target.f_82481_);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;
    }

    private boolean consumeFuel(ServerPlayer player) {
        // Players whose ability flag f_35937_ is set start a treatment without paying.
        if (player.m_150110_().f_35937_) {
            return true;
        }
        // Inventory slots are scanned in order, and exactly one item is taken from the first
        // matching stack.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.STABILIZED_SLURRY.get())) {
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the pod to idle after success and plays a completion sound.
     */
    private void finishTreatment(BlockState state) {
        patientId = null;
        progress = 0;
        if (m_58904_() instanceof ServerLevel serverLevel) {
            serverLevel.m_7731_(m_58899_(), state
                    .m_61124_(StasisPodBlock.ACTIVE, false)
                    .m_61124_(StasisPodBlock.WORK_STAGE, 0), 3);
            serverLevel.m_5594_(null, m_58899_(), SoundEvents.f_11739_, SoundSource.BLOCKS, 0.9F, 1.45F);
        }
        m_6596_();
    }

    /**
     * Resets the pod the same way as finishTreatment but plays no sound.
     */
    private void cancelTreatment(BlockState state) {
        patientId = null;
        progress = 0;
        if (m_58904_() instanceof ServerLevel serverLevel) {
            serverLevel.m_7731_(m_58899_(), state
                    .m_61124_(StasisPodBlock.ACTIVE, false)
                    .m_61124_(StasisPodBlock.WORK_STAGE, 0), 3);
        }
        m_6596_();
    }
}
