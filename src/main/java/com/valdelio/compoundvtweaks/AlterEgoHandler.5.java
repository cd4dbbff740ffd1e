package com.valdelio.compoundvtweaks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class AlterEgoHandler {

    // Where each Alter Ego is breaking their current block, keyed by Alter Ego id.
    // Cleared when the block breaks.
    private static final Map<UUID, BlockPos> WORKSITE = new ConcurrentHashMap<>();


    // Game time at which the Alter Ego's current furnace load is done smelting.
    private static final Map<UUID, Long> SMELT_UNTIL = new ConcurrentHashMap<>();


    // Where the player gathered each resource - kept in the Alter Ego's mind so they remember the places they've been.
    private enum MemKind { TREE, STONE, IRON, CHEST, HOME }

    // The Alter Ego's current plan step, per player - so their mind only speaks when it CHANGES, never the same line every tick.
    private static final Map<UUID, Step> MIND_STEP = new ConcurrentHashMap<>();

    private enum Step {
        EAT, FETCH_FOOD, RETREAT, FETCH_WEAPON, CRAFT_SWORD, FETCH_FIRESTARTER, IGNITE,        // survival + combat
        LOOT_CHEST, FIND_ORE, MINE_ORE, PLACE_WALL, WANDER,                                      // raid
        FIND_TREE, CHOP_TREE, CRAFT_PLANKS, CRAFT_STICKS, MAKE_TABLE, CRAFT_PICKAXE,            // tool ladder
        FIND_STONE, MINE_STONE, FETCH_BLOCKS, PLACE, CRAFT_STONE_PICK,                          // building + stone tier
        FIND_IRON, MINE_IRON, MAKE_FURNACE, GET_FUEL, SMELT_IRON, CRAFT_IRON_PICK              // stone -> iron payoff
    }

    // Stone pickaxe -> iron smelting -> iron tools.
    private static Step resolveUpgradeStep(ServerPlayer player) {
        if (hasIronPickaxe(player)) return Step.WANDER; // fully geared - back to patrol
        Predicate<ItemStack> ingot = s -> s.m_150930_(Items.f_42416_);
        Predicate<ItemStack> stick = s -> s.m_150930_(Items.f_42398_);
        int ingots = countItems(player, ingot);
        int sticks = countItems(player, stick);
        boolean table = nearCraftingTable(player) != null;

        if (ingots >= 3 && sticks >= 2 && table) return Step.CRAFT_IRON_PICK; // has the iron - forge it
        if (ingots < 3) {
            int rawIron = countItems(player, s -> s.m_150930_(Items.f_151050_));
            if (rawIron >= 1) {
                if (nearFurnace(player) == null) {
                    // no furnace yet - build one from 8 cobble at a table, otherwise gather more cobble
                    if (countItems(player, s -> s.m_150930_(Items.f_42594_)) >= 8 && table) return Step.MAKE_FURNACE;
                    return cobbleStep(player);
                }
                return hasFuel(player) ? Step.SMELT_IRON : Step.GET_FUEL;
            }
            if (!hasStonePickaxeOrBetter(player)) return stoneToolStep(player); // not stone-geared yet
            return nearIron(player) != null ? Step.MINE_IRON : Step.FIND_IRON;
        }
        // has 3+ ingots but is missing sticks or a table
        return Step.WANDER;
    }
    private static Step cobbleStep(ServerPlayer player) {
        // gathering cobble for the furnace (8+) - needs a pick to break stone
        if (!hasInventoryItem(player, s -> s.m_41720_() instanceof PickaxeItem)) return stepForPickaxe(player);
        return nearStone(player) != null ? Step.MINE_STONE : Step.FIND_STONE;
    }
    // Bootstrap-up for a stone-tier path: cobble(3) + sticks(2) + table.
    private static Step stoneToolStep(ServerPlayer player) {
        if (!hasInventoryItem(player, s -> s.m_41720_() instanceof PickaxeItem)) return stepForPickaxe(player);
        Predicate<ItemStack> cobble = s -> s.m_150930_(Items.f_42594_);
        Predicate<ItemStack> stick = s -> s.m_150930_(Items.f_42398_);
        Predicate<ItemStack> planks = s -> s.m_204117_(ItemTags.f_13168_);
        Predicate<ItemStack> logs = s -> s.m_204117_(ItemTags.f_13182_);
        int cobbleN = countItems(player, cobble);
        int sticks = countItems(player, stick);
        int planksN = countItems(player, planks);
        boolean table = nearCraftingTable(player) != null;
        if (cobbleN < 3) return nearStone(player) != null ? Step.MINE_STONE : Step.FIND_STONE;
        if (sticks < 2) return planksN >= 2 ? Step.CRAFT_STICKS
                : (countItems(player, logs) >= 1 ? Step.CRAFT_PLANKS
                : (nearLog(player) != null ? Step.CHOP_TREE : Step.FIND_TREE));
        if (!table) return planksN >= 4 ? Step.MAKE_TABLE
                : (countItems(player, logs) >= 1 ? Step.CRAFT_PLANKS
                : (nearLog(player) != null ? Step.CHOP_TREE : Step.FIND_TREE));
        return Step.CRAFT_STONE_PICK;
    }
    private static boolean hasIronPickaxe(ServerPlayer p) {
        return hasInventoryItem(p, s -> s.m_150930_(Items.f_42385_) || s.m_150930_(Items.f_42390_)
                || s.m_150930_(Items.f_42395_));
    }
    private static boolean hasStonePickaxeOrBetter(ServerPlayer p) {
        return hasInventoryItem(p, s -> s.m_150930_(Items.f_42427_)) || hasIronPickaxe(p);
    }
    private static boolean hasFuel(ServerPlayer p) {
        return hasInventoryItem(p, s -> s.m_150930_(Items.f_42413_) || s.m_150930_(Items.f_42414_)
                || s.m_204117_(ItemTags.f_13168_) || s.m_204117_(ItemTags.f_13182_));
    }
    private static BlockPos nearFurnace(ServerPlayer player) {
        return findBlock(player, s -> s.m_60713_(Blocks.f_50094_) || s.m_60713_(Blocks.f_50620_), 6);
    }
    private static BlockPos nearIron(ServerPlayer player) {
        BlockPos p = findBlock(player, s -> s.m_60713_(Blocks.f_49996_)
                || s.m_60713_(Blocks.f_152468_), 6);
        remember(player, MemKind.IRON, p);
        return p;
    }
    // 3 cobble + 2 sticks -> stone pickaxe.
    private static void craftStonePickaxe(ServerPlayer player) {
        Predicate<ItemStack> cobble = s -> s.m_150930_(Items.f_42594_);
        Predicate<ItemStack> stick = s -> s.m_150930_(Items.f_42398_);
        if (countItems(player, cobble) < 3 || countItems(player, stick) < 2) return;
        consumeItems(player, cobble, 3);
        consumeItems(player, stick, 2);
        giveItem(player, new ItemStack(Items.f_42427_));
        craftFx(player);
    }
    // 3 iron ingots + 2 sticks -> iron pickaxe.
    private static void craftIronPickaxe(ServerPlayer player) {
        if (countItems(player, s -> s.m_150930_(Items.f_42416_)) < 3) return;
        if (countItems(player, s -> s.m_150930_(Items.f_42398_)) < 2) return;
        consumeItems(player, s -> s.m_150930_(Items.f_42416_), 3);
        consumeItems(player, s -> s.m_150930_(Items.f_42398_), 2);
        giveItem(player, new ItemStack(Items.f_42385_));
        craftFx(player);
    }
    // 8 cobble -> furnace, placed on the ground in front.
    private static void makeAndPlaceFurnace(ServerPlayer player) {
        if (!consumeItems(player, s -> s.m_150930_(Items.f_42594_), 8)) return;
        ServerLevel level = player.m_284548_();
        BlockPos spot = groundInFront(player, 2.0);
        if (spot != null && level.m_8055_(spot).m_247087_()) {
            level.m_7731_(spot, Blocks.f_50094_.m_49966_(), 3);
            level.m_5594_(null, spot, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.8f, 0.9f);
        }
        craftFx(player);
    }
    private static void goMineIron(ServerPlayer player) {
        // hand must hold a pick to break iron ore anyway
        equipSlotInMainHand(player, bestPickaxeSlot(player));
        UUID id = player.m_20148_();
        BlockPos site = WORKSITE.get(id);
        if (site == null || (!player.m_284548_().m_8055_(site).m_60713_(Blocks.f_49996_)
                && !player.m_284548_().m_8055_(site).m_60713_(Blocks.f_152468_))) {
            site = nearIron(player);
            if (site == null) return;
            WORKSITE.put(id, site);
        }
        if (reachedForWork(player, site) && tryMineBlock(player, site, true)) WORKSITE.remove(id);
    }
    private static void equipBestToolFor(ServerPlayer player, BlockState state) {
        Inventory inv = player.m_150109_();
        ItemStack held = player.m_21205_();
        float bestSpeed = held.m_41691_(state);
        int bestSlot = -1;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            float sp = s.m_41691_(state);
            if (sp > bestSpeed + 0.01f) { bestSpeed = sp; bestSlot = i; }
        }
        if (bestSlot >= 0) equipSlotInMainHand(player, bestSlot);
    }
    // Slot of the highest-tier pickaxe, or -1 if there is none.
    private static int bestPickaxeSlot(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        int best = -1; int bestTier = -1;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            int tier = s.m_150930_(Items.f_42395_) ? 5 : s.m_150930_(Items.f_42390_) ? 4
                    : s.m_150930_(Items.f_42385_) ? 3 : s.m_150930_(Items.f_42427_) ? 2
                    : (s.m_150930_(Items.f_42422_) || s.m_150930_(Items.f_42432_)) ? 1 : -1;
            if (tier > bestTier) { bestTier = tier; best = i; }
        }
        return best;
    }
    private static void smeltIron(ServerPlayer player) {
        BlockPos furnace = nearFurnace(player);
        if (furnace == null) return;
        if (!approach(player, Vec3.m_82512_(furnace))) return;
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        Long until = SMELT_UNTIL.get(id);
        if (until == null) {
            // load raw iron + fuel, start cooking
            if (countItems(player, s -> s.m_150930_(Items.f_151050_)) < 1) return;
            if (!hasFuel(player)) return;
            consumeItems(player, s -> s.m_150930_(Items.f_151050_), 1);
            consumeFuel(player);
            SMELT_UNTIL.put(id, now + 80L); // ~4 seconds in game ticks
            ServerLevel level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123744_, furnace.m_123341_() + 0.5, furnace.m_123342_() + 0.45,
                    furnace.m_123343_() + 0.5, 6, 0.12, 0.05, 0.12, 0.01);
            level.m_5594_(null, furnace, SoundEvents.f_11907_,
                    SoundSource.BLOCKS, 0.6f, 1.0f);
        } else if (now >= until) {
            SMELT_UNTIL.remove(id);
            giveItem(player, new ItemStack(Items.f_42416_));
            craftFx(player);
        }
    }
    private static void consumeFuel(ServerPlayer player) {
        if (consumeItems(player, s -> s.m_150930_(Items.f_42413_) || s.m_150930_(Items.f_42414_), 1)) return;
        if (consumeItems(player, s -> s.m_204117_(ItemTags.f_13168_), 1)) return;
        consumeItems(player, s -> s.m_204117_(ItemTags.f_13182_), 1);
    }
    private static Step stepForBlocks(ServerPlayer player) {
        // building material sitting in a reachable chest is free - don't mine for what's already stocked
        if (findContainerWith(player, s -> isPlaceableBlockItem(player, s), 16) != null) return Step.FETCH_BLOCKS;
        if (!hasInventoryItem(player, s -> s.m_41720_() instanceof PickaxeItem)) return stepForPickaxe(player);
        return nearStone(player) != null ? Step.MINE_STONE : Step.FIND_STONE;
    }
    private static Step stepForPickaxe(ServerPlayer player) {
        Predicate<ItemStack> logs = s -> s.m_204117_(ItemTags.f_13182_);
        Predicate<ItemStack> planks = s -> s.m_204117_(ItemTags.f_13168_);
        Predicate<ItemStack> sticks = s -> s.m_150930_(Items.f_42398_);
        int n = countItems(player, logs);
        int p = countItems(player, planks);
        int st = countItems(player, sticks);
        boolean table = nearCraftingTable(player) != null;
        // any real wood (planks/sticks also count - they're tree-derived) -> keep working; only a truly woodless
        // start goes hunting for a tree.
        if (n == 0 && p < 2 && st < 2) return nearLog(player) != null ? Step.CHOP_TREE : Step.FIND_TREE;
        if (p < 3 && n >= 1) return Step.CRAFT_PLANKS;
        if (st < 2 && p >= 2) return Step.CRAFT_STICKS;
        if (!table) return p >= 4 ? Step.MAKE_TABLE : (n >= 1 ? Step.CRAFT_PLANKS
                : (nearLog(player) != null ? Step.CHOP_TREE : Step.FIND_TREE));
        if (p >= 3 && st >= 2) return Step.CRAFT_PICKAXE;
        return n >= 1 ? Step.CRAFT_PLANKS
                : (nearLog(player) != null ? Step.CHOP_TREE : Step.FIND_TREE);
    }
    private static Step stepForWoodSword(ServerPlayer player) {
        Predicate<ItemStack> logs = s -> s.m_204117_(ItemTags.f_13182_);
        Predicate<ItemStack> planks = s -> s.m_204117_(ItemTags.f_13168_);
        Predicate<ItemStack> sticks = s -> s.m_150930_(Items.f_42398_);
        int n = countItems(player, logs);
        int p = countItems(player, planks);
        int st = countItems(player, sticks);
        // planks/sticks alone keep the ladder moving; only a woodless start goes for a tree
        if (n == 0 && p < 2 && st < 1) return nearLog(player) != null ? Step.CHOP_TREE : Step.FIND_TREE;
        if (p < 2 && n >= 1) return Step.CRAFT_PLANKS;
        if (st < 1 && p >= 2) return Step.CRAFT_STICKS;
        if (p >= 2 && st >= 1) return Step.CRAFT_SWORD;
        return n >= 1 ? Step.CRAFT_PLANKS
                : (nearLog(player) != null ? Step.CHOP_TREE : Step.FIND_TREE);
    }
    private static void narrateStep(ServerPlayer player, AlterEgoPersona persona, Step step) {
        if (step == MIND_STEP.get(player.m_20148_())) return;
        MIND_STEP.put(player.m_20148_(), step);
        String line = switch (step) {
            case EAT -> "I'm hurt. I should eat first.";
            case FETCH_FOOD -> "Hungry. There's food in that chest.";
            case RETREAT -> "Wounded. Back off. Heal.";
            case FETCH_WEAPON -> "There's a blade in there. I'll take it.";
            case CRAFT_SWORD -> "I want blood, but not with bare hands. A blade first.";
            case FETCH_FIRESTARTER -> "Someone left a striker lying around. Mine now.";
            case IGNITE -> "Now. Let it burn.";
            case LOOT_CHEST -> "Let's see what you've been hoarding.";
            case FIND_ORE -> "The good metal is deeper. Down I go.";
            case MINE_ORE -> "There. That'll do nicely.";
            case PLACE_WALL -> "Mine now. I'll wall it off.";
            case WANDER -> "Nothing here. I'll look around.";
            case FIND_TREE -> "No wood here. Everything starts with wood \u00e2\u20ac\u201d I'll find a tree.";
            case CHOP_TREE -> "It starts with wood. Always wood.";
            case CRAFT_PLANKS -> "Planks. From this.";
            case CRAFT_STICKS -> "Sticks next.";
            case MAKE_TABLE -> "I need a bench to work properly. There.";
            case CRAFT_PICKAXE -> "Bare hands won't break stone. I'll make a pick.";
            case FIND_STONE -> "Now, where's good stone... down, perhaps.";
            case MINE_STONE -> "Stone. For what I have in mind.";
            case FETCH_BLOCKS -> "Why mine when that chest is already full?";
            case PLACE -> "Enough preparation. I build.";
            case CRAFT_STONE_PICK -> "Stone for now. It'll get me to the iron.";
            case FIND_IRON -> "This wooden junk won't do. I need iron \u00e2\u20ac\u201d and iron is deep.";
            case MINE_IRON -> "There's the iron. Mine.";
            case MAKE_FURNACE -> "Can't smelt without a furnace. I'll build one.";
            case GET_FUEL -> "The furnace needs feeding. Fuel first.";
            case SMELT_IRON -> "Now we cook it down. Patience.";
            case CRAFT_IRON_PICK -> "Iron. Finally, a proper tool.";
        };
        sayAlter(player, line, true);
    }
    private static boolean hasBlocks(ServerPlayer p) { return hasInventoryItem(p, s -> isPlaceableBlockItem(p, s)); }
    private static boolean hasWeapon(ServerPlayer p) { return hasInventoryItem(p, AlterEgoHandler::isWeapon); }
    private static boolean isWeapon(ItemStack s) { return s.m_41720_() instanceof SwordItem || s.m_41720_() instanceof AxeItem; }
    private static boolean canBurn(ServerPlayer player) {
        // needs a fire starter - one stashed in a reachable container counts too
        boolean hasStriker = hasInventoryItem(player, AlterEgoHandler::isFireStarter)
                || findContainerWith(player, AlterEgoHandler::isFireStarter, 16) != null;
        return hasStriker && scanForFlammable(player, 8) != null;
    }
    private static int countItems(ServerPlayer p, Predicate<ItemStack> match) {
        int total = 0;
        Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (match.test(s)) total += s.m_41613_();
        }
        return total;
    }
    private static boolean consumeItems(ServerPlayer p, Predicate<ItemStack> match, int amount) {
        if (countItems(p, match) < amount) return false;
        int remaining = amount;
        Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_() && remaining > 0; i++) {
            ItemStack s = inv.m_8020_(i);
            if (!match.test(s)) continue;
            int take = Math.min(remaining, s.m_41613_());
            s.m_41774_(take);
            remaining -= take;
        }
        return true;
    }
    private static void giveItem(ServerPlayer p, ItemStack stack) {
        if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false); // full inventory -> drop at feet
    }
    private static void craftPlanks(ServerPlayer player) {
        if (consumeItems(player, s -> s.m_204117_(ItemTags.f_13182_), 1)) {
            giveItem(player, new ItemStack(Items.f_42647_, 4));
            craftFx(player);
        }
    }
    private static void craftSticks(ServerPlayer player) {
        if (consumeItems(player, s -> s.m_204117_(ItemTags.f_13168_), 2)) {
            giveItem(player, new ItemStack(Items.f_42398_, 4));
            craftFx(player);
        }
    }
    private static void craftPickaxe(ServerPlayer player) {
        if (countItems(player, s -> s.m_204117_(ItemTags.f_13168_)) < 3) return;
        if (countItems(player, s -> s.m_150930_(Items.f_42398_)) < 2) return;
        consumeItems(player, s -> s.m_204117_(ItemTags.f_13168_), 3);
        consumeItems(player, s -> s.m_150930_(Items.f_42398_), 2);
        giveItem(player, new ItemStack(Items.f_42422_));
        craftFx(player);
    }
    private static void makeAndPlaceTable(ServerPlayer player) {
        if (!consumeItems(player, s -> s.m_204117_(ItemTags.f_13168_), 4)) return;
        ServerLevel level = player.m_284548_();
        BlockPos spot = groundInFront(player, 2.0);
        if (spot != null && level.m_8055_(spot).m_247087_()) {
            level.m_7731_(spot, Blocks.f_50091_.m_49966_(), 3);
            level.m_5594_(null, spot, SoundEvents.f_12635_,
                    SoundSource.BLOCKS, 0.8f, 0.9f);
        }
        craftFx(player);
    }
    private static void craftFx(ServerPlayer player) {
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_284548_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12634_, SoundSource.PLAYERS, 0.6f, 1.2f);
    }
    // A placed crafting table within reach; the tool ladder checks for one before climbing.
    private static BlockPos nearCraftingTable(ServerPlayer player) {
        return findBlock(player, state -> state.m_60713_(Blocks.f_50091_), 6);
    }
    private static BlockPos nearLog(ServerPlayer player) {
        BlockPos p = findBlock(player, state -> state.m_204336_(BlockTags.f_13106_), 8);
        remember(player, MemKind.TREE, p);
        return p;
    }

}
