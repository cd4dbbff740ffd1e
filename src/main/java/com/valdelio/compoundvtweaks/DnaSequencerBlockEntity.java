/*
 * Block entity that turns a blood sample into a DNA profile over 500 ticks of work. Its two-slot
 * handler holds one input sample and one output profile. tick advances progress only while
 * canProcess holds, calls processSample when progress reaches the maximum, and mirrors its state
 * into the block's ACTIVE and WORK_STAGE properties. Progress reaches DnaSequencerMenu through the
 * ContainerData. The same handler is exposed as the item handler capability and saved under
 * "Inventory" alongside "Progress".
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class DnaSequencerBlockEntity extends BlockEntity implements MenuProvider {
	public static final int SLOT_INPUT = 0;
	public static final int SLOT_OUTPUT = 1;

	private static final int MAX_PROGRESS = 500;

	/**
	 * isItemValid lets slot 0 accept only DnaData blood samples and lets slot 1 accept nothing, so
	 * processSample fills the output with setStackInSlot instead. Every slot holds at most one
	 * item.
	 */
	private final ItemStackHandler items = new ItemStackHandler(2) {
		@Override
		protected void onContentsChanged(int slot) {
			// Calls m_6596_ on every slot change so inventory edits are reported to the block
			// entity.
			m_6596_();
		}

		@Override
		public boolean isItemValid(int slot, ItemStack stack) {
			return slot == SLOT_INPUT && DnaData.isBloodSample(stack);
		}

		@Override
		public int getSlotLimit(int slot) {
			return 1;
		}
	};

	/**
	 * Wraps the same items instance, and invalidateCaps invalidates it so holders stop using the
	 * handler.
	 */
	private final LazyOptional<ItemStackHandler> itemHandler = LazyOptional.of(() -> items);
	private final ContainerData data = new ContainerData() {
		// Index 0 is the current progress, every other index reports the maximum.
		@Override
		public int m_6413_(int index) {
			return index == 0 ? progress : MAX_PROGRESS;
		}

		@Override
		public void m_8050_(int index, int value) {
			// Writes to any index other than 0 are ignored, because the maximum is the constant
			// MAX_PROGRESS.
			if (index == 0)
				progress = value;
		}

		@Override
		public int m_6499_() {
			return 2;
		}
	};

	private int progress;

	public DnaSequencerBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.DNA_SEQUENCER.get(), pos, state);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, DnaSequencerBlockEntity blockEntity) {
		if (level.f_46443_)
			return;

		// With the config off, progress and the block state freeze where they are instead of
		// resetting.
		if (!CompoundVAddonConfig.ENABLE_LAB_MACHINES.get())
			return;

		boolean canWork = blockEntity.canProcess();
		if (canWork) {
			blockEntity.progress++;
			// The sound plays at progress 1, 51, 101 and so on, ten times in a 500-tick run.
			if (blockEntity.progress % 50 == 1)
				level.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.BLOCKS, 0.22f, 1.85f);
			// At 500 the sample is consumed and the profile is placed, then progress restarts at
			// 0. The filled output makes canProcess false from the next tick.
			if (blockEntity.progress >= MAX_PROGRESS) {
				blockEntity.processSample();
				blockEntity.progress = 0;
			}
		} else if (blockEntity.progress != 0) {
			blockEntity.progress = 0;
		}

		// Stage 1-3 while sequencing, 3 while a finished profile waits in the output slot.
		boolean hasOutput = !blockEntity.items.getStackInSlot(SLOT_OUTPUT).m_41619_();
		// Integer division maps progress to stages: 0 to 166 gives 1, 167 to 333 gives 2, and 334
		// and up gives 3. For example, 250 gives 1 + 750 / 500 = 2.
		int workStage = canWork ? Math.min(3, 1 + (blockEntity.progress * 3 / MAX_PROGRESS)) : hasOutput ? 3 : 0;
		// The state is written only when one of the values differs, so block updates happen only
		// on changes.
		if (state.m_61143_(DnaSequencerBlock.ACTIVE) != canWork || state.m_61143_(DnaSequencerBlock.WORK_STAGE) != workStage)
			level.m_7731_(pos, state.m_61124_(DnaSequencerBlock.ACTIVE, canWork).m_61124_(DnaSequencerBlock.WORK_STAGE, workStage), 3);

		// Calls m_6596_ on every tick, idle ones included.
		blockEntity.m_6596_();
	}

	public ItemStackHandler getItems() {
		return items;
	}

	public ContainerData getData() {
		return data;
	}

	/**
	 * Puts both slots' stacks into a temporary SimpleContainer so Containers.m_19002_ can spill
	 * them at this entity's level and position. The handler itself is not cleared here.
	 */
	public void dropContents() {
		SimpleContainer container = new SimpleContainer(items.getSlots());
		for (int i = 0; i < items.getSlots(); i++)
			container.m_6836_(i, items.getStackInSlot(i));
		Containers.m_19002_(f_58857_, f_58858_, container);
	}

	@Override
	public Component m_5446_() {
		return Component.m_237115_("container.compound_v_tweaks.dna_sequencer");
	}

	@Override
	public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
		return new DnaSequencerMenu(windowId, inventory, this, data);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		items.deserializeNBT(tag.m_128469_("Inventory"));
		progress = tag.m_128451_("Progress");
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		tag.m_128365_("Inventory", items.serializeNBT());
		tag.m_128405_("Progress", progress);
		super.m_183515_(tag);
	}

	@Override
	public void invalidateCaps() {
		super.invalidateCaps();
		itemHandler.invalidate();
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
		// The same handler is returned for every side, including null, so capability users can
		// insert samples into slot 0 and extract profiles from slot 1.
		if (capability == ForgeCapabilities.ITEM_HANDLER)
			return itemHandler.cast();
		return super.getCapability(capability, side);
	}

	private boolean canProcess() {
		return DnaData.isBloodSample(items.getStackInSlot(SLOT_INPUT))
				&& items.getStackInSlot(SLOT_OUTPUT).m_41619_();
	}

	private void processSample() {
		// Rechecks canProcess so a direct call never consumes a sample while the output is
		// occupied.
		if (!canProcess())
			return;

		ItemStack sample = items.extractItem(SLOT_INPUT, 1, false);
		items.setStackInSlot(SLOT_OUTPUT, DnaData.createProfile(sample));
	}
}
