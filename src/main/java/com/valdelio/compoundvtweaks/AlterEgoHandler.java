/*
 * Runs each alter-ego player's takeover cycle on the server from Forge events. onPlayerTick counts
 * a windup down into a timed takeover. While an uncontrolled takeover lasts, the player either
 * fights the best nearby threat (pearls, potions, bow or melee, shield) or, with no target,
 * follows a goal-and-step mind or an agenda of block-changing projects. Per-player state lives in
 * static concurrent maps and one set keyed by the player's UUID, and most timers hold absolute
 * world game times that are compared with the current game time. Movement goes through navigate,
 * which plans with AlterEgoPathfinder or a fallback A* search and then either pushes the player's
 * velocity or, under client possession, queues drive, mine and attack hints that flushPossession
 * sends once per tick. endTakeover and clear wipe most of this state, and onServerStopping drops
 * only the cooldown maps.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SignItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * Drives the alter ego: the windup before it surfaces, the takeover itself and
 * the panic combat brain that fights while it holds the body.
 * <p>
 * Server-side behaviour of the alter ego: small routines (nightfall, eating, gifts, pets, ambition) and a
 * goal-driven mind that turns its drives into concrete, player-like steps.
 * <p>
 * Server-side driver for a player's alter ego: picks and runs its private agenda,
 * walks it around with a simple path follower, and gathers resources.
 */
public class AlterEgoHandler {
    /**
     * Dust particle with colour components 0.42, 0.02 and 0.06 and scale 1.15. tickWindup and
     * tickTakeover emit three of them each tick at about chest height, so the windup and the
     * takeover share one look.
     */
    private static final DustParticleOptions DARK_VEIN = new DustParticleOptions(new Vector3f(0.42f, 0.02f, 0.06f), 1.15f);
    /**
     * Brighter dust used only once, in the 14-particle arrival burst that startTakeover spawns
     * when a takeover begins.
     */
    private static final DustParticleOptions PANIC_GLOW = new DustParticleOptions(new Vector3f(0.95f, 0.06f, 0.18f), 1.0f);
    /** UUID → ticks remaining in current windup. Removed when takeover begins. */
    private static final Map<UUID, Integer> WINDUP_TICKS = new ConcurrentHashMap<>();
    /** UUID → ticks remaining in current takeover. */
    private static final Map<UUID, Integer> TAKEOVER_TICKS = new ConcurrentHashMap<>();
    /** UUID → world game time after which another takeover is allowed. */
    private static final Map<UUID, Long> NEXT_TAKEOVER_TICK = new ConcurrentHashMap<>();
    /** UUID → world game time after which another melee swipe is allowed. */
    private static final Map<UUID, Long> NEXT_SWIPE_TICK = new ConcurrentHashMap<>();
    /** UUID → world game time after which another arrow shot is allowed. */
    private static final Map<UUID, Long> NEXT_SHOOT_TICK = new ConcurrentHashMap<>();
    /** UUID → world game time after which another splash potion is allowed. */
    private static final Map<UUID, Long> NEXT_POTION_TICK = new ConcurrentHashMap<>();
    /**
     * Game time before which tryHeal refuses to eat again. tryHeal stamps now + 40, so combat
     * meals come at most every two seconds.
     */
    private static final Map<UUID, Long> NEXT_HEAL_TICK = new ConcurrentHashMap<>();
    /**
     * Game time before which throwPearl refuses to throw. Each throw stamps now + 60.
     */
    private static final Map<UUID, Long> NEXT_PEARL_TICK = new ConcurrentHashMap<>();
    /** UUID → next tick for a spoken whisper. */
    private static final Map<UUID, Long> NEXT_WHISPER_TICK = new ConcurrentHashMap<>();
    /**
     * Game time gate for tryBreakWaypointObstacles. It stamps now + 8, so that path advances a
     * block's mining progress at most once every eight game ticks.
     */
    private static final Map<UUID, Long> NEXT_MINE_TICK = new ConcurrentHashMap<>();
    /** UUID → UUID of the entity the Alter Ego is currently hunting. */
    private static final Map<UUID, UUID> HUNT_TARGETS = new ConcurrentHashMap<>();

    /**
     * Route state for driveAlongPath, tied to one hunted entity. When the target's UUID differs
     * from targetId the whole state is reset, so a path planned toward one target is never reused
     * for another.
     */
    private static final class AlterEgoPathState {
        private UUID targetId;
        private List<BlockPos> path = List.of();
        private int pathIndex;
        private BlockPos goal;
        /**
         * Absolute game time of the next scheduled replan. 0 makes the next call plan again.
         */
        private long nextRepathTick;
        private Vec3 lastPosition;
        /**
         * Ticks in a row with under about 0.11 blocks of movement, counted by updateStuckState.
         */
        private int stuckTicks;

        /**
         * Resets to a fresh, empty route for the new target. An empty path and a repath time of 0
         * both make the next driveAlongPath call plan again.
         */
        private void resetFor(UUID newTarget) {
            targetId = newTarget;
            path = List.of();
            pathIndex = 0;
            goal = null;
            nextRepathTick = 0L;
            lastPosition = null;
            stuckTicks = 0;
        }
    }
    /**
     * UUID → route state for driveAlongPath; removed by endTakeover and clear.
     */
    private static final Map<UUID, AlterEgoPathState> PATH_STATES = new ConcurrentHashMap<>();
    /** UUID → navigation state. */
    private static final Map<UUID, NavState> NAV_STATE = new ConcurrentHashMap<>();
    /** Per player: packed block position -> game time until which it is skipped as unreachable. */
    private static final Map<UUID, Map<Long, Long>> UNREACHABLE = new ConcurrentHashMap<>();

    /** The eight horizontal neighbours of a block. */
    private static final int[][] PATH_OFFSETS = new int[][]{{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {-1, 1}, {1, -1}, {1, 1}};

    /**
     * Route state for navigate, one per player and not tied to any target. It is dropped whenever
     * navigate reports arrival, and a goal that moves more than two blocks (squared distance over
     * 4) triggers a replan.
     */
    private static final class NavState {
        private List<BlockPos> path = List.of();
        private int index;
        private BlockPos goal;
        /**
         * Absolute game time of the next scheduled replan. A driveStep that gives up sets it to 0
         * to force one.
         */
        private long repathTick;
        private Vec3 last;
        /**
         * Ticks in a row the player moved less than 0.04 blocks while not mining. Over 30 forces a
         * replan; over 70 makes navigate give up.
         */
        private int stuck;
    }

    /**
     * Squared reach of 20, about 4.47 blocks. reachedForWork and tickBrood compare squared
     * distances against the same figure.
     */
    private static final double WORK_REACH_SQ = 20.0D;

    /**
     * UUID → the agenda tickAgenda is working through. A change of agenda also drops the player's
     * WORKSITE.
     */
    private static final Map<UUID, Agenda> AGENDA = new ConcurrentHashMap<>();
    /**
     * Game time until which the current agenda is held. A finished agenda writes 0 here so the
     * next tick picks a new one, while a running PROJECT is kept past this time.
     */
    private static final Map<UUID, Long> AGENDA_UNTIL = new ConcurrentHashMap<>();
    // Where each Alter Ego is breaking their current block, keyed by Alter Ego id.
    // Cleared when the block breaks.
    private static final Map<UUID, net.minecraft.core.BlockPos> WORKSITE = new ConcurrentHashMap<>();
    /**
     * Game time at which the post-kill crouch emote ends. onLivingDeath sets it 18 ticks ahead,
     * and tickEmotes clears it.
     */
    private static final Map<UUID, Long> CROUCH_EMOTE_UNTIL = new ConcurrentHashMap<>();
    /**
     * Earliest game time for another crouch emote. Each emote pushes it 6000 ticks ahead.
     */
    private static final Map<UUID, Long> NEXT_CROUCH_EMOTE = new ConcurrentHashMap<>();
    /** Game time of the last provocation, per alter ego. */
    private static final Map<UUID, Long> LAST_PROVOKED = new ConcurrentHashMap<>();
    /** The container the current fetch errand is headed to (searched again if it is no longer a container). */
    private static final Map<UUID, net.minecraft.core.BlockPos> FORAGE_SITE = new ConcurrentHashMap<>();
    /** UUID → struggle progress, decays during an uncontrolled takeover. */
    private static final Map<UUID, Float> STRUGGLE_PROGRESS = new ConcurrentHashMap<>();
    /** UUID → consecutive takeover ticks without a target. */
    private static final Map<UUID, Integer> NO_TARGET_TICKS = new ConcurrentHashMap<>();
    // Game time at which the Alter Ego's current furnace load is done smelting.
    private static final Map<UUID, Long> SMELT_UNTIL = new ConcurrentHashMap<>();
    /**
     * UUID → the last remembered position for each place kind. remember overwrites, so each kind
     * holds only the most recent spot; endTakeover and clear drop the player's whole map.
     */
    private static final Map<UUID, Map<MemKind, BlockPos>> MEMORY = new ConcurrentHashMap<>();

    /**
     * Looks up the persona's grudge among online players. It counts only when that player is
     * someone else, is in the same level, is within the hunt radius and passes the two status
     * checks that isPanicTarget also applies to players.
     */
    private static LivingEntity resolveGrudgeTarget(ServerPlayer player, AlterEgoPersona persona) {
        if (persona.grudge() == null || player.m_20194_() == null) return null;
        ServerPlayer grudge = player.m_20194_().m_6846_().m_11259_(persona.grudge());
        if (grudge == null || grudge == player || grudge.m_7500_() || grudge.m_5833_()) return null;
        // The configured hunt radius is floored at 16, so a config value of 10 still reaches 16
        // blocks.
        double radius = Math.max(16, CompoundVAddonConfig.ALTER_EGO_HUNT_RADIUS.get());
        // This is a plain distance, not a squared one, so it compares directly with radius.
        if (grudge.m_9236_() == player.m_9236_() && grudge.m_20270_(player) <= radius) return grudge;
        return null;
    }

    /** Kinds of places the mind remembers. */
    private enum MemKind { TREE, STONE, IRON, CHEST, HOME }

    /**
     * The current goal of each alter ego and the game time until which it is held, so a goal reads as
     * intent rather than a flicker between urges. Goals are decomposed into steps by {@link #resolveStep}.
     */
    private static final Map<UUID, Goal> MIND_GOAL = new ConcurrentHashMap<>();
    /**
     * Game time until which MIND_GOAL is held. chooseGoal keeps the goal until then, unless
     * goalStillValid rejects it or survival preempts.
     */
    private static final Map<UUID, Long> MIND_GOAL_UNTIL = new ConcurrentHashMap<>();
    // The Alter Ego's current plan step, per player - so their mind only speaks when it CHANGES, never the same line every tick.
    private static final Map<UUID, Step> MIND_STEP = new ConcurrentHashMap<>();

    /**
     * Goals chooseGoal can hold. resolveStep turns each one into a single Step per tick.
     */
    private enum Goal { SURVIVE, ARM, UPGRADE, BUILD, FORTIFY, BURN, LOOT, MINE_WEALTH, EXPLORE }

    /** One concrete act in service of a goal; the level the mind thinks with. */
    private enum Step { EAT, FETCH_FOOD, RETREAT, FETCH_WEAPON, CRAFT_SWORD, FETCH_FIRESTARTER, IGNITE, LOOT_CHEST, FIND_ORE, MINE_ORE, PLACE_WALL, WANDER,
    /**
     * From FIND_TREE on, the steps form the tool ladder: wood into planks, sticks, a table and a
     * pickaxe, then stone, then iron via a furnace and fuel.
     */
    FIND_TREE, CHOP_TREE, CRAFT_PLANKS, CRAFT_STICKS, MAKE_TABLE, CRAFT_PICKAXE, FIND_STONE, MINE_STONE, FETCH_BLOCKS, PLACE, CRAFT_STONE_PICK,
    FIND_IRON, MINE_IRON, MAKE_FURNACE, GET_FUEL, SMELT_IRON, CRAFT_IRON_PICK
    }

    /** UUID → persona temperament during the current takeover. */
    private static final Map<UUID, AlterEgoPersona.Temperament> CURRENT_TEMPERAMENT = new ConcurrentHashMap<>();
    /** Cosmetic + survival throttles (game ticks). */
    private static final Map<UUID, Long> NEXT_EAT_TICK = new ConcurrentHashMap<>();
    /**
     * Earliest game time maybeAdoptPet scans for a wolf again. It is stamped 100 ticks ahead on
     * every scan.
     */
    private static final Map<UUID, Long> NEXT_PET_TICK = new ConcurrentHashMap<>();
    /**
     * Earliest game time maybeReactToGifts reacts again. It is stamped 80 ticks ahead only when a
     * gift is taken.
     */
    private static final Map<UUID, Long> NEXT_REACT_TICK = new ConcurrentHashMap<>();
    /** Whether nightfall has already been announced this night. */
    private static final Map<UUID, Boolean> NIGHT_ANNOUNCED = new ConcurrentHashMap<>();
    /**
     * Game time until which tickBrood only looks around. It is set 30 to 79 ticks ahead after each
     * gathering trip.
     */
    private static final Map<UUID, Long> DOWNTIME_REST_UNTIL = new ConcurrentHashMap<>();
    /**
     * Holds the next game time at which sayAlter may speak, not the time it last spoke. sayAlter
     * stamps now + 55.
     */
    private static final Map<UUID, Long> LAST_SPOKE = new ConcurrentHashMap<>();
    /**
     * Drive goal queued this tick for the client. recordDrive overwrites it, so the last call in a
     * tick wins, and flushPossession removes it when sending.
     */
    private static final Map<UUID, Vec3> PENDING_GOAL = new ConcurrentHashMap<>();
    /**
     * Whether the queued drive should sprint. It is sent and removed together with PENDING_GOAL.
     */
    private static final Map<UUID, Boolean> PENDING_SPRINT = new ConcurrentHashMap<>();
    /**
     * Block queued for the client to mine, stored as an immutable copy by recordMine.
     */
    private static final Map<UUID, net.minecraft.core.BlockPos> PENDING_MINE = new ConcurrentHashMap<>();
    /**
     * Numeric entity id of the queued attack target, sent as -1 when nothing is queued.
     */
    private static final Map<UUID, Integer> PENDING_ATTACK = new ConcurrentHashMap<>();
    /**
     * Combat mode of the queued attack as set by recordClientCombat: 1 melee, 2 ranged, 3 shield.
     * It is sent as 0 when nothing is queued.
     */
    private static final Map<UUID, Integer> PENDING_COMBAT = new ConcurrentHashMap<>();
    /**
     * Present while possession drive packets are being sent. Removing it is how flushPossession
     * and onLivingDeath know to send a single inactive packet.
     */
    private static final Map<UUID, Boolean> POSSESSION_ACTIVE = new ConcurrentHashMap<>();
    /**
     * Block the server-side miner is working on. While it is present, navigate and driveStep do
     * not count standing still as being stuck.
     */
    private static final Map<UUID, net.minecraft.core.BlockPos> MINE_POS = new ConcurrentHashMap<>();
    /**
     * Ticks of mining done on MINE_POS so far.
     */
    private static final Map<UUID, Integer> MINE_PROGRESS = new ConcurrentHashMap<>();
    /**
     * Total ticks MINE_POS needs, worked out once per block by tryMineBlock.
     */
    private static final Map<UUID, Integer> MINE_NEEDED = new ConcurrentHashMap<>();
    /**
     * Player position on the previous driveStep call, used for its stuck counter.
     */
    private static final Map<UUID, Vec3> LAST_MOVE_POS = new ConcurrentHashMap<>();
    /**
     * Consecutive driveStep calls with under 0.04 blocks of movement. A hop is forced past 6, and
     * the step gives up past 45.
     */
    private static final Map<UUID, Integer> MOVE_STUCK = new ConcurrentHashMap<>();
    /**
     * 55 ticks, the same figure sayAlter adds to the game time as its speech cooldown.
     */
    private static final int SPEECH_COOLDOWN_TICKS = 55;
    /**
     * Mob kinds a type 1 ambition can chase. ensureAmbition stores an index into this array, and
     * ambitionMob clamps it back into range.
     */
    private static final EntityType<?>[] AMBITION_MOBS = new EntityType[]{EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20558_, EntityType.f_20479_};

    /** Private goals, picked by {@link AlterEgoBrain} and worked through one tick at a
     *  time by {@link #tickAgenda}. */
    enum Agenda { REDECORATE, ARSON, CLAIM, MESSAGE, THEFT, BROOD, PROJECT }

    /**
     * Block offsets (x, y, z) from the project origin, placed in order: a column five high, an arm
     * on either side at height 2, and two base blocks along z. tickProject places one per step,
     * then one more on the column.
     */
    private static final int[][] MONUMENT_OFFSETS = {
            {0,0,0},{0,1,0},{0,2,0},{0,3,0},{0,4,0},{-1,2,0},{1,2,0},{0,0,-1},{0,0,1}};
    // One step per offset plus a final step on the column.
    private static final int MONUMENT_GOAL = MONUMENT_OFFSETS.length + 1;

    /** Players whose takeover was started on purpose rather than by the alter ego. */
    private static final Set<UUID> CONTROLLED_TAKEOVERS = ConcurrentHashMap.newKeySet();

    /**
     * Whisper lines that maybeWhisper picks from at random during an uncontrolled takeover.
     */
    private static final String[] EVIL_LINES = new String[] {"Stay quiet. I am driving now.", "Your hands are mine.", "I can smell their fear from here.", "Run if you want. I like it.", "You were never the strong one."};

    /**
     * 28 ticks, the same windup length used for every last-stand or low-health windup.
     */
    private static final int MIN_WINDUP_TICKS = 28;

    /**
     * Scan radius for stress. maybeStartFromStress counts targets within half of it, 9 blocks.
     */
    private static final double PANIC_RADIUS = 18.0D;

    /**
     * Only a key press acts. A release is ignored, so holding the key does not repeat the request.
     */
    public static void setHolding(ServerPlayer player, boolean down) {
        if (!down) return;
        tryControlledRelease(player);
    }

    /**
     * Each call adds 9 to the struggle progress, and at 100 the takeover ends early; 12 quick
     * calls reach 108. tickTakeover takes 1.5 off per tick, so presses six ticks apart exactly
     * cancel out (9 in, 9 out). Controlled takeovers and players who are not taken over are
     * ignored.
     */
    public static void struggle(ServerPlayer player) {
        UUID id = player.m_20148_();
        if (!TAKEOVER_TICKS.containsKey(id) || CONTROLLED_TAKEOVERS.contains(id)) return;
        // merge starts an absent entry at 9, the same result as adding 9 to zero.
        float progress = STRUGGLE_PROGRESS.merge(id, 9f, Float::sum);
        if (progress >= 100f) {
            STRUGGLE_PROGRESS.remove(id);
            player.m_5661_(Component.m_237113_("You wrench back control!").m_130940_(ChatFormatting.AQUA), true);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12513_,
                    SoundSource.PLAYERS, 0.7f, 1.4f);
            endTakeover(player);
        } else player.m_5661_(Component.m_237113_("Fighting it back... " + (int) progress + "%").m_130940_(ChatFormatting.GRAY), true);
    }

    /**
     * Drives the whole cycle once per player tick, on the server, in the END phase. Order matters:
     * a critical-health check may start a windup, tickWindup may turn it into a takeover on this
     * same call, and a running takeover is then ticked at once. flushPossession runs on every exit
     * so queued client hints go out once per tick.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        UUID id = player.m_20148_();
        // Any failed precondition (feature off, effect missing, the m_5833_ check, or the V
        // dampener) wipes the player's state. Losing the effect mid-takeover therefore ends it
        // without endTakeover's cooldown, effects or parting line.
        if (!CompoundVAddonConfig.ENABLE_ALTER_EGO.get() || !player.m_21023_(ModEffects.ALTER_EGO.get()) || player.m_5833_() || VDampenerSystem.isSuppressed(player)) {
            // The visual reset is sent only if a takeover was running, so idle players get no
            // packet each tick.
            if (TAKEOVER_TICKS.containsKey(id)) FlightNetwork.sendAlterEgoVisual(player, 0, "");
            // clear runs before flushPossession. flushPossession then sees no takeover, sends one
            // inactive packet if possession had been on, and drops any queued hints.
            clear(id);
            flushPossession(player);
            return;
        }
        // Sitting at or below the configured critical health starts a 28-tick last-stand windup
        // with an 1800-tick cooldown. Last-stand windups ignore an active takeover cooldown.
        if (!WINDUP_TICKS.containsKey(id) && !TAKEOVER_TICKS.containsKey(id) && player.m_21223_() <= criticalHealthPoints())
            beginWindup(player, 28, true, 1800L);
        // tickWindup can add the player to TAKEOVER_TICKS on this same call, so the check below
        // picks up a new takeover without a tick of delay.
        tickWindup(player);
        if (TAKEOVER_TICKS.containsKey(id)) {
            tickTakeover(player);
            flushPossession(player);
            return;
        }
        // Stress is rolled only every 40 ticks, and never during a takeover because that branch
        // returns first.
        if (player.f_19797_ % 40 == 0) maybeStartFromStress(player, false);
        flushPossession(player);
    }

    /**
     * Only the cooldown maps are wiped, because they hold absolute game times from the stopping
     * world. Takeover counters, goals and memory stay in place.
     */
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns are stamped in the running world's game time.
        NEXT_TAKEOVER_TICK.clear();
        NEXT_SWIPE_TICK.clear();
        NEXT_SHOOT_TICK.clear();
        NEXT_POTION_TICK.clear();
        NEXT_HEAL_TICK.clear();
        NEXT_PEARL_TICK.clear();
        NEXT_WHISPER_TICK.clear();
        NEXT_MINE_TICK.clear();
        NEXT_CROUCH_EMOTE.clear();
        NEXT_EAT_TICK.clear();
        NEXT_PET_TICK.clear();
        NEXT_REACT_TICK.clear();
        LAST_SPOKE.clear();
    }

    /**
     * Handles three things per hurt event. It boosts damage dealt by a player in a takeover,
     * records grudges and provocation on a hurt alter-ego player, and either reduces damage during
     * a takeover or starts a last-stand windup when a hit leaves the player near death.
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // Outgoing damage during a takeover becomes (amount + bonus) × multiplier. A 6-damage hit
        // in an uncontrolled takeover with multiplier 1.5 becomes (6 + 1.25) × 1.5 = 10.875.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker && attacker.m_21023_(ModEffects.ALTER_EGO.get()) &&
                TAKEOVER_TICKS.containsKey(attacker.m_20148_())) {
            float bonus = CONTROLLED_TAKEOVERS.contains(attacker.m_20148_()) ? 2.5f : 1.25f;
            event.setAmount((event.getAmount() + bonus) * damageMultiplier(attacker));
            // Each hit has a 22% chance to heal the attacker half a point.
            if (attacker.m_217043_().m_188501_() < 0.22f) attacker.m_5634_(0.5f);
        }
        // From here on only the hurt player matters, and only if they carry the alter-ego effect.
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_21023_(ModEffects.ALTER_EGO.get())) return;
        // Any other player who hurts them becomes the grudge, even outside a takeover, and the
        // persona is saved at once.
        if (event.getSource().m_7639_() instanceof ServerPlayer aggressor && aggressor != player) {
            AlterEgoPersona persona = AlterEgoPersona.get(player);
            persona.setGrudge(aggressor.m_20148_());
            persona.save(player);
        }
        // During a takeover the striker becomes the hunt target and the provocation time is
        // stamped. chooseGoal and shouldHunt treat the next 200 ticks as provoked.
        if (TAKEOVER_TICKS.containsKey(player.m_20148_()) &&
                event.getSource().m_7639_() instanceof LivingEntity striker && striker != player) {
            LAST_PROVOKED.put(player.m_20148_(), player.m_284548_().m_46467_());
            HUNT_TARGETS.put(player.m_20148_(), striker.m_20148_());
        }
        // During a takeover incoming damage is cut by damageReduction and no windup is considered.
        // With a reduction of 0.3, a 10-point hit lands as 7.
        if (TAKEOVER_TICKS.containsKey(player.m_20148_())) {
            event.setAmount(event.getAmount() * (float)(1.0 - damageReduction()));
            return;
        }
        // A hit that would kill outright does not start a windup.
        if (player.m_21223_() - event.getAmount() <= 0.0f) return;
        float effective = player.m_21223_() - event.getAmount();
        // The threshold is 15% of max health but never below 6 points. Max health 20 gives 3, so 6
        // applies; max health 60 gives 9.
        float near = Math.max(6.0f, player.m_21233_() * 0.15f);
        // beginWindup itself refuses if a windup or takeover is already running.
        if (effective <= near) beginWindup(player, 28, true, 1800L);
    }

    /**
     * Runs on any living death. It cleans up a dead player's state and possession. For a kill made
     * during a takeover, it updates the killer's persona, triggers the crouch emote, tracks the
     * kill ambition and speaks.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // The dead player's state is wiped whether or not they were in a takeover.
        if (event.getEntity() instanceof Player player) clear(player.m_20148_());
        // remove returns non-null only if possession had been active, so the inactive packet is
        // sent once.
        if (event.getEntity() instanceof ServerPlayer dead && POSSESSION_ACTIVE.remove(dead.m_20148_()) != null)
            FlightNetwork.sendPossessionDrive(dead, PossessionDrivePacket.inactive());
        // The rest applies only to kills by another server player who has the effect and is
        // mid-takeover.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer) || killer == event.getEntity() ||
                !killer.m_21023_(ModEffects.ALTER_EGO.get()) || !TAKEOVER_TICKS.containsKey(killer.m_20148_())) return;
        AlterEgoPersona persona = AlterEgoPersona.get(killer);
        persona.onKill();
        long now = killer.m_284548_().m_46467_();
        // The crouch emote plays at most once every 6000 ticks.
        if (now >= NEXT_CROUCH_EMOTE.getOrDefault(killer.m_20148_(), 0L)) {
            CROUCH_EMOTE_UNTIL.put(killer.m_20148_(), now + 18L);
            NEXT_CROUCH_EMOTE.put(killer.m_20148_(), now + 6000L);
        }

        // A kill ambition advances only when the victim's type equals the chosen ambition mob. On
        // completion the ambition is cleared before the save.
        if (persona.ambitionType() == 1 && event.getEntity().m_6095_() == ambitionMob(persona)) {
            persona.advanceAmbition(1);
            if (persona.ambitionComplete()) {
                sayAlter(killer, persona.line(AlterEgoPersona.Topic.AMBITION_DONE, null), true);
                persona.clearAmbition();
            }
        }
        // The persona is saved before speaking, so its kill count and ambition persist even when
        // no line is spoken.
        persona.save(killer);
        // sayAlter's 55-tick cooldown means that right after an ambition-done line, this kill or
        // catchphrase line is dropped.
        if (killer.m_217043_().m_188501_() < 0.6f) {
            sayAlter(killer, persona.line(AlterEgoPersona.Topic.KILL, null), true);
            return;
        }
        sayAlter(killer, persona.line(AlterEgoPersona.Topic.CATCHPHRASE, null), true);
    }

    /**
     * During an uncontrolled takeover, a chat message from the taken-over player gets a reply 60%
     * of the time, sent only to that player.
     */
    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        if (player == null || !TAKEOVER_TICKS.containsKey(player.m_20148_()) || CONTROLLED_TAKEOVERS.contains(player.m_20148_())) return;
        if (player.m_217043_().m_188501_() < 0.6f) {
            sayAlter(player, AlterEgoPersona.get(player).line(AlterEgoPersona.Topic.CHAT_REPLY, null), false);
            return;
        }
    }

    /**
     * Finishing the V1 item upgrades a level-0 alter-ego effect to level 1, which isV1 and the
     * controlled release require. Other effect levels and other items are left alone, and only the
     * server acts.
     */
    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!event.getItem().m_150930_((Item)ItemReg.V1.get())) return;
        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.ALTER_EGO.get());
        if (current == null || current.m_19564_() >= 1) return;
        // An infinite effect (negative duration) stays infinite. Otherwise the new duration is the
        // longer of the current one and 72000 ticks.
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 72000);
        MobEffectInstance upgraded = new MobEffectInstance(ModEffects.ALTER_EGO.get(), duration, 1, false, true, true);
        // An empty curative list means no curative item removes the upgraded effect.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);
        if (event.getEntity() instanceof ServerPlayer player) player.m_5661_(
                Component.m_237113_("V1 stabilized Alter Ego. Tap V to release it on purpose.").m_130940_(ChatFormatting.DARK_RED),
                true);
    }

    /**
     * Handles the release key. It checks config, V1 level, that no windup or takeover is running,
     * and the shared cooldown, then starts a controlled takeover straight away with no windup.
     */
    private static void tryControlledRelease(ServerPlayer player) {
        if (!CompoundVAddonConfig.ENABLE_ALTER_EGO.get()) return;
        if (!CompoundVAddonConfig.ALTER_EGO_V1_CONTROLLED_MODE.get()) {
            player.m_5661_(Component.m_237113_("Controlled Alter Ego is disabled on this server.").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        if (!isV1(player)) {
            player.m_5661_(Component.m_237113_("The other self will not listen without V1.").m_130940_(ChatFormatting.DARK_RED), true);
            return;
        }
        UUID id = player.m_20148_();
        if (TAKEOVER_TICKS.containsKey(id) || WINDUP_TICKS.containsKey(id)) return;
        long now = player.m_284548_().m_46467_();
        long next = NEXT_TAKEOVER_TICK.getOrDefault(id, 0L);
        if (now < next) {
            // Remaining cooldown is shown in whole seconds, rounded up and at least 1. With 21
            // ticks left this gives (21 + 19) / 20 = 2 s.
            player.m_5661_(Component.m_237113_("Alter Ego cooling: " + Math.max(1L, (next - now + 19L) / 20L) + "s").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        startTakeover(player, true);
    }

    /**
     * Rolls for a spontaneous windup that succeeds with one chance in chance. Panic means health
     * at or below 45% or 3 or more targets within 9 blocks. With config chance 10, a panicked
     * player has 1 in 10 per 40-tick roll and a calm one has 1 in max(10 × 19, 20) = 190.
     */
    private static void maybeStartFromStress(ServerPlayer player, boolean urgent) {
        UUID id = player.m_20148_();
        if (WINDUP_TICKS.containsKey(id) || TAKEOVER_TICKS.containsKey(id)) return;
        long now = player.m_284548_().m_46467_();
        long next = NEXT_TAKEOVER_TICK.getOrDefault(id, 0L);
        if (now < next) return;
        int nearbyTargets = nearbyTargetCount(player, PANIC_RADIUS / 2.0D);
        boolean lowHealth = player.m_21223_() <= player.m_21233_() * 0.45f;
        boolean outnumbered = nearbyTargets >= 3;
        boolean panic = urgent || lowHealth || outnumbered;
        int chance = panic ? CompoundVAddonConfig.ALTER_EGO_TAKEOVER_CHANCE.get() :
                Math.max(CompoundVAddonConfig.ALTER_EGO_TAKEOVER_CHANCE.get() * 19, 20);
        if (player.m_217043_().m_188503_(chance) != 0) return;
        // Panic from low health gives the short 28-tick windup; otherwise it runs 45 to 62 ticks.
        int windup = urgent || lowHealth ? 28 : 45 + player.m_217043_().m_188503_(18);
        // Panicked windups carry a 1400-tick cooldown and calm ones 3000, stamped at windup start.
        beginWindup(player, windup, false, panic ? 1400L : 3000L);
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  Windup and takeover
    // ─────────────────────────────────────────────────────────────────────────

    /** Begin a visible Alter Ego windup. */
    private static void beginWindup(ServerPlayer player, int windupTicks,
                                    boolean lastStand, long cooldownTicks) {
        // Starts a windup unless one or a takeover is already running. The cooldown is stamped
        // now, at windup start, so it stays in force even if the windup is wiped by clear.
        // Last-stand windups ignore an active cooldown but still restamp it.
        UUID id = player.m_20148_();
        if (WINDUP_TICKS.containsKey(id) || TAKEOVER_TICKS.containsKey(id)) return;

        long gt = player.m_284548_().m_46467_();
        long nextAllowed = NEXT_TAKEOVER_TICK.getOrDefault(id, 0L);
        if (gt < nextAllowed && !lastStand) return;

        WINDUP_TICKS.put(id, windupTicks);
        NEXT_TAKEOVER_TICK.put(id, gt + cooldownTicks);

        player.m_5661_(Component.m_237113_(lastStand
                        ? "You're dying. Something else answers."
                        : "Something inside you is waking up...")
                .m_130940_(ChatFormatting.DARK_RED), true);
        // Only last-stand windups get a spoken line on top of the action-bar message.
        if (lastStand) {
            sayAlter(player, "You can't survive this. But I can.", true);
        }
        player.m_284548_().m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215762_, SoundSource.PLAYERS, 0.75F, 0.7F);
    }

    /** Per-tick: drives the dark-vein visual and transitions windup → takeover. */
    private static void tickWindup(ServerPlayer player) {
        // Counts the windup down by one per tick while emitting veins, and starts the uncontrolled
        // takeover when the count reaches 1 or less.
        UUID id = player.m_20148_();
        Integer ticks = WINDUP_TICKS.get(id);
        if (ticks == null) return;

        ServerLevel level = player.m_284548_();

        Vec3 chestPos = player.m_20182_().m_82520_(0, player.m_20206_() * 0.55, 0);
        level.m_8767_(DARK_VEIN,
                chestPos.f_82479_, chestPos.f_82480_, chestPos.f_82481_,
                3, 0.34, 0.45, 0.34, 0.015);

        // Every 10 ticks a sound plays whose pitch climbs as the count falls: 0.55 + (45 − min(45,
        // ticks)) × 0.01. 40 ticks left gives 0.60, and 10 gives 0.90.
        if (ticks % 10 == 0) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_215762_, SoundSource.PLAYERS,
                    0.45F, 0.55F + (45 - Math.min(45, ticks)) * 0.010F);
        }

        // The entry is removed before startTakeover, so the next onPlayerTick sees only the
        // takeover.
        if (ticks <= 1) {
            WINDUP_TICKS.remove(id);
            startTakeover(player, false);
        } else {
            WINDUP_TICKS.put(id, ticks - 1);
        }
    }

    /** Promote the windup to a real takeover. */
    private static void startTakeover(ServerPlayer player, boolean controlled) {
        // Sets the takeover length and the state for one mode. Base length is the configured
        // seconds × 20, at least 80 ticks. Uncontrolled takeovers add 100 ticks per effect level
        // plus a random 0 to base/3 − 1. With 30 s and level 1 that is 600 + 100 + up to 199, so
        // 700 to 899 ticks.
        int amp = amplifier(player);
        int baseDurTicks = Math.max(80, CompoundVAddonConfig.ALTER_EGO_TAKEOVER_DURATION_SECONDS.get() * 20);
        int scaledDur = controlled
                ? baseDurTicks
                : baseDurTicks
                        + amp * 20 * 5
                        + player.m_217043_().m_188503_(Math.max(1, baseDurTicks / 3));

        UUID id = player.m_20148_();
        TAKEOVER_TICKS.put(id, scaledDur);

        // Controlled mode marks the player and drops any hunt target. Uncontrolled mode brings the
        // persona to the surface and greets, naming the first target found within 18 blocks.
        if (controlled) {
            CONTROLLED_TAKEOVERS.add(id);
            HUNT_TARGETS.remove(id);
        } else {
            CONTROLLED_TAKEOVERS.remove(id);
            AlterEgoPersona persona = AlterEgoPersona.get(player);
            persona.onSurface();

            // Acquire the first target immediately.
            NO_TARGET_TICKS.remove(id);
            // NO_TARGET_TICKS was just removed, so the 30-tick idle count starts fresh.
            LivingEntity target = findPanicTarget(player, 18.0);
            if (target != null) {
                HUNT_TARGETS.put(id, target.m_20148_());
                sayAlter(player, persona.line(AlterEgoPersona.Topic.GREETING,
                        target.m_7755_().getString()), true);
            } else {
                HUNT_TARGETS.remove(id);
                sayAlter(player, persona.line(AlterEgoPersona.Topic.GREETING, null), true);
            }
            persona.save(player);
        }

        // Gear up for the fight
        if (!controlled) {
            // Armor and the knockback modifier are applied only for uncontrolled takeovers.
            // endTakeover removes the modifier either way.
            equipBestArmor(player);
            addKnockbackResist(player);
        }

        // Schedule first whisper
        NEXT_WHISPER_TICK.put(id, player.m_284548_().m_46467_() + 45L
                + player.m_217043_().m_188503_(60));

        // The visual is sent with the full length. tickTakeover refreshes it every 20 ticks with
        // the remaining count.
        sendVisual(player, scaledDur);
        // Health is restored to the maximum at the start of every takeover, controlled or not.
        player.m_21153_(player.m_21233_());
        player.m_5661_(Component.m_237113_(controlled
                ? "You release the other self."
                : "Your alter ego takes over.")
                .m_130940_(ChatFormatting.RED), true);

        // Apply the boosted effect set once
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_,
                /*ticks*/ 70, strengthAmplifier(player, controlled), false, false, true));
        // This effect and the next gain one level only in a controlled takeover with the V1
        // extra-strength option. All three last 70 ticks here and are renewed by tickTakeover.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                /*ticks*/ 70, controlled && v1Extra(player) ? 2 : 1, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                /*ticks*/ 70, controlled && v1Extra(player) ? 1 : 0, false, false, true));
        // A fourth effect, 90 ticks at level 0, is applied only at takeover start and is not
        // renewed.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_,
                /*ticks*/ 90, 0, false, false, true));

        // Arrival burst
        ServerLevel level = player.m_284548_();
        // Arrival burst: one sound, 24 particles of one vanilla type and 14 PANIC_GLOW dust at
        // body height.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12363_, SoundSource.PLAYERS, 0.85F, 0.6F);
        level.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                24, 0.50, 0.70, 0.50, 0.035);
        level.m_8767_(PANIC_GLOW,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                14, 0.42, 0.58, 0.42, 0.020);
    }

    /**
     * Per-tick during takeover: refresh effects and particles, decay the
     * struggle progress and run the panic brain.
     */
    private static void tickTakeover(ServerPlayer player) {
        // Counts the takeover down and ends it when 1 or less remains, then refreshes visuals and
        // effects. An uncontrolled takeover then runs the whisper, decays struggle progress, and
        // does either combat or idle behaviour.
        UUID id = player.m_20148_();
        int ticks = TAKEOVER_TICKS.getOrDefault(id, 0);
        if (ticks <= 1) {
            endTakeover(player);
            return;
        }
        TAKEOVER_TICKS.put(id, ticks - 1);

        // Refresh the visual every second and the status effects every 35 ticks
        if (player.f_19797_ % 20 == 0) {
            sendVisual(player, ticks);
        }
        boolean controlled = CONTROLLED_TAKEOVERS.contains(id);
        // Effects are renewed every 35 ticks with a 60-tick length, so each renewal lands before
        // the last one runs out.
        if (player.f_19797_ % 35 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_,
                    /*ticks*/ 60, strengthAmplifier(player, controlled), false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                    /*ticks*/ 60, controlled && v1Extra(player) ? 2 : 1, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                    /*ticks*/ 60, controlled && v1Extra(player) ? 1 : 0, false, false, true));
        }

        // Visual: dark veins on the chest, occasional blood mist
        ServerLevel level = player.m_284548_();
        Vec3 chestPos = player.m_20182_().m_82520_(0, player.m_20206_() * 0.58, 0);
        level.m_8767_(DARK_VEIN,
                chestPos.f_82479_, chestPos.f_82480_, chestPos.f_82481_,
                3, 0.32, 0.44, 0.32, 0.025);
        // Blood mist every 9 ticks, on top of the per-tick veins.
        if (player.f_19797_ % 9 == 0) {
            level.m_8767_((SimpleParticleType) ModParticles.BLOOD_MIST.get(),
                    chestPos.f_82479_, chestPos.f_82480_, chestPos.f_82481_,
                    2, 0.28, 0.34, 0.28, 0.010);
        }

        // A controlled takeover stops here: the player keeps control and only gets the buffs and
        // visuals.
        if (controlled) return;

        // Struggle progress decays while the alter ego holds the body.
        STRUGGLE_PROGRESS.computeIfPresent(id, (a, b) -> Math.max(0f, b - 1.5f));

        // The temperament is cached each tick so applyPlaystyle, called from swipe, can read it
        // without fetching the persona.
        AlterEgoPersona persona = AlterEgoPersona.get(player);
        CURRENT_TEMPERAMENT.put(id, persona.temperament());
        // The whisper runs before targeting, so it can also fire on idle ticks.
        maybeWhisper(player);

        // Panic mode: pick the best nearby threat and fight it. Gives up after
        // a while without any target.
        LivingEntity target = findPanicTarget(player, 18.0);
        // With no target and autonomous agendas on, EXPLORE goals go to the agenda system and all
        // other goals to the mind. chooseGoal commits a goal here, and tickMind's own call then
        // mostly returns that held goal.
        if (target == null) {
            // Idle: its own life. Needs go through the mind; with none pressing, its private projects.
            if (CompoundVAddonConfig.ALTER_EGO_AUTONOMOUS_AGENDAS.get()) {
                if (chooseGoal(player, persona) == Goal.EXPLORE) tickAgenda(player);
                else tickMind(player, persona);
                return;
            }
            // Without autonomy the alter ego just waits: navigation and mining stop, and 30
            // consecutive idle ticks end the takeover.
            NAV_STATE.remove(id);
            clearMining(player);
            int idle = NO_TARGET_TICKS.merge(id, 1, Integer::sum);
            if (idle >= 30) {
                sayAlter(player, "...quiet again. For now.", true);
                endTakeover(player);
            }
            return;
        }

        // Finding a target resets the idle count and records the target for hunting.
        NO_TARGET_TICKS.remove(id);
        HUNT_TARGETS.put(id, target.m_20148_());

        tickPanicCombat(player, target);
    }


    // ─────────────────────────────────────────────────────────────────────────
    //  Panic brain — nearest threat, pearl gap-close, throw splashes, heal, shield
    // ─────────────────────────────────────────────────────────────────────────

    private static void tickPanicCombat(ServerPlayer player, LivingEntity target) {
        // Runs one combat tick in priority order; the pearl and potion branches return early and
        // skip the rest. Desperate means at or below 35% health.
        UUID id = player.m_20148_();
        double distance = player.m_20270_(target);
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        boolean desperate = player.m_21223_() <= player.m_21233_() * 0.35f;

        // 1) Ender pearl gap-close when the target is far away.
        if (distance > 13.0) {
            // Beyond 13 blocks, a pearl that actually flies replaces everything else this tick.
            if (tryGapClosePearl(player, target, distance)) return;
        }

        // 2) Emergency heal when low on health.
        if (desperate) tryHeal(player);

        // 3) Splash potion at mid range.
        if (distance <= 9.0 && player.m_142582_(target)
                && now >= NEXT_POTION_TICK.getOrDefault(id, 0L)
                && findThrowablePotionSlot(player) >= 0) {
            // A successful throw here sets a 100-tick potion cooldown, longer than the 80 that
            // tryCombat uses.
            if (throwSplashPotion(player, target)) {
                NEXT_POTION_TICK.put(id, now + 100L);
                return;
            }
        }

        // 4) Weapon decision. Pick a bow/crossbow if one is available and the
        // target is at bow range; otherwise melee.
        boolean rangedReady = hasRangedWeapon(player) && distance > 8.0 && player.m_142582_(target);
        // desperate is passed as false, so the ranged choice depends only on rangedReady and a
        // distance over 4.5.
        selectCombatItem(player, distance, false, rangedReady);

        // 5) Offhand item.
        ensureOffhand(player, desperate);

        // 6) Axe-specific bonus: if the target is guarding, prefer axe vs shielded target.
        if (!rangedReady && target.m_21254_()) {
            // The axe swap comes after selectCombatItem. When the target's m_21254_ check holds,
            // an axe replaces the chosen melee item.
            int axeSlot = bestAxeSlot(player);
            if (axeSlot >= 0) equipSlotInMainHand(player, axeSlot);
        }

        // 7) Move + attack.
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        // With a bow ready it keeps aiming and closes in only beyond 14 blocks; navigate stops
        // within √196 = 14. In melee it closes to within √6.5 ≈ 2.55 blocks. Dropping NAV_STATE
        // when standing still makes the next approach plan a fresh path.
        if (rangedReady) {
            lookAt(player, center);
            if (distance > 14.0) {
                navigate(player, center, false, 196.0);
            } else {
                NAV_STATE.remove(id);
            }
        } else if (distance > 2.6) {
            navigate(player, center, false, 6.5);
        } else {
            NAV_STATE.remove(id);
            lookAt(player, center);
        }
        // Under client possession the client swings and shoots from the queued hint. Otherwise the
        // server attacks directly and then handles the shield.
        if (usesClientPossession(player)) {
            recordClientCombat(player, target, distance, false, rangedReady);
        } else {
            boolean swung = tryCombat(player, target, distance, false);

            // 8) Shield raise/lower.
            maybeRaiseShield(player, target, distance, false, swung);
        }
    }

    /**
     * Keeps the highest score among living entities in a box radius wide and 5 tall that pass
     * isPanicTarget. Score is minus the distance, plus 12 for a player, plus up to 4 for missing
     * health. A mob 5 blocks away at half health scores −5 + 2 = −3; an unhurt player 14 blocks
     * away scores −14 + 12 = −2 and wins.
     */
    private static LivingEntity findPanicTarget(ServerPlayer player, double radius) {
        AABB box = player.m_20191_().m_82377_(radius, 5.0, radius);
        LivingEntity best = null;
        double bestScore = -Double.MAX_VALUE;
        for (LivingEntity e : player.m_284548_().m_6443_(LivingEntity.class, box,
                LivingEntity::m_6084_)) {
            if (!isPanicTarget(player, e)) continue;
            double score = -Math.sqrt(e.m_20280_(player));
            if (e instanceof Player) score += 12.0;
            score += (1.0 - e.m_21223_() / Math.max(1f, e.m_21233_())) * 4.0;
            if (score > bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }

    /**
     * Excludes self, dead entities, armor stands and anything allied by m_7307_. Players count
     * only if the config allows, they pass the two status checks and they are not the favored
     * player. Every other entity counts only if it is an Enemy. Unlike validTarget, the
     * passive-mob option is never consulted.
     */
    private static boolean isPanicTarget(ServerPlayer player, LivingEntity e) {
        if (e == player || !e.m_6084_() || e instanceof ArmorStand) return false;
        if (e.m_7307_(player)) return false;
        if (e instanceof Player other) return CompoundVAddonConfig.ALTER_EGO_CAN_ATTACK_PLAYERS.get()
                && !other.m_7500_() && !other.m_5833_()
                && !other.m_20148_().equals(AlterEgoPersona.get(player).favored());
        return e instanceof Enemy;
    }

    /**
     * Picks the client combat mode by distance. Within 3.4 blocks it queues melee with the best
     * melee item; within 28 blocks in line of sight, ranged with a bow or crossbow; when desperate
     * with a shield within 6 blocks, the shield mode. Outside those nothing is queued.
     */
    private static void recordClientCombat(ServerPlayer player, LivingEntity target, double distance,
                                           boolean desperate, boolean rangedReady) {
        if (distance <= 3.4) {
            equipSlotInMainHand(player, bestMeleeSlot(player));
            recordCombat(player, target, 1);
        } else if (rangedReady && distance <= 28.0 && player.m_142582_(target)) {
            int bowSlot = bestRangedSlot(player);
            if (bowSlot >= 0) equipSlotInMainHand(player, bowSlot);
            recordCombat(player, target, 2);
        } else if (desperate && !shieldInHand(player).m_41619_() && distance < 6.0) {
            recordCombat(player, target, 3);
        }
    }

    /**
     * Server-side attack in priority order. Within melee reach (3.3 blocks) it either swings or,
     * on cooldown, returns false without trying anything else, so a close target is never shot.
     * The swing cooldown is 12 ticks.
     */
    private static boolean tryCombat(ServerPlayer player, LivingEntity target,
                                     double distance, boolean desperate) {
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();

        // 1) Melee swipe — target is within reach.
        if (distance <= 3.3) {
            long nextSwipe = NEXT_SWIPE_TICK.getOrDefault(id, 0L);
            if (now >= nextSwipe) {
                player.m_5810_();
                swipe(player, target);
                NEXT_SWIPE_TICK.put(id, now + 12L);
                return true;
            }
            return false;
        }

        // 2) Splash potion at mid range.
        if (distance <= 9.0 && now >= NEXT_POTION_TICK.getOrDefault(id, 0L)
                && player.m_142582_(target)) {
            // A potion thrown here sets an 80-tick potion cooldown.
            if (throwSplashPotion(player, target)) {
                NEXT_POTION_TICK.put(id, now + 80L);
                return true;
            }
        }

        // 3) Ranged shot.
        if (distance <= 32.0 && now >= NEXT_SHOOT_TICK.getOrDefault(id, 0L)
                && player.m_142582_(target)) {
            // A shot also pushes the swing cooldown 14 ticks out, so a target that closes in right
            // after a shot is not hit at the same moment.
            boolean shot = shootBow(player, target);
            if (shot) {
                // Faster repeat at low health.
                NEXT_SHOOT_TICK.put(id, now + (desperate ? 24L : 30L));
                // Gate melee alongside ranged so they don't layer.
                NEXT_SWIPE_TICK.put(id, now + 14L);
                return true;
            }
        }
        return false;
    }

    /**
     * Spawns an arrow entity instead of drawing the bow. It needs the config, a bow or crossbow in
     * either hand after equipping, and an arrow slot unless the ability flag the code treats as
     * creative is set.
     */
    private static boolean shootBow(ServerPlayer player, LivingEntity target) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_USE_RANGED.get()) return false;
        int bowSlot = bestRangedSlot(player);
        if (bowSlot >= 0) equipSlotInMainHand(player, bowSlot);
        ItemStack bowStack = rangedWeaponInHand(player);
        if (bowStack.m_41619_()) return false;

        // Need at least one arrow in inventory (creative players don't consume).
        boolean creative = player.m_150110_().f_35937_;
        int arrowSlot = creative ? -1 : findArrowSlot(player);
        if (!creative && arrowSlot < 0) return false;

        ServerLevel level = player.m_284548_();
        lookAt(player, target.m_146892_());

        Arrow arrow = new Arrow(level, player);
        Vec3 eye = player.m_146892_();
        Vec3 tgt = target.m_146892_();
        double dx = tgt.f_82479_ - eye.f_82479_;
        double dz = tgt.f_82481_ - eye.f_82481_;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Aim rises 0.12 per horizontal block to allow for the drop. A target 20 blocks away at
        // eye level gets dy = 2.4.
        double dy = tgt.f_82480_ - eye.f_82480_ + dist * 0.12;
        arrow.m_6034_(eye.f_82479_, eye.f_82480_ - 0.1, eye.f_82481_);
        // Launch speed 2.6 with spread 1.0.
        arrow.m_6686_(dx, dy, dz, 2.6F, 1.0F);

        // Apply the weapon's Power, Punch and Flame enchantments.
        int power = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bowStack);
        // Power adds power × 0.5 + 0.5 to the base damage, so level 3 adds 2.0. The damage
        // multiplier applied below scales this bonus too.
        if (power > 0) arrow.m_36781_(arrow.m_36789_() + power * 0.50 + 0.5);
        int punch = EnchantmentHelper.m_44843_(Enchantments.f_44989_, bowStack);
        if (punch > 0) arrow.m_36735_(punch);
        if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bowStack) > 0) {
            arrow.m_20254_(100);
        }

        // Damage multiplier.
        arrow.m_36781_(arrow.m_36789_() * damageMultiplier(player));

        // When no ammo is spent, the arrow can only be picked up under the CREATIVE_ONLY rule.
        if (creative) arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        level.m_7967_(arrow);

        if (!creative) {
            // The one arrow comes from the slot findArrowSlot returned.
            player.m_150109_().m_8020_(arrowSlot).m_41774_(1);
        }
        // The bow loses one durability, and the break callback plays the main-hand break event.
        bowStack.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F,
                0.85F + player.m_217043_().m_188501_() * 0.25F);
        sayAlter(player, "Hold still.", false);
        return true;
    }

    private static boolean isRangedWeapon(ItemStack stack) {
        return stack.m_41720_() instanceof BowItem
                || stack.m_41720_() instanceof CrossbowItem;
    }

    /**
     * The main hand is checked first, so a bow there wins over one in the offhand. Returns an
     * empty stack when neither hand holds one.
     */
    private static ItemStack rangedWeaponInHand(ServerPlayer player) {
        if (isRangedWeapon(player.m_21205_())) return player.m_21205_();
        if (isRangedWeapon(player.m_21206_())) return player.m_21206_();
        return ItemStack.f_41583_;
    }

    /**
     * Linear scan that returns the first slot holding the one item type matched here, or -1.
     */
    private static int findArrowSlot(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(Items.f_42412_)) return i;
        }
        return -1;
    }

    /**
     * True when the config allows ranged attacks, ammo is available (creative or an arrow slot),
     * and any inventory slot holds a bow or crossbow.
     */
    private static boolean hasRangedWeapon(ServerPlayer player) {
        boolean hasAmmo = player.m_150110_().f_35937_ || findArrowSlot(player) >= 0;
        if (!hasAmmo || !CompoundVAddonConfig.ALTER_EGO_CAN_USE_RANGED.get()) return false;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (isRangedWeapon(player.m_150109_().m_8020_(i))) return true;
        }
        return false;
    }

    /**
     * Chooses melee or ranged and equips the best slot of that kind. Ranged needs rangedReady and
     * a distance over 4.5, or over 2.5 when desperate. If the chosen slot is -1,
     * equipSlotInMainHand does nothing and the held item stays.
     */
    private static void selectCombatItem(ServerPlayer player, double distance,
                                         boolean desperate, boolean rangedReady) {
        boolean wantRanged = rangedReady && (distance > 4.5 || (desperate && distance > 2.5));
        int slot = wantRanged ? bestRangedSlot(player) : bestMeleeSlot(player);
        equipSlotInMainHand(player, slot);
    }

    /**
     * Makes the given slot the held item. Hotbar slots 0–8 are simply selected; any other index is
     * swapped with the selected slot's stack. Returns false for -1, an out-of-range index or an
     * empty slot, and every successful path ends in syncSelectedItem.
     */
    private static boolean equipSlotInMainHand(ServerPlayer player, int slot) {
        if (slot < 0) return false;
        Inventory inv = player.m_150109_();
        if (slot >= inv.m_6643_() || inv.m_8020_(slot).m_41619_()) return false;
        // Already selected: only resync, since the client may still show an older slot.
        if (slot == inv.f_35977_) {
            syncSelectedItem(player);
            return true;
        }
        if (slot >= 0 && slot < 9) {
            inv.f_35977_ = slot;
        } else {
            // Outside the hotbar: swap the item into the selected slot.
            ItemStack desired = inv.m_8020_(slot);
            ItemStack held = inv.m_8020_(inv.f_35977_);
            inv.m_6836_(inv.f_35977_, desired);
            inv.m_6836_(slot, held);
        }
        syncSelectedItem(player);
        return true;
    }

    /**
     * Pushes the server-side inventory change to the client. It marks the inventory changed,
     * broadcasts both menus and sends the selected-slot packet, so the client's hotbar selection
     * matches the server's.
     */
    private static void syncSelectedItem(ServerPlayer player) {
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();
        player.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(player.m_150109_().f_35977_));
        player.f_19864_ = true;
    }

    /** Slot of the best sword or axe, counting Sharpness. */
    private static int bestMeleeSlot(ServerPlayer player) {
        // Swords score 100 + value × 10 and axes 60 + value × 10, plus 5 per Sharpness level. A
        // sword whose value is 6 scores 160 and beats an axe whose value is 9 (150). Other items
        // are skipped, and -1 means none.
        int best = -1;
        int bestScore = Integer.MIN_VALUE;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            int score;
            if (stack.m_41720_() instanceof SwordItem sword) {
                score = 100 + (int) (sword.m_43299_() * 10);
            } else if (stack.m_41720_() instanceof AxeItem axe) {
                score = 60 + (int) (axe.m_41008_() * 10);
            } else {
                continue;
            }
            score += EnchantmentHelper.m_44843_(Enchantments.f_44977_, stack) * 5;
            if (score > bestScore) {
                bestScore = score;
                best = i;
            }
        }
        return best;
    }

    /** Slot of the axe with the highest attack damage. */
    private static int bestAxeSlot(ServerPlayer player) {
        // Only axes with a value above 0 qualify, because the running best starts at 0 and must be
        // beaten strictly.
        int best = -1;
        float bestDmg = 0f;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof AxeItem axe && axe.m_41008_() > bestDmg) {
                bestDmg = axe.m_41008_();
                best = i;
            }
        }
        return best;
    }

    /** Puts a shield (or a totem when dying) in the offhand. */
    private static void ensureOffhand(ServerPlayer player, boolean lowHealth) {
        // When low, a totem already in the offhand is kept, or one from the inventory is swapped
        // in. Otherwise a shield already in the offhand stays, or the first shield found is
        // swapped in.
        Inventory inv = player.m_150109_();
        ItemStack off = inv.f_35976_.get(0);
        if (lowHealth) {
            if (off.m_150930_(Items.f_42747_)) return;
            int totem = findItemSlot(player, Items.f_42747_);
            if (totem >= 0) {
                swapIntoOffhand(player, totem);
                return;
            }
        }
        if (off.m_41720_() instanceof ShieldItem) return;
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof ShieldItem) {
                swapIntoOffhand(player, i);
                return;
            }
        }
    }

    /**
     * Straight swap: the offhand stack goes into the slot, and the chosen stack goes into offhand
     * index 0.
     */
    private static void swapIntoOffhand(ServerPlayer player, int slot) {
        Inventory inv = player.m_150109_();
        ItemStack want = inv.m_8020_(slot);
        inv.m_6836_(slot, inv.f_35976_.get(0));
        inv.f_35976_.set(0, want);
        syncSelectedItem(player);
    }

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** Swaps inventory armor in whenever it scores higher than what is worn. */
    private static void equipBestArmor(ServerPlayer player) {
        // For each armor slot, the worn piece's score is the bar (−1 if empty or the wrong slot),
        // and the best inventory item must beat it strictly. The worn piece then goes into that
        // item's inventory slot.
        Inventory inv = player.m_150109_();
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack worn = player.m_6844_(slot);
            int bestScore = armorScore(worn, slot);
            int bestIdx = -1;
            for (int i = 0; i < inv.m_6643_(); i++) {
                int score = armorScore(inv.m_8020_(i), slot);
                if (score > bestScore) {
                    bestScore = score;
                    bestIdx = i;
                }
            }
            if (bestIdx >= 0) {
                ItemStack better = inv.m_8020_(bestIdx);
                inv.m_6836_(bestIdx, worn);
                player.m_8061_(slot, better);
            }
        }
    }

    /** Defense + toughness weighted higher than enchantments; -1 for anything that doesn't fit the slot. */
    private static int armorScore(ItemStack stack, EquipmentSlot slot) {
        // Defense 8 and toughness 2 score 80 + 8 = 88. Each level of the first enchantment adds 3,
        // and each level of the second adds 1.
        if (stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot) {
            int score = armor.m_40404_() * 10 + (int) (armor.m_40405_() * 4);
            score += EnchantmentHelper.m_44843_(Enchantments.f_44965_, stack) * 3;
            score += EnchantmentHelper.m_44843_(Enchantments.f_44969_, stack);
            return score;
        }
        return -1;
    }

    /** Poise: fixed id so the modifier is added only once. */
    private static final UUID KB_RESIST_ID = UUID.fromString("6f3c9b2a-7e41-4a1d-9d2e-2a7b1c5e8f10");

    /**
     * Adds +0.5 to this attribute through a fixed-id modifier. The id check stops it being added
     * twice across takeovers.
     */
    private static void addKnockbackResist(ServerPlayer player) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22278_);
        if (attr != null && attr.m_22111_(KB_RESIST_ID) == null) {
            attr.m_22118_(new AttributeModifier(KB_RESIST_ID, "Alter ego poise", 0.5,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Removes the modifier by its fixed id. endTakeover calls this even for controlled takeovers
     * that never added it.
     */
    private static void removeKnockbackResist(ServerPlayer player) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22278_);
        if (attr != null) attr.m_22120_(KB_RESIST_ID);
    }

    /**
     * Any bow wins over every crossbow. Enchantments are not compared, so the first bow in slot
     * order is used.
     */
    private static int bestRangedSlot(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof BowItem) return i;
        }
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof CrossbowItem) return i;
        }
        return -1;
    }

    /**
     * Pushes away from a threat; toTarget points from the player to the threat, so its negation
     * points away. Under possession it queues a goal 4 blocks away and sprints when under 8
     * blocks. Otherwise speed is 0.34 under 6 blocks and 0.22 further out.
     */
    private static void driveAwayFromTarget(ServerPlayer player, Vec3 toTarget, double distance) {
        Vec3 away = new Vec3(-toTarget.f_82479_, 0.0, -toTarget.f_82481_);
        if (away.m_82556_() < 0.001) return;
        Vec3 dir = away.m_82541_();
        if (usesClientPossession(player)) {
            recordDrive(player, player.m_20182_().m_82520_(dir.f_82479_ * 4, 0, dir.f_82481_ * 4), distance < 8.0);
            return;
        }
        double speed = distance < 6.0 ? 0.34 : 0.22;
        player.m_6858_(distance < 8.0);
        double y = player.m_20096_() ? Math.max(player.m_20184_().f_82480_, 0.0) : player.m_20184_().f_82480_;
        // The new velocity is 30% of the old plus the push. The vertical term added is the current
        // vertical speed, floored at 0 on the ground.
        player.m_20256_(player.m_20184_().m_82490_(0.3).m_82520_(dir.f_82479_ * speed, y, dir.f_82481_ * speed));
        player.f_19864_ = true;
        player.f_19812_ = true;
    }

    /** Eats the best food in the inventory, at most once per cooldown. */
    private static boolean tryHeal(ServerPlayer player) {
        // Combat meal: eats the best food at once rather than over a use time. It applies the
        // food's effects by their chances, heals 4 more, and spends one item unless creative, at
        // most once per 40 ticks.
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        if (now < NEXT_HEAL_TICK.getOrDefault(id, 0L)) return false;
        int slot = bestFoodSlot(player);
        if (slot < 0) return false;
        ItemStack food = player.m_150109_().m_8020_(slot);
        FoodProperties props = food.getFoodProperties(player);
        if (props == null) return false;

        equipSlotInMainHand(player, slot);
        // After the swap the food sits in the selected slot, so it is read back from the main
        // hand.
        food = player.m_21205_();
        NEXT_HEAL_TICK.put(id, now + 40); // two seconds between meals.
        player.m_36324_().m_38712_(food.m_41720_(), food);
        for (Pair<MobEffectInstance, Float> effect : props.m_38749_()) {
            if (effect.getFirst() != null && player.m_217043_().m_188501_() < effect.getSecond()) {
                player.m_7292_(new MobEffectInstance(effect.getFirst()));
            }
        }
        player.m_5634_(4.0f);
        if (!player.m_150110_().f_35937_) food.m_41774_(1);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11912_, SoundSource.PLAYERS, 0.7f, 0.9f);
        sayAlter(player, "Not yet. We are not done.", false);
        return true;
    }

    /**
     * Score is the food's nutrition, plus 100 for one item type and 60 for another. A plain food
     * worth 8 loses to the +60 item worth 4 (64). Returns -1 when nothing edible is carried.
     */
    private static int bestFoodSlot(ServerPlayer player) {
        int best = -1;
        int bestScore = Integer.MIN_VALUE;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.getFoodProperties(player) != null) {
                int score = stack.getFoodProperties(player).m_38744_();
                if (stack.m_150930_(Items.f_42437_)) score += 100;
                else if (stack.m_150930_(Items.f_42436_)) score += 60;
                if (score > bestScore) {
                    bestScore = score;
                    best = i;
                }
            }
        }
        return best;
    }

    /** Pearls toward a distant target in sight, to close the gap. */
    private static boolean tryGapClosePearl(ServerPlayer player, LivingEntity target, double distance) {
        // Throws when the target is 13 or more blocks away and visible. throwPearl's cooldown and
        // item checks decide whether a pearl actually flies.
        if (!(distance < 13.0) && player.m_142582_(target)) {
            return throwPearl(player, target.m_146892_());
        }
        return false;
    }

    /** A pearl away from a point-blank threat. */
    private static boolean tryEscapePearl(ServerPlayer player, LivingEntity target, double distance) {
        // Aims 12 blocks straight away from a threat within 6 blocks, and 2 blocks up. With the
        // player at x 0 and the threat at x 3 on the same z, the aim point is x −12.
        if (distance > 6.0) return false;
        Vec3 away = player.m_20182_().m_82549_(player.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(12));
        return throwPearl(player, away.m_82520_(0, 2, 0));
    }

    /**
     * Throws a pearl toward a point, at most once per 60 ticks. Without a pearl, only creative
     * players may throw. The pearl is equipped first so that the one-item cost comes from the main
     * hand.
     */
    private static boolean throwPearl(ServerPlayer player, Vec3 aim) {
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        if (now < NEXT_PEARL_TICK.getOrDefault(id, 0L)) return false;
        int slot = findItemSlot(player, Items.f_42584_);
        if (slot < 0 && !player.m_150110_().f_35937_) return false;
        if (slot >= 0) equipSlotInMainHand(player, slot);

        ServerLevel level = player.m_284548_();
        ThrownEnderpearl pearl = new ThrownEnderpearl(level, player);
        Vec3 from = player.m_146892_();
        double dx = aim.f_82479_ - from.f_82479_;
        double dz = aim.f_82481_ - from.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double dy = aim.f_82480_ - from.f_82480_ + horizontal * 0.18; // arc for distance.
        // Launch speed 1.5 with spread 1.0. The arc adds 0.18 per horizontal block, so 20 blocks
        // gives 3.6.
        pearl.m_6686_(dx, dy, dz, 1.5f, 1.0f);
        level.m_7967_(pearl);
        if (!player.m_150110_().f_35937_) player.m_21205_().m_41774_(1);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        NEXT_PEARL_TICK.put(id, now + 60); // three seconds between pearls.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11857_, SoundSource.PLAYERS, 0.8f, 0.7f);
        return true;
    }

    /** Throws a harmful splash or lingering potion at the target. */
    private static boolean throwSplashPotion(ServerPlayer player, LivingEntity target) {
        player.m_20148_();
        // Uses the first harmful throwable potion. After equipping, the main hand holds it if the
        // slot was moved, so the held stack is the one thrown and reduced.
        int slot = findThrowablePotionSlot(player);
        if (slot < 0) return false;
        equipSlotInMainHand(player, slot);
        ItemStack potion = player.m_150109_().m_8020_(slot);
        if (player.m_21205_().m_150930_(Items.f_42736_) || player.m_21205_().m_150930_(Items.f_42739_)) {
            potion = player.m_21205_();
        }

        ServerLevel level = player.m_284548_();
        lookAt(player, target.m_146892_());
        ThrownPotion thrown = new ThrownPotion(level, player);
        // The thrown entity carries a one-item copy of the stack.
        thrown.m_37446_(potion.m_255036_(1));
        // Aim slightly above so the arc falls onto the target.
        thrown.m_37251_(player, player.m_146909_(), player.m_146908_(), -20.0f, 0.5f, 1.0f);
        level.m_7967_(thrown);
        if (!player.m_150110_().f_35937_) potion.m_41774_(1);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12437_, SoundSource.PLAYERS, 0.7f, 0.9f);
        sayAlter(player, "Choke on it.", false);
        return true;
    }

    /**
     * First slot holding one of the two throwable potion item types with at least one harmful
     * effect, or -1.
     */
    private static int findThrowablePotionSlot(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if ((stack.m_150930_(Items.f_42736_) || stack.m_150930_(Items.f_42739_))
                    && isHarmfulPotion(stack)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True as soon as any effect on the potion is in the HARMFUL category.
     */
    private static boolean isHarmfulPotion(ItemStack stack) {
        for (MobEffectInstance effect : PotionUtils.m_43547_(stack)) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) return true;
        }
        return false;
    }

    /**
     * First slot holding exactly this item, or -1.
     */
    private static int findItemSlot(ServerPlayer player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) return i;
        }
        return -1;
    }

    /** Classic pillar for height when the target is above. */
    private static void maybePillarUp(ServerPlayer player, LivingEntity target, double distance) {
        // Works only with block placement allowed, on the ground, within 4 blocks of a target at
        // least 2.5 blocks higher. It sets an upward velocity of 0.42 with 20% of the horizontal
        // speed kept, then tries to place a support block at the current feet position.
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_PLACE_BLOCKS.get()
                || !player.m_20096_() || distance > 4.0) {
            return;
        }
        double yDelta = target.m_20186_() - player.m_20186_();
        if (yDelta < 2.5) return;
        player.m_20334_(player.m_20184_().f_82479_ * 0.2, 0.42,
                player.m_20184_().f_82481_ * 0.2);
        player.f_19812_ = true;
        player.f_19864_ = true;
        tryPlaceSupportBlock(player, player.m_20183_());
    }

    // --- shield ------------------------------------------------------

    /** Raises the shield against ranged mobs, or up close when low on health; lowers it once attacked. */
    private static void maybeRaiseShield(ServerPlayer player, LivingEntity target, double distance,
                                         boolean lowHealth, boolean attacked) {
        // If neither hand has a shield, one is first equipped into the main hand. After a swing,
        // or with no shield, a raised shield is lowered. Otherwise the shield is raised against
        // ranged mobs, or when low on health within 6 blocks, using whichever hand holds it.
        ItemStack shield = shieldInHand(player);
        if (shield.m_41619_()) {
            equipShield(player);
            shield = shieldInHand(player);
        }
        if (attacked || shield.m_41619_()) {
            if (player.m_6117_() && player.m_21211_().m_41720_() instanceof ShieldItem) {
                player.m_5810_();
            }
            return;
        }
        boolean threatened = (lowHealth && distance <= 6.0)
                || target instanceof RangedAttackMob;
        if (threatened && !player.m_6117_()) {
            lookAt(player, target.m_146892_());
            player.m_6672_(player.m_21205_().m_41720_() instanceof ShieldItem
                    ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        }
    }

    /**
     * The offhand is checked first, so a shield there is preferred.
     */
    private static ItemStack shieldInHand(ServerPlayer player) {
        if (player.m_21206_().m_41720_() instanceof ShieldItem) return player.m_21206_();
        if (player.m_21205_().m_41720_() instanceof ShieldItem) return player.m_21205_();
        return ItemStack.f_41583_;
    }

    /**
     * Puts the first shield found into the main hand. Returns false when none is carried.
     */
    private static boolean equipShield(ServerPlayer player) {
        int slot = findShieldSlot(player);
        return equipSlotInMainHand(player, slot);
    }

    private static int findShieldSlot(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof ShieldItem) return i;
        }
        return -1;
    }

    // --- ejecución -------------------------------------------------------

    private static void swipe(ServerPlayer player, LivingEntity target) {
        // One melee swing. It equips the best melee item, sometimes hops, attacks through the
        // player's own attack, applies a 35-tick effect to the target, then runs the temperament
        // style and the particles.
        equipSlotInMainHand(player, bestMeleeSlot(player));

        // Sometimes hop off the ground when not already falling.
        boolean airborneCrit = !player.m_20096_() && player.m_20184_().f_82480_ < 0.0;
        // 40% chance of an upward 0.42 hop when on the ground.
        if (!airborneCrit && player.m_20096_() && player.m_217043_().m_188501_() < 0.4f) {
            player.m_20256_(player.m_20184_().m_82520_(0, 0.42, 0));
            player.f_19812_ = true;
            player.f_19864_ = true;
        }

        // Health is read before the attack so that a bare-handed hit that changed nothing can be
        // detected.
        float before = target.m_21223_();
        player.m_5706_(target);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35, 0, false, true, true));
        // A bare-handed hit that did no damage gets a fallback hit.
        if (player.m_21205_().m_41619_() && target.m_21223_() >= before) {
            // Fallback damage is (4 + level × 1.5) × multiplier, so level 1 with multiplier 1
            // gives 5.5.
            int amp = amplifier(player);
            target.m_6469_(player.m_269291_().m_269075_(player),
                    (4.0f + amp * 1.5f) * damageMultiplier(player));
        }
        applyPlaystyle(player, target);

        ServerLevel level = player.m_284548_();
        Vec3 hit = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0);
        level.m_8767_(ParticleTypes.f_123798_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 8, 0.25, 0.22, 0.25, 0.1);
        level.m_8767_((SimpleParticleType) ModParticles.BLOOD_MIST.get(), hit.f_82479_, hit.f_82480_, hit.f_82481_,
                8, 0.22, 0.22, 0.22, 0.02);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12316_, SoundSource.PLAYERS, 0.75f, 0.65f + player.m_217043_().m_188501_() * 0.25f);
    }

    /** Personalidad aplicada activamente según el temperamento del alter ego. */
    private static void applyPlaystyle(ServerPlayer player, LivingEntity target) {
        // Temperament extras after a swing. Nothing happens when no temperament was cached this
        // takeover.
        AlterEgoPersona.Temperament temperament = CURRENT_TEMPERAMENT.get(player.m_20148_());
        if (temperament == null) return;

        switch (temperament) {
            case WRATHFUL -> {
                // Más ataques: reducir cooldown entre golpes
                NEXT_SWIPE_TICK.put(player.m_20148_(),
                        player.m_284548_().m_46467_() + 8);
            }
            // Greedy: 30% of the time it takes the target's main-hand stack, adding it to the
            // inventory or dropping it when full.
            case GREEDY -> {
                // Roba items del target ocasionalmente
                if (!target.m_21205_().m_41619_() && player.m_217043_().m_188501_() < 0.3f) {
                    ItemStack stolen = target.m_21205_().m_41777_();
                    target.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                    if (!player.m_150109_().m_36054_(stolen)) {
                        player.m_36176_(stolen, false);
                    }
                    sayAlter(player, "I'll take that.", true);
                }
            }
            // Vain: against a target at or below 30% health, half the time it backs off with 0.4
            // horizontal speed away and 0.2 up instead of pressing.
            case VAIN -> {
                // Se detiene a luchar si el target está bajo
                if (target.m_21223_() <= target.m_21233_() * 0.3f
                        && player.m_217043_().m_188501_() < 0.5f) {
                    // No sigue presionando, mantiene distancia
                    Vec3 back = player.m_20182_().m_82546_(target.m_20182_())
                            .m_82541_().m_82490_(0.4);
                    player.m_20334_(back.f_82479_, 0.2, back.f_82481_);
                    player.f_19864_ = true;
                    sayAlter(player, "Not yet. I'm enjoying this.", true);
                }
            }
            default -> {
            }
        }
    }

    /** Toggles crouching every two ticks until the crouch emote ends. */
    private static void tickEmotes(ServerPlayer player) {
        // Toggles crouch every two game ticks. now / 2 % 2 is 0 at 100 and 101 (crouch) and 1 at
        // 102 and 103 (stand). At the end time, crouch is cleared.
        Long until = CROUCH_EMOTE_UNTIL.get(player.m_20148_());
        if (until == null) return;
        long now = player.m_284548_().m_46467_();
        if (now >= until) {
            CROUCH_EMOTE_UNTIL.remove(player.m_20148_());
            player.m_20260_(false);
            return;
        }
        player.m_20260_(now / 2 % 2 == 0);
    }

    /** Periodic routine: announces nightfall once per night. */
    private static void maybeRoutine(ServerPlayer ego, AlterEgoPersona persona) {
        // Speaks the nightfall line once per night. The flag is set on the first night tick and
        // reset on any day tick.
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
        // Eats without healing when the food level is below 14, at most every 60 ticks. Unlike
        // tryHeal, it does not equip the food or apply the food's effects.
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
        // Checks item entities within 2.5 blocks. The first fine gift makes the nearest other
        // player within 8 blocks the favored one, whom targeting then spares, and raises the
        // relationship by 8. The item entity is removed and its stack given to the alter ego. The
        // 80-tick pause applies only after a gift is taken.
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
        // Compares squared distances strictly against range², so a player exactly at range is not
        // returned.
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
        // Ten specific item types count as fine gifts; anything else is ignored.
        return s.m_150930_(Items.f_42415_) || s.m_150930_(Items.f_41959_) || s.m_150930_(Items.f_42418_)
                || s.m_150930_(Items.f_42419_) || s.m_150930_(Items.f_42791_) || s.m_150930_(Items.f_42616_)
                || s.m_150930_(Items.f_42417_) || s.m_150930_(Items.f_42436_) || s.m_150930_(Items.f_42437_)
                || s.m_150930_(Items.f_42792_);
    }

    /** Tames the first untamed living wolf nearby and keeps it as a pet. */
    private static void maybeAdoptPet(ServerPlayer ego, AlterEgoPersona persona) {
        // Works only while no pet is set, with at most one scan every 100 ticks within 8 blocks.
        // The first untamed living wolf is tamed to the player, gets m_21839_(false), and becomes
        // the persona's pet.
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
        // With an ambition already set, it only repeats the start line privately. Otherwise it
        // picks, with even odds, type 1 (kill 3 to 7 of a random AMBITION_MOBS kind) or type 2 (3
        // to 6 steals, counted per stack in tickTheft).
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
        // A missing LAST_PROVOKED entry defaults to now − 200. That gives a difference of exactly
        // 200, which fails the < 200 test, so a never-provoked player counts as unprovoked.
        if (persona.temperament() == AlterEgoPersona.Temperament.WRATHFUL) return true;
        long now = ego.m_284548_().m_46467_();
        if (now - LAST_PROVOKED.getOrDefault(ego.m_20148_(), now - 200L) < 200L) return true;
        return resolveGrudgeTarget(ego, persona) != null;
    }

    /** Items that start a fire. */
    private static boolean isFireStarter(ItemStack stack) {
        // Two item types count as fire starters; useFireStarter spends them differently.
        return stack.m_150930_(Items.f_42409_) || stack.m_150930_(Items.f_42613_);
    }

    /** Is this a block the alter ego could actually place (not air, no block entity, no fluid, solid)? */
    private static boolean isPlaceableBlockItem(ServerPlayer ego, ItemStack stack) {
        // Judged on the block's default state. Collision is tested at the player's own position,
        // not where the block will go.
        if (!(stack.m_41720_() instanceof BlockItem bi)) return false;
        var state = bi.m_40614_().m_49966_();
        return !state.m_60795_() && !state.m_155947_()
                && state.m_60819_().m_76178_()
                && !state.m_60812_(ego.m_284548_(), ego.m_20183_()).m_83281_();
    }

    /** A survival tool use: flint-and-steel takes durability, a fire charge is consumed. Creative is free.
     *  True if a starter was used. */
    private static boolean useFireStarter(ServerPlayer ego) {
        // Scans in slot order, so whichever starter comes first is used. The durability callback
        // is empty, so no break event plays.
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
        // Takes from the first placeable stack in slot order, before any world change. Callers
        // place the returned block right away.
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
        // Scans a (2r+1) × 7 × (2r+1) box of block entities, 7623 positions at r = 16. The first
        // matching slot of a container is enough, and the nearest such container wins. A hit
        // overwrites the CHEST memory, whatever the predicate was.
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
        // Small fetch state machine. The site is reused while it is still a container. Once
        // approach returns true, the first matching stack is taken whole, the site is forgotten
        // either way, and the result is HAVE or MISSING.
        UUID id = ego.m_20148_();
        if (hasInventoryItem(ego, want)) { FORAGE_SITE.remove(id); return 0; }
        ServerLevel level = ego.m_284548_();
        BlockPos site = FORAGE_SITE.get(id);
        if (site == null || !(level.m_7702_(site) instanceof Container)) {
            site = findContainerWith(ego, want, 16);
            if (site == null) return 2;            // no such container nearby
            FORAGE_SITE.put(id, site);
        }
        // approach returns true on arrival and also when navigation gives up after being stuck, so
        // both lead into this branch.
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
        // One mind tick: drives every 20 ticks, then goal, step, narration and action, with the
        // persona saved every tick.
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
        // Priority order: survival whenever health is at or below the critical line or food at or
        // below 6, re-committed for 160 ticks each time. Then a still-valid held goal, then ARM
        // when aggressive and unarmed, then BUILD while a project exists, then UPGRADE with a
        // non-iron pickaxe and greed or territory at 60 or more, and otherwise the strongest
        // drive.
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
                || now - LAST_PROVOKED.getOrDefault(id, now - 200L) < 200
                || resolveGrudgeTarget(ego, persona) != null;
        if (aggressive && !armed) return commitGoal(ego, Goal.ARM, 500);
        if (persona.hasProject()) return commitGoal(ego, Goal.BUILD, 800);
        // Holding a pickaxe but not an iron one: work toward a better pick.
        if (hasInventoryItem(ego, s -> s.m_41720_() instanceof PickaxeItem) && !hasIronPickaxe(ego)
                && (persona.greed() >= 60 || persona.territory() >= 60)) return commitGoal(ego, Goal.UPGRADE, 1000);
        float w = persona.wrath(), v = persona.vanity(), g = persona.greed(), t = persona.territory(), r = persona.restless();
        // Ties go to the first check below: wrath, vanity, territory, then greed. If wrath is
        // highest but nothing can be burned, the else-if chain matches only a drive exactly equal
        // to it. So w 80, v 40, g 30 and t 20 with nothing to burn end in EXPLORE.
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

    /**
     * Stores the goal with an expiry of now + forTicks and returns the goal, so callers can return
     * it directly.
     */
    private static Goal commitGoal(ServerPlayer ego, Goal goal, long forTicks) {
        MIND_GOAL.put(ego.m_20148_(), goal);
        MIND_GOAL_UNTIL.put(ego.m_20148_(), ego.m_284548_().m_46467_() + forTicks);
        return goal;
    }

    /** Is a goal still worth holding? ARM, BURN, LOOT and UPGRADE are dropped once their need is met or
     *  their means are gone; all others stay valid. */
    private static boolean goalStillValid(ServerPlayer ego, AlterEgoPersona persona, Goal goal) {
        // LOOT re-runs the 16-block container scan each time it is checked, and BURN re-runs
        // canBurn's scans.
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
        // Maps each goal to the next step its current inventory and surroundings allow. Several
        // branches run block or container scans every tick.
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
        // EAT runs both meals in one tick: tryHeal (cooldown 40, +4 health) and tryEat (only when
        // food is below 14).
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

    // Stone pickaxe -> iron smelting -> iron tools.
    private static Step resolveUpgradeStep(ServerPlayer player) {
        // Ladder toward an iron pickaxe, checked from the top each tick. Forge with 3 ingots, 2
        // sticks and a table; smelt raw iron when a furnace and fuel exist; build a furnace from 8
        // cobble at a table; reach stone tier; find and mine iron. 0 ingots, 2 raw iron, a furnace
        // within 6 and fuel gives SMELT_IRON.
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
    /**
     * A pickaxe is needed before any stone can be mined, so a player without one is sent down the
     * wooden-pickaxe ladder first.
     */
    private static Step cobbleStep(ServerPlayer player) {
        // gathering cobble for the furnace (8+) - needs a pick to break stone
        if (!hasInventoryItem(player, s -> s.m_41720_() instanceof PickaxeItem)) return stepForPickaxe(player);
        return nearStone(player) != null ? Step.MINE_STONE : Step.FIND_STONE;
    }
    // Bootstrap-up for a stone-tier path: cobble(3) + sticks(2) + table.
    private static Step stoneToolStep(ServerPlayer player) {
        // Stone-tier ladder in order: a pickaxe, 3 cobble, 2 sticks (from 2 planks, from a log,
        // from a tree), a crafting table (from 4 planks), then the stone pickaxe.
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
    /**
     * Any of three pickaxe item types counts; bestPickaxeSlot ranks them 3 to 5.
     */
    private static boolean hasIronPickaxe(ServerPlayer p) {
        return hasInventoryItem(p, s -> s.m_150930_(Items.f_42385_) || s.m_150930_(Items.f_42390_)
                || s.m_150930_(Items.f_42395_));
    }
    /**
     * One more item type, which bestPickaxeSlot ranks 2, also counts as stone tier.
     */
    private static boolean hasStonePickaxeOrBetter(ServerPlayer p) {
        return hasInventoryItem(p, s -> s.m_150930_(Items.f_42427_)) || hasIronPickaxe(p);
    }
    /**
     * Fuel is either of two item types or anything in the planks or logs tags. consumeFuel spends
     * them in that order.
     */
    private static boolean hasFuel(ServerPlayer p) {
        return hasInventoryItem(p, s -> s.m_150930_(Items.f_42413_) || s.m_150930_(Items.f_42414_)
                || s.m_204117_(ItemTags.f_13168_) || s.m_204117_(ItemTags.f_13182_));
    }
    /**
     * Either of two furnace block types within 6 blocks that has an air face and is not
     * blacklisted.
     */
    private static BlockPos nearFurnace(ServerPlayer player) {
        return findBlock(player, s -> s.m_60713_(Blocks.f_50094_) || s.m_60713_(Blocks.f_50620_), 6);
    }
    /**
     * Either of two block types within 6. A hit is stored under the IRON memory, the same kind
     * nearOre writes.
     */
    private static BlockPos nearIron(ServerPlayer player) {
        BlockPos p = findBlock(player, s -> s.m_60713_(Blocks.f_49996_)
                || s.m_60713_(Blocks.f_152468_), 6);
        remember(player, MemKind.IRON, p);
        return p;
    }
    // 3 cobble + 2 sticks -> stone pickaxe.
    private static void craftStonePickaxe(ServerPlayer player) {
        // Makes one pickaxe from 3 cobble and 2 sticks. Counts are checked before anything is
        // spent, so nothing is lost when short.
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
        // Checks counts only; the crafting-table requirement lives in resolveUpgradeStep.
        if (countItems(player, s -> s.m_150930_(Items.f_42416_)) < 3) return;
        if (countItems(player, s -> s.m_150930_(Items.f_42398_)) < 2) return;
        consumeItems(player, s -> s.m_150930_(Items.f_42416_), 3);
        consumeItems(player, s -> s.m_150930_(Items.f_42398_), 2);
        giveItem(player, new ItemStack(Items.f_42385_));
        craftFx(player);
    }
    // 8 cobble -> furnace, placed on the ground in front.
    private static void makeAndPlaceFurnace(ServerPlayer player) {
        // The 8 cobble are spent first. The furnace is placed, with update flags 3, only if
        // groundInFront finds a spot that is still replaceable.
        if (!consumeItems(player, s -> s.m_150930_(Items.f_42594_), 8)) return;
        ServerLevel level = player.m_284548_();
        BlockPos spot = groundInFront(player, 2.0);
        if (spot != null && level.m_8055_(spot).m_247087_()) {
            level.m_7731_(spot, Blocks.f_50094_.m_49966_(), 3);
            level.m_5594_(null, spot, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.8f, 0.9f);
        }
        craftFx(player);
    }
    /**
     * Equips the best pickaxe and keeps one iron site in WORKSITE while it still holds one of the
     * two block types. It mines that site with drops once reachedForWork succeeds.
     */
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
    /**
     * Starts from the held item's speed and switches only to an item faster by more than 0.01, so
     * a tie keeps what is held.
     */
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
        // Ranks six item types from 1 to 5 (two share 1) and returns the slot of the highest. Ties
        // keep the earlier slot, and -1 means no pickaxe.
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
    /**
     * Two-phase smelting that does not use the furnace's own inventory. At the furnace, the first
     * visit spends 1 raw iron and 1 fuel and sets SMELT_UNTIL 80 ticks ahead; a later visit after
     * that time yields one ingot. Away from the furnace nothing advances.
     */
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
    /**
     * Spends one fuel: either of the two item types first, then planks, then logs.
     */
    private static void consumeFuel(ServerPlayer player) {
        if (consumeItems(player, s -> s.m_150930_(Items.f_42413_) || s.m_150930_(Items.f_42414_), 1)) return;
        if (consumeItems(player, s -> s.m_204117_(ItemTags.f_13168_), 1)) return;
        consumeItems(player, s -> s.m_204117_(ItemTags.f_13182_), 1);
    }
    /**
     * Blocks in a container within 16 are fetched before any mining. Otherwise a pickaxe comes
     * first, then stone.
     */
    private static Step stepForBlocks(ServerPlayer player) {
        // building material sitting in a reachable chest is free - don't mine for what's already stocked
        if (findContainerWith(player, s -> isPlaceableBlockItem(player, s), 16) != null) return Step.FETCH_BLOCKS;
        if (!hasInventoryItem(player, s -> s.m_41720_() instanceof PickaxeItem)) return stepForPickaxe(player);
        return nearStone(player) != null ? Step.MINE_STONE : Step.FIND_STONE;
    }
    /**
     * Wooden-pickaxe ladder, needing 3 planks, 2 sticks and a table within 6. Starting from 2 logs
     * it goes CRAFT_PLANKS (4 planks), CRAFT_STICKS (2 planks, 4 sticks), CRAFT_PLANKS (6),
     * MAKE_TABLE (2 left). With no logs and under 3 planks, it then goes back to a tree.
     */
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
    /**
     * Wooden-sword ladder: 2 planks and 1 stick, with no table needed. Planks or sticks already
     * carried keep it from searching for a tree.
     */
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
    /**
     * Speaks only when the step changes. MIND_STEP is updated before sayAlter, so a line dropped
     * by the speech cooldown is not retried.
     */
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
    /**
     * Needs a fire starter, carried or in a container within 16, and a flammable block with air
     * above it within 8.
     */
    private static boolean canBurn(ServerPlayer player) {
        // needs a fire starter - one stashed in a reachable container counts too
        boolean hasStriker = hasInventoryItem(player, AlterEgoHandler::isFireStarter)
                || findContainerWith(player, AlterEgoHandler::isFireStarter, 16) != null;
        return hasStriker && scanForFlammable(player, 8) != null;
    }
    /**
     * Sums the stack counts of every matching slot.
     */
    private static int countItems(ServerPlayer p, Predicate<ItemStack> match) {
        int total = 0;
        Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (match.test(s)) total += s.m_41613_();
        }
        return total;
    }
    /**
     * All or nothing: the total is checked first, so nothing is taken when short. Slots drain in
     * order, so needing 3 from stacks of 2 and 5 takes 2, then 1.
     */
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
    /**
     * Whatever does not fit in the inventory is dropped at the player.
     */
    private static void giveItem(ServerPlayer p, ItemStack stack) {
        if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false); // full inventory -> drop at feet
    }
    /**
     * 1 log makes 4 of one item type.
     */
    private static void craftPlanks(ServerPlayer player) {
        if (consumeItems(player, s -> s.m_204117_(ItemTags.f_13182_), 1)) {
            giveItem(player, new ItemStack(Items.f_42647_, 4));
            craftFx(player);
        }
    }
    /**
     * 2 planks make 4 sticks.
     */
    private static void craftSticks(ServerPlayer player) {
        if (consumeItems(player, s -> s.m_204117_(ItemTags.f_13168_), 2)) {
            giveItem(player, new ItemStack(Items.f_42398_, 4));
            craftFx(player);
        }
    }
    /**
     * 3 planks and 2 sticks make the pickaxe item that bestPickaxeSlot ranks 1.
     */
    private static void craftPickaxe(ServerPlayer player) {
        if (countItems(player, s -> s.m_204117_(ItemTags.f_13168_)) < 3) return;
        if (countItems(player, s -> s.m_150930_(Items.f_42398_)) < 2) return;
        consumeItems(player, s -> s.m_204117_(ItemTags.f_13168_), 3);
        consumeItems(player, s -> s.m_150930_(Items.f_42398_), 2);
        giveItem(player, new ItemStack(Items.f_42422_));
        craftFx(player);
    }
    /**
     * 4 planks are spent first. The table block, the one nearCraftingTable looks for, is placed
     * only if a replaceable spot is found in front.
     */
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
        // Within 6 blocks, with an air face, and not blacklisted.
        return findBlock(player, state -> state.m_60713_(Blocks.f_50091_), 6);
    }
    /**
     * Searches the logs tag within 8; a hit is stored as the TREE memory.
     */
    private static BlockPos nearLog(ServerPlayer player) {
        BlockPos p = findBlock(player, state -> state.m_204336_(BlockTags.f_13106_), 8);
        remember(player, MemKind.TREE, p);
        return p;
    }

    /**
     * Spots found earlier are remembered per {@link MemKind}, so the alter ego can walk
     * back to them instead of scanning the world again.
     */
    private static void remember(ServerPlayer player, MemKind kind, BlockPos pos) {
        // Null is ignored, so a failed scan never erases an earlier memory. The position is stored
        // as an immutable copy.
        if (pos == null) return;
        MEMORY.computeIfAbsent(player.m_20148_(), id -> new ConcurrentHashMap<>())
                .put(kind, pos.m_7949_());
    }

    private static BlockPos recall(ServerPlayer player, MemKind kind) {
        Map<MemKind, BlockPos> mind = MEMORY.get(player.m_20148_());
        return mind == null ? null : mind.get(kind);
    }

    private static void forget(ServerPlayer player, MemKind kind) {
        Map<MemKind, BlockPos> mind = MEMORY.get(player.m_20148_());
        if (mind != null) mind.remove(kind);
    }

    // ─────────────────────────── Work loops ───────────────────────────

    /** Walks back to a remembered spot of this kind, or goes exploring when there is none. */
    private static void seekResource(ServerPlayer player, MemKind kind, boolean digTendency) {
        // Walks toward the remembered spot until within 3 blocks (squared distance 9). Arrival
        // does not check the spot: the memory is forgotten and exploration takes over, while the
        // caller's next resolveStep scans around the new position.
        BlockPos mem = recall(player, kind);
        if (mem != null) {
            if (player.m_20182_().m_82557_(Vec3.m_82512_(mem)) > 9.0) {
                navigate(player, Vec3.m_82512_(mem), false, 9.0);
                return;
            }
            // Arrived and nothing was found here any more.
            forget(player, kind);
        }
        goSeekResource(player, digTendency);
    }

    /** Nearest matching block with open air beside it, within the radius (3 blocks up and down). */
    private static BlockPos findBlock(ServerPlayer player, Predicate<BlockState> match, int radius) {
        // Scans a (2r+1) × 7 × (2r+1) box, 1183 positions at r = 6. Keeps the nearest matching
        // block that has at least one air face and is not on the unreachable list.
        ServerLevel level = player.m_284548_();
        BlockPos origin = player.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -3, -radius), origin.m_7918_(radius, 3, radius))) {
            if (match.test(level.m_8055_(pos)) && hasAdjacentAir(level, pos) && !isUnreachable(player, pos)) {
                double d = pos.m_123331_(origin);
                if (d < bestDist) {
                    bestDist = d;
                    best = pos.m_7949_();
                }
            }
        }
        return best;
    }

    /** Chops the log at the current work site, or the nearest one. */
    private static void goChopTree(ServerPlayer player) {
        // Keeps one log in WORKSITE while it is still a log. After a break, the log above becomes
        // the new site, so a trunk is cut from the bottom up.
        UUID id = player.m_20148_();
        BlockPos log = WORKSITE.get(id);
        if (log == null || !player.m_284548_().m_8055_(log).m_204336_(BlockTags.f_13106_)) {
            log = nearLog(player);
            if (log == null) return;
            WORKSITE.put(id, log);
        }
        if (!reachedForWork(player, log)) return;
        if (tryMineBlock(player, log, true)) {
            // Continue up the column so a whole tree falls in one trip.
            BlockPos up = log.m_7494_();
            if (player.m_284548_().m_8055_(up).m_204336_(BlockTags.f_13106_)) {
                WORKSITE.put(id, up);
            } else {
                WORKSITE.remove(id);
            }
        }
    }

    /** Mines the stone at the current work site, or the nearest one. */
    private static void goMineStone(ServerPlayer player) {
        // Same work-site loop for stone: reuse the site while it is still mineable stone,
        // otherwise pick the nearest.
        UUID id = player.m_20148_();
        BlockPos stone = WORKSITE.get(id);
        if (stone == null || !isMineableStone(player.m_284548_().m_8055_(stone))) {
            stone = nearStone(player);
            if (stone == null) return;
            WORKSITE.put(id, stone);
        }
        if (!reachedForWork(player, stone)) return;
        if (tryMineBlock(player, stone, true)) {
            WORKSITE.remove(id);
        }
    }

    /**
     * No resource nearby — actually go out and look. Walks toward the WORKSITE
     * exploration target; it is chosen once and kept until reached, so the alter
     * ego crosses the map instead of picking a new direction every decision.
     */
    private static void goSeekResource(ServerPlayer player, boolean below) {
        // WORKSITE is the map the mining steps also use, so a leftover work site is walked to as
        // if it were the exploration point. A new point is picked when none is set or the player
        // is within 2 blocks of it: a random angle, 12 to 19 blocks away.
        UUID id = player.m_20148_();
        BlockPos target = WORKSITE.get(id);
        if (target == null || player.m_20182_().m_82557_(Vec3.m_82539_(target)) < 4.0) {
            double ang = player.m_217043_().m_188500_() * Math.PI * 2.0;
            double dist = 12.0 + player.m_217043_().m_188503_(8);
            int dy = below ? -2 : 0; // stone hunts aim a little lower
            target = BlockPos.m_274561_(player.m_20185_() + Math.cos(ang) * dist,
                    player.m_20186_() + dy,
                    player.m_20189_() + Math.sin(ang) * dist);
            WORKSITE.put(id, target);
        }
        strollApproach(player, Vec3.m_82539_(target).m_82520_(0.0, 0.1, 0.0));
    }

    /**
     * Mineable stone within 6, remembered as STONE.
     */
    private static BlockPos nearStone(ServerPlayer player) {
        BlockPos found = findBlock(player, AlterEgoHandler::isMineableStone, 6);
        remember(player, MemKind.STONE, found); // a known quarry lets the mind walk straight back
        return found;
    }

    /** Stone-type blocks the alter ego will quarry. */
    private static boolean isMineableStone(BlockState state) {
        // Eight block types count as quarryable stone.
        return state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_152550_)
                || state.m_60713_(Blocks.f_50122_) || state.m_60713_(Blocks.f_50228_)
                || state.m_60713_(Blocks.f_50334_) || state.m_60713_(Blocks.f_152496_)
                || state.m_60713_(Blocks.f_50652_) || state.m_60713_(Blocks.f_152551_);
    }

    /** Crafts a sword from owned materials once two tagged items and a stick are on hand. */
    private static void craftSword(ServerPlayer player) {
        // 2 planks and 1 stick make one sword item. Counts are checked before anything is spent.
        if (countItems(player, stack -> stack.m_204117_(ItemTags.f_13168_)) < 2) return;
        if (countItems(player, stack -> stack.m_150930_(Items.f_42398_)) < 1) return;
        consumeItems(player, stack -> stack.m_204117_(ItemTags.f_13168_), 2);
        consumeItems(player, stack -> stack.m_150930_(Items.f_42398_), 1);
        giveItem(player, new ItemStack(Items.f_42420_));
        craftFx(player);
    }

    /** Nearest ore in range, remembered for a later trip. */
    private static BlockPos nearOre(ServerPlayer player) {
        // Anything in the ores tag within 6 counts.
        BlockPos found = findBlock(player, state -> state.m_204336_(Tags.Blocks.ORES), 6);
        remember(player, MemKind.IRON, found);
        return found;
    }

    /**
     * Same work-site loop for any ore; the site is kept while it is still in the ores tag.
     */
    private static void goMineOre(ServerPlayer player) {
        UUID id = player.m_20148_();
        BlockPos ore = WORKSITE.get(id);
        if (ore == null || !player.m_284548_().m_8055_(ore).m_204336_(Tags.Blocks.ORES)) {
            ore = nearOre(player);
            if (ore == null) return;
            WORKSITE.put(id, ore);
        }
        if (!reachedForWork(player, ore)) return;
        if (tryMineBlock(player, ore, true)) {
            WORKSITE.remove(id);
        }
    }

    /** 치료를 시도하고, 위협이 있으면 그 반대 방향으로 물러선다. */
    private static void retreat(ServerPlayer player) {
        // findTarget follows validTarget, so the threat may be a passive mob when that is
        // configured. The vector from player to threat is passed as toTarget.
        tryHeal(player);
        // 멀어진다: 추격자 반대 방향으로 물러선다.
        LivingEntity threat = findTarget(player, 14.0D);
        if (threat != null) {
            net.minecraft.world.phys.Vec3 away = threat.m_20182_().m_82546_(player.m_20182_());
            driveAwayFromTarget(player, away, away.m_82553_());
        } else {
            idleLook(player, player.m_284548_().m_46467_());
        }
    }

    /** 주변 여덟 칸에 두 줄 높이로 블록을 둘러 벽을 쌓는다. 블록이 동나면 거기서 멈춘다. */
    private static void placeWall(ServerPlayer player, AlterEgoPersona persona) {
        // Places up to 16 blocks in one tick: eight neighbours at two heights, skipping spots that
        // are not air or replaceable. Territory drains by 14 whether it finishes or runs out.
        if (!hasBlocks(player)) return;
        BlockPos center = player.m_20183_();
        for (int[] o : PATH_OFFSETS) {
            for (int dy = 0; dy <= 1; dy++) { // 발 높이와 머리 높이
                if (!hasBlocks(player)) { persona.drainTerritory(14.0F); return; }
                placeFromInventory(player, center.m_7918_(o[0], dy, o[1]));
            }
        }
        persona.drainTerritory(14.0F);
    }

    // ─────────────────────────── Agenda system ─────────────────────────
    // Each agenda is a small state machine paced by AGENDA_UNTIL; a running
    // project is kept until the persona no longer has one.

    private static void tickAgenda(ServerPlayer player) {
        // Agendas are held for 12 to 25 seconds (240 to 500 ticks). A new one is chosen when none
        // is set, or when the hold has passed and the agenda is not a PROJECT the persona still
        // has. A handler that returns true sets the hold to 0, so the next tick picks again.
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        AlterEgoPersona persona = AlterEgoPersona.get(player);
        if (player.f_19797_ % 20 == 0) {
            persona.tickDrives();
        }
        Agenda agenda = AGENDA.get(id);
        boolean keepProject = agenda == Agenda.PROJECT && persona.hasProject();
        if (agenda == null || !keepProject && now >= AGENDA_UNTIL.getOrDefault(id, 0L)) {
            Agenda previous = agenda;
            agenda = AlterEgoBrain.choose(persona, perceive(player, persona), player.m_217043_());
            AGENDA.put(id, agenda);
            // Hold the new agenda for 12 to 25 seconds.
            AGENDA_UNTIL.put(id, now + 20L * (12 + player.m_217043_().m_188503_(14)));
            if (agenda != previous) {
                // A different agenda must not inherit the old work site.
                WORKSITE.remove(id);
            }
        }
        boolean done = switch (agenda) {
            case REDECORATE -> tickRedecorate(player, persona);
            case ARSON -> tickArson(player, persona);
            case CLAIM -> tickClaim(player, persona);
            case MESSAGE -> tickMessage(player, persona);
            case THEFT -> tickTheft(player, persona);
            case PROJECT -> tickProject(player, persona);
            case BROOD -> tickBrood(player, persona);
        };
        if (done) {
            AGENDA_UNTIL.put(id, 0L);
        }
        persona.save(player);
    }

    /**
     * Builds the perception flags for the brain. Block-changing needs canAlterEgoChangeBlocks, and
     * each scan covers 6 blocks.
     */
    private static AlterEgoBrain.Perception perceive(ServerPlayer player, AlterEgoPersona persona) {
        boolean canChange = canAlterEgoChangeBlocks(player.m_284548_());
        boolean needsRedecorate = canChange && scanForUgly(player, persona, 6) != null;
        boolean needsArson = canChange && scanForFlammable(player, 6) != null;
        boolean hasChest = scanForContainer(player, 6) != null;
        return new AlterEgoBrain.Perception(needsRedecorate, needsArson, hasChest,
                canChange, persona.hasProject());
    }

    // ─────────────────────────── Navigation ───────────────────────────

    private static boolean approach(ServerPlayer player, Vec3 goal) {
        // Arrival within 2 blocks (squared 4), not calm.
        return navigate(player, goal, false, 4.0);
    }

    /**
     * Follows a path toward the goal one step per tick. Returns true once within
     * {@code arrivalSq} of the goal, or when it gave up after being stuck too long.
     */
    private static boolean navigate(ServerPlayer player, Vec3 goalVec, boolean calm, double arrivalSq) {
        // One step along a planned route. Returns true on arrival within √arrivalSq and also after
        // more than 70 stuck ticks, so callers that care check the distance themselves.
        UUID id = player.m_20148_();
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        if (player.m_20182_().m_82557_(goalVec) < arrivalSq) {
            // Arriving at the block being mined keeps that mining job; arriving anywhere else
            // cancels it.
            if (!BlockPos.m_274561_(goalVec.f_82479_, goalVec.f_82480_, goalVec.f_82481_).equals(MINE_POS.get(id))) {
                clearMining(player);
            }
            NAV_STATE.remove(id);
            return true;
        }
        BlockPos goal = BlockPos.m_274561_(goalVec.f_82479_, goalVec.f_82480_, goalVec.f_82481_);
        NavState nav = NAV_STATE.computeIfAbsent(id, k -> new NavState());
        // Replans when the path is empty or used up, the goal moved more than 2 blocks, the
        // interval has passed, or the player has been stuck for more than 30 ticks.
        boolean needRepath = nav.path.isEmpty() || nav.index >= nav.path.size() || nav.goal == null
                || nav.goal.m_123331_(goal) > 4.0 || now >= nav.repathTick || nav.stuck > 30;
        if (needRepath) {
            nav.path = findPath(level, standPos(player), goal,
                    CompoundVAddonConfig.ALTER_EGO_PATH_MAX_NODES.get());
            // Index 1 skips the start node, the player's own position.
            nav.index = nav.path.size() > 1 ? 1 : 0;
            nav.goal = goal.m_7949_();
            nav.repathTick = now + CompoundVAddonConfig.ALTER_EGO_REPATH_INTERVAL_TICKS.get();
            nav.stuck = 0;
        }
        BlockPos waypoint = nav.path.get(Math.min(nav.index, nav.path.size() - 1));
        Vec3 wpCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.1, 0.0);
        // Skip waypoints that are already reached.
        while (nav.index < nav.path.size() - 1 && player.m_20182_().m_82557_(wpCenter) < 1.7) {
            // Waypoints within √1.7 ≈ 1.3 blocks count as reached, and the loop can skip several
            // in one tick.
            nav.index++;
            waypoint = nav.path.get(nav.index);
            wpCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.1, 0.0);
        }
        // Standing still while not mining counts as stuck.
        if (nav.last != null && nav.last.m_82557_(player.m_20182_()) < 0.0016 && !MINE_POS.containsKey(id)) {
            // Moving under 0.04 blocks in a tick (squared 0.0016) counts as stuck unless a block
            // is being mined.
            nav.stuck++;
        } else {
            nav.stuck = 0;
        }
        nav.last = player.m_20182_();
        // Gives up after 70 stuck ticks: the route and any mining job are dropped, and true is
        // returned.
        if (nav.stuck > 70) {
            NAV_STATE.remove(id);
            clearMining(player);
            return true;
        }
        double horizGoalSq = (goalVec.f_82479_ - player.m_20185_()) * (goalVec.f_82479_ - player.m_20185_())
                + (goalVec.f_82481_ - player.m_20189_()) * (goalVec.f_82481_ - player.m_20189_());
        // When the goal is more than 1.5 blocks down and within 2 blocks horizontally, digging
        // down replaces walking for this tick.
        if (horizGoalSq < 4.0 && goalVec.f_82480_ < player.m_20186_() - 1.5 && tryDigDown(player)) {
            return false;
        }
        Vec3 flat = new Vec3(wpCenter.f_82479_ - player.m_20185_(), 0.0, wpCenter.f_82481_ - player.m_20189_());
        Vec3 dir = flat.m_82556_() < 0.0001 ? Vec3.f_82478_ : flat.m_82541_();
        // Sprints only when not calm and more than 4 blocks from the goal.
        boolean sprint = !calm && player.m_20182_().m_82557_(goalVec) > 16.0;
        lookAt(player, wpCenter);
        // Under possession the server only queues the drive hint and any block to mine; the client
        // moves the player.
        if (usesClientPossession(player)) {
            recordDrive(player, wpCenter, sprint);
            if (dir.m_82556_() > 0.0001 && isBlockedAhead(player, dir)) {
                recordObstacleMine(player, dir);
            }
            return false;
        }
        // driveStep returns true when it gives up on being stuck, which forces a replan next tick.
        if (dir.m_82556_() > 0.0001 && driveStep(player, dir, calm ? 0.13 : 0.2, calm)) {
            nav.repathTick = 0L;
        }
        return false;
    }

    /** Mines the block underfoot when there is solid, dry ground two blocks down to land on. */
    private static boolean tryDigDown(ServerPlayer player) {
        // Digs only when the block two below is solid, free of fluid, and not the one excluded
        // block type, so there is ground to land on.
        if (CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get()
                && canAlterEgoChangeBlocks(player.m_284548_())) {
            ServerLevel level = player.m_284548_();
            BlockPos below = player.m_20183_().m_7495_();
            if (!isBreakablePathBlock(level, below)) {
                return false;
            }
            BlockPos floor = player.m_20183_().m_6625_(2);
            BlockState floorState = level.m_8055_(floor);
            if (!floorState.m_60812_(level, floor).m_83281_() && floorState.m_60819_().m_76178_()
                    && !floorState.m_60713_(Blocks.f_50450_)) {
                tryMineBlock(player, below, true);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True once the work site is within reach. If navigation gave up too far away,
     * the site is skipped for a while and the work site is dropped.
     */
    private static boolean reachedForWork(ServerPlayer player, BlockPos site) {
        // approach returns true on arrival or when it gives up. A squared distance over 20 (about
        // 4.47 blocks) means it gave up, so the site is blacklisted for 600 ticks, dropped, and
        // any mining stops.
        if (!approach(player, Vec3.m_82512_(site))) {
            return false;
        }
        if (player.m_20182_().m_82557_(Vec3.m_82512_(site)) <= 20.0) {
            return true;
        }
        blacklistUnreachable(player, site);
        WORKSITE.remove(player.m_20148_());
        clearMining(player);
        return false;
    }

    /** Skips this block for the next 600 ticks. */
    private static void blacklistUnreachable(ServerPlayer player, BlockPos pos) {
        // Keyed by the packed block position, with expiry now + 600.
        UNREACHABLE.computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>())
                .put(pos.m_121878_(), player.m_284548_().m_46467_() + 600L);
    }

    /**
     * Expired entries are removed when looked up. A block becomes usable again the tick after the
     * stored time.
     */
    static boolean isUnreachable(ServerPlayer player, BlockPos pos) {
        Map<Long, Long> blocked = UNREACHABLE.get(player.m_20148_());
        if (blocked == null) {
            return false;
        }
        Long expiry = blocked.get(pos.m_121878_());
        if (expiry == null) {
            return false;
        }
        if (player.m_284548_().m_46467_() > expiry) {
            blocked.remove(pos.m_121878_());
            return false;
        }
        return true;
    }

    // ─────────────────────────── Agenda handlers ───────────────────────────
    // Each returns true when the agenda is finished or cannot go on.

    private static boolean tickRedecorate(ServerPlayer player, AlterEgoPersona persona) {
        // Redecorate: with a block in hand, finds the nearest despised block near something
        // crafted, walks to it and replaces it with the first placeable block carried. The old
        // block is overwritten without dropping. Ends when nothing ugly remains or no blocks can
        // be had.
        int supply = ensureItem(player, stack -> isPlaceableBlockItem(player, stack));
        if (supply == 2) return true;
        if (supply == 1) return false;
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();
        BlockPos target = WORKSITE.get(id);
        if (target == null || !persona.despises(level.m_8055_(target))) {
            target = scanForUgly(player, persona, 6);
            if (target == null) {
                sayAlter(player, persona.line(AlterEgoPersona.Topic.NOTHING_UGLY, null), false);
                return true;
            }
            WORKSITE.put(id, target);
            sayAlter(player, persona.line(AlterEgoPersona.Topic.REDECORATE_START, blockName(level.m_8055_(target))), true);
        }
        if (approach(player, Vec3.m_82512_(target))) {
            BlockState old = level.m_8055_(target);
            Block replacement = takeBlockToPlace(player);
            if (replacement == null) return true;
            level.m_7731_(target, replacement.m_49966_(), 3);
            Vec3 c = Vec3.m_82512_(target);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, old), c.f_82479_, c.f_82480_, c.f_82481_, 14,
                    0.3, 0.3, 0.3, 0.05);
            level.m_5594_(null, target, old.getSoundType(level, target, player).m_56775_(), SoundSource.BLOCKS, 0.7F, 0.8F);
            sayAlter(player, persona.line(AlterEgoPersona.Topic.REDECORATE_DONE, null), false);
            persona.drainVanity(14.0F);
            WORKSITE.remove(id);
        }
        return false;
    }

    /**
     * Arson: needs a fire starter and a flammable block with air above. It then places fire in
     * that air block with update flags 11, and wrath drains by 18 per fire.
     */
    private static boolean tickArson(ServerPlayer player, AlterEgoPersona persona) {
        int fire = ensureItem(player, AlterEgoHandler::isFireStarter);
        if (fire == 2) return true;
        if (fire == 1) return false;
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();
        BlockPos target = WORKSITE.get(id);
        // A site is kept only while it is still flammable and the block above it is still air.
        if (target == null || !level.m_8055_(target.m_7494_()).m_60795_()
                || !level.m_8055_(target).isFlammable(level, target, net.minecraft.core.Direction.UP)) {
            target = scanForFlammable(player, 6);
            if (target == null) return true;
            WORKSITE.put(id, target);
            sayAlter(player, persona.line(AlterEgoPersona.Topic.ARSON, null), true);
        }
        if (approach(player, Vec3.m_82512_(target.m_7494_()))) {
            if (useFireStarter(player)) {
                BlockPos firePos = target.m_7494_();
                level.m_7731_(firePos, net.minecraft.world.level.block.BaseFireBlock.m_49245_(level, firePos), 11);
                level.m_5594_(null, firePos, net.minecraft.sounds.SoundEvents.f_11942_,
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 0.9F);
                persona.drainWrath(18.0F);
                WORKSITE.remove(id);
            }
        }
        return false;
    }

    /**
     * Claim: picks ground 3 blocks ahead once, then places a block there and, if one remains,
     * another above it. Territory drains by 16.
     */
    private static boolean tickClaim(ServerPlayer player, AlterEgoPersona persona) {
        int claim = ensureItem(player, stack -> isPlaceableBlockItem(player, stack));
        if (claim == 2) return true;
        if (claim == 1) return false;
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();
        BlockPos target = WORKSITE.get(id);
        if (target == null) {
            target = groundInFront(player, 3.0);
            if (target == null) return true;
            WORKSITE.put(id, target);
            sayAlter(player, persona.line(AlterEgoPersona.Topic.CLAIM, null), true);
        }
        if (approach(player, Vec3.m_82512_(target))) {
            placeFromInventory(player, target);
            if (hasInventoryItem(player, stack -> isPlaceableBlockItem(player, stack))) {
                placeFromInventory(player, target.m_7494_());
            }
            level.m_5594_(null, target, net.minecraft.sounds.SoundEvents.f_144111_,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 0.7F);
            persona.drainTerritory(16.0F);
            WORKSITE.remove(id);
        }
        return false;
    }

    /** Places one block from the alter ego's inventory into an air/replaceable spot. */
    private static boolean placeFromInventory(ServerPlayer player, BlockPos pos) {
        // Fills only air or replaceable spots. The block comes from takeBlockToPlace, so the
        // inventory is charged just before placement.
        ServerLevel level = player.m_284548_();
        BlockState current = level.m_8055_(pos);
        if (!current.m_247087_() && !current.m_60795_()) return false;
        Block block = takeBlockToPlace(player);
        if (block == null) return false;
        level.m_7731_(pos, block.m_49966_(), 3);
        level.m_5594_(null, pos, block.m_49966_().getSoundType(level, pos, player).m_56777_(),
                net.minecraft.sounds.SoundSource.BLOCKS, 0.7F, 0.85F);
        return true;
    }

    /**
     * Message: fetches a sign item, picks a replaceable spot 2 blocks ahead, and on arrival spends
     * a sign and places one fixed sign block whose front text applySignText fills. Without a sign
     * to spend, it keeps waiting at the spot.
     */
    private static boolean tickMessage(ServerPlayer player, AlterEgoPersona persona) {
        int carrying = ensureItem(player, stack -> stack.m_41720_() instanceof SignItem);
        if (carrying == 2) {
            return true;
        }
        if (carrying == 1) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();

        BlockPos site = WORKSITE.get(id);
        if (site == null) {
            site = groundInFront(player, 2.0);
            if (site == null || !level.m_8055_(site).m_247087_()) {
                return true;
            }
            WORKSITE.put(id, site);
        }
        if (approach(player, Vec3.m_82512_(site))) {
            if (!consumeSign(player)) {
                return false;
            }
            level.m_7731_(site, Blocks.f_50095_.m_49966_(), 3);
            if (level.m_7702_(site) instanceof SignBlockEntity sign) {
                String msg = persona.line(AlterEgoPersona.Topic.MESSAGE, null);
                sign.m_277073_(text -> applySignText(text, persona.name(), msg), true);
            }
            level.m_5594_(
                    null,
                    site,
                    SoundEvents.f_12635_,
                    SoundSource.BLOCKS,
                    0.8F,
                    0.9F
            );
            sayAlter(
                    player,
                    persona.line(AlterEgoPersona.Topic.MESSAGE, null),
                    false
            );
            persona.drainVanity(10.0F);
            WORKSITE.remove(id);
        }
        return false;
    }

    /**
     * Creative players spend nothing; otherwise one item comes from the first sign stack.
     */
    private static boolean consumeSign(ServerPlayer player) {
        if (player.m_150110_().f_35937_) {
            return true;
        }
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof SignItem) {
                inv.m_8020_(i).m_41774_(1);
                return true;
            }
        }
        return false;
    }

    // Line 0 holds the name; the message is word-wrapped onto lines 1-3.
    private static SignText applySignText(SignText text, String name, String msg) {
        SignText result = text.m_276913_(0, Component.m_237113_("- " + name + " -"));

        String[] words = msg.split(" ");
        StringBuilder line = new StringBuilder();
        int lineIdx = 1;

        for (String word : words) {
            if (line.length() + word.length() > 14 && line.length() > 0 && lineIdx < 4) {
                result = result.m_276913_(lineIdx++, Component.m_237113_(line.toString().trim()));
                line.setLength(0);
            }
            line.append(word).append(' ');
        }

        if (lineIdx < 4) {
            result = result.m_276913_(lineIdx, Component.m_237113_(line.toString().trim()));
        }

        return result;
    }

    /**
     * Theft: reuses the container site while valid, else scans 6 blocks for a non-empty one, else
     * walks back to the remembered chest until within 3 blocks. On arrival the first non-empty
     * stack is thrown out at the player's feet as an item entity. Only one stack goes per visit;
     * the site is then dropped and the next tick looks again.
     */
    private static boolean tickTheft(ServerPlayer player, AlterEgoPersona persona) {
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();

        BlockPos site = WORKSITE.get(id);
        if (site == null || !(level.m_7702_(site) instanceof Container)) {
            site = scanForContainer(player, 6);
            if (site == null) {
                BlockPos mem = recall(player, MemKind.CHEST);
                if (mem != null
                        && level.m_7702_(mem) instanceof Container
                        && player.m_20182_().m_82557_(Vec3.m_82512_(mem)) > 9.0) {
                    navigate(player, Vec3.m_82512_(mem), false, 9.0);
                    return false;
                }
                // A remembered chest that is gone or has already been reached is forgotten, and
                // the agenda ends.
                if (mem != null) {
                    forget(player, MemKind.CHEST);
                }
                return true;
            }
            WORKSITE.put(id, site);
            sayAlter(
                    player,
                    persona.line(AlterEgoPersona.Topic.THEFT, null),
                    true
            );
        }
        if (approach(player, Vec3.m_82512_(site))) {
            if (level.m_7702_(site) instanceof Container c) {
                for (int i = 0; i < c.m_6643_(); i++) {
                    ItemStack s = c.m_8020_(i);
                    if (!s.m_41619_()) {
                        c.m_6836_(i, ItemStack.f_41583_);
                        ItemEntity drop = new ItemEntity(
                                level,
                                player.m_20185_(),
                                player.m_20186_() + 0.5,
                                player.m_20189_(),
                                s
                        );
                        // Random horizontal spread of up to 0.15 either way, and 0.2 up.
                        drop.m_20334_(
                                (player.m_217043_().m_188500_() - 0.5) * 0.3,
                                0.2,
                                (player.m_217043_().m_188500_() - 0.5) * 0.3
                        );
                        level.m_7967_(drop);
                        level.m_5594_(
                                null,
                                site,
                                SoundEvents.f_12019_,
                                SoundSource.PLAYERS,
                                0.8F,
                                0.6F
                        );
                        persona.drainGreed(16.0F);
                        // Type 2 ambitions count one step per stolen stack.
                        if (persona.ambitionType() == 2) {
                            persona.advanceAmbition(1);
                            if (persona.ambitionComplete()) {
                                sayAlter(
                                        player,
                                        persona.line(AlterEgoPersona.Topic.AMBITION_DONE, null),
                                        true
                                );
                                persona.clearAmbition();
                            }
                        }
                        break;
                    }
                }
            }
            WORKSITE.remove(id);
        }
        return false;
    }

    /**
     * Brood: rests 30 to 79 ticks between outings. It then walks to a gatherable block within 8
     * when blocks may change, or else to a random point 14 to 21 blocks away. On arrival a
     * reachable gatherable block is mined, trunks upward; anything else drains restlessness and
     * starts a rest.
     */
    private static boolean tickBrood(ServerPlayer player, AlterEgoPersona persona) {
        UUID id = player.m_20148_();
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        if (now < DOWNTIME_REST_UNTIL.getOrDefault(id, 0L)) {
            idleLook(player, now);
            return false;
        }

        BlockPos dest = WORKSITE.get(id);
        if (dest == null) {
            BlockPos res = canAlterEgoChangeBlocks(level) ? scanForGatherable(player, 8) : null;
            if (res != null) {
                dest = res;
            } else {
                double a = player.m_217043_().m_188500_() * Math.PI * 2;
                double dist = 14 + player.m_217043_().m_188503_(8);
                dest = BlockPos.m_274561_(
                        player.m_20185_() + Math.cos(a) * dist,
                        player.m_20186_(),
                        player.m_20189_() + Math.sin(a) * dist
                );
                if (player.m_217043_().m_188503_(3) == 0) {
                    sayAlter(
                            player,
                            persona.line(AlterEgoPersona.Topic.BROOD, null),
                            false
                    );
                }
            }
            WORKSITE.put(id, dest);
        }

        if (strollApproach(player, Vec3.m_82539_(dest).m_82520_(0.0, 0.1, 0.0))) {
            BlockState s = level.m_8055_(dest);
            // Squared reach 20, as in reachedForWork, because strollApproach may have given up
            // short of the block.
            boolean inReach = player.m_20182_().m_82557_(Vec3.m_82512_(dest)) <= 20.0;
            if (isGatherable(s) && inReach) {
                if (tryMineBlock(player, dest, true)) {
                    BlockPos above = dest.m_7494_();
                    if (s.m_204336_(BlockTags.f_13106_) && level.m_8055_(above).m_204336_(BlockTags.f_13106_)) {
                        WORKSITE.put(id, above);
                    } else {
                        persona.drainRestless(10.0F);
                        WORKSITE.remove(id);
                        DOWNTIME_REST_UNTIL.put(id, now + 30 + player.m_217043_().m_188503_(50));
                    }
                }
            } else {
                // A gatherable block that was out of reach is blacklisted, so the next outing
                // picks something else.
                if (isGatherable(s)) {
                    blacklistUnreachable(player, dest);
                }
                persona.drainRestless(14.0F);
                WORKSITE.remove(id);
                DOWNTIME_REST_UNTIL.put(id, now + 30 + player.m_217043_().m_188503_(50));
            }
        }
        return false;
    }

    /**
     * Calm walk with arrival within 1.5 blocks (squared 2.25).
     */
    private static boolean strollApproach(ServerPlayer player, Vec3 goal) {
        return navigate(player, goal, true, 2.25);
    }

    /**
     * Client possession needs both the config and the client reporting the mod.
     */
    static boolean usesClientPossession(ServerPlayer player) {
        return CompoundVAddonConfig.ALTER_EGO_CLIENT_POSSESSION.get()
                && FlightNetwork.clientHasMod(player);
    }

    /**
     * Only the last goal recorded in a tick is sent.
     */
    private static void recordDrive(ServerPlayer player, Vec3 goal, boolean sprint) {
        PENDING_GOAL.put(player.m_20148_(), goal);
        PENDING_SPRINT.put(player.m_20148_(), sprint);
    }

    private static void recordMine(ServerPlayer player, BlockPos pos) {
        PENDING_MINE.put(player.m_20148_(), pos.m_7949_());
    }

    /**
     * Queues the first breakable block one block ahead, feet level before head level. Nothing is
     * queued when block changes are not allowed.
     */
    private static void recordObstacleMine(ServerPlayer player, Vec3 dir) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get()
                || !canAlterEgoChangeBlocks(player.m_284548_())) {
            return;
        }
        ServerLevel level = player.m_284548_();
        // Feet-level block first, then head-level block.
        BlockPos[] candidates = {
                BlockPos.m_274561_(
                        player.m_20185_() + dir.f_82479_ * 1.0,
                        player.m_20186_() + 0.2,
                        player.m_20189_() + dir.f_82481_ * 1.0
                ),
                BlockPos.m_274561_(
                        player.m_20185_() + dir.f_82479_ * 1.0,
                        player.m_20186_() + 1.1,
                        player.m_20189_() + dir.f_82481_ * 1.0
                )
        };
        for (BlockPos pos : candidates) {
            if (isBreakablePathBlock(level, pos)) {
                recordMine(player, pos);
                return;
            }
        }
    }

    /**
     * Sends at most one possession packet per tick. Active means possession is available and an
     * uncontrolled takeover is running. When not active, one inactive packet is sent if possession
     * had been on, and queued hints are discarded. When active, a packet goes out every tick, with
     * flags saying whether a goal or a mine is included.
     */
    private static void flushPossession(ServerPlayer player) {
        UUID id = player.m_20148_();
        boolean active = usesClientPossession(player)
                && TAKEOVER_TICKS.containsKey(id)
                && !CONTROLLED_TAKEOVERS.contains(id);
        if (!active) {
            if (POSSESSION_ACTIVE.remove(id) != null) {
                FlightNetwork.sendPossessionDrive(player, PossessionDrivePacket.inactive());
            }
            PENDING_GOAL.remove(id);
            PENDING_SPRINT.remove(id);
            PENDING_MINE.remove(id);
            PENDING_ATTACK.remove(id);
            PENDING_COMBAT.remove(id);
            return;
        }

        POSSESSION_ACTIVE.put(id, Boolean.TRUE);
        Vec3 goal = PENDING_GOAL.remove(id);
        boolean sprint = Boolean.TRUE.equals(PENDING_SPRINT.remove(id));
        BlockPos mine = PENDING_MINE.remove(id);
        Integer atk = PENDING_ATTACK.remove(id);
        Integer cmb = PENDING_COMBAT.remove(id);
        FlightNetwork.sendPossessionDrive(
                player,
                new PossessionDrivePacket(
                        true,
                        goal != null,
                        goal == null ? 0.0 : goal.f_82479_,
                        goal == null ? 0.0 : goal.f_82480_,
                        goal == null ? 0.0 : goal.f_82481_,
                        sprint,
                        mine != null,
                        mine == null ? BlockPos.f_121853_ : mine,
                        atk == null ? -1 : atk,
                        cmb == null ? 0 : cmb
                )
        );
    }

    /**
     * Queues the target by its numeric entity id together with the combat mode.
     */
    private static void recordCombat(ServerPlayer player, LivingEntity target, int mode) {
        PENDING_ATTACK.put(player.m_20148_(), target.m_19879_());
        PENDING_COMBAT.put(player.m_20148_(), mode);
    }

    /**
     * One movement tick toward dir. Under possession it queues a goal 3 blocks ahead and any
     * obstacle to mine. On the server it blends velocity toward dir × speed; with accel 0.4, speed
     * 0.2 and a standing start, x speed goes 0.08, then 0.128. Returns true after 45 stuck ticks.
     */
    private static boolean driveStep(ServerPlayer player, Vec3 dir, double speed, boolean calm) {
        UUID id = player.m_20148_();
        if (usesClientPossession(player)) {
            recordDrive(
                    player,
                    player.m_20182_().m_82520_(dir.f_82479_ * 3.0, 0.0, dir.f_82481_ * 3.0),
                    !calm
            );
            if (isBlockedAhead(player, dir)) {
                recordObstacleMine(player, dir);
            }

            return false;
        }
        boolean mining = MINE_POS.containsKey(id);
        int stuck = MOVE_STUCK.getOrDefault(id, 0);
        Vec3 last = LAST_MOVE_POS.get(id);
        if (mining) {
            stuck = 0;
        } else if (last != null && last.m_82557_(player.m_20182_()) < 0.0016) {
            stuck++;
        } else {
            stuck = 0;
        }
        LAST_MOVE_POS.put(id, player.m_20182_());
        MOVE_STUCK.put(id, stuck);
        boolean blocked = isBlockedAhead(player, dir);
        if (blocked) {
            tryMineObstacle(player, dir);
        }
        Vec3 vel = player.m_20184_();
        double accel = calm ? 0.28 : 0.40;
        double nx = vel.f_82479_ + (dir.f_82479_ * speed - vel.f_82479_) * accel;
        double nz = vel.f_82481_ + (dir.f_82481_ * speed - vel.f_82481_) * accel;
        double ny = vel.f_82480_;
        // Hops 0.42 when grounded and either blocked or stuck for more than 6 ticks.
        if (player.m_20096_() && (blocked || stuck > 6)) {
            ny = 0.42;
        }
        // Sprints only when not calm, not blocked and not mining.
        player.m_6858_(!calm && !blocked && !mining);
        player.m_20334_(nx, ny, nz);
        player.f_19864_ = true;
        player.f_19812_ = true;
        if (stuck > 45) {
            MOVE_STUCK.put(id, 0);
            clearMining(player);
            return true;
        }
        return false;
    }

    /**
     * Every 20 ticks turns head and body by up to 35 degrees either way. Every tick horizontal
     * speed is halved, so the player slows to a stop.
     */
    private static void idleLook(ServerPlayer player, long now) {
        if (now % 20L == 0L) {
            float yaw = player.m_146908_() + (player.m_217043_().m_188501_() - 0.5F) * 70.0F;
            player.m_146922_(yaw);
            player.m_5616_(yaw);
            player.m_5618_(yaw);
        }
        Vec3 motion = player.m_20184_();
        player.m_20334_(motion.f_82479_ * 0.5, motion.f_82480_, motion.f_82481_ * 0.5);
        player.f_19864_ = true;
    }

    /**
     * A block in the logs tag or the ores tag.
     */
    private static boolean isGatherable(BlockState s) {
        return s.m_204336_(BlockTags.f_13106_) || s.m_204336_(Tags.Blocks.ORES);
    }

    /**
     * Same box scan as findBlock, with the radius of 8 that tickBrood passes.
     */
    private static BlockPos scanForGatherable(ServerPlayer player, int r) {
        ServerLevel level = player.m_284548_();
        BlockPos o = player.m_20183_();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                o.m_7918_(-r, -3, -r),
                o.m_7918_(r, 3, r)
        )) {
            if (isGatherable(level.m_8055_(pos)) && hasAdjacentAir(level, pos) && !isUnreachable(player, pos)) {
                double d = pos.m_123331_(o);
                if (d < bestD) {
                    bestD = d;
                    best = pos.m_7949_();
                }
            }
        }
        return best;
    }

    /**
     * Builds the monument one block per arrival. A new project starts 4 blocks ahead with
     * MONUMENT_GOAL = 10 steps. The player walks to one above the origin and places into air,
     * replaceable or despised blocks, and advances even when the spot is already fine. Ends with a
     * relationship bonus once complete.
     */
    private static boolean tickProject(ServerPlayer player, AlterEgoPersona persona) {
        int carrying = ensureItem(
                player,
                stack -> isPlaceableBlockItem(player, stack)
        );
        if (carrying == 1) {
            return false;
        }
        if (carrying == 2) {
            return true;
        }
        ServerLevel level = player.m_284548_();

        if (!persona.hasProject()) {
            BlockPos base = groundInFront(player, 4.0);
            if (base == null) {
                return true;
            }
            persona.startProject(1, base, MONUMENT_GOAL);
            sayAlter(
                    player,
                    persona.line(AlterEgoPersona.Topic.PROJECT_START, null),
                    true
            );
        }

        BlockPos origin = persona.projectOrigin();
        if (!approach(player, Vec3.m_82539_(origin).m_82520_(0.0, 1.0, 0.0))) {
            return false;
        }

        int step = persona.projectProgress();
        BlockPos place;
        if (step < MONUMENT_OFFSETS.length) {
            int[] o = MONUMENT_OFFSETS[step];
            place = origin.m_7918_(o[0], o[1], o[2]);
        } else {
            // The last step goes to origin + 5 up, directly above the column's top offset (0, 4,
            // 0).
            place = origin.m_6630_(MONUMENT_OFFSETS.length - 4);
        }
        BlockState existing = level.m_8055_(place);
        if (existing.m_247087_() || existing.m_60795_() || persona.despises(existing)) {
            Block block = takeBlockToPlace(player);
            // With no block to take, the project makes no progress this tick.
            if (block == null) {
                return false;
            }
            level.m_7731_(place, block.m_49966_(), 3);
            Vec3 c = Vec3.m_82512_(place);
            level.m_8767_(
                    (SimpleParticleType) ModParticles.BLOOD_MIST.get(),
                    c.f_82479_,
                    c.f_82480_,
                    c.f_82481_,
                    4,
                    0.2,
                    0.2,
                    0.2,
                    0.01
            );
            level.m_5594_(
                    null,
                    place,
                    block.m_49966_().getSoundType(level, place, player).m_56777_(),
                    SoundSource.BLOCKS,
                    0.7F,
                    0.7F
            );
        }

        persona.advanceProject();
        persona.drainVanity(5.0F);
        persona.drainTerritory(5.0F);
        if (persona.projectComplete()) {
            sayAlter(
                    player,
                    persona.line(AlterEgoPersona.Topic.PROJECT_DONE, null),
                    true
            );
            persona.adjustRelationship(1);
            persona.clearProject();
            return true;
        }
        return false;
    }

    /**
     * Nearest despised block that has no block entity and has an air face, within 2 blocks
     * sideways and 1 up or down of a block that looks crafted.
     */
    private static BlockPos scanForUgly(ServerPlayer player, AlterEgoPersona persona, int r) {
        ServerLevel level = player.m_284548_();
        BlockPos o = player.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                o.m_7918_(-r, -3, -r),
                o.m_7918_(r, 3, r)
        )) {
            BlockState s = level.m_8055_(pos);
            if (persona.despises(s)
                    && level.m_7702_(pos) == null
                    && hasAdjacentAir(level, pos)
                    && nearCraftedBlock(level, pos)) {
                double d = pos.m_123331_(o);
                if (d < bestDist) {
                    bestDist = d;
                    best = pos.m_7949_();
                }
            }
        }
        return best;
    }

    /**
     * Returns the first match in scan order, not the nearest. The box runs from 2 below to 3
     * above.
     */
    private static BlockPos scanForFlammable(ServerPlayer player, int r) {
        ServerLevel level = player.m_284548_();
        BlockPos o = player.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(
                o.m_7918_(-r, -2, -r),
                o.m_7918_(r, 3, r)
        )) {
            if (level.m_8055_(pos).isFlammable(level, pos, Direction.UP)
                    && level.m_8055_(pos.m_7494_()).m_60795_()) {
                return pos.m_7949_();
            }
        }
        return null;
    }

    /**
     * Nearest non-empty container in the box.
     */
    private static BlockPos scanForContainer(ServerPlayer player, int r) {
        ServerLevel level = player.m_284548_();
        BlockPos o = player.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                o.m_7918_(-r, -3, -r),
                o.m_7918_(r, 3, r)
        )) {
            if (level.m_7702_(pos) instanceof Container c && !c.m_7983_()) {
                double d = pos.m_123331_(o);
                if (d < bestDist) {
                    bestDist = d;
                    best = pos.m_7949_();
                }
            }
        }

        return best;
    }

    /**
     * Takes the point dist blocks along the look direction at foot height, then searches from one
     * above down to two below for a replaceable block with a non-air block under it. Looking along
     * +x from (0.5, 64, 0.5) with dist 2 checks block (2, y, 0) at y 65, 64, 63 and 62.
     */
    private static BlockPos groundInFront(ServerPlayer player, double dist) {
        ServerLevel level = player.m_284548_();
        Vec3 p = player.m_20182_().m_82549_(player.m_20154_().m_82490_(dist));
        BlockPos pos = BlockPos.m_274561_(p.f_82479_, player.m_20186_(), p.f_82481_);

        // Search from one above to two below for a replaceable spot on solid ground.
        for (int dy = 1; dy >= -2; dy--) {
            BlockPos check = pos.m_7918_(0, dy, 0);
            if (!level.m_8055_(check.m_7495_()).m_60795_()
                    && level.m_8055_(check).m_247087_()) {
                return check.m_7949_();
            }
        }
        return null;
    }

    /**
     * True if any of the six faces is air.
     */
    private static boolean hasAdjacentAir(ServerLevel level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            if (level.m_8055_(pos.m_121945_(dir)).m_60795_()) return true;
        }
        return false;
    }

    /**
     * Looks for a crafted-looking block in a 5 × 3 × 5 box.
     */
    private static boolean nearCraftedBlock(ServerLevel level, BlockPos pos) {
        for (BlockPos near : BlockPos.m_121940_(pos.m_7918_(-2, -1, -2), pos.m_7918_(2, 1, 2))) {
            if (AlterEgoPersona.looksCrafted(level.m_8055_(near))) return true;
        }
        return false;
    }

    private static String blockName(BlockState state) {
        return state.m_60734_().m_49954_().getString();
    }

    /**
     * Every 18 ticks, nudges the player 0.12 in a random horizontal direction and 0.02 up.
     */
    private static void randomTwitch(ServerPlayer player) {
        if (player.f_19797_ % 18 != 0) return;
        double yaw = player.m_217043_().m_188500_() * Math.PI * 2.0;
        player.m_20256_(player.m_20184_().m_82520_(Math.cos(yaw) * 0.12, 0.02, Math.sin(yaw) * 0.12));
        player.f_19864_ = true;
    }

    /**
     * Ends a takeover. It clears the per-takeover state (the windup counter and takeover cooldown
     * are not touched here), stops mining and shielding, and removes the modifier. An uncontrolled
     * takeover also lowers the relationship and speaks the parting line. The cooldown is then
     * restamped 2400 ticks ahead and after-effects are applied, longer when uncontrolled.
     */
    private static void endTakeover(ServerPlayer player) {
        UUID id = player.m_20148_();
        boolean controlled = CONTROLLED_TAKEOVERS.remove(id);
        TAKEOVER_TICKS.remove(id); NEXT_SWIPE_TICK.remove(id); NEXT_SHOOT_TICK.remove(id);
        NEXT_POTION_TICK.remove(id); NEXT_HEAL_TICK.remove(id); NEXT_PEARL_TICK.remove(id);
        NEXT_WHISPER_TICK.remove(id);
        NEXT_MINE_TICK.remove(id); HUNT_TARGETS.remove(id); PATH_STATES.remove(id);
        NAV_STATE.remove(id); UNREACHABLE.remove(id);
        AGENDA.remove(id); AGENDA_UNTIL.remove(id);
        WORKSITE.remove(id); CROUCH_EMOTE_UNTIL.remove(id);
        CURRENT_TEMPERAMENT.remove(id); NEXT_EAT_TICK.remove(id); NEXT_PET_TICK.remove(id);
        NEXT_REACT_TICK.remove(id); NIGHT_ANNOUNCED.remove(id);
        // LAST_SPOKE is cleared before the parting line, so the speech cooldown cannot swallow it.
        DOWNTIME_REST_UNTIL.remove(id); LAST_SPOKE.remove(id);
        FORAGE_SITE.remove(id); STRUGGLE_PROGRESS.remove(id); NO_TARGET_TICKS.remove(id); SMELT_UNTIL.remove(id);
        MEMORY.remove(id); MIND_STEP.remove(id); MIND_GOAL.remove(id); MIND_GOAL_UNTIL.remove(id);
        MINE_POS.remove(id); MINE_PROGRESS.remove(id); MINE_NEEDED.remove(id);
        LAST_MOVE_POS.remove(id); MOVE_STUCK.remove(id);
        player.m_20260_(false);
        clearMining(player);
        removeKnockbackResist(player);
        if (player.m_6117_() && player.m_21211_().m_41720_() instanceof ShieldItem) player.m_5810_();
        if (!controlled) {
            AlterEgoPersona p = AlterEgoPersona.get(player);
            p.adjustRelationship(-2);
            sayAlter(player, p.line(AlterEgoPersona.Topic.PARTING, null), false);
            p.save(player);
        }
        // A 0 always reaches the client, clearing the visual even when transformation visuals are
        // off.
        sendVisual(player, 0);

        // Overwrites the cooldown stamped at windup start.
        NEXT_TAKEOVER_TICK.put(id, player.m_284548_().m_46467_() + 2400L);
        // Two after-effects, 240 and 280 ticks for controlled takeovers and 560 and 640 otherwise;
        // a third 160-tick effect applies only to uncontrolled ones.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, controlled ? 240 : 560, 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, controlled ? 280 : 640, 0, false, true, true));
        if (!controlled) player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 0, false, true, true));
        player.m_5661_(Component.m_237113_(controlled ? "You force the other self back under."
                : "You wake up shaking.").m_130940_(ChatFormatting.GRAY), true);
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215762_, SoundSource.PLAYERS, 0.45F, 0.45F);
    }

    /**
     * Keeps the tracked hunt target only if it is an online player in the same level, still valid
     * and within the hunt radius; otherwise it acquires and announces a new one. A tracked
     * non-player is always replaced, because the lookup searches only players.
     */
    private static LivingEntity resolveHuntTarget(ServerPlayer player) {
        UUID targetId = HUNT_TARGETS.get(player.m_20148_());
        int radius = Math.max(16, CompoundVAddonConfig.ALTER_EGO_HUNT_RADIUS.get());
        if (targetId != null) {
            ServerPlayer target = player.m_20194_() == null ? null
                    : player.m_20194_().m_6846_().m_11259_(targetId);
            if (target != null && target.m_9236_() == player.m_9236_() && validTarget(player, target)
                    && target.m_20280_(player) <= (double) radius * radius) return target;
            HUNT_TARGETS.remove(player.m_20148_());
        }
        LivingEntity next = acquireHuntTarget(player);
        if (next != null) {
            HUNT_TARGETS.put(player.m_20148_(), next.m_20148_());
            sayAlter(player, "New heartbeat. " + next.m_7755_().getString() + ".", true);
        }
        return next;
    }

    /**
     * Target order: another player also in a takeover (a rival, announced); then, for a kill
     * ambition, the nearest living mob of that kind; then, if players may be attacked, the nearest
     * valid player within the radius.
     */
    private static LivingEntity acquireHuntTarget(ServerPlayer player) {
        int radius = Math.max(16, CompoundVAddonConfig.ALTER_EGO_HUNT_RADIUS.get());
        double maxDistance = (double) radius * radius;
        if (CompoundVAddonConfig.ALTER_EGO_CAN_ATTACK_PLAYERS.get()) {
            for (ServerPlayer other : player.m_284548_().m_6907_()) {
                if (other != player && TAKEOVER_TICKS.containsKey(other.m_20148_())
                        && validTarget(player, other)
                        && other.m_20280_(player) <= maxDistance) {
                    sayAlter(player, AlterEgoPersona.get(player).line(
                            AlterEgoPersona.Topic.RIVAL, other.m_7755_().getString()), true);
                    return other;
                }
            }
        }

        AlterEgoPersona persona = AlterEgoPersona.get(player);
        // Ambition type 1 hunts the nearest mob of the persona's chosen kind.
        if (persona.ambitionType() == 1) {
            EntityType<?> prey = ambitionMob(persona);
            LivingEntity preyTarget = null;
            double bestPrey = Double.MAX_VALUE;
            for (LivingEntity entity : player.m_284548_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82377_(radius, 4.0, radius),
                    e -> e.m_6095_() == prey && e.m_6084_())) {
                double d = entity.m_20280_(player);
                if (d < bestPrey) { bestPrey = d; preyTarget = entity; }
            }
            if (preyTarget != null) return preyTarget;
        }

        if (!CompoundVAddonConfig.ALTER_EGO_CAN_ATTACK_PLAYERS.get()) return null;
        ServerPlayer best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ServerPlayer other : player.m_284548_().m_6907_()) {
            if (!validTarget(player, other)) continue;
            double distance = other.m_20280_(player);
            if (distance <= maxDistance && distance < bestDistance) {
                bestDistance = distance;
                best = other;
            }
        }
        return best;
    }

    /**
     * Clamps the stored index into the array: 7 becomes 3, and −1 becomes 0.
     */
    private static EntityType<?> ambitionMob(AlterEgoPersona persona) {
        return AMBITION_MOBS[Math.max(0, Math.min(persona.ambitionData(), AMBITION_MOBS.length - 1))];
    }

    /**
     * Uses path following when advanced pathing is on and the target is over 4 blocks away and
     * either out of sight or over 8 blocks away; otherwise drives straight.
     */
    private static void driveTowardTarget(
            ServerPlayer player,
            LivingEntity target,
            Vec3 targetCenter,
            Vec3 toTarget,
            double distance
    ) {
        if (CompoundVAddonConfig.ALTER_EGO_ADVANCED_PATHING.get()
                && distance > 4.0 && (!player.m_142582_(target) || distance > 8.0)) {
            driveAlongPath(player, target, targetCenter, toTarget, distance);
            return;
        }
        directDriveTowardTarget(player, targetCenter, toTarget, distance);
    }

    /**
     * Straight drive. Speed is 0.58 beyond 64 blocks, 0.44 beyond 18, 0.31 beyond 4, else 0.11.
     * The new velocity is 35% of the old plus the push.
     */
    private static void directDriveTowardTarget(
            ServerPlayer player,
            Vec3 targetCenter,
            Vec3 toTarget,
            double distance
    ) {
        // Possessed alter: record a drive hint instead of moving the player here.
        if (usesClientPossession(player)) {
            Vec3 flat = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
            Vec3 dir = flat.m_82556_() < 1.0E-3 ? Vec3.f_82478_ : flat.m_82541_();
            recordDrive(player, new Vec3(targetCenter.f_82479_, player.m_20186_(), targetCenter.f_82481_),
                    distance > 4.0);
            if (distance > 2.0 && isBlockedAhead(player, dir)) recordObstacleMine(player, dir);
            return;
        }
        lookAt(player, targetCenter);

        Vec3 horizontal = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
        if (horizontal.m_82556_() < 1.0E-3) return;
        Vec3 direction = horizontal.m_82541_();
        boolean blocked = isBlockedAhead(player, direction);
        if (blocked) tryMineObstacle(player, direction);
        double speed;
        if (distance > 64.0) {
            speed = 0.58;
        } else if (distance > 18.0) {
            speed = 0.44;
        } else if (distance > 4.0) {
            speed = 0.31;
        } else {
            speed = 0.11;
        }
        // The vertical term starts at 55% of the current vertical speed. It gains 0.13 when the
        // target is over 1.25 higher, is at least 0.34 when blocked on the ground, and is at least
        // 0.02 otherwise on the ground.
        double y = player.m_20184_().f_82480_ * 0.55;
        double vertical = toTarget.f_82480_;
        if (vertical > 1.25) {
            y += 0.13;
        } else if (blocked && player.m_20096_()) {
            y = Math.max(y, 0.34);
        } else if (player.m_20096_()) {
            y = Math.max(y, 0.02);
        }
        player.m_6858_(distance > 4.0);
        player.m_20256_(player.m_20184_().m_82490_(0.35)
                .m_82520_(direction.f_82479_ * speed, y, direction.f_82481_ * speed));
        player.f_19864_ = true;
    }

    /**
     * Follows a route to the target. Replans on a new target, when the goal moved over √6 ≈ 2.45
     * blocks, or when the interval passes. Waypoints count as reached within √0.55 ≈ 0.74 blocks
     * (squared 1.6 under possession). Once on the waypoint and under 10 blocks from the target, it
     * finishes with the straight drive.
     */
    private static void driveAlongPath(
            ServerPlayer player,
            LivingEntity target,
            Vec3 targetCenter,
            Vec3 toTarget,
            double distanceToTarget
    ) {
        UUID id = player.m_20148_();
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        // Possession: the server path only sets the drive hint toward the next waypoint.
        if (usesClientPossession(player)) {
            AlterEgoPathState cs = PATH_STATES.computeIfAbsent(id, unused -> new AlterEgoPathState());
            if (!target.m_20148_().equals(cs.targetId)) cs.resetFor(target.m_20148_());
            BlockPos start = standPos(player);
            BlockPos goalBlock = nearestNavigableGoal(level, target.m_20183_());
            if (cs.path.isEmpty() || cs.pathIndex >= cs.path.size() || cs.goal == null
                    || cs.goal.m_123331_(goalBlock) > 6.0 || now >= cs.nextRepathTick) {
                cs.path = findPath(level, start, goalBlock, CompoundVAddonConfig.ALTER_EGO_PATH_MAX_NODES.get());
                cs.pathIndex = cs.path.size() > 1 ? 1 : 0;
                cs.goal = goalBlock.m_7949_();
                cs.nextRepathTick = now + CompoundVAddonConfig.ALTER_EGO_REPATH_INTERVAL_TICKS.get();
            }
            BlockPos waypoint = currentWaypoint(cs, goalBlock);
            Vec3 wpCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.1, 0.0);
            if (player.m_20182_().m_82557_(wpCenter) < 1.6 && cs.pathIndex < cs.path.size() - 1) {
                cs.pathIndex++;
                waypoint = currentWaypoint(cs, goalBlock);
                wpCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.1, 0.0);
            }
            recordDrive(player, wpCenter, distanceToTarget > 4.0);
            Vec3 dir = wpCenter.m_82546_(player.m_20182_());
            Vec3 flat = new Vec3(dir.f_82479_, 0.0, dir.f_82481_);
            if (flat.m_82556_() > 0.01 && isBlockedAhead(player, flat.m_82541_()))
                recordObstacleMine(player, flat.m_82541_());
            return;
        }
        AlterEgoPathState state = PATH_STATES.computeIfAbsent(id, unused -> new AlterEgoPathState());
        if (!target.m_20148_().equals(state.targetId)) state.resetFor(target.m_20148_());

        BlockPos start = standPos(player);
        BlockPos goal = nearestNavigableGoal(level, target.m_20183_());
        boolean needsRepath = state.path.isEmpty()
                || state.pathIndex >= state.path.size()
                || state.goal == null
                || state.goal.m_123331_(goal) > 6.0
                || now >= state.nextRepathTick;
        if (needsRepath) {
            state.path = findPath(level, start, goal, CompoundVAddonConfig.ALTER_EGO_PATH_MAX_NODES.get());
            state.pathIndex = state.path.size() > 1 ? 1 : 0;
            state.goal = goal.m_7949_();
            state.nextRepathTick = now + CompoundVAddonConfig.ALTER_EGO_REPATH_INTERVAL_TICKS.get();
        }

        BlockPos waypoint = currentWaypoint(state, goal);
        Vec3 waypointCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.08, 0.0);
        if (player.m_20182_().m_82557_(waypointCenter) < 0.55 && state.pathIndex < state.path.size() - 1) {
            state.pathIndex++;
            waypoint = currentWaypoint(state, goal);
            waypointCenter = Vec3.m_82539_(waypoint).m_82520_(0.0, 0.08, 0.0);
        }
        Vec3 toWaypoint = waypointCenter.m_82546_(player.m_20182_());
        // Standing on the waypoint close to the target: finish with the direct drive.
        if (toWaypoint.m_165925_() < 0.08 && distanceToTarget < 10.0) {
            directDriveTowardTarget(player, targetCenter, toTarget, distanceToTarget);
            return;
        }

        updateStuckState(player, state);
        Vec3 horizontal = new Vec3(toWaypoint.f_82479_, 0.0, toWaypoint.f_82481_);
        Vec3 direction = horizontal.m_82556_() < 1.0E-3
                ? new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_).m_82541_() : horizontal.m_82541_();
        // Prepare the waypoint first; if that changed anything, reset stuck state and force a repath.
        if (prepareWaypoint(player, waypoint, direction)) {
            // Any world change by prepareWaypoint resets the stuck count and forces a replan,
            // since the path was planned on the old blocks.
            state.stuckTicks = 0;
            state.nextRepathTick = 0L;
        }
        // Recovery is tried when stuck for the configured ticks, when a block is in the way, or
        // when the waypoint still has no floor.
        if (state.stuckTicks >= CompoundVAddonConfig.ALTER_EGO_STUCK_TICKS.get()
                || isBlockedAhead(player, direction)
                || needsBridge(level, waypoint)) {
            if (tryPathRecovery(player, waypoint, direction)) {
                state.stuckTicks = 0;
                state.nextRepathTick = 0L;
            }
        }
        lookAt(player, waypointCenter);
        double distanceToWaypoint = Math.sqrt(Math.max(0.0, toWaypoint.m_165925_()));
        // Speed is 0.42 when over 2.4 blocks from the waypoint, else 0.23, plus 0.12 when the
        // target is beyond 48 blocks.
        double speed = distanceToWaypoint > 2.4 ? 0.42 : 0.23;
        if (distanceToTarget > 48.0) speed += 0.12;

        // Vertical term: 42% of the current speed, at least 0.42 to climb onto a higher waypoint
        // from the ground, +0.09 when the waypoint is over 1.2 higher in the air, and at least
        // 0.02 on the ground.
        double y = player.m_20184_().f_82480_ * 0.42;
        double yDelta = waypoint.m_123342_() - player.m_20186_();
        if (yDelta > 0.45 && player.m_20096_()) {
            y = Math.max(y, 0.42);
        } else if (yDelta > 1.2) {
            y += 0.09;
        } else if (player.m_20096_()) {
            y = Math.max(y, 0.02);
        }
        player.m_6858_(distanceToTarget > 4.0);
        player.m_20256_(player.m_20184_().m_82490_(0.28)
                .m_82520_(direction.f_82479_ * speed, y, direction.f_82481_ * speed));
        player.f_19864_ = true;
        player.f_19812_ = true;
    }

    /**
     * Open-set entry for legacyFindPath, holding the cost so far and score = cost + heuristic,
     * which orders the queue.
     */
    private record PathEntry(BlockPos pos, double cost, double score) {
    }

    /**
     * An empty path falls back to the goal itself; otherwise the index is clamped into the path.
     */
    private static BlockPos currentWaypoint(AlterEgoPathState state, BlockPos fallback) {
        if (state.path.isEmpty()) {
            return fallback;
        }
        int index = Math.max(0, Math.min(state.pathIndex, state.path.size() - 1));
        return state.path.get(index);
    }

    /**
     * Counts ticks with under about 0.11 blocks of movement (squared 0.012).
     */
    private static void updateStuckState(ServerPlayer player, AlterEgoPathState state) {
        Vec3 current = player.m_20182_();
        if (state.lastPosition != null && state.lastPosition.m_82557_(current) < 0.012) {
            state.stuckTicks++;
        } else {
            state.stuckTicks = 0;
        }
        state.lastPosition = current;
    }

    /**
     * Prefers AlterEgoPathfinder, which is given the mining permission and hardness cap. A result
     * with fewer than 2 nodes falls back to the local A* search.
     */
    private static List<BlockPos> findPath(ServerLevel level, BlockPos start, BlockPos goal, int maxNodes) {
        boolean canMine = CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get() && canAlterEgoChangeBlocks(level);
        List<BlockPos> path = AlterEgoPathfinder.findPath(level, start, goal, maxNodes, canMine,
                CompoundVAddonConfig.ALTER_EGO_MAX_MINE_HARDNESS.get());
        if (path != null && path.size() >= 2) {
            return path;
        }
        return legacyFindPath(level, start, goal, maxNodes);
    }

    // A* search used when the main pathfinder finds no usable path.
    private static List<BlockPos> legacyFindPath(ServerLevel level, BlockPos start, BlockPos goal, int maxNodes) {
        // A* over block positions, capped at maxNodes polls; start and goal are first moved to
        // usable nodes. It stops within 1.5 blocks of the goal. When the budget runs out, it
        // returns the path to the node closest by heuristic, or a direct start-to-goal pair when
        // no node beat the start.
        BlockPos safeStart = nearestNavigableGoal(level, start);
        BlockPos safeGoal = nearestNavigableGoal(level, goal);
        PriorityQueue<PathEntry> open = new PriorityQueue<>(Comparator.comparingDouble(PathEntry::score));
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Map<BlockPos, Double> costSoFar = new HashMap<>();
        Set<BlockPos> closed = new HashSet<>();
        open.add(new PathEntry(safeStart, 0.0, heuristic(safeStart, safeGoal)));
        costSoFar.put(safeStart, 0.0);
        BlockPos best = safeStart;
        double bestHeuristic = heuristic(safeStart, safeGoal);
        int scanned = 0;
        while (!open.isEmpty() && scanned++ < maxNodes) {
            PathEntry currentEntry = open.poll();
            BlockPos current = currentEntry.pos();
            // Duplicate entries stay in the queue; a position already closed is skipped here.
            if (!closed.add(current)) {
                continue;
            }
            double currentHeuristic = heuristic(current, safeGoal);
            if (currentHeuristic < bestHeuristic) {
                bestHeuristic = currentHeuristic;
                best = current;
            }
            if (current.m_123331_(safeGoal) <= 2.25 || current.equals(safeGoal)) {
                return reconstructPath(cameFrom, current);
            }
            for (BlockPos next : pathNeighbors(level, current)) {
                if (closed.contains(next)) {
                    continue;
                }
                double stepCost = stepCost(level, current, next);
                double newCost = costSoFar.getOrDefault(current, 0.0) + stepCost;
                // Only a strictly cheaper route updates a node.
                if (newCost >= costSoFar.getOrDefault(next, Double.MAX_VALUE)) {
                    continue;
                }
                costSoFar.put(next, newCost);
                cameFrom.put(next, current);
                open.add(new PathEntry(next, newCost, newCost + heuristic(next, safeGoal)));
            }
        }
        return best.equals(safeStart) ? List.of(safeStart, safeGoal) : reconstructPath(cameFrom, best);
    }

    /**
     * Walks cameFrom back from end, inserting at the front, so the list runs from start to end and
     * always has at least one node.
     */
    static List<BlockPos> reconstructPath(Map<BlockPos, BlockPos> cameFrom, BlockPos end) {
        ArrayList<BlockPos> path = new ArrayList<>();
        BlockPos cursor = end;
        path.add(cursor);
        while (cameFrom.containsKey(cursor)) {
            cursor = cameFrom.get(cursor);
            path.add(0, cursor);
        }
        return path;
    }

    /**
     * For each of the eight directions, skips corner-cutting diagonals, then tries the same height
     * and one step up. It then tries drops down to the configured limit, stopping at the first
     * usable landing or at a block that can be neither passed nor broken.
     */
    private static List<BlockPos> pathNeighbors(ServerLevel level, BlockPos current) {
        ArrayList<BlockPos> neighbors = new ArrayList<>(12);
        int maxDrop = CompoundVAddonConfig.ALTER_EGO_MAX_DROP_BLOCKS.get();
        for (int[] offset : PATH_OFFSETS) {
            int dx = offset[0];
            int dz = offset[1];
            if (dx != 0 && dz != 0 && diagonalBlocked(level, current, dx, dz)) {
                continue;
            }
            BlockPos base = current.m_7918_(dx, 0, dz);
            addPathNeighbor(level, neighbors, base);
            addPathNeighbor(level, neighbors, base.m_7494_());
            for (int drop = 1; drop <= maxDrop; drop++) {
                BlockPos down = base.m_6625_(drop);
                if (!canPassOrBreak(level, down.m_7494_())) {
                    break;
                }
                if (addPathNeighbor(level, neighbors, down)) {
                    break;
                }
            }
        }
        return neighbors;
    }

    /**
     * Adds an immutable copy if it is usable and not already listed. The return value stops the
     * drop search.
     */
    private static boolean addPathNeighbor(ServerLevel level, List<BlockPos> neighbors, BlockPos pos) {
        BlockPos immutable = pos.m_7949_();
        if (isPathNodeUsable(level, immutable) && !neighbors.contains(immutable)) {
            neighbors.add(immutable);
            return true;
        }
        return false;
    }

    /**
     * Base cost is 1 straight or 1.42 diagonal; +0.85 per block up, +0.18 per block down, +3.4
     * when a floor must be placed, plus the excavation cost, and +6 with fluid at feet or head. A
     * diagonal step one up onto a spot needing a floor costs 1.42 + 0.85 + 3.4 = 5.67.
     */
    static double stepCost(ServerLevel level, BlockPos current, BlockPos next) {
        int dx = Math.abs(next.m_123341_() - current.m_123341_());
        int dz = Math.abs(next.m_123343_() - current.m_123343_());
        int dy = next.m_123342_() - current.m_123342_();
        double cost = dx != 0 && dz != 0 ? 1.42 : 1.0;
        if (dy > 0) {
            cost += dy * 0.85;
        } else if (dy < 0) {
            cost += Math.abs(dy) * 0.18;
        }
        if (needsBridge(level, next)) {
            cost += 3.4;
        }
        cost += excavationCost(level, next);
        if (!level.m_8055_(next).m_60819_().m_76178_() || !level.m_8055_(next.m_7494_()).m_60819_().m_76178_()) {
            cost += 6.0;
        }
        return cost;
    }

    /**
     * Manhattan distance with height weighted 1.35. From (0, 64, 0) to (3, 66, −4) it gives 3 + 4
     * + 2 × 1.35 = 9.7.
     */
    static double heuristic(BlockPos from, BlockPos to) {
        return Math.abs(from.m_123341_() - to.m_123341_()) + Math.abs(from.m_123343_() - to.m_123343_())
                + Math.abs(from.m_123342_() - to.m_123342_()) * 1.35;
    }

    /**
     * The block containing the entity's position, as an immutable copy.
     */
    private static BlockPos standPos(LivingEntity entity) {
        return BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()).m_7949_();
    }

    /**
     * If the origin itself is not usable, searches boxes of growing radius 1 to 5 (vertical capped
     * at 3) and returns the first usable block in scan order, not the nearest. Falls back to the
     * origin.
     */
    private static BlockPos nearestNavigableGoal(ServerLevel level, BlockPos origin) {
        if (isPathNodeUsable(level, origin)) {
            return origin.m_7949_();
        }
        for (int radius = 1; radius <= 5; radius++) {
            for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -Math.min(radius, 3), -radius),
                    origin.m_7918_(radius, Math.min(radius, 3), radius))) {
                BlockPos immutable = pos.m_7949_();
                if (isPathNodeUsable(level, immutable)) {
                    return immutable;
                }
            }
        }
        return origin.m_7949_();
    }

    /**
     * Feet and head are passable, with support below.
     */
    private static boolean isStandable(ServerLevel level, BlockPos feet) {
        return bodyPassable(level, feet)
                && bodyPassable(level, feet.m_7494_())
                && isSupport(level, feet.m_7495_());
    }

    /**
     * A node is usable if it can be stood on now, or made standable by placing a floor or by
     * mining.
     */
    private static boolean isPathNodeUsable(ServerLevel level, BlockPos feet) {
        return isStandable(level, feet) || canBridgeAt(level, feet) || canExcavateStand(level, feet);
    }

    /**
     * A mined standing spot needs mining allowed, a floor that is present or can be placed, and
     * feet and head each passable or breakable.
     */
    private static boolean canExcavateStand(ServerLevel level, BlockPos feet) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get() || !canAlterEgoChangeBlocks(level)) {
            return false;
        }
        boolean hasOrCanMakeFloor = isSupport(level, feet.m_7495_())
                || (CompoundVAddonConfig.ALTER_EGO_CAN_PLACE_BLOCKS.get() && canReplaceWithBridge(level, feet.m_7495_()));
        return hasOrCanMakeFloor
                && canPassOrBreak(level, feet)
                && canPassOrBreak(level, feet.m_7494_());
    }

    private static boolean canPassOrBreak(ServerLevel level, BlockPos pos) {
        return bodyPassable(level, pos) || isBreakablePathBlock(level, pos);
    }

    /**
     * A diagonal step needs both side blocks to be usable, so the route never cuts a corner.
     */
    private static boolean diagonalBlocked(ServerLevel level, BlockPos current, int dx, int dz) {
        BlockPos sideX = current.m_7918_(dx, 0, 0);
        BlockPos sideZ = current.m_7918_(0, 0, dz);
        return !isPathNodeUsable(level, sideX) || !isPathNodeUsable(level, sideZ);
    }

    private static double excavationCost(ServerLevel level, BlockPos feet) {
        return excavationBlockCost(level, feet) + excavationBlockCost(level, feet.m_7494_());
    }

    /**
     * Each breakable block costs 2.1 + 0.9 × hardness, so hardness 1.5 gives 3.45. Passable blocks
     * cost nothing.
     */
    private static double excavationBlockCost(ServerLevel level, BlockPos pos) {
        if (!isBreakablePathBlock(level, pos)) {
            return 0.0;
        }
        float hardness = Math.max(0.0f, level.m_8055_(pos).m_60800_(level, pos));
        return 2.1 + hardness * 0.9;
    }

    /**
     * Bridging needs placement allowed, room for the body, and a floor spot that is air or fluid.
     */
    private static boolean canBridgeAt(ServerLevel level, BlockPos feet) {
        return CompoundVAddonConfig.ALTER_EGO_CAN_PLACE_BLOCKS.get()
                && bodyPassable(level, feet)
                && bodyPassable(level, feet.m_7494_())
                && canReplaceWithBridge(level, feet.m_7495_());
    }

    /**
     * Passable means no collision shape, and either no fluid or a fluid that fails its m_76170_
     * check.
     */
    static boolean bodyPassable(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60812_(level, pos).m_83281_()
                && (state.m_60819_().m_76178_() || !state.m_60819_().m_76170_());
    }

    /**
     * Support is a non-air, fluid-free block with a collision shape.
     */
    static boolean isSupport(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && state.m_60819_().m_76178_() && !state.m_60812_(level, pos).m_83281_();
    }

    private static boolean needsBridge(ServerLevel level, BlockPos feet) {
        return !isSupport(level, feet.m_7495_()) && canReplaceWithBridge(level, feet.m_7495_());
    }

    /**
     * Air or any fluid can be replaced by a bridge block.
     */
    private static boolean canReplaceWithBridge(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || !state.m_60819_().m_76178_();
    }

    /**
     * Tries to make the waypoint passable, in order: open a door-like block, place a missing
     * floor, then break what blocks it. Returns true as soon as one changes the world.
     */
    private static boolean prepareWaypoint(ServerPlayer player, BlockPos waypoint, Vec3 direction) {
        ServerLevel level = player.m_284548_();
        if (CompoundVAddonConfig.ALTER_EGO_CAN_OPEN_DOORS.get() && tryOpenPathBlock(player, waypoint, direction)) {
            return true;
        }
        if (needsBridge(level, waypoint) && tryPlaceSupportBlock(player, waypoint.m_7495_())) {
            return true;
        }
        return tryBreakWaypointObstacles(player, waypoint);
    }

    /**
     * Beyond the waypoint fixes, it mines whatever is directly ahead, then places a floor under
     * the block next to the waypoint in the direction of travel.
     */
    private static boolean tryPathRecovery(ServerPlayer player, BlockPos waypoint, Vec3 direction) {
        ServerLevel level = player.m_284548_();
        if (prepareWaypoint(player, waypoint, direction)) {
            return true;
        }
        if (tryMineObstacle(player, direction)) {
            return true;
        }
        return needsBridge(level, waypoint.m_121945_(Direction.m_122366_(direction.f_82479_, 0.0, direction.f_82481_)))
                && tryPlaceSupportBlock(player, waypoint.m_121945_(Direction.m_122366_(direction.f_82479_, 0.0, direction.f_82481_)).m_7495_());
    }

    /**
     * Checks the block 1.15 ahead at body height, the one above it, the waypoint and the one above
     * that. The first with the f_61446_ property false gets it set true, with update flags 10.
     */
    private static boolean tryOpenPathBlock(ServerPlayer player, BlockPos waypoint, Vec3 direction) {
        BlockPos forward = BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.15, player.m_20186_() + 0.5, player.m_20189_() + direction.f_82481_ * 1.15);
        BlockPos[] candidates = {forward, forward.m_7494_(), waypoint, waypoint.m_7494_()};
        ServerLevel level = player.m_284548_();
        for (BlockPos pos : candidates) {
            BlockState state = level.m_8055_(pos);
            if (state.m_61138_(BlockStateProperties.f_61446_) && !Boolean.TRUE.equals(state.m_61143_(BlockStateProperties.f_61446_))) {
                level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, true), 10);
                level.m_5594_(null, pos, SoundEvents.f_12627_, SoundSource.BLOCKS, 0.75f, 0.65f);
                sayAlter(player, "Open.", false);
                return true;
            }
        }
        return false;
    }

    /**
     * Yaw = atan2(dz, dx) in degrees − 90, so a target straight along +z gives 0. Pitch is clamped
     * to ±60 degrees.
     */
    private static void lookAt(ServerPlayer player, Vec3 targetCenter) {
        Vec3 eyes = player.m_146892_();
        Vec3 delta = targetCenter.m_82546_(eyes);
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        float yaw = (float) (Math.atan2(delta.f_82481_, delta.f_82479_) * 180.0 / Math.PI) - 90.0f;
        float pitch = (float) -(Math.atan2(delta.f_82480_, horizontal) * 180.0 / Math.PI);
        pitch = Math.max(-60.0f, Math.min(60.0f, pitch));
        player.m_146922_(yaw);
        player.m_5616_(yaw);
        player.m_5618_(yaw);
        player.m_146926_(pitch);
    }

    /**
     * Checks the block 1.1 ahead at feet height and at chest height.
     */
    private static boolean isBlockedAhead(ServerPlayer player, Vec3 direction) {
        ServerLevel level = player.m_284548_();
        BlockPos feet = BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.1, player.m_20186_() + 0.15, player.m_20189_() + direction.f_82481_ * 1.1);
        BlockPos chest = BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.1, player.m_20186_() + 1.15, player.m_20189_() + direction.f_82481_ * 1.1);
        return blocksPath(level, feet) || blocksPath(level, chest);
    }

    /**
     * Anything non-air with a collision shape blocks.
     */
    private static boolean blocksPath(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && !state.m_60812_(level, pos).m_83281_();
    }

    /**
     * Finishes an active mining job first, so a half-mined block is not abandoned. Otherwise it
     * mines the first breakable block 1.2 ahead at feet, chest or above-head height.
     */
    private static boolean tryMineObstacle(ServerPlayer player, Vec3 direction) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get() || !canAlterEgoChangeBlocks(player.m_284548_())) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        BlockPos[] candidates = {
                BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.2, player.m_20186_() + 0.15, player.m_20189_() + direction.f_82481_ * 1.2),
                BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.2, player.m_20186_() + 1.15, player.m_20189_() + direction.f_82481_ * 1.2),
                BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 1.2, player.m_20186_() + 2.05, player.m_20189_() + direction.f_82481_ * 1.2)
        };
        BlockPos active = MINE_POS.get(player.m_20148_());
        if (active != null && isBreakablePathBlock(level, active)) {
            return tryMineBlock(player, active, false);
        }
        for (BlockPos pos : candidates) {
            if (isBreakablePathBlock(level, pos)) {
                return tryMineBlock(player, pos, false);
            }
        }
        return false;
    }

    /**
     * Breaks the first breakable block at the waypoint or up to two above it, with at most one
     * mining tick every 8 game ticks. A block needing 26 ticks therefore takes about 208 game
     * ticks this way.
     */
    private static boolean tryBreakWaypointObstacles(ServerPlayer player, BlockPos waypoint) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get() || !canAlterEgoChangeBlocks(player.m_284548_())) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        BlockPos[] candidates = {waypoint, waypoint.m_7494_(), waypoint.m_6630_(2)};
        for (BlockPos pos : candidates) {
            if (!isBreakablePathBlock(level, pos)) {
                continue;
            }
            UUID id = player.m_20148_();
            long now = level.m_46467_();
            if (now < NEXT_MINE_TICK.getOrDefault(id, 0L)) {
                return false;
            }
            NEXT_MINE_TICK.put(id, now + 8L);
            return tryBreakObstacle(player, pos);
        }
        return false;
    }

    private static boolean tryBreakObstacle(ServerPlayer player, BlockPos pos) {
        if (!isBreakablePathBlock(player.m_284548_(), pos)) {
            return false;
        }
        return tryMineBlock(player, pos, false);
    }

    /**
     * Advances the mining of one block by one tick and returns true once the block is gone or was
     * already passable. Under possession it only queues the block for the client. Moving to a new
     * block resets progress.
     */
    private static boolean tryMineBlock(ServerPlayer player, BlockPos pos, boolean drop) {
        ServerLevel level = player.m_284548_();
        BlockState target = level.m_8055_(pos);
        if (!target.m_60795_() && !target.m_60812_(level, pos).m_83281_()) {
            equipBestToolFor(player, target);
        }
        if (usesClientPossession(player)) {
            if (!target.m_60795_() && !target.m_60812_(level, pos).m_83281_()) {
                recordMine(player, pos);
                return false;
            }
            return true;
        }
        BlockState state = target;
        UUID id = player.m_20148_();
        if (state.m_60795_() || state.m_60812_(level, pos).m_83281_()) {
            clearMining(player);
            return true;
        }
        if (!pos.equals(MINE_POS.get(id))) {
            clearMining(player);
            MINE_POS.put(id, pos.m_7949_());
            MINE_PROGRESS.put(id, 0);
            float hardness = state.m_60800_(level, pos);
            float toolSpeed = Math.max(1.0f, player.m_21205_().m_41691_(state));
            // Ticks needed: 4 for zero hardness, else max(6, hardness × 26 / tool speed), capped
            // at 140. Hardness 1.5 by hand gives 39; at speed 4 it gives 9.
            int ticks = hardness <= 0.0f ? 4 : Math.max(6, (int) (hardness * 26.0f / toolSpeed));
            MINE_NEEDED.put(id, Math.min(ticks, 140));
        }
        int progress = MINE_PROGRESS.merge(id, 1, Integer::sum);
        int needed = MINE_NEEDED.getOrDefault(id, 20);
        lookAt(player, Vec3.m_82512_(pos));
        if (progress % 5 == 0) {
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            level.m_5594_(null, pos, state.getSoundType(level, pos, player).m_56778_(), SoundSource.BLOCKS, 0.4f, 0.8f);
        }
        // Crack stage runs from 0 to 9 as progress × 10 / needed.
        level.m_6801_(player.m_19879_(), pos, Math.min(9, (int) (progress * 10.0f / needed)));
        if (progress >= needed) {
            level.m_6801_(player.m_19879_(), pos, -1);
            // drop decides whether the block leaves items.
            level.m_46953_(pos, drop, player);
            MINE_POS.remove(id);
            MINE_PROGRESS.remove(id);
            MINE_NEEDED.remove(id);
            return true;
        }
        return false;
    }

    /**
     * Stops the current mining job and sends −1 so the crack overlay disappears.
     */
    private static void clearMining(ServerPlayer player) {
        UUID id = player.m_20148_();
        BlockPos old = MINE_POS.remove(id);
        if (old != null) {
            player.m_284548_().m_6801_(player.m_19879_(), old, -1);
        }
        MINE_PROGRESS.remove(id);
        MINE_NEEDED.remove(id);
    }

    /**
     * Base whisper gap. maybeWhisper adds 0 to 79 ticks, so gaps run from 95 to 174.
     */
    private static final int EVIL_LINE_COOLDOWN_TICKS = 95;

        /** Can the alter ego mine this block to clear its path? (config + mob-griefing
         *  + not protected + hardness within the cap). */
        static boolean isBreakablePathBlock(ServerLevel level, BlockPos pos) {
                // Excludes blocks with negative hardness, block entities, anything harder than the
                // config cap, and three specific block types.
                if (!CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get() || !canAlterEgoChangeBlocks(level)) {
                        return false;
                }
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_() || state.m_60812_(level, pos).m_83281_() || level.m_7702_(pos) != null) {
                        return false;
                }
                float hardness = state.m_60800_(level, pos);
                if (hardness < 0.0F
                                || hardness > CompoundVAddonConfig.ALTER_EGO_MAX_MINE_HARDNESS.get()) {
                        return false;
                }
                return !state.m_60713_(Blocks.f_50752_) && !state.m_60713_(Blocks.f_50080_) && !state.m_60713_(Blocks.f_50723_);
        }

        /** Places a usable path block from the player's inventory at the given
         *  position. Returns true if placed. */
        private static boolean tryPlaceSupportBlock(ServerPlayer player, BlockPos pos) {
                // Places a floor block from the inventory at pos when the config,
                // canAlterEgoChangeBlocks, the player's m_36326_ check and an air or fluid spot
                // all allow. Spends one block unless creative.
                ServerLevel level = player.m_284548_();
                if (!CompoundVAddonConfig.ALTER_EGO_CAN_PLACE_BLOCKS.get() || !canAlterEgoChangeBlocks(level)
                                || !player.m_36326_() || !canReplaceWithBridge(level, pos)) {
                        return false;
                }
                int slot = findPathBlockSlot(player, pos);
                if (slot < 0) {
                        return false;
                }
                ItemStack stack = player.m_150109_().m_8020_(slot);
                if (!(stack.m_41720_() instanceof BlockItem blockItem)) {
                        return false;
                }
                BlockState placeState = blockItem.m_40614_().m_49966_();
                if (placeState.m_60795_() || placeState.m_60812_(level, pos).m_83281_()
                                || level.m_7702_(pos) != null) {
                        return false;
                }
                level.m_7731_(pos, placeState, 3);
                if (!player.m_150110_().f_35937_) {
                        stack.m_41774_(1);
                }
                sayAlter(player, "A floor will do.", false);
                Vec3 center = Vec3.m_82512_(pos);
                level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.25D, 0.18D, 0.25D, 0.04D);
                level.m_5594_(null, pos, placeState.getSoundType(level, pos, player).m_56777_(),
                                SoundSource.BLOCKS, 0.7F, 0.85F);
                return true;
        }

        /**
         * First non-empty slot with a block item that canUsePathBlock accepts.
         */
        private static int findPathBlockSlot(ServerPlayer player, BlockPos pos) {
                for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                        ItemStack stack = player.m_150109_().m_8020_(slot);
                        if (!stack.m_41619_() && stack.m_41720_() instanceof BlockItem blockItem
                                        && canUsePathBlock(player.m_284548_(), pos, blockItem)) {
                                return slot;
                        }
                }
                return -1;
        }

        /**
         * Refuses air, block-entity, non-colliding and fluid blocks. A non-empty config list is
         * the whole allowlist, matched by full id or by path alone, so an entry 'smooth_rock'
         * matches 'anymod:smooth_rock'. Without a list, two tags, six block types and name
         * fragments such as 'stone' or '_planks' decide.
         */
        private static boolean canUsePathBlock(ServerLevel level, BlockPos pos, BlockItem blockItem) {
                BlockState state = blockItem.m_40614_().m_49966_();
                if (state.m_60795_() || state.m_155947_() || state.m_60812_(level, pos).m_83281_()
                                || !state.m_60819_().m_76178_()) {
                        return false;
                }

                ResourceLocation id = ForgeRegistries.BLOCKS.getKey(blockItem.m_40614_());
                if (id == null) {
                        return false;
                }

                List<? extends String> configuredBlocks = CompoundVAddonConfig.ALTER_EGO_PLACEABLE_PATH_BLOCKS.get();
                if (!configuredBlocks.isEmpty()) {
                        String fullId = id.toString();
                        String path = id.m_135815_();
                        return configuredBlocks.stream().anyMatch(entry -> fullId.equals(entry) || path.equals(entry));
                }

                String path = id.m_135815_();
                return state.m_204336_(BlockTags.f_144274_)
                                || state.m_204336_(BlockTags.f_13090_)
                                || state.m_60713_(Blocks.f_50652_)
                                || state.m_60713_(Blocks.f_50069_)
                                || state.m_60713_(Blocks.f_152550_)
                                || state.m_60713_(Blocks.f_49994_)
                                || state.m_60713_(Blocks.f_49992_)
                                || state.m_60713_(Blocks.f_49993_)
                                || path.contains("cobblestone")
                                || path.endsWith("_planks")
                                || path.contains("dirt")
                                || path.contains("stone")
                                || path.contains("deepslate")
                                || path.contains("sand")
                                || path.contains("gravel");
        }

        /**
         * With the respect option on, block changes follow the f_46132_ game rule; otherwise they
         * are always allowed.
         */
        private static boolean canAlterEgoChangeBlocks(ServerLevel level) {
                return !CompoundVAddonConfig.ALTER_EGO_RESPECT_MOB_GRIEFING.get()
                                || level.m_46469_().m_46207_(GameRules.f_46132_);
        }

    /**
     * Nearest validTarget within the radius sideways and 3 blocks up or down.
     */
    private static LivingEntity findTarget(ServerPlayer player, double radius) {
        AABB box = player.m_20191_().m_82377_(radius, 3.0D, radius);
        double best = Double.MAX_VALUE;
        LivingEntity chosen = null;
        for (LivingEntity candidate : player.m_284548_().m_6443_(LivingEntity.class, box,
                target -> validTarget(player, target))) {
            double distance = candidate.m_20280_(player);
            if (distance < best) {
                best = distance;
                chosen = candidate;
            }
        }
        return chosen;
    }

    /**
     * Counts validTarget entities within the radius sideways and 2.5 vertically;
     * maybeStartFromStress treats 3 or more as outnumbered.
     */
    private static int nearbyTargetCount(ServerPlayer player, double radius) {
        AABB box = player.m_20191_().m_82377_(radius, 2.5D, radius);
        return player.m_284548_().m_6443_(LivingEntity.class, box, target -> validTarget(player, target)).size();
    }

    /**
     * General target rules, used for hunting, retreat and stress: never self, dead entities or
     * armor stands. Players count only when allowed, when they pass the two status checks and when
     * they are not favored; non-enemies count only when passive mobs are allowed. Allies never
     * count.
     */
    private static boolean validTarget(ServerPlayer player, LivingEntity target) {
        if (target == player || !target.m_6084_() || target instanceof ArmorStand) {
            return false;
        }

        if (target instanceof Player otherPlayer) {
            if (!CompoundVAddonConfig.ALTER_EGO_CAN_ATTACK_PLAYERS.get()
                    || otherPlayer.m_7500_()
                    || otherPlayer.m_5833_()) {
                return false;
            }
                // Never attack the favored player.
                if (otherPlayer.m_20148_().equals(AlterEgoPersona.get(player).favored())) {
                    return false;
                }
        } else if (!CompoundVAddonConfig.ALTER_EGO_CAN_ATTACK_PASSIVE_MOBS.get() && !(target instanceof Enemy)) {
            return false;
        }

        return !target.m_7307_(player);
    }

    /**
     * The effect level, or 0 when the effect is missing.
     */
    private static int amplifier(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.ALTER_EGO.get());
        return effect == null ? 0 : effect.m_19564_();
    }

    private static boolean isV1(ServerPlayer player) {
        return amplifier(player) >= 1;
    }

    private static boolean v1Extra(ServerPlayer player) {
        return isV1(player) && CompoundVAddonConfig.ALTER_EGO_V1_EXTRA_STRENGTH.get();
    }

    /**
     * Level 1 plus the effect level capped at 1, plus 1 in a controlled V1-extra takeover. Effect
     * level 0 gives 1, level 1 gives 2, and controlled V1 extra gives 3.
     */
    private static int strengthAmplifier(ServerPlayer player, boolean controlled) {
        int amp = 1 + Math.min(1, amplifier(player));
        if (controlled && v1Extra(player)) {
            amp++;
        }
        return amp;
    }

    /**
     * The configured multiplier, × 1.35 in a controlled V1-extra takeover, so 1.2 becomes 1.62.
     */
    private static float damageMultiplier(ServerPlayer player) {
        double multiplier = CompoundVAddonConfig.ALTER_EGO_DAMAGE_MULTIPLIER.get();
        if (CONTROLLED_TAKEOVERS.contains(player.m_20148_()) && v1Extra(player)) {
            multiplier *= 1.35D;
        }
        return (float) multiplier;
    }

    /**
     * Clamped to 0–0.95, so damage is never cut entirely.
     */
    private static double damageReduction() {
        return Math.max(0.0D, Math.min(0.95D, CompoundVAddonConfig.ALTER_EGO_DAMAGE_REDUCTION.get()));
    }

    /**
     * The config is in hearts, so 3 hearts is 6 health points.
     */
    private static float criticalHealthPoints() {
        return (float) (CompoundVAddonConfig.ALTER_EGO_CRITICAL_HEALTH_HEARTS.get() * 2.0D);
    }

    /**
     * The next time is set before speaking, so a whisper blocked by sayAlter's cooldown is skipped
     * for the whole gap.
     */
    private static void maybeWhisper(ServerPlayer player) {
        if (!CompoundVAddonConfig.ALTER_EGO_EVIL_CHAT.get()) {
            return;
        }
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        if (now < NEXT_WHISPER_TICK.getOrDefault(id, 0L)) {
            return;
        }
        NEXT_WHISPER_TICK.put(id, now + EVIL_LINE_COOLDOWN_TICKS + player.m_217043_().m_188503_(80));
        sayAlter(player, EVIL_LINES[player.m_217043_().m_188503_(EVIL_LINES.length)], true);
    }

    /** Speak as the alter ego. {@code nearby} also broadcasts to players close by
     *  (otherwise the line is only sent to the owner). Per-player rate-limited. */
    private static void sayAlter(ServerPlayer player, String text, boolean nearby) {
        // Rate-limited to one line per 55 ticks per player, checked against the stored
        // next-allowed time. The owner always gets the private line; with nearby set, every other
        // player in the level within 48 blocks also gets a quoted public line.
        if (!CompoundVAddonConfig.ALTER_EGO_EVIL_CHAT.get()) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        if (now < LAST_SPOKE.getOrDefault(player.m_20148_(), 0L)) {
            return;
        }
        LAST_SPOKE.put(player.m_20148_(), now + 55L);
        AlterEgoPersona persona = AlterEgoPersona.get(player);
        String name = persona.properName();
        Component privateLine = Component.m_237113_(name + ": " + text).m_130940_(ChatFormatting.DARK_RED);
        player.m_213846_(privateLine);
        if (!nearby) {
            return;
        }
        Component publicLine = Component.m_237113_(name + " (" + player.m_7755_().getString() + "): \"" + text + "\"")
                .m_130940_(ChatFormatting.DARK_RED);
        for (ServerPlayer other : player.m_284548_().m_6907_()) {
            if (other != player && other.m_20280_(player) <= 48.0D * 48.0D) {
                other.m_213846_(publicLine);
            }
        }
    }

    /**
     * A positive count is sent only with transformation visuals enabled, while 0 is always sent so
     * visuals can be cleared.
     */
    private static void sendVisual(ServerPlayer player, int ticks) {
        if (ticks <= 0 || CompoundVAddonConfig.ALTER_EGO_VISUAL_TRANSFORMATION.get()) {
            FlightNetwork.sendAlterEgoVisual(player, ticks,
                    ticks > 0 ? AlterEgoPersona.get(player).properName() : "");
        }
    }

        /** Forget every piece of per-player state for this alter ego. */
        private static void clear(UUID id) {
                // Removes the takeover, combat, navigation and mind state, including the
                // controlled flag. NEXT_TAKEOVER_TICK is left alone, so a cooldown outlives death
                // or losing the effect.
                WINDUP_TICKS.remove(id);
                TAKEOVER_TICKS.remove(id);
                NEXT_SWIPE_TICK.remove(id);
                NEXT_SHOOT_TICK.remove(id);
                NEXT_POTION_TICK.remove(id);
                NEXT_HEAL_TICK.remove(id);
                NEXT_PEARL_TICK.remove(id);
                NEXT_WHISPER_TICK.remove(id);
                NEXT_MINE_TICK.remove(id);
                HUNT_TARGETS.remove(id);
                PATH_STATES.remove(id);
                NAV_STATE.remove(id);
                UNREACHABLE.remove(id);
                AGENDA.remove(id);
                AGENDA_UNTIL.remove(id);
                WORKSITE.remove(id);
                CROUCH_EMOTE_UNTIL.remove(id);
                CURRENT_TEMPERAMENT.remove(id);
                NEXT_EAT_TICK.remove(id);
                NEXT_PET_TICK.remove(id);
                NEXT_REACT_TICK.remove(id);
                NIGHT_ANNOUNCED.remove(id);
                DOWNTIME_REST_UNTIL.remove(id);
                LAST_SPOKE.remove(id);
                FORAGE_SITE.remove(id);
                STRUGGLE_PROGRESS.remove(id);
                NO_TARGET_TICKS.remove(id);
                SMELT_UNTIL.remove(id);
                MEMORY.remove(id);
                MIND_STEP.remove(id);
                MIND_GOAL.remove(id);
                MIND_GOAL_UNTIL.remove(id);
                MINE_POS.remove(id);
                MINE_PROGRESS.remove(id);
                MINE_NEEDED.remove(id);
                LAST_MOVE_POS.remove(id);
                MOVE_STUCK.remove(id);
                CONTROLLED_TAKEOVERS.remove(id);
        }
}
