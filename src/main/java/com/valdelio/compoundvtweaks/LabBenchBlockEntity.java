/*
 * Runs a four-input, one-output processing bench whose state lives in one shared ItemStackHandler
 * and a progress counter. The static tick method checks getRecipeResult and canOutput each call,
 * advances progress, and at MAX_PROGRESS calls processRecipe, which consumes the inputs and fills
 * slot 4. The same tick mirrors the work into the block's ACTIVE and WORK_STAGE properties. The
 * handler is shared with LabBenchMenu and exposed as an item capability, and progress reaches the
 * menu through the ContainerData view.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class LabBenchBlockEntity extends BlockEntity implements MenuProvider {
    public static final int SLOT_INPUT_START = 0;
    public static final int INPUT_SLOTS = 4;
    public static final int SLOT_OUTPUT = 4;
    /**
     * Length of one processing cycle in tick calls; it also scales the WORK_STAGE and the menu's
     * progress bar.
     */
    private static final int MAX_PROGRESS = 220;

    /**
     * Slots 0 to 3 are inputs and slot 4 is the output; isItemValid rejects slot 4 and any stack
     * that isBenchIngredient refuses, so handler inserts never reach the output.
     */
    private final ItemStackHandler items = new ItemStackHandler(5) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot < INPUT_SLOTS && isBenchIngredient(stack);
        }
    };

    /**
     * Single wrapper handed out for every side by getCapability; invalidateCaps invalidates it, so
     * no holder keeps using the handler afterwards.
     */
    private final LazyOptional<ItemStackHandler> itemHandler = LazyOptional.of(() -> items);
    // Index 0 is the current progress, index 1 the maximum progress.
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Any index other than 0 reads MAX_PROGRESS, not only index 1.
            return index == 0 ? progress : MAX_PROGRESS;
        }

        @Override
        public void m_8050_(int index, int value) {
            // Writes to any other index are ignored, so the maximum stays fixed at MAX_PROGRESS.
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

    public LabBenchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LAB_BENCH.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, LabBenchBlockEntity blockEntity) {
        // Returns at once when level.f_46443_ is set, so progress, recipes and block-state changes
        // only run when it is false.
        if (level.f_46443_) {
            return;
        }

        // With the config option off, the method returns before touching progress or state, so a
        // partly done cycle stays frozen until it is turned back on.
        if (!CompoundVAddonConfig.ENABLE_LAB_MACHINES.get()) {
            return;
        }

        boolean canProcess = blockEntity.canProcess();
        if (canProcess) {
            blockEntity.progress++;
            // With MAX_PROGRESS 220 the sound plays at progress 1, 56, 111 and 166, four times per
            // cycle.
            if (blockEntity.progress % 55 == 1) {
                level.m_5594_(null, pos, SoundEvents.f_11998_, SoundSource.BLOCKS, 0.28F, 1.55F);
            }
            // Progress resets right after processRecipe, so the next cycle starts from 0 even when
            // the inputs still match.
            if (blockEntity.progress >= MAX_PROGRESS) {
                blockEntity.processRecipe();
                blockEntity.progress = 0;
            }
        } else if (blockEntity.progress != 0) {
            blockEntity.progress = 0;
        }

        boolean hasOutput = !blockEntity.items.getStackInSlot(SLOT_OUTPUT).m_41619_();
        // While working, the stage climbs 1 to 3: progress 73 gives 1 + 219/220 = 1, progress 74
        // gives 1 + 222/220 = 2, progress 147 gives 1 + 441/220 = 3. When idle it is 3 if the
        // output holds items and 0 otherwise.
        int workStage = canProcess ? Math.min(3, 1 + (blockEntity.progress * 3) / MAX_PROGRESS) : (hasOutput ? 3 : 0);
        // The block state is rewritten only when ACTIVE or WORK_STAGE differs, so most calls
        // change nothing in the world.
        if (state.m_61143_(LabBenchBlock.ACTIVE) != canProcess || state.m_61143_(LabBenchBlock.WORK_STAGE) != workStage) {
            level.m_7731_(pos, state.m_61124_(LabBenchBlock.ACTIVE, canProcess).m_61124_(LabBenchBlock.WORK_STAGE, workStage), 3);
        }
        blockEntity.m_6596_();
    }

    public ItemStackHandler getItems() {
        return items;
    }

    public ContainerData getData() {
        return data;
    }

    public void dropContents() {
        // Copies every slot, including the output, into a temporary container so
        // Containers.m_19002_ can drop them at this entity's position.
        SimpleContainer container = new SimpleContainer(items.getSlots());
        for (int i = 0; i < items.getSlots(); i++) {
            container.m_6836_(i, items.getStackInSlot(i));
        }
        Containers.m_19002_(f_58857_, f_58858_, container);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.compound_v_tweaks.lab_bench");
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        return new LabBenchMenu(windowId, inventory, this, data);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Reads the same "Inventory" and "Progress" keys that m_183515_ writes.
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
        // The item handler is returned for every side, including null, so automation can feed
        // inputs from any face but is held to isItemValid.
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            return itemHandler.cast();
        }
        return super.getCapability(capability, side);
    }

    private boolean canProcess() {
        RecipeResult result = getRecipeResult();
        return result != null && canOutput(result.output());
    }

    private RecipeResult getRecipeResult() {
        // Recipes are checked in order, so if the inputs satisfy both, the first one wins; each
        // yields two items.
        if (has(Items.f_42583_, 4) && has(Items.f_42576_, 2) && has(Items.f_42501_, 2) && has(Items.f_42499_, 1)) {
            return new RecipeResult(new ItemStack(ModItems.SYNTHETIC_PROTEIN.get(), 2),
                    new Requirement(Items.f_42583_, 4),
                    new Requirement(Items.f_42576_, 2),
                    new Requirement(Items.f_42501_, 2),
                    new Requirement(Items.f_42499_, 1));
        }
        if (has(Items.f_42692_, 4) && has(Items.f_42525_, 2) && has(Items.f_151049_, 2) && has(Items.f_42590_, 1)) {
            return new RecipeResult(new ItemStack(ModItems.MINERAL_STABILIZER.get(), 2),
                    new Requirement(Items.f_42692_, 4),
                    new Requirement(Items.f_42525_, 2),
                    new Requirement(Items.f_151049_, 2),
                    new Requirement(Items.f_42590_, 1));
        }
        return null;
    }

    private boolean has(Item item, int count) {
        // Counts matching items across all four input slots together, so four of an item split 2
        // and 2 over two slots still counts as 4.
        int found = 0;
        for (int i = 0; i < INPUT_SLOTS; i++) {
            ItemStack stack = items.getStackInSlot(i);
            if (stack.m_150930_(item)) {
                found += stack.m_41613_();
            }
        }
        return found >= count;
    }

    private boolean canOutput(ItemStack output) {
        ItemStack current = items.getStackInSlot(SLOT_OUTPUT);
        // The output slot accepts the result only when it is empty, or holds a matching stack
        // (ItemStack.m_150942_) whose count plus the result's count stays within m_41741_.
        return current.m_41619_() || ItemStack.m_150942_(current, output)
                && current.m_41613_() + output.m_41613_() <= current.m_41741_();
    }

    private void processRecipe() {
        // Recomputes the recipe rather than trusting the tick's earlier check, and does nothing if
        // it no longer fits.
        RecipeResult result = getRecipeResult();
        if (result == null || !canOutput(result.output())) {
            return;
        }
        for (Requirement requirement : result.requirements()) {
            consume(requirement.item(), requirement.count());
        }
        ItemStack output = items.getStackInSlot(SLOT_OUTPUT);
        if (output.m_41619_()) {
            // A copy is stored so the RecipeResult's stack is never shared with the slot.
            items.setStackInSlot(SLOT_OUTPUT, result.output().m_41777_());
        } else {
            // An existing matching stack is grown in place by the recipe's output count.
            output.m_41769_(result.output().m_41613_());
        }
    }

    private void consume(Item item, int count) {
        int remaining = count;
        // Takes from input slots in order until the count is met; for example, needing 4 with
        // slots holding 1 and 5 takes 1 from the first, then 3 from the second.
        for (int i = 0; i < INPUT_SLOTS && remaining > 0; i++) {
            ItemStack stack = items.getStackInSlot(i);
            if (stack.m_150930_(item)) {
                int taken = Math.min(remaining, stack.m_41613_());
                items.extractItem(i, taken, false);
                remaining -= taken;
            }
        }
    }

    /**
     * Accepts exactly the items named by the two recipes in getRecipeResult; isItemValid and
     * LabBenchMenu's shift-click both rely on it, so a new recipe needs its items added here.
     */
    public static boolean isBenchIngredient(ItemStack stack) {
        return stack.m_150930_(Items.f_42583_)
                || stack.m_150930_(Items.f_42576_)
                || stack.m_150930_(Items.f_42501_)
                || stack.m_150930_(Items.f_42499_)
                || stack.m_150930_(Items.f_42692_)
                || stack.m_150930_(Items.f_42525_)
                || stack.m_150930_(Items.f_151049_)
                || stack.m_150930_(Items.f_42590_);
    }

    /**
     * Pairs the stack to produce with the item counts processRecipe must consume.
     */
    private record RecipeResult(ItemStack output, Requirement... requirements) {
    }

    private record Requirement(Item item, int count) {
    }
}
