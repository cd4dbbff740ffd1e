/*
 * Container menu for the DNA sequencer, with the input and output slots first, then 27 main
 * inventory slots and 9 hotbar slots. The buffer constructor reads the block position, looks up
 * the DnaSequencerBlockEntity in the player's level and pairs it with a fresh two-value data
 * holder. A block entity opening the menu directly passes its own ContainerData instead. The
 * progress helpers read index 0 as progress and index 1 as the maximum.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class DnaSequencerMenu extends AbstractContainerMenu {
	private final DnaSequencerBlockEntity blockEntity;
	private final ContainerData data;

	public DnaSequencerMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
		this(id, inventory, buffer.m_130135_());
	}

	public DnaSequencerMenu(int id, Inventory inventory, BlockPos pos) {
		// getBlockEntity throws IllegalStateException when no sequencer is at pos, and the
		// SimpleContainerData starts with both values at zero.
		this(id, inventory, getBlockEntity(inventory.f_35978_.m_9236_(), pos), new SimpleContainerData(2));
	}

	public DnaSequencerMenu(int id, Inventory inventory, DnaSequencerBlockEntity blockEntity, ContainerData data) {
		super((MenuType<?>) ModMenus.DNA_SEQUENCER.get(), id);
		this.blockEntity = blockEntity;
		this.data = data;

		ItemStackHandler items = blockEntity.getItems();
		m_38897_(new SlotItemHandler(items, DnaSequencerBlockEntity.SLOT_INPUT, 44, 35));
		// The output slot refuses every placed stack, so players can only take profiles out of it.
		m_38897_(new SlotItemHandler(items, DnaSequencerBlockEntity.SLOT_OUTPUT, 134, 35) {
			@Override
			public boolean m_5857_(ItemStack stack) {
				return false;
			}
		});

		addPlayerInventory(inventory);
		m_38884_(data);
	}

	public int getScaledProgress() {
		int progress = data.m_6413_(0);
		int max = data.m_6413_(1);
		// Scales progress to a width of 56: progress 250 of 500 gives 250 * 56 / 500 = 28. The
		// zero-max check avoids dividing by zero.
		return max == 0 || progress == 0 ? 0 : progress * 56 / max;
	}

	public int getProgressPercent() {
		int max = data.m_6413_(1);
		// Progress 250 of 500 gives 250 * 100 / 500 = 50.
		return max == 0 ? 0 : data.m_6413_(0) * 100 / max;
	}

	public boolean isActive() {
		return data.m_6413_(0) > 0;
	}

	@Override
	public boolean m_6875_(Player player) {
		// The check measures from the block centre, offset 0.5 on each axis, against a limit of
		// 64.
		return blockEntity != null && player.m_20275_(blockEntity.m_58899_().m_123341_() + 0.5,
				blockEntity.m_58899_().m_123342_() + 0.5, blockEntity.m_58899_().m_123343_() + 0.5) <= 64.0;
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		ItemStack result = ItemStack.f_41583_;
		Slot slot = this.f_38839_.get(index);
		if (slot == null || !slot.m_6657_())
			return result;

		ItemStack stack = slot.m_7993_();
		result = stack.m_41777_();

		// Indices 0 and 1 are the machine slots, and their stacks move into player slots from
		// index 2 onward, filled from the end first.
		if (index < 2) {
			if (!this.m_38903_(stack, 2, this.f_38839_.size(), true))
				return ItemStack.f_41583_;
		} else if (DnaData.isBloodSample(stack)) {
			if (!this.m_38903_(stack, 0, 1, false))
				return ItemStack.f_41583_;
		} else {
			return ItemStack.f_41583_;
		}

		// An emptied source slot is cleared; otherwise m_6654_ is called on the slot holding the
		// remainder.
		if (stack.m_41619_())
			slot.m_5852_(ItemStack.f_41583_);
		else
			slot.m_6654_();

		return result;
	}

	private void addPlayerInventory(Inventory inventory) {
		// Inventory indices 9 to 35 fill three rows at y 84, 102 and 120, and hotbar indices 0 to
		// 8 sit at y 142. Columns are 18 apart starting at x 8.
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++)
				m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
		}
		for (int col = 0; col < 9; col++)
			m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
	}

	private static DnaSequencerBlockEntity getBlockEntity(Level level, BlockPos pos) {
		if (level.m_7702_(pos) instanceof DnaSequencerBlockEntity blockEntity)
			return blockEntity;
		throw new IllegalStateException("Missing DNA Sequencer block entity");
	}
}
