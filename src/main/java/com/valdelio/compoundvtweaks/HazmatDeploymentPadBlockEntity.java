/*
 * Runs a timed scan that equips a player with the hazmat suit. tryStartScan stores the player's
 * UUID and a 100-tick countdown and sets the block's SCANNING state. The server ticker then counts
 * down while that player stays alive on the pad. The scan ends in finishScan when the count
 * reaches zero, or in cancelScan if the player leaves, dies or the feature is turned off. The
 * countdown and target are saved to NBT. The animation controller reads SCANNING from the block
 * state to switch between the idle loop and the scan animation.
 */
package com.valdelio.compoundvtweaks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class HazmatDeploymentPadBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * The countdown length in ticks; at 20 ticks per second a scan takes five seconds.
     */
    private static final int SCAN_TICKS = 100;
    private static final RawAnimation IDLE = RawAnimation.begin()
            .thenLoop("animation.hazmat_deployment_pad.pad_idle_scan_40_frames");
    private static final RawAnimation SCAN = RawAnimation.begin()
            .thenPlay("animation.hazmat_deployment_pad.right_click_laser_scan_100_frames");
    private static final DustParticleOptions SEAL_PARTICLE =
            new DustParticleOptions(new Vector3f(0.95F, 0.18F, 0.08F), 1.05F);

    private final AnimatableInstanceCache cache = GeckoLibUtil.<HazmatDeploymentPadBlockEntity>createInstanceCache(this);
    private UUID targetId;
    private int scanTicks;
    /**
     * Holds the scanning state from the last animation check so a new scan can be spotted; it is
     * not saved.
     */
    private boolean wasScanning;

    public HazmatDeploymentPadBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HAZMAT_DEPLOYMENT_PAD.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, HazmatDeploymentPadBlockEntity pad) {
        // A count of zero or less means no scan is running, so nothing happens.
        if (!(level instanceof ServerLevel serverLevel) || pad.scanTicks <= 0) {
            return;
        }
        // Turning the feature off mid-scan cancels with null, so no player gets a message.
        if (!CompoundVAddonConfig.ENABLE_HAZMAT_SUIT.get()) {
            pad.cancelScan(null);
            return;
        }

        ServerPlayer target = null;
        // The target is looked up by UUID in this level only. A player who logged out or is in
        // another level resolves to null and the scan is cancelled.
        if (pad.targetId != null && serverLevel.m_46003_(pad.targetId) instanceof ServerPlayer serverPlayer) {
            target = serverPlayer;
        }
        // The scan only continues while the target stays alive on the pad
        if (target == null || !target.m_6084_() || !HazmatDeploymentPadBlock.isStandingOnPad(target, pos)) {
            pad.cancelScan(target);
            return;
        }

        pad.scanTicks--;
        // The count is lowered before this check. Starting from 100, bursts fall at 90, 80, down
        // to 0, which gives ten bursts, the last on the finishing tick.
        if (pad.scanTicks % 10 == 0) {
            Vec3 center = Vec3.m_82512_(pos);
            serverLevel.m_8767_(SEAL_PARTICLE, center.f_82479_, pos.m_123342_() + 1.25D, center.f_82481_,
                    9, 0.35D, 0.60D, 0.35D, 0.025D);
            serverLevel.m_8767_(ParticleTypes.f_175830_, center.f_82479_, pos.m_123342_() + 1.15D, center.f_82481_,
                    5, 0.28D, 0.45D, 0.28D, 0.04D);
        }
        if (pad.scanTicks <= 0) {
            pad.finishScan(target);
        }
        // Flags the block entity as changed so the lowered count gets saved.
        pad.m_6596_();
    }

    public void tryStartScan(ServerPlayer player) {
        if (!CompoundVAddonConfig.ENABLE_HAZMAT_SUIT.get()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.feature.hazmat_disabled"), true);
            return;
        }
        // A pad runs one scan at a time; a second player gets the busy message.
        if (scanTicks > 0) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.hazmat.busy"), true);
            return;
        }

        // Only the UUID is kept, so the target survives a save and reload and is found again each
        // tick.
        targetId = player.m_20148_();
        scanTicks = SCAN_TICKS;
        setScanningState(true);
        player.m_5661_(Component.m_237115_("message.compound_v_tweaks.hazmat.scan_started"), true);
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.75F, 1.35F);
        }
        m_6596_();
    }

    /**
     * The target may be null when no player could be resolved. The message goes only to a known
     * player, but the sound always plays if there is a level.
     */
    private void cancelScan(ServerPlayer target) {
        scanTicks = 0;
        targetId = null;
        setScanningState(false);
        if (target != null) {
            target.m_5661_(Component.m_237115_("message.compound_v_tweaks.hazmat.scan_cancelled"), true);
        }
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11738_, SoundSource.BLOCKS, 0.55F, 0.65F);
        }
        m_6596_();
    }

    /**
     * tick only calls this after confirming the target exists and is on the pad, so target is
     * non-null here.
     */
    private void finishScan(ServerPlayer target) {
        scanTicks = 0;
        targetId = null;
        setScanningState(false);

        HazmatSuitHandler.equip(target);
        target.m_5661_(Component.m_237115_("message.compound_v_tweaks.hazmat.equipped"), true);
        ServerLevel serverLevel = target.m_284548_();
        // The burst is centred at half the player's height, for example y + 0.9 for a 1.8-tall
        // player, and its spread scales with the player's width and height.
        Vec3 pos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        serverLevel.m_8767_(SEAL_PARTICLE, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                26, target.m_20205_() * 0.55D, target.m_20206_() * 0.48D, target.m_20205_() * 0.55D, 0.04D);
        serverLevel.m_5594_(null, target.m_20183_(), SoundEvents.f_11677_, SoundSource.PLAYERS, 0.9F, 0.75F);
        m_6596_();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        scanTicks = tag.m_128451_("ScanTicks");
        if (tag.m_128403_("Target")) {
            targetId = tag.m_128342_("Target");
        } else {
            targetId = null;
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128405_("ScanTicks", scanTicks);
        if (targetId != null) {
            tag.m_128362_("Target", targetId);
        }
        super.m_183515_(tag);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Uses a transition length of 0, so the switch between the idle and scan animations is
        // instant.
        controllers.add(new AnimationController<>(this, "hazmat_pad", 0, state -> {
            boolean scanning = isScanning();
            // Restart the scan animation each time a new scan begins
            if (scanning && !wasScanning) {
                state.getController().forceAnimationReset();
                wasScanning = true;
            } else if (!scanning) {
                wasScanning = false;
            }
            return state.setAndContinue(scanning ? SCAN : IDLE);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * The property is checked for first, so a state without SCANNING reads as not scanning instead
     * of failing.
     */
    private boolean isScanning() {
        BlockState state = m_58900_();
        return state.m_61138_(HazmatDeploymentPadBlock.SCANNING)
                && state.m_61143_(HazmatDeploymentPadBlock.SCANNING);
    }

    /**
     * This does nothing with no level or when the state already matches. Otherwise it sets the
     * block with flag 3, which updates neighbours and sends the change to clients, where the
     * animation and display particles read it.
     */
    private void setScanningState(boolean scanning) {
        if (f_58857_ == null) {
            return;
        }
        BlockState state = m_58900_();
        if (state.m_61143_(HazmatDeploymentPadBlock.SCANNING) == scanning) {
            return;
        }
        f_58857_.m_7731_(f_58858_, state.m_61124_(HazmatDeploymentPadBlock.SCANNING, scanning), 3);
    }
}
