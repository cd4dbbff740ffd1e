/*
 * Runs a block entity that builds, stores, repairs and hands out an exosuit, tracked as an integer
 * integrity plus the ASSEMBLING and ASSEMBLED flags kept in the block state. Player clicks come
 * through tryUseRack, which starts a timed build, repairs the stored suit, or takes the suit off
 * the player. The static tick counts the build down on the server, then equips a stored suit on a
 * living player in a zone around the block. In this code setRackState is where the two flags
 * change; integrity, the countdown and prototypeBuilt go into the saved tag. The GeckoLib
 * controller reads the same flags to choose the animation.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WastelandRaiderExosuitRackBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * Counted down once per server tick; the spark check runs after each decrement, so a build
     * gives 40 bursts, the last at 0.
     */
    private static final int ASSEMBLY_TICKS = 480; // 24 seconds.
    /**
     * Added per repair item, then capped at maxIntegrity.
     */
    private static final int REPAIR_PER_IRON_BLOCK = 25;
    /**
     * Equip delay set after a repair, an overhaul or storing a suit; a plain status click uses a
     * shorter 8.
     */
    private static final int EQUIP_LOCK_TICKS = 30;

    private static final RawAnimation CLOSED_IDLE = RawAnimation.begin()
            .thenLoop("animation.wasteland_raider_exosuit_rack.disabled_rig_closed_idle_80_frames");
    private static final RawAnimation ASSEMBLE = RawAnimation.begin()
            .thenPlay("animation.wasteland_raider_exosuit_rack.assemble_wasteland_raider_suit_panels_warning_lights_24s");
    private static final RawAnimation DEPLOYED_IDLE = RawAnimation.begin()
            .thenLoop("animation.wasteland_raider_exosuit_rack.deployed_suit_idle_waiting_80_frames");
    private static final DustParticleOptions ASSEMBLY_SPARK =
            new DustParticleOptions(new Vector3f(1.0F, 0.72F, 0.18F), 1.15F);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Remaining build countdown; positive only while a build runs.
     */
    private int assemblyTicks;
    /**
     * Integrity of the suit on the rack; 0 means empty, and tick only equips when it is positive.
     */
    private int storedSuitIntegrity;
    /**
     * Value of m_46467_ before which tick won't equip; kept in memory only, so a reload drops any
     * pending delay.
     */
    private long equipLockedUntil;
    /**
     * Set when a build starts or a suit is stored and never cleared, so a rack that has emptied
     * reports empty instead of building another suit.
     */
    private boolean prototypeBuilt;
    /**
     * Previous frame's assembling flag, used to catch the moment a build begins.
     */
    private boolean wasAssembling;

    public WastelandRaiderExosuitRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WASTELAND_RAIDER_EXOSUIT_RACK.get(), pos, state);
    }

    /**
     * Server only and idle while the feature is off; during a build it returns early, so nothing
     * is equipped mid-build.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, WastelandRaiderExosuitRackBlockEntity rack) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!CompoundVAddonConfig.ENABLE_EXOSUIT.get()) {
            return;
        }

        if (rack.assemblyTicks > 0) {
            rack.assemblyTicks--;
            if (rack.assemblyTicks % 12 == 0) {
                Vec3 center = Vec3.m_82512_(pos);
                serverLevel.m_8767_(ASSEMBLY_SPARK, center.f_82479_, pos.m_123342_() + 1.2D, center.f_82481_, 8,
                        0.55D, 0.8D, 0.55D, 0.05D);
                serverLevel.m_8767_(ParticleTypes.f_175830_, center.f_82479_, pos.m_123342_() + 1.45D, center.f_82481_, 5,
                        0.45D, 0.7D, 0.45D, 0.06D);
            }
            // Fires on the same tick as the last spark burst.
            if (rack.assemblyTicks <= 0) {
                rack.finishAssembly(serverLevel);
            }
            // Marked changed every countdown tick so a save keeps the current countdown.
            rack.m_6596_();
            return;
        }

        // Needs an assembled rack with a positive integrity; an empty assembled rack does nothing
        // here.
        if (!rack.isAssembled() || rack.storedSuitIntegrity <= 0) {
            return;
        }
        if (serverLevel.m_46467_() < rack.equipLockedUntil) {
            return;
        }

        // A 1.9 by 1.9 box centred on the block, reaching from just below its base to 2.65 above
        // it.
        AABB equipZone = new AABB(
                pos.m_123341_() - 0.45D, pos.m_123342_() - 0.05D, pos.m_123343_() - 0.45D,
                pos.m_123341_() + 1.45D, pos.m_123342_() + 2.65D, pos.m_123343_() + 1.45D
        );
        // Only the first living player inside the zone gets the suit.
        for (ServerPlayer player : serverLevel.m_6443_(ServerPlayer.class, equipZone, LivingEntity::m_6084_)) {
            ExosuitHandler.equip(player, rack.storedSuitIntegrity);
            // If equip leaves this player without a full set, the loop tries the next player with
            // the same integrity; the rack is only emptied after a success.
            if (!GolemExosuitArmorItem.isWearingFullSet(player)) continue;
            player.m_5661_(Component.m_237110_(
                    "message.compound_v_tweaks.exosuit.equipped",
                    new Object[]{rack.storedSuitIntegrity, ExosuitHandler.maxIntegrity()}
            ), true);
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11679_, SoundSource.PLAYERS, 1.0F, 0.85F);
            Vec3 playerCenter = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D);
            serverLevel.m_8767_(ASSEMBLY_SPARK, playerCenter.f_82479_, playerCenter.f_82480_, playerCenter.f_82481_, 28,
                    0.45D, 0.65D, 0.45D, 0.05D);
            // Empties the rack and clears both flags, which returns the animation to closed idle;
            // prototypeBuilt stays set.
            rack.storedSuitIntegrity = 0;
            rack.setRackState(false, false);
            rack.m_6596_();
            return;
        }
    }

    /**
     * Checks run in order: feature off, build running, assembled rack, player wearing a suit,
     * already built, otherwise start a build. An assembled rack never takes the player's suit,
     * since its branch returns first.
     */
    public void tryUseRack(ServerPlayer player, InteractionHand hand) {
        if (!CompoundVAddonConfig.ENABLE_EXOSUIT.get()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.feature.exosuit_disabled"), true);
            return;
        }

        // Either the countdown or the ASSEMBLING flag blocks use.
        if (assemblyTicks > 0 || isAssembling()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.exosuit.assembling"), true);
            return;
        }

        if (isAssembled()) {
            if (tryRepairStoredSuit(player, hand)) {
                return;
            }
            player.m_5661_(Component.m_237110_(
                    "message.compound_v_tweaks.exosuit.ready",
                    new Object[]{storedSuitIntegrity, ExosuitHandler.maxIntegrity()}
            ), true);
            // A click without a repair item only holds off equipping for 8 ticks.
            equipLockedUntil = player.m_284548_().m_46467_() + 8L;
            return;
        }

        if (ExosuitHandler.hasSuit(player)) {
            storePlayerSuit(player);
            return;
        }

        if (prototypeBuilt) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.exosuit.empty"), true);
            return;
        }

        // First-use path: prototypeBuilt is set here, so this rack starts at most one build; tick
        // counts the 480 down and finishAssembly fills it.
        assemblyTicks = ASSEMBLY_TICKS;
        prototypeBuilt = true;
        setRackState(true, false);
        player.m_5661_(Component.m_237115_("message.compound_v_tweaks.exosuit.assembly_started"), true);
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12312_, SoundSource.BLOCKS, 0.9F, 0.65F);
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.55F, 1.45F);
        }
        m_6596_();
    }

    /**
     * Fills the rack to full integrity and flips to assembled; tick can equip it from the next
     * tick, and the animation moves to deployed idle.
     */
    private void finishAssembly(ServerLevel level) {
        storedSuitIntegrity = ExosuitHandler.maxIntegrity();
        setRackState(false, true);
        level.m_5594_(null, f_58858_, SoundEvents.f_12312_, SoundSource.BLOCKS, 0.85F, 1.15F);
        level.m_5594_(null, f_58858_, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.55F, 1.75F);
    }

    /**
     * Returns true whenever the held item is a repair item, used up or not, which ends tryUseRack;
     * false lets the click fall through to the ready message.
     */
    private boolean tryRepairStoredSuit(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_150930_(ModItems.CALIBRATED_CYBER_COMPONENT.get())) {
            return overhaulStoredSuit(player, stack);
        }
        if (!stack.m_150930_(Items.f_41913_)) {
            return false;
        }

        // A full suit still counts as handled: the item is kept and equipping is delayed.
        if (storedSuitIntegrity >= ExosuitHandler.maxIntegrity()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.exosuit.repair_full"), true);
            equipLockedUntil = player.m_284548_().m_46467_() + EQUIP_LOCK_TICKS;
            return true;
        }

        // Capped at the maximum: with a maximum of 100 and 90 stored, one item gives 100 and the
        // other 15 are lost.
        storedSuitIntegrity = Math.min(ExosuitHandler.maxIntegrity(), storedSuitIntegrity + REPAIR_PER_IRON_BLOCK);
        // The item is only used up when the f_35937_ flag of m_150110_ is false.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        equipLockedUntil = player.m_284548_().m_46467_() + EQUIP_LOCK_TICKS;
        player.m_5661_(Component.m_237110_(
                "message.compound_v_tweaks.exosuit.repaired",
                new Object[]{storedSuitIntegrity, ExosuitHandler.maxIntegrity()}
        ), true);
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.85F, 1.25F);
        }
        m_6596_();
        return true;
    }

    /**
     * One component restores the stored suit straight to maximum however low it was; a full suit
     * is refused without using the item, still returning true.
     */
    private boolean overhaulStoredSuit(ServerPlayer player, ItemStack stack) {
        if (storedSuitIntegrity >= ExosuitHandler.maxIntegrity()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.exosuit.repair_full"), true);
            equipLockedUntil = player.m_284548_().m_46467_() + EQUIP_LOCK_TICKS;
            return true;
        }

        storedSuitIntegrity = ExosuitHandler.maxIntegrity();
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        equipLockedUntil = player.m_284548_().m_46467_() + EQUIP_LOCK_TICKS;
        player.m_5661_(Component.m_237115_("message.compound_v_tweaks.exosuit.overhauled"), true);
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11739_, SoundSource.BLOCKS, 0.75F, 1.6F);
            Vec3 center = Vec3.m_82512_(f_58858_);
            ((ServerLevel) f_58857_).m_8767_(ASSEMBLY_SPARK, center.f_82479_, f_58858_.m_123342_() + 1.2D, center.f_82481_, 32,
                    0.58D, 0.75D, 0.58D, 0.055D);
        }
        m_6596_();
        return true;
    }

    /**
     * Loads the rack with the integrity the player's suit had and goes straight to assembled,
     * skipping the build. A result of 0 or less leaves the rack unchanged and the click ends with
     * no message.
     */
    private void storePlayerSuit(ServerPlayer player) {
        int integrity = ExosuitHandler.unequipForRack(player);
        if (integrity <= 0) {
            return;
        }
        storedSuitIntegrity = integrity;
        // Counts as built, so once this suit is taken again the rack reports empty instead of
        // building a new one.
        prototypeBuilt = true;
        // Without this delay a player still standing in the zone would be given the suit back on
        // the next tick.
        equipLockedUntil = player.m_284548_().m_46467_() + EQUIP_LOCK_TICKS;
        setRackState(false, true);
        player.m_5661_(Component.m_237110_(
                "message.compound_v_tweaks.exosuit.stored",
                new Object[]{storedSuitIntegrity, ExosuitHandler.maxIntegrity()}
        ), true);
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11677_, SoundSource.BLOCKS, 0.95F, 0.75F);
            Vec3 center = Vec3.m_82512_(f_58858_);
            ((ServerLevel) f_58857_).m_8767_(ASSEMBLY_SPARK, center.f_82479_, f_58858_.m_123342_() + 1.2D, center.f_82481_, 18,
                    0.5D, 0.65D, 0.5D, 0.04D);
        }
        m_6596_();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        assemblyTicks = tag.m_128451_("AssemblyTicks");
        // A missing key loads as 0.
        storedSuitIntegrity = tag.m_128441_("StoredSuitIntegrity") ? tag.m_128451_("StoredSuitIntegrity") : 0;
        // An assembled rack loaded with no integrity is filled to maximum, so it never sits
        // assembled with nothing to equip.
        if (storedSuitIntegrity <= 0 && isAssembled()) {
            storedSuitIntegrity = ExosuitHandler.maxIntegrity();
        }
        prototypeBuilt = tag.m_128471_("PrototypeBuilt");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Writes the three keys the loader reads; equipLockedUntil is not saved.
        tag.m_128405_("AssemblyTicks", assemblyTicks);
        tag.m_128405_("StoredSuitIntegrity", storedSuitIntegrity);
        tag.m_128379_("PrototypeBuilt", prototypeBuilt);
        super.m_183515_(tag);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches clips at once, without blending.
        controllers.add(new AnimationController<>(this, "wasteland_raider_exosuit_rack", 0, state -> {
            boolean assembling = isAssembling();
            // Resetting on the rising edge starts ASSEMBLE from its first frame on each new build
            // instead of leaving the play-once clip at its end.
            if (assembling && !wasAssembling) {
                state.getController().forceAnimationReset();
                wasAssembling = true;
            } else if (!assembling) {
                wasAssembling = false;
            }

            if (assembling) {
                return state.setAndContinue(ASSEMBLE);
            }
            return state.setAndContinue(isAssembled() ? DEPLOYED_IDLE : CLOSED_IDLE);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    private boolean isAssembling() {
        BlockState state = m_58900_();
        // The first test guards the read, so a state without ASSEMBLING counts as not assembling.
        return state.m_61138_(WastelandRaiderExosuitRackBlock.ASSEMBLING)
                && state.m_61143_(WastelandRaiderExosuitRackBlock.ASSEMBLING);
    }

    private boolean isAssembled() {
        BlockState state = m_58900_();
        // Same guard as isAssembling, for ASSEMBLED.
        return state.m_61138_(WastelandRaiderExosuitRackBlock.ASSEMBLED)
                && state.m_61143_(WastelandRaiderExosuitRackBlock.ASSEMBLED);
    }

    /**
     * Writes both flags in one state change and skips the write when both already match; before
     * the entity has a level it does nothing.
     */
    private void setRackState(boolean assembling, boolean assembled) {
        if (f_58857_ == null) {
            return;
        }
        BlockState state = m_58900_();
        if (state.m_61143_(WastelandRaiderExosuitRackBlock.ASSEMBLING) == assembling
                && state.m_61143_(WastelandRaiderExosuitRackBlock.ASSEMBLED) == assembled) {
            return;
        }
        f_58857_.m_7731_(f_58858_, state
                .m_61124_(WastelandRaiderExosuitRackBlock.ASSEMBLING, assembling)
                .m_61124_(WastelandRaiderExosuitRackBlock.ASSEMBLED, assembled), 3);
    }
}
