/*
 * Runs a timed research job. Progress rises by one per tick while three conditions hold: the
 * profile slot holds the DNA profile item, the drive slot holds the blank drive item, and the
 * output stack passes m_41619_. When progress reaches 360, one drive is extracted and a research
 * data item is set in the output slot. The result's category comes from the selected index and its
 * quality from the profile's compatibility and markers. The three-slot handler backs the menu's
 * slots and the item-handler capability. A three-value ContainerData carries progress, the maximum
 * and the selected category to the menu, and all of these are written to the Inventory, Progress
 * and SelectedCategory tag keys.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class ResearchTerminalBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Slot indices shared with ResearchTerminalMenu, which adds its slots in this order, so menu
     * indices 0 to 2 match them.
     */
    public static final int SLOT_PROFILE = 0;
    public static final int SLOT_DRIVE = 1;
    public static final int SLOT_OUTPUT = 2;
    /**
     * Ticks of processing needed per result, also reported through data index 1 to scale the
     * progress bar.
     */
    private static final int MAX_PROGRESS = 360;

    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only the profile and drive slots accept inserts through the handler. The output slot
            // rejects everything, so only setStackInSlot in processResearch fills it. A profile
            // must also pass DnaData.isProfileComplete to be accepted.
            return switch (slot) {
                case SLOT_PROFILE -> stack.m_150930_(ModItems.DNA_PROFILE.get()) && DnaData.isProfileComplete(stack);
                case SLOT_DRIVE -> stack.m_150930_(ModItems.BLANK_DATA_DRIVE.get());
                default -> false;
            };
        }

        @Override
        public int getSlotLimit(int slot) {
            // Profile and output take one item each, while the drive slot holds up to 16 drives,
            // and each result uses one.
            return slot == SLOT_PROFILE || slot == SLOT_OUTPUT ? 1 : 16;
        }
    };
    private final LazyOptional<ItemStackHandler> itemHandler = LazyOptional.of(() -> items);
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Index 0 is live progress, 1 the constant maximum, and every other index, in practice
            // 2, the selected category.
            return switch (index) {
                case 0 -> progress;
                case 1 -> MAX_PROGRESS;
                default -> selectedCategory;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Writes to index 1 are ignored because the maximum is constant. A category value is
            // clamped to a valid ordinal: with the seven categories, 9 becomes 6 and -2 becomes 0.
            if (index == 0) {
                progress = value;
            } else if (index == 2) {
                selectedCategory = Math.max(0, Math.min(DnaResearchCategory.values().length - 1, value));
            }
        }

        @Override
        public int m_6499_() {
            return 3;
        }
    };
    private int progress;
    private int selectedCategory;

    public ResearchTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RESEARCH_TERMINAL.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ResearchTerminalBlockEntity blockEntity) {
        // Returns at once when level.f_46443_ is set or the lab-machine config option is off, and
        // in both cases progress keeps its value rather than resetting.
        if (level.f_46443_) {
            return;
        }
        if (!CompoundVAddonConfig.ENABLE_LAB_MACHINES.get()) {
            return;
        }
        // Progress climbs one per tick while inputs are ready. On the 360th tick the result is
        // made and progress restarts at 0. Losing any input sets progress back to 0, so partial
        // work is never kept.
        if (blockEntity.canProcess()) {
            blockEntity.progress++;
            if (blockEntity.progress >= MAX_PROGRESS) {
                blockEntity.processResearch();
                blockEntity.progress = 0;
            }
        } else if (blockEntity.progress != 0) {
            blockEntity.progress = 0;
        }
        blockEntity.m_6596_();
    }

    public ItemStackHandler getItems() {
        return items;
    }

    public ContainerData getData() {
        return data;
    }

    public int selectedCategory() {
        return selectedCategory;
    }

    /**
     * Clamped like data index 2, because processResearch uses this value directly as an index into
     * DnaResearchCategory.values().
     */
    public void setSelectedCategory(int selectedCategory) {
        this.selectedCategory = Math.max(0, Math.min(DnaResearchCategory.values().length - 1, selectedCategory));
        m_6596_();
    }

    public void dropContents() {
        // Copies each handler stack into a temporary container of the same size so
        // Containers.m_19002_ can act on it at this block's position.
        SimpleContainer container = new SimpleContainer(items.getSlots());
        for (int slot = 0; slot < items.getSlots(); slot++) {
            container.m_6836_(slot, items.getStackInSlot(slot));
        }
        Containers.m_19002_(this.f_58857_, this.f_58858_, container);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.compound_v_tweaks.research_terminal");
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        // The menu receives this entity's live data object, so its reads come straight from
        // progress and selectedCategory.
        return new ResearchTerminalMenu(windowId, inventory, this, data);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.deserializeNBT(tag.m_128469_("Inventory"));
        progress = tag.m_128451_("Progress");
        selectedCategory = tag.m_128451_("SelectedCategory");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128365_("Inventory", items.serializeNBT());
        tag.m_128405_("Progress", progress);
        tag.m_128405_("SelectedCategory", selectedCategory);
        super.m_183515_(tag);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidates the lazy handler alongside the base capabilities so holders of the
        // capability stop using it.
        itemHandler.invalidate();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            return itemHandler.cast();
        }
        return super.getCapability(capability, side);
    }

    private boolean canProcess() {
        // Checks item types in the profile and drive slots and requires the output stack to pass
        // m_41619_. The selected category plays no part.
        return items.getStackInSlot(SLOT_PROFILE).m_150930_(ModItems.DNA_PROFILE.get())
                && items.getStackInSlot(SLOT_DRIVE).m_150930_(ModItems.BLANK_DATA_DRIVE.get())
                && items.getStackInSlot(SLOT_OUTPUT).m_41619_();
    }

    private void processResearch() {
        // Checked again so a call with missing inputs changes nothing.
        if (!canProcess()) {
            return;
        }
        ItemStack profile = items.getStackInSlot(SLOT_PROFILE);
        DnaResearchCategory category = DnaResearchCategory.values()[selectedCategory];
        ResearchQuality quality = qualityFor(profile, category);
        // Exactly one drive is extracted, and the output gets a new item carrying category,
        // quality and the profile owner's name. The profile stays for the next run.
        items.extractItem(SLOT_DRIVE, 1, false);
        items.setStackInSlot(SLOT_OUTPUT, ResearchDataItem.create(category, quality, DnaData.ownerName(profile)));
    }

    // A matching marker and high compatibility together give the best result; either alone gives refined data.
    private static ResearchQuality qualityFor(ItemStack profile, DnaResearchCategory category) {
        int compatibility = DnaData.compatibility(profile);
        boolean matchingMarker = DnaData.markers(profile).contains(category.marker());
        if (matchingMarker && compatibility >= 80) {
            return ResearchQuality.PERFECTED;
        }
        // Neither condition met: compatibility 58 to 79 gives STABLE and below 58 gives CRUDE, so
        // 70 without a marker is STABLE and 40 is CRUDE. A marker with 79, or no marker with 90,
        // falls through to REFINED.
        if (!matchingMarker && compatibility < 80) {
            return compatibility >= 58 ? ResearchQuality.STABLE : ResearchQuality.CRUDE;
        }
        return ResearchQuality.REFINED;
    }
}
