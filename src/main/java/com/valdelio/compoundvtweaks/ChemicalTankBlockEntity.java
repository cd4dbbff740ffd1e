/*
 * Server-side three-slot reactor: a primary input, a secondary input and a single output. Each
 * tick, when a recipe matches the inputs and the output slot is empty, progress counts up to 600.
 * It then uses up one of each input and places the result in the output slot. The block state's
 * ACTIVE and REACTION_STAGE are kept in step for the block's particles. The same item handler
 * backs the menu and the Forge item-handler capability on every side, ContainerData sends progress
 * and its maximum to the menu, and both inventory and progress are saved to NBT.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class ChemicalTankBlockEntity extends BlockEntity implements MenuProvider {
    public static final int SLOT_PRIMARY = 0;
    public static final int SLOT_SECONDARY = 1;
    public static final int SLOT_OUTPUT = 2;

    /**
     * One step per server tick, so a reaction takes 600 ticks, 30 seconds at 20 ticks per second.
     */
    private static final int MAX_PROGRESS = 600;

    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so any slot change gets saved.
            ChemicalTankBlockEntity.this.m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Insertion rules for menu slots and automation. The output accepts nothing here, and
            // the tank fills it with setStackInSlot, which skips this check.
            return switch (slot) {
                case SLOT_PRIMARY -> stack.m_150930_(ModItems.STABILIZED_SLURRY.get()) || stack.m_150930_(ModItems.UNSTABLE_V_SERUM.get());
                case SLOT_SECONDARY -> stack.m_150930_(ModItems.V_RESIDUE.get()) || stack.m_150930_(Items.f_42419_) || ResearchDataItem.hasResearch(stack);
                default -> false;
            };
        }

        @Override
        public int getSlotLimit(int slot) {
            // A limit of 1 matches the single result each reaction produces.
            return slot == SLOT_OUTPUT ? 1 : 64;
        }
    };

    /**
     * Wraps the same handler for capability callers and is invalidated in invalidateCaps.
     */
    private final LazyOptional<ItemStackHandler> itemHandler = LazyOptional.of(() -> items);
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Index 0 is live progress and any other index is MAX_PROGRESS; m_6499_ reports two
            // values.
            return index == 0 ? progress : MAX_PROGRESS;
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only progress is writable, since the maximum is a constant.
            if (index == 0) {
                progress = value;
            }
        }

        @Override
        public int m_6499_() {
            return 2;
        }
    };

    private int progress;

    public ChemicalTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHEMICAL_TANK.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ChemicalTankBlockEntity blockEntity) {
        if (level.f_46443_) {
            return;
        }
        // With the config off, progress freezes and the block state is left as it was.
        if (!CompoundVAddonConfig.ENABLE_LAB_MACHINES.get()) {
            return;
        }

        boolean canProcess = blockEntity.canProcess();
        if (canProcess) {
            blockEntity.progress++;
            // Plays on progress 1, 46, 91 and so on: every 45 ticks, starting on the first.
            if (blockEntity.progress % 45 == 1) {
                level.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 0.32F, 1.2F);
            }
            if (blockEntity.progress >= MAX_PROGRESS) {
                blockEntity.processRecipe();
                blockEntity.progress = 0;
            }
        } else if (blockEntity.progress != 0) {
            blockEntity.progress = 0;
        }

        boolean hasOutput = !blockEntity.items.getStackInSlot(SLOT_OUTPUT).m_41619_();
        // While processing, the stage is 1 + progress·3/600, capped at 3: progress 0–199 gives 1,
        // 200–399 gives 2, 400–599 gives 3. When idle, the stage is 3 if an output waits,
        // otherwise 0.
        int reactionStage = canProcess ? Math.min(3, 1 + (blockEntity.progress * 3 / MAX_PROGRESS)) : hasOutput ? 3 : 0;
        // Writes the state only on a real change; flag 3 updates neighbours and sends the change
        // to clients.
        if (state.m_61143_(ChemicalTankBlock.ACTIVE) != canProcess
                || state.m_61143_(ChemicalTankBlock.REACTION_STAGE) != reactionStage) {
            level.m_7731_(pos, state.m_61124_(ChemicalTankBlock.ACTIVE, canProcess)
                    .m_61124_(ChemicalTankBlock.REACTION_STAGE, reactionStage), 3);
        }
        // Marks dirty on every server tick, whatever happened.
        blockEntity.m_6596_();
    }

    public ItemStackHandler getItems() {
        return items;
    }

    public ContainerData getData() {
        return data;
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    /**
     * Recomputes whether a recipe can run rather than reading the ACTIVE state property.
     */
    public boolean isActive() {
        return canProcess();
    }

    public boolean hasOutput() {
        return !items.getStackInSlot(SLOT_OUTPUT).m_41619_();
    }

    /**
     * Copies each slot's stack into a temporary container so Containers can scatter it at the
     * block's position.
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
        return Component.m_237115_("container.compound_v_tweaks.chemical_tank");
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        return new ChemicalTankMenu(windowId, inventory, this, data);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing Progress entry reads as 0.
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
        // Every side, null included, gets the same three-slot handler.
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            return itemHandler.cast();
        }
        return super.getCapability(capability, side);
    }

    /**
     * Needs a matching recipe and an empty output slot; ItemStackHandler reports empty slots as
     * the empty stack.
     */
    private boolean canProcess() {
        RecipeResult result = getRecipeResult();
        if (result == null) {
            return false;
        }
        return items.getStackInSlot(SLOT_OUTPUT).m_41619_();
    }

    /**
     * Recipes are checked in order and the first match wins. If a secondary stack were both
     * Items.f_42419_ and carried research data, the fixed Compound V recipe would be chosen.
     */
    private RecipeResult getRecipeResult() {
        ItemStack primary = items.getStackInSlot(SLOT_PRIMARY);
        ItemStack secondary = items.getStackInSlot(SLOT_SECONDARY);

        if (primary.m_150930_(ModItems.STABILIZED_SLURRY.get()) && secondary.m_150930_(ModItems.V_RESIDUE.get())) {
            return new RecipeResult(new ItemStack(ModItems.UNSTABLE_V_SERUM.get()));
        }
        if (primary.m_150930_(ModItems.UNSTABLE_V_SERUM.get()) && secondary.m_150930_(Items.f_42419_)) {
            return new RecipeResult(new ItemStack(ItemReg.COMPOUND_V.get()));
        }
        if (primary.m_150930_(ModItems.UNSTABLE_V_SERUM.get()) && ResearchDataItem.hasResearch(secondary)) {
            return new RecipeResult(TargetedVItem.create(ResearchDataItem.category(secondary), ResearchDataItem.quality(secondary)));
        }
        return null;
    }

    private void processRecipe() {
        RecipeResult result = getRecipeResult();
        // Checks again, so it does nothing if the inputs changed or the output filled since the
        // last tick.
        if (result == null || !items.getStackInSlot(SLOT_OUTPUT).m_41619_()) {
            return;
        }
        // Takes one item from each input; the output is placed directly, past isItemValid.
        items.extractItem(SLOT_PRIMARY, 1, false);
        items.extractItem(SLOT_SECONDARY, 1, false);
        items.setStackInSlot(SLOT_OUTPUT, result.output());
    }

    private record RecipeResult(ItemStack output) {
    }
}
