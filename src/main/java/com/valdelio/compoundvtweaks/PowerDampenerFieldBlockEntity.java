/*
 * Runs a fuel-burning field block. A one-slot item handler holds fuel, fuelTicks counts down the
 * burn, and the block state's ACTIVE property is the on/off switch that tick, toggleField and the
 * animation controller all read. toggleField turns the field on only if fuelTicks is positive or
 * an item can be burned from the slot. tick then drains fuelTicks, burns another slot item when it
 * reaches zero, and turns the field off when no fuel is left. While active, on every tenth game
 * tick it calls VDampenerSystem.applyField around the block centre and spawns particles. The
 * ContainerData view feeds fuel and active state to PowerDampenerFieldMenu, and the slot and
 * fuelTicks are saved under the Inventory and FuelTicks tags.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class PowerDampenerFieldBlockEntity extends BlockEntity implements MenuProvider, GeoBlockEntity {
    public static final int SLOT_FUEL = 0;

    /**
     * Cap on stored fuel in ticks: 20 * 20 * 60 = 24000, which the division by 20 in
     * remainingSeconds turns into 1200 seconds; consumeFuelItem clamps to it, and data slot 1
     * reports it so the menu can scale its bar.
     */
    private static final int MAX_FUEL_TICKS = 20 * 20 * 60;
    /**
     * Plays the opening clip once, then loops the opened clip for as long as the controller keeps
     * returning this animation.
     */
    private static final RawAnimation OPEN = RawAnimation.begin()
            .thenPlay("animation.power_dampener_field_block.open_on_right_click_30_frames")
            .thenLoop("animation.power_dampener_field_block.opened_stays_open_loop_50_frames");
    private static final RawAnimation PULSE = RawAnimation.begin()
            .thenLoop("animation.power_dampener_field_block.opened_stays_open_loop_50_frames");
    /**
     * Plays once with no loop; the controller keeps returning it only while it is still the
     * current animation.
     */
    private static final RawAnimation CLOSE = RawAnimation.begin()
            .thenPlay("animation.power_dampener_field_block.close_shielding_22_frames");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Fuel slot SLOT_FUEL. Each content change calls m_6596_, the same call tick and
     * consumeFuelItem make after changing fuelTicks, and isItemValid refuses any stack that
     * fuelValue scores at 0 or below.
     */
    private final ItemStackHandler items = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return isFuel(stack);
        }
    };
    /**
     * One lazy wrapper around items, handed out by getCapability and invalidated in
     * invalidateCaps.
     */
    private final LazyOptional<ItemStackHandler> itemHandler = LazyOptional.of(() -> items);
    // Synced slots: 0 = fuel ticks, 1 = max fuel ticks, 4 = active flag; the others always read 0.
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> fuelTicks;
                case 1 -> MAX_FUEL_TICKS;
                case 4 -> isActiveState() ? 1 : 0;
                default -> 0;
            };
        }

        // Only index 0 is writable; the reported max, the active flag and the zero slots are
        // derived, so writes to them are dropped.
        @Override
        public void m_8050_(int index, int value) {
            if (index == 0) {
                fuelTicks = value;
            }
        }

        // Kept at 6, the same size as the SimpleContainerData(6) built by the BlockPos constructor
        // of PowerDampenerFieldMenu, so both data views have matching slots.
        @Override
        public int m_6499_() {
            return 6;
        }
    };

    /**
     * Remaining burn in ticks, normally 0 to MAX_FUEL_TICKS. tick drains it, and only
     * consumeFuelItem or a write to data index 0 raises it.
     */
    private int fuelTicks;
    /**
     * Last ACTIVE value seen by the animation controller, used to detect on and off edges; it is
     * not saved with the block.
     */
    private boolean wasActive;

    public PowerDampenerFieldBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POWER_DAMPENER_FIELD_BLOCK.get(), pos, state);
    }

    /**
     * Static ticker that returns at once when level.f_46443_ is set. Otherwise it does nothing
     * unless the state is ACTIVE, apart from forcing an active field off when the feature is
     * disabled.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, PowerDampenerFieldBlockEntity core) {
        if (level.f_46443_) {
            return;
        }
        // A field that was on when the option was turned off is switched off on its next tick;
        // fuelTicks is left as it is.
        if (!CompoundVAddonConfig.ENABLE_POWER_DAMPENER.get()) {
            if (state.m_61143_(PowerDampenerFieldBlock.ACTIVE)) {
                core.setFieldActive(false);
            }
            return;
        }
        if (!state.m_61143_(PowerDampenerFieldBlock.ACTIVE)) {
            return;
        }

        // The refuel check comes before the drain. At 0 ticks one slot item is burned, and only
        // when the slot holds no fuel does the field switch off, play the low-pitched sound and
        // return without applying the field.
        if (core.fuelTicks <= 0 && !core.consumeFuelItem()) {
            core.setFieldActive(false);
            level.m_5594_(null, pos, SoundEvents.f_11738_, SoundSource.BLOCKS, 0.7F, 0.5F);
            core.m_6596_();
            return;
        }

        // Clamped at 0 so a drain rate larger than what remains cannot go negative. Example: with
        // fuelTicks 3 and a rate of 5 it becomes 0, the field still works this tick, and the next
        // tick refuels or shuts down.
        core.fuelTicks = Math.max(0, core.fuelTicks - CompoundVAddonConfig.POWER_DAMPENER_FUEL_DRAIN_RATE.get());
        // Field and particles run only on game times divisible by 10, so with a drain rate of 1
        // each interval between pulses costs 10 fuel ticks; the radius is read from config on each
        // pulse.
        if (level.m_46467_() % 10L == 0L) {
            VDampenerSystem.applyField((ServerLevel) level, Vec3.m_82512_(pos), CompoundVAddonConfig.POWER_DAMPENER_RADIUS.get());
            Vec3 center = Vec3.m_82512_(pos);
            ((ServerLevel) level).m_8767_(ParticleTypes.f_175830_, center.f_82479_, pos.m_123342_() + 1.2D, center.f_82481_, 6, 0.45D, 0.5D, 0.45D, 0.06D);
        }
        // Ambient sound on every 80th game tick, independent of the 10-tick pulse.
        if (level.m_46467_() % 80L == 0L) {
            level.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.BLOCKS, 0.35F, 0.62F);
        }
        core.m_6596_();
    }

    /**
     * An active field is switched off and false is returned. An idle one is switched on, returning
     * true, only if ensureFuelAvailable succeeds; otherwise the player gets the needs_fuel
     * message. A disabled feature always returns false.
     */
    public boolean toggleField(Player player) {
        if (!CompoundVAddonConfig.ENABLE_POWER_DAMPENER.get()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.feature.power_dampener_disabled"), true);
            return false;
        }
        boolean active = m_58900_().m_61143_(PowerDampenerFieldBlock.ACTIVE);
        if (active) {
            setFieldActive(false);
            if (f_58857_ != null) f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12055_, SoundSource.BLOCKS, 0.65F, 0.65F);
            return false;
        }
        if (!ensureFuelAvailable()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.dampener.needs_fuel"), true);
            return false;
        }
        setFieldActive(true);
        if (f_58857_ != null) f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12056_, SoundSource.BLOCKS, 0.65F, 0.72F);
        m_6596_();
        return true;
    }

    public ItemStackHandler getItems() {
        return items;
    }

    public ContainerData getData() {
        return data;
    }

    /**
     * Whole seconds left, using 20 ticks per second as the menu's getFuelSeconds also does; 39
     * ticks gives 1. The max clamps a negative value written through data index 0.
     */
    public int remainingSeconds() {
        return Math.max(0, fuelTicks / 20);
    }

    /**
     * Copies the handler's stacks into a SimpleContainer because Containers.m_19002_ takes a
     * container rather than an ItemStackHandler.
     */
    public void dropContents() {
        SimpleContainer container = new SimpleContainer(items.getSlots());
        for (int slot = 0; slot < items.getSlots(); slot++) {
            container.m_6836_(slot, items.getStackInSlot(slot));
        }
        Containers.m_19002_(f_58857_, f_58858_, container);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.compound_v_tweaks.power_dampener_field_block");
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        return new PowerDampenerFieldMenu(windowId, inventory, this, data);
    }

    /**
     * Reads the same Inventory and FuelTicks keys that m_183515_ writes; both sides must be
     * renamed together or saved fuel is not read back.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.deserializeNBT(tag.m_128469_("Inventory"));
        fuelTicks = tag.m_128451_("FuelTicks");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128365_("Inventory", items.serializeNBT());
        tag.m_128405_("FuelTicks", fuelTicks);
        super.m_183515_(tag);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemHandler.invalidate();
    }

    /**
     * The item handler is offered for every side; side is not checked.
     */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            return itemHandler.cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Restart the animation on each state change so open and close play from their first frame.
        controllers.add(new AnimationController<>(this, "dampener", 0, state -> {
            boolean active = isActiveState();
            if (active) {
                // Rising edge: the reset happens only on the first active frame, so later frames
                // keep the OPEN loop running instead of restarting it.
                if (!wasActive) {
                    state.getController().forceAnimationReset();
                    wasActive = true;
                }
                return state.setAndContinue(OPEN);
            }
            // Falling edge: reset once and switch to CLOSE so the close clip starts from its first
            // frame.
            if (wasActive) {
                state.getController().forceAnimationReset();
                wasActive = false;
                return state.setAndContinue(CLOSE);
            }
            // After the close edge, CLOSE keeps being returned while it is current so it can
            // finish; after that STOP leaves the idle block unanimated.
            if (state.isCurrentAnimation(CLOSE)) {
                return state.setAndContinue(CLOSE);
            }
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    public static boolean isFuel(ItemStack stack) {
        return fuelValue(stack) > 0;
    }

    /**
     * Ticks of burn per single item, and the first match wins. The mod's stabilized slurry gives
     * 20 * 60 * 8 = 9600 ticks, or 480 seconds. Other items fall through to ModCompat, and any
     * result of 0 or less means isFuel and consumeFuelItem treat the item as not fuel.
     */
    public static int fuelValue(ItemStack stack) {
        if (stack.m_150930_(ModItems.STABILIZED_SLURRY.get())) {
            return 20 * 60 * 8;
        }
        if (stack.m_150930_(Items.f_42419_)) {
            return 20 * 60 * 4;
        }
        if (stack.m_150930_(Items.f_220224_)) {
            return 20 * 60 * 3;
        }
        if (stack.m_150930_(Items.f_42153_)) {
            return 20 * 60 * 2;
        }
        if (stack.m_150930_(Items.f_42525_)) {
            return 20 * 45;
        }
        return ModCompat.alexCavesDampenerFuelValue(stack);
    }

    /**
     * Lets toggleField restart on leftover fuelTicks without burning a new item.
     */
    private boolean ensureFuelAvailable() {
        if (fuelTicks > 0) {
            return true;
        }
        return consumeFuelItem();
    }

    /**
     * Burns one item from the fuel slot. Example: fuelTicks 20000 plus slurry's 9600 is clamped to
     * 24000, so 5600 ticks of that item are not stored. m_41774_(1) is then called on the slot's
     * stack.
     */
    private boolean consumeFuelItem() {
        ItemStack stack = items.getStackInSlot(SLOT_FUEL);
        int ticks = fuelValue(stack);
        if (ticks <= 0) {
            return false;
        }
        fuelTicks = Math.min(MAX_FUEL_TICKS, fuelTicks + ticks);
        stack.m_41774_(1);
        m_6596_();
        return true;
    }

    /**
     * Reads ACTIVE only when the state has the property, and returns false otherwise; data index 4
     * and the animation controller both use this.
     */
    private boolean isActiveState() {
        BlockState state = m_58900_();
        return state.m_61138_(PowerDampenerFieldBlock.ACTIVE) && state.m_61143_(PowerDampenerFieldBlock.ACTIVE);
    }

    /**
     * Does nothing without a level or when ACTIVE already has the wanted value, so repeated calls
     * from tick make no m_7731_ call. A real change also clears OPEN and ARMING.
     */
    private void setFieldActive(boolean active) {
        if (f_58857_ == null) {
            return;
        }
        BlockState state = m_58900_();
        if (state.m_61143_(PowerDampenerFieldBlock.ACTIVE) == active) {
            return;
        }
        f_58857_.m_7731_(f_58858_, state
                .m_61124_(PowerDampenerFieldBlock.OPEN, false)
                .m_61124_(PowerDampenerFieldBlock.ARMING, false)
                .m_61124_(PowerDampenerFieldBlock.ACTIVE, active), 3);
    }
}
