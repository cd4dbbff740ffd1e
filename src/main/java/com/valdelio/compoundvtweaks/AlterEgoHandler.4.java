package com.valdelio.compoundvtweaks;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side behaviour of the alter ego: small routines (nightfall, eating, gifts, pets, ambition) and a
 * goal-driven mind that turns its drives into concrete, player-like steps.
 */
public class AlterEgoHandler {

    // ── per-ego transient state ──────────────────────────────────────────────
    /** Game time of the last provocation, per alter ego. */
    private static final Map<UUID, Long> LAST_PROVOKED = new ConcurrentHashMap<>();
    /** The container the current fetch errand is headed to (searched again if it is no longer a container). */
    private static final Map<UUID, BlockPos> FORAGE_SITE = new ConcurrentHashMap<>();

    // ── need-driven mind ─────────────────────────────────────
    /**
     * The current goal of each alter ego and the game time until which it is held, so a goal reads as
     * intent rather than a flicker between urges. Goals are decomposed into steps by {@link #resolveStep}.
     */
    private static final Map<UUID, Goal> MIND_GOAL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> MIND_GOAL_UNTIL = new ConcurrentHashMap<>();

    private enum Goal { SURVIVE, ARM, UPGRADE, BUILD, FORTIFY, BURN, LOOT, MINE_WEALTH, EXPLORE }
    /** One concrete act in service of a goal; the level the mind thinks with. */
    private enum Step { EAT, FETCH_FOOD, RETREAT, FETCH_WEAPON, CRAFT_SWORD, FETCH_FIRESTARTER, IGNITE,
        LOOT_CHEST, FIND_ORE, MINE_ORE, PLACE_WALL, WANDER,
        FIND_TREE, CHOP_TREE, CRAFT_PLANKS, CRAFT_STICKS, MAKE_TABLE, CRAFT_PICKAXE, FIND_STONE, MINE_STONE, FETCH_BLOCKS,
        PLACE, CRAFT_STONE_PICK, FIND_IRON, MINE_IRON, MAKE_FURNACE, GET_FUEL, SMELT_IRON, CRAFT_IRON_PICK }

    /** Kinds of places the mind remembers. */
    private enum MemKind { TREE, STONE, IRON, CHEST, HOME }

    /** Whether nightfall has already been announced this night. */
    private static final Map<UUID, Boolean> NIGHT_ANNOUNCED = new ConcurrentHashMap<>();
    /** Cosmetic + survival throttles (game ticks). */
    private static final Map<UUID, Long> NEXT_EAT_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_PET_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_REACT_TICK = new ConcurrentHashMap<>();
    private static final EntityType<?>[] AMBITION_MOBS = {
            EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20558_, EntityType.f_20479_ };

    /** Periodic routine: announces nightfall once per night. */
    private static void maybeRoutine(ServerPlayer ego, AlterEgoPersona persona) {
        boolean night = ego.m_284548_().m_46462_();
        if (night) {
            if (!NIGHT_ANNOUNCED.getOrDefault(ego.m_20148_(), false)) {
                NIGHT_ANNOUNCED.put(ego.m_20148_(), true);
                sayAlter(ego, persona.line(AlterEgoPersona.Topic.NIGHTFALL, null), false);
            }
        } else {
            NIGHT_ANNOUNCED.put(ego.m_20148_(), false);
        }

    }

    /** Survive: eat by its own hand when hungry. */
    private static void tryEat(ServerPlayer ego, AlterEgoPersona persona) {
        if (ego.m_36324_().m_38702_() >= 14) return;
        long t = ego.m_284548_().m_46467_();
        if (t < NEXT_EAT_TICK.getOrDefault(ego.m_20148_(), 0L)) return;
        int slot = bestFoodSlot(ego);
        if (slot < 0) return;
        ItemStack food = ego.m_150109_().m_8020_(slot);
        net.minecraft.world.food.FoodProperties props = food.getFoodProperties(ego);
        if (props == null) return;
        NEXT_EAT_TICK.put(ego.m_20148_(), t + 60L);
        ego.m_36324_().m_38712_(food.m_41720_(), food);
        if (!ego.m_150110_().f_35937_) food.m_41774_(1);
        ego.m_21011_(InteractionHand.MAIN_HAND, true);
        ego.m_284548_().m_6263_(null, ego.m_20185_(), ego.m_20186_(), ego.m_20189_(),
                SoundEvents.f_11912_, SoundSource.PLAYERS, 0.7F, 0.95F);
    }

    /** A fine gift lying nearby favours the nearest other player, improves the relationship, and is taken. */
    private static void maybeReactToGifts(ServerPlayer ego, AlterEgoPersona persona) {
        long t = ego.m_284548_().m_46467_();
        if (t < NEXT_REACT_TICK.getOrDefault(ego.m_20148_(), 0L)) return;
        for (ItemEntity item : ego.m_284548_().m_45976_(ItemEntity.class,
                ego.m_20191_().m_82400_(2.5))) {
            ItemStack stack = item.m_32055_();
            if (!isFineGift(stack)) continue;
            NEXT_REACT_TICK.put(ego.m_20148_(), t + 80L);
            ServerPlayer thrower = nearestOtherPlayer(ego, 8.0);
            if (thrower != null) persona.setFavored(thrower.m_20148_());
            persona.adjustRelationship(+8);
            item.m_146870_();
            if (!ego.m_150109_().m_36054_(stack)) ego.m_36176_(stack, false);
            sayAlter(ego, persona.line(AlterEgoPersona.Topic.GIFT_GOOD, null), true);
            return;
        }
    }

    /** The player nearest to the alter ego, within {@code range}, or null. */
    private static ServerPlayer nearestOtherPlayer(ServerPlayer ego, double range) {
        ServerPlayer best = null;
        double bestD = range * range;
        for (ServerPlayer p : ego.m_284548_().m_6907_()) {
            if (p == ego) continue;
            double d = p.m_20280_(ego);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** Items worth reacting to as a gift. */
    private static boolean isFineGift(ItemStack s) {
        return s.m_150930_(Items.f_42415_) || s.m_150930_(Items.f_41959_) || s.m_150930_(Items.f_42418_)
                || s.m_150930_(Items.f_42419_) || s.m_150930_(Items.f_42791_) || s.m_150930_(Items.f_42616_)
                || s.m_150930_(Items.f_42417_) || s.m_150930_(Items.f_42436_) || s.m_150930_(Items.f_42437_)
                || s.m_150930_(Items.f_42792_);
    }

    /** Tames the first untamed living wolf nearby and keeps it as a pet. */
    private static void maybeAdoptPet(ServerPlayer ego, AlterEgoPersona persona) {
        if (persona.pet() != null) return;
        long t = ego.m_284548_().m_46467_();
        if (t < NEXT_PET_TICK.getOrDefault(ego.m_20148_(), 0L)) return;
        NEXT_PET_TICK.put(ego.m_20148_(), t + 100L);
        for (Wolf wolf : ego.m_284548_().m_45976_(Wolf.class, ego.m_20191_().m_82400_(8D))) {
            if (!wolf.m_21824_() && wolf.m_6084_()) {
                wolf.m_21828_(ego);
                wolf.m_21839_(false);
                persona.setPet(wolf.m_20148_());
                sayAlter(ego, persona.line(AlterEgoPersona.Topic.PET_TAME, null), true);
                ego.m_284548_().m_8767_(net.minecraft.core.particles.ParticleTypes.f_123750_,
                        wolf.m_20185_(), wolf.m_20186_() + 0.6, wolf.m_20189_(), 5, 0.3, 0.3, 0.3, 0.0);
                return;
            }
        }
    }

    /** Ambition: picks a new one if none is set, and names what it chases. */
    private static void ensureAmbition(ServerPlayer ego, AlterEgoPersona persona) {
        if (persona.hasAmbition()) {
            sayAlter(ego, persona.line(AlterEgoPersona.Topic.AMBITION_START, null), false);
            return;
        }
        if (ego.m_217043_().m_188499_()) {
            persona.setAmbition(1, ego.m_217043_().m_188503_(AMBITION_MOBS.length), 3 + ego.m_217043_().m_188503_(5));
        } else {
            persona.setAmbition(2, 0, 3 + ego.m_217043_().m_188503_(4));
        }
        sayAlter(ego, persona.line(AlterEgoPersona.Topic.AMBITION_START, null), true);
    }

    /**
     * A hunt needs cause: a wrathful temperament, a recent provocation, or a remembered grudge.
     */
    private static boolean shouldHunt(ServerPlayer ego, AlterEgoPersona persona) {
        if (persona.temperament() == AlterEgoPersona.Temperament.WRATHFUL) return true;
        long now = ego.m_284548_().m_46467_();
        if (now - LAST_PROVOKED.getOrDefault(ego.m_20148_(), Long.MIN_VALUE) < 200L) return true;
        return resolveGrudgeTarget(ego, persona) != null;
    }

    /** Items that start a fire. */
    private static boolean isFireStarter(ItemStack stack) {
        return stack.m_150930_(Items.f_42409_) || stack.m_150930_(Items.f_42613_);
    }

    /** Is this a block the alter ego could actually place (not air, no block entity, no fluid, solid)? */
    private static boolean isPlaceableBlockItem(ServerPlayer ego, ItemStack stack) {
        if (!(stack.m_41720_() instanceof BlockItem bi)) return false;
        var state = bi.m_40614_().m_49966_();
        return !state.m_60795_() && !state.m_155947_()
                && state.m_60819_().m_76178_()
                && !state.m_60812_(ego.m_284548_(), ego.m_20183_()).m_83281_();
    }

    /** A survival tool use: flint-and-steel takes durability, a fire charge is consumed. Creative is free.
     *  True if a starter was used. */
    private static boolean useFireStarter(ServerPlayer ego) {
        if (ego.m_150110_().f_35937_) return true;
        Inventory inv = ego.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_150930_(Items.f_42409_)) { s.m_41622_(1, ego, p -> { }); return true; }
            if (s.m_150930_(Items.f_42613_)) { s.m_41774_(1); return true; }
        }
        return false;
    }

    /** Takes one placeable block out of the inventory (not consumed in creative). Returns the block, or
     *  null if it owns none. */
    private static net.minecraft.world.level.block.Block takeBlockToPlace(ServerPlayer ego) {
        Inventory inv = ego.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (isPlaceableBlockItem(ego, s)) {
                var block = ((BlockItem) s.m_41720_()).m_40614_();
                if (!ego.m_150110_().f_35937_) s.m_41774_(1);
                return block;
            }
        }
        return null;
    }

    /** Is there any item matching {@code want} in the inventory? */
    private static boolean hasInventoryItem(ServerPlayer ego, java.util.function.Predicate<ItemStack> want) {
        Inventory inv = ego.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) if (want.test(inv.m_8020_(i))) return true;
        return false;
    }

    /** Nearest container within {@code radius} (and 3 blocks up or down) holding anything {@code want}
     *  accepts; the result is remembered as a chest site. */
    private static BlockPos findContainerWith(ServerPlayer ego, java.util.function.Predicate<ItemStack> want, int radius) {
        ServerLevel level = ego.m_284548_();
        BlockPos origin = ego.m_20183_();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.m_121940_(origin.m_7918_(-radius, -3, -radius), origin.m_7918_(radius, 3, radius))) {
            if (!(level.m_7702_(p) instanceof Container c)) continue;
            for (int i = 0; i < c.m_6643_(); i++) {
                if (want.test(c.m_8020_(i))) {
                    double d = p.m_123331_(origin);
                    if (d < bestD) { bestD = d; best = p.m_7949_(); }
                    break;
                }
            }
        }
        remember(ego, MemKind.CHEST, best);
        return best;
    }

    /**
     * Ensure the inventory holds an item matching {@code want}: if a nearby container does, walk there and
     * take one stack. Returns 0 HAVE, 1 WORKING (still walking), 2 MISSING.
     */
    private static int ensureItem(ServerPlayer ego, java.util.function.Predicate<ItemStack> want) {
        UUID id = ego.m_20148_();
        if (hasInventoryItem(ego, want)) { FORAGE_SITE.remove(id); return 0; }
        ServerLevel level = ego.m_284548_();
        BlockPos site = FORAGE_SITE.get(id);
        if (site == null || !(level.m_7702_(site) instanceof Container)) {
            site = findContainerWith(ego, want, 16);
            if (site == null) return 2;            // no such container nearby
            FORAGE_SITE.put(id, site);
        }
        if (approach(ego, Vec3.m_82512_(site))) {
            if (level.m_7702_(site) instanceof Container chest) {
                for (int i = 0; i < chest.m_6643_(); i++) {
                    ItemStack s = chest.m_8020_(i);
                    if (want.test(s)) {
                        ItemStack take = s.m_41777_();
                        chest.m_6836_(i, ItemStack.f_41583_);
                        if (!ego.m_150109_().m_36054_(take)) ego.m_36176_(take, false);
                        break;
                    }
                }
            }
            FORAGE_SITE.remove(id);
            return hasInventoryItem(ego, want) ? 0 : 2;
        }
        return 1;
    }

    /** The mind's tick: hold a goal, decompose it to a step, narrate the step in its own voice, then act
     *  on it. */
    private static void tickMind(ServerPlayer ego, AlterEgoPersona persona) {
        if (ego.f_19797_ % 20 == 0) persona.tickDrives();
        Goal goal = chooseGoal(ego, persona);
        Step step = resolveStep(ego, persona, goal);
        narrateStep(ego, persona, step);
        executeStep(ego, persona, step);
        persona.save(ego);
    }

    /**
     * Hold a goal; re-pick only when it expires or is no longer valid. Low health or hunger always
     * preempts (Survive).
     */
    private static Goal chooseGoal(ServerPlayer ego, AlterEgoPersona persona) {
        UUID id = ego.m_20148_();
        long now = ego.m_284548_().m_46467_();
        // Critical health or starving always preempts.
        if (ego.m_21223_() <= criticalHealthPoints() || ego.m_36324_().m_38702_() <= 6) {
            return commitGoal(ego, Goal.SURVIVE, 160);
        }
        Goal cur = MIND_GOAL.get(id);
        if (cur != null && now < MIND_GOAL_UNTIL.getOrDefault(id, 0L) && goalStillValid(ego, persona, cur)) return cur;
        boolean armed = hasWeapon(ego);
        boolean aggressive = persona.temperament() == AlterEgoPersona.Temperament.WRATHFUL
                || now - LAST_PROVOKED.getOrDefault(id, Long.MIN_VALUE) < 200
                || resolveGrudgeTarget(ego, persona) != null;
        if (aggressive && !armed) return commitGoal(ego, Goal.ARM, 500);
        if (persona.hasProject()) return commitGoal(ego, Goal.BUILD, 800);
        // Holding a pickaxe but not an iron one: work toward a better pick.
        if (hasInventoryItem(ego, s -> s.m_41720_() instanceof PickaxeItem) && !hasIronPickaxe(ego)
                && (persona.greed() >= 60 || persona.territory() >= 60)) return commitGoal(ego, Goal.UPGRADE, 1000);
        float w = persona.wrath(), v = persona.vanity(), g = persona.greed(), t = persona.territory(), r = persona.restless();
        float best = Math.max(Math.max(w, v), Math.max(Math.max(g, t), r));
        Goal next;
        if (best == w && canBurn(ego)) next = Goal.BURN;
        else if (best == v) next = Goal.BUILD;
        else if (best == t) next = Goal.FORTIFY;
        else if (best == g) next = findContainerWith(ego, s -> !s.m_41619_(), 16) != null
                ? Goal.LOOT : Goal.MINE_WEALTH;                                  // something worth taking, else mine for it
        else next = Goal.EXPLORE;
        // Without block changes the world can't be reshaped; explore instead.
        if (!canAlterEgoChangeBlocks(ego.m_284548_())
                && (next == Goal.BUILD || next == Goal.FORTIFY || next == Goal.BURN)) next = Goal.EXPLORE;
        // Hold it a while so it reads as a pursuit, not a flicker between urges.
        return commitGoal(ego, next, 20 * (25 + ego.m_217043_().m_188503_(20)));
    }

    private static Goal commitGoal(ServerPlayer ego, Goal goal, long forTicks) {
        MIND_GOAL.put(ego.m_20148_(), goal);
        MIND_GOAL_UNTIL.put(ego.m_20148_(), ego.m_284548_().m_46467_() + forTicks);
        return goal;
    }

    /** Is a goal still worth holding? ARM, BURN, LOOT and UPGRADE are dropped once their need is met or
     *  their means are gone; all others stay valid. */
    private static boolean goalStillValid(ServerPlayer ego, AlterEgoPersona persona, Goal goal) {
        return switch (goal) {
            case ARM -> !hasWeapon(ego);                                         // armed → done
            case BURN -> canBurn(ego);
            case LOOT -> findContainerWith(ego, s -> !s.m_41619_(), 16) != null;  // a non-empty container still nearby
            case UPGRADE -> !hasIronPickaxe(ego);                                // iron pickaxe not yet made
            default -> true;
        };
    }

    /** Map a goal to its current concrete step. */
    private static Step resolveStep(ServerPlayer ego, AlterEgoPersona persona, Goal goal) {
        return switch (goal) {
            case ARM -> hasWeapon(ego) ? Step.WANDER
                    : findContainerWith(ego, AlterEgoHandler::isWeapon, 16) != null ? Step.FETCH_WEAPON
                    : stepForWoodSword(ego);                                      // craft a wooden sword
            case UPGRADE -> resolveUpgradeStep(ego);                              // stone/iron tools
            case SURVIVE -> bestFoodSlot(ego) >= 0 ? Step.EAT
                    : findContainerWith(ego, s -> s.getFoodProperties(ego) != null, 16) != null ? Step.FETCH_FOOD
                    : Step.RETREAT;
            case BURN -> hasInventoryItem(ego, AlterEgoHandler::isFireStarter) ? Step.IGNITE
                    : findContainerWith(ego, AlterEgoHandler::isFireStarter, 16) != null ? Step.FETCH_FIRESTARTER
                    : Step.WANDER;                                                // no fire starter at hand or nearby
            case LOOT -> findContainerWith(ego, s -> !s.m_41619_(), 16) != null ? Step.LOOT_CHEST : Step.WANDER;
            case BUILD -> hasBlocks(ego) ? Step.PLACE : stepForBlocks(ego);
            case FORTIFY -> hasBlocks(ego) ? Step.PLACE_WALL : stepForBlocks(ego);
            case MINE_WEALTH -> hasInventoryItem(ego, s -> s.m_41720_() instanceof PickaxeItem)
                    ? (nearOre(ego) != null ? Step.MINE_ORE : Step.FIND_ORE)
                    : stepForPickaxe(ego);                                        // no pick — get one first
            case EXPLORE -> Step.WANDER;
        };
    }

    /** Execute one step; each step is a thin delegate. */
    private static void executeStep(ServerPlayer ego, AlterEgoPersona persona, Step step) {
        switch (step) {
            case EAT -> { tryHeal(ego); tryEat(ego, persona); }
            case FETCH_FOOD -> ensureItem(ego, s -> s.getFoodProperties(ego) != null);
            case RETREAT -> retreat(ego);
            case FETCH_WEAPON -> ensureItem(ego, AlterEgoHandler::isWeapon);
            case CRAFT_SWORD -> craftSword(ego);
            case FETCH_FIRESTARTER -> ensureItem(ego, AlterEgoHandler::isFireStarter);
            case IGNITE -> tickArson(ego, persona);
            case LOOT_CHEST -> tickTheft(ego, persona);
            case FIND_ORE -> seekResource(ego, MemKind.IRON, true);
            case MINE_ORE -> goMineOre(ego);
            case PLACE_WALL -> placeWall(ego, persona);
            case WANDER -> goSeekResource(ego, false);
            case FIND_TREE -> seekResource(ego, MemKind.TREE, false);
            case CHOP_TREE -> goChopTree(ego);
            case CRAFT_PLANKS -> craftPlanks(ego);
            case CRAFT_STICKS -> craftSticks(ego);
            case MAKE_TABLE -> makeAndPlaceTable(ego);
            case CRAFT_PICKAXE -> craftPickaxe(ego);
            case FIND_STONE -> seekResource(ego, MemKind.STONE, true);
            case MINE_STONE -> goMineStone(ego);
            case FETCH_BLOCKS -> ensureItem(ego, s -> isPlaceableBlockItem(ego, s));
            case PLACE -> tickProject(ego, persona);
            case CRAFT_STONE_PICK -> craftStonePickaxe(ego);
            case FIND_IRON -> seekResource(ego, MemKind.IRON, true);
            case MINE_IRON -> goMineIron(ego);
            case MAKE_FURNACE -> makeAndPlaceFurnace(ego);
            case GET_FUEL -> goChopTree(ego);                      // logs as furnace fuel
            case SMELT_IRON -> smeltIron(ego);
            case CRAFT_IRON_PICK -> craftIronPickaxe(ego);
        }
    }

}
