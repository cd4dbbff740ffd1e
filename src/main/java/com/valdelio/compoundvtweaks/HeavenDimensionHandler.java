/*
 * Runs a separate Heaven dimension for players. It opens rift portals gated by an effect, and
 * saves the player's inventory, position and vitals into persistent data on entry. It restores
 * them on every exit route it watches and builds a large court once. It turns typed chat or
 * command text into item grants and simple actions. It protects the court by cancelling
 * explosions, putting out fire and rebuilding broken blocks after a delay. Event handlers are the
 * entry points and call static helpers; the repair, fire and player-placed collections are static
 * and shared. Leaving must read the snapshot before restoreSnapshot removes it.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class HeavenDimensionHandler {
    /**
     * Every Heaven check compares a level's key with this one. m_129880_(HEAVEN) yields null when
     * the server holds no level under it, and enterHeaven and onServerTick both tolerate that.
     */
    public static final ResourceKey<Level> HEAVEN = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("compound_v_tweaks", "heaven"));

    /**
     * Key of the snapshot compound in the player's persistent data. Its presence is the single
     * flag that a restore is pending: hasSnapshot, the tick loop, and the login, clone and drop
     * handlers all test it.
     */
    private static final String HEAVEN_TAG = "compound_v_tweaks.heaven_snapshot";
    /**
     * Holds an absolute tick, not a duration. setPortalCooldown stores now plus the wait, and
     * portalCooldownActive compares that against the current tick.
     */
    private static final String PORTAL_COOLDOWN = "compound_v_tweaks.heaven_portal_cooldown";
    /**
     * Absolute tick before which warnForbiddenV stays silent, so repeated blocked uses send at
     * most one message per 40 ticks.
     */
    private static final String FORBIDDEN_V_MESSAGE_COOLDOWN = "compound_v_tweaks.heaven_forbidden_v_message_cooldown";
    /**
     * All Heaven layout is expressed as offsets from (0, 96, 0); the spawn, marker and gate
     * positions below derive from it, as do the builders.
     */
    private static final BlockPos HEAVEN_COURT_CENTER = new BlockPos(0, 96, 0);
    /**
     * Resolves to (0, 96, 92), the far end of the arrival bridge; players are placed on the block
     * above it.
     */
    private static final BlockPos HEAVEN_SPAWN = HEAVEN_COURT_CENTER.m_7918_(0, 0, 92);
    /**
     * Resolves to (0, 95, 0). ensureHeavenPlatform writes its marker block here last and skips
     * building when that block is already present.
     */
    private static final BlockPos HEAVEN_BUILD_MARKER = HEAVEN_COURT_CENTER.m_7918_(0, -1, 0);
    /**
     * Resolves to (64, 96, 36). The return gate structure and the permanent return portal both sit
     * here.
     */
    private static final BlockPos HEAVEN_RETURN_GATE = HEAVEN_COURT_CENTER.m_7918_(64, 0, 36);
    /**
     * A repair waits HEAVEN_REPAIR_DELAY_MIN ticks plus (stagger * 3) mod
     * HEAVEN_REPAIR_DELAY_SPREAD, so delays fall between 36 and 105 ticks. Stagger 0 gives 36,
     * stagger 10 gives 66, and stagger 24 wraps around to 38.
     */
    private static final int HEAVEN_REPAIR_DELAY_MIN = 36;
    private static final int HEAVEN_REPAIR_DELAY_SPREAD = 70;
    private static final int HEAVEN_MAX_EXPLOSION_REPAIRS = 180;
    /**
     * Per-tick caps in processHeavenRepairs: at most 18 due blocks are placed and at most 18
     * pending entries draw a trail each tick. Anything over the cap waits for later ticks.
     */
    private static final int HEAVEN_MAX_REPAIRS_PER_TICK = 18;
    private static final int HEAVEN_MAX_REPAIR_TRAILS_PER_TICK = 18;
    /**
     * A watched fire is put out once 200 ticks have passed since it was first seen, counted from
     * HeavenFireWatch.firstSeenTick.
     */
    private static final int HEAVEN_FIRE_EXTINGUISH_TICKS = 200;
    /**
     * Every 10th tick, each player's surroundings are searched within 24 blocks horizontally and
     * 12 vertically. That is a 49 by 25 by 49 box, 60,025 positions per player.
     */
    private static final int HEAVEN_FIRE_SCAN_INTERVAL = 10;
    private static final int HEAVEN_FIRE_SCAN_RADIUS = 24;
    private static final int HEAVEN_FIRE_SCAN_Y_RADIUS = 12;
    /**
     * Shared budget of burned-block repairs that processHeavenFire schedules across all finished
     * watches in one tick.
     */
    private static final int HEAVEN_MAX_FIRE_REPAIRS = 64;
    /**
     * Pending rebuilds keyed by position. ConcurrentHashMap lets processHeavenRepairs and
     * processHeavenFire remove entries while iterating the entry set, and putIfAbsent keeps the
     * first remembered state for a spot.
     */
    private static final Map<BlockPos, HeavenRepair> HEAVEN_REPAIRS = new ConcurrentHashMap<>();
    /**
     * One watch per burning position. The periodic scan creates it on first sighting, and it is
     * removed when that fire ends or is put out.
     */
    private static final Map<BlockPos, HeavenFireWatch> HEAVEN_FIRE_WATCHES = new ConcurrentHashMap<>();
    /**
     * Positions where any entity placed a block in Heaven. processHeavenRepairs never applies a
     * repair on one of these, and breaking one simply forgets it. The set is held only in memory,
     * so it starts empty after each restart.
     */
    private static final Set<BlockPos> HEAVEN_PLAYER_PLACED = ConcurrentHashMap.newKeySet();
    /**
     * Leading count with an optional x: '12 torches', '12 x torches' and '12x torches' all give
     * count 12 and text 'torches'. Counts are one to four digits.
     */
    private static final Pattern LEADING_COUNT = Pattern.compile("^(\\d{1,4})\\s*x?\\s+(.+)$");
    /**
     * Leading count joined directly to an x, as in '16x arrows'; parseItemRequest tries this
     * pattern first.
     */
    private static final Pattern LEADING_COUNT_X = Pattern.compile("^(\\d{1,4})x\\s+(.+)$");
    /**
     * Trailing count: 'torches 12', 'torches x12' and 'torches x 12' give text 'torches' and count
     * 12. The lazy first group leaves the whole number to the second group.
     */
    private static final Pattern TRAILING_COUNT = Pattern.compile("^(.+?)\\s+x?\\s*(\\d{1,4})$");
    /**
     * Word quantities, checked only against the first word of the cleaned text. 'a torch' becomes
     * count 1, while a bare 'torch' keeps count -1 and later gets a full default stack; 'stack'
     * and 'lots' mean 64.
     */
    private static final Map<String, Integer> QUANTITY_WORDS = Map.ofEntries(
            Map.entry("a", 1),
            Map.entry("an", 1),
            Map.entry("one", 1),
            Map.entry("two", 2),
            Map.entry("three", 3),
            Map.entry("four", 4),
            Map.entry("five", 5),
            Map.entry("six", 6),
            Map.entry("seven", 7),
            Map.entry("eight", 8),
            Map.entry("nine", 9),
            Map.entry("ten", 10),
            Map.entry("couple", 2),
            Map.entry("few", 3),
            Map.entry("several", 6),
            Map.entry("some", 16),
            Map.entry("many", 32),
            Map.entry("lots", 64),
            Map.entry("dozen", 12),
            Map.entry("stack", 64)
    );
    /**
     * Maps cleaned request phrases to item ids without a namespace. parseItemRequest applies it
     * only when the text is not a category, applyIntentRewrite leaves any key unchanged, and
     * resolveItem consults it again with the raw text. Self-mapped entries such as 'anvil' change
     * nothing in lookup, but they still stop applyIntentRewrite from turning the word into 'repair
     * kit'.
     */
    private static final Map<String, String> ITEM_ALIASES = Map.ofEntries(
            Map.entry("god apple", "enchanted_golden_apple"),
            Map.entry("notch apple", "enchanted_golden_apple"),
            Map.entry("enchanted golden apple", "enchanted_golden_apple"),
            Map.entry("enchanted golden apples", "enchanted_golden_apple"),
            Map.entry("enchanted book", "enchanted_book"),
            Map.entry("gap", "golden_apple"),
            Map.entry("gapple", "golden_apple"),
            Map.entry("xp bottle", "experience_bottle"),
            Map.entry("exp bottle", "experience_bottle"),
            Map.entry("bottle of enchanting", "experience_bottle"),
            Map.entry("bottle o enchanting", "experience_bottle"),
            Map.entry("rocket", "firework_rocket"),
            Map.entry("firework", "firework_rocket"),
            Map.entry("totem", "totem_of_undying"),
            Map.entry("pearls", "ender_pearl"),
            Map.entry("ender pearls", "ender_pearl"),
            Map.entry("logs", "oak_log"),
            Map.entry("wood", "oak_log"),
            Map.entry("food", "cooked_beef"),
            Map.entry("steak", "cooked_beef"),
            Map.entry("beef", "cooked_beef"),
            Map.entry("pork", "cooked_porkchop"),
            Map.entry("porkchop", "cooked_porkchop"),
            Map.entry("chicken", "cooked_chicken"),
            Map.entry("fish", "cooked_cod"),
            Map.entry("salmon", "cooked_salmon"),
            Map.entry("spuds", "baked_potato"),
            Map.entry("spud", "baked_potato"),
            Map.entry("baked potatoes", "baked_potato"),
            Map.entry("water", "water_bucket"),
            Map.entry("lava", "lava_bucket"),
            Map.entry("milk", "milk_bucket"),
            Map.entry("crafting bench", "crafting_table"),
            Map.entry("workbench", "crafting_table"),
            Map.entry("enchanting table", "enchanting_table"),
            Map.entry("enchantment table", "enchanting_table"),
            Map.entry("anvil", "anvil"),
            Map.entry("arrows", "arrow"),
            Map.entry("spectral arrows", "spectral_arrow"),
            Map.entry("shield", "shield"),
            Map.entry("elytra wings", "elytra"),
            Map.entry("elytra", "elytra"),
            Map.entry("obsidian", "obsidian"),
            Map.entry("netherite", "netherite_ingot"),
            Map.entry("netherite ingots", "netherite_ingot"),
            Map.entry("diamonds", "diamond"),
            Map.entry("emeralds", "emerald"),
            Map.entry("iron", "iron_ingot"),
            Map.entry("iron ingots", "iron_ingot"),
            Map.entry("gold", "gold_ingot"),
            Map.entry("gold ingots", "gold_ingot"),
            Map.entry("quartz", "quartz"),
            Map.entry("ender eyes", "ender_eye"),
            Map.entry("eye of ender", "ender_eye"),
            Map.entry("eyes of ender", "ender_eye"),
            Map.entry("ender eye", "ender_eye"),
            Map.entry("eye ender", "ender_eye"),
            Map.entry("eyes ender", "ender_eye"),
            Map.entry("name tag", "name_tag"),
            Map.entry("nametag", "name_tag"),
            Map.entry("lead", "lead"),
            Map.entry("leash", "lead"),
            Map.entry("saddle", "saddle"),
            Map.entry("gunpowder", "gunpowder"),
            Map.entry("paper", "paper"),
            Map.entry("books", "book"),
            Map.entry("book", "book"),
            Map.entry("bookshelf", "bookshelf"),
            Map.entry("bookshelves", "bookshelf"),
            Map.entry("lapis", "lapis_lazuli"),
            Map.entry("lapis lazuli", "lapis_lazuli"),
            Map.entry("bone meal", "bone_meal"),
            Map.entry("bonemeal", "bone_meal"),
            Map.entry("coal", "coal"),
            Map.entry("charcoal", "charcoal"),
            Map.entry("torch", "torch"),
            Map.entry("torches", "torch"),
            Map.entry("lamp", "redstone_lamp"),
            Map.entry("lamps", "redstone_lamp"),
            Map.entry("lantern", "lantern"),
            Map.entry("lanterns", "lantern"),
            Map.entry("sea lanterns", "sea_lantern"),
            Map.entry("sea lantern", "sea_lantern"),
            Map.entry("glass", "glass"),
            Map.entry("glass panes", "glass_pane"),
            Map.entry("glass pane", "glass_pane"),
            Map.entry("white glass", "white_stained_glass"),
            Map.entry("red glass", "red_stained_glass"),
            Map.entry("black glass", "black_stained_glass"),
            Map.entry("quartz blocks", "quartz_block"),
            Map.entry("smooth quartz", "smooth_quartz"),
            Map.entry("chiseled quartz", "chiseled_quartz_block"),
            Map.entry("quartz pillars", "quartz_pillar"),
            Map.entry("quartz pillar", "quartz_pillar"),
            Map.entry("white concrete", "white_concrete"),
            Map.entry("black concrete", "black_concrete"),
            Map.entry("cyan concrete", "cyan_concrete"),
            Map.entry("red concrete", "red_concrete"),
            Map.entry("gold blocks", "gold_block"),
            Map.entry("iron blocks", "iron_block"),
            Map.entry("diamond blocks", "diamond_block"),
            Map.entry("emerald blocks", "emerald_block"),
            Map.entry("netherite blocks", "netherite_block"),
            Map.entry("redstone blocks", "redstone_block"),
            Map.entry("slime", "slime_ball"),
            Map.entry("slime balls", "slime_ball"),
            Map.entry("honey", "honey_bottle"),
            Map.entry("honey bottle", "honey_bottle"),
            Map.entry("buckets", "bucket"),
            Map.entry("bucket", "bucket"),
            Map.entry("flint and steel", "flint_and_steel"),
            Map.entry("flint steel", "flint_and_steel"),
            Map.entry("sword", "diamond_sword"),
            Map.entry("pickaxe", "diamond_pickaxe"),
            Map.entry("axe", "diamond_axe"),
            Map.entry("shovel", "diamond_shovel"),
            Map.entry("hoe", "diamond_hoe"),
            Map.entry("bow", "bow"),
            Map.entry("crossbow", "crossbow"),
            Map.entry("trident", "trident"),
            Map.entry("helmet", "diamond_helmet"),
            Map.entry("chestplate", "diamond_chestplate"),
            Map.entry("leggings", "diamond_leggings"),
            Map.entry("boots", "diamond_boots"),
            Map.entry("wings", "elytra")
    );

    /**
     * Compares the dimension key of the given level with HEAVEN. Callers pass either an event's
     * level or a player's current level.
     */
    public static boolean isHeaven(Level level) {
        return level.m_46472_().equals(HEAVEN);
    }

    /**
     * True while the stored tick is still ahead of the current tick. A cooldown set at tick 1000
     * with 80 ticks stores 1080 and stays active through tick 1079.
     */
    public static boolean portalCooldownActive(ServerPlayer player) {
        return player.getPersistentData().m_128454_(PORTAL_COOLDOWN) > player.m_284548_().m_46467_();
    }

    /**
     * Spawns a rift a short way in front of a player who has the ANGELIC_DOMINION effect. Outside
     * Heaven the rift leads in; inside Heaven it is a return rift. Without the effect the call
     * does nothing and sends no message.
     */
    public static void openPortal(ServerPlayer player) {
        MobEffectInstance dominion = player.m_21124_(ModEffects.ANGELIC_DOMINION.get());
        if (dominion == null) {
            return;
        }
        ServerLevel level = player.m_284548_();
        // Inside Heaven any level of the effect opens the way out, so the amplifier check below
        // applies only to entering.
        boolean returning = isHeaven(level);
        // Entering needs m_19564_ of at least 2 on the effect instance. Lower values get a status
        // message and no portal.
        if (!returning && dominion.m_19564_() < 2) {
            player.m_5661_(Component.m_237113_("V1 Angelic Dominion is required to open Heaven."), true);
            return;
        }
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking almost straight up or down leaves a near-zero flattened vector, so the direction
        // is rebuilt from the yaw alone with zero pitch.
        if (horizontal.m_82556_() < 0.01) {
            horizontal = Vec3.m_82498_(0.0f, player.m_146908_());
        } else {
            horizontal = horizontal.m_82541_();
        }
        // The normalized horizontal direction puts the target exactly 2.7 blocks ahead, at the
        // player's height. findFloor then snaps it to a standing surface.
        Vec3 target = player.m_20182_().m_82549_(horizontal.m_82490_(2.7));
        BlockPos floor = findFloor(level, target);
        // The portal is centred on the top face of the floor block. The returning flag is passed
        // to the entity and also selects the sound pitch (1.65 versus 1.35) and the message.
        HeavenPortalEntity portal = new HeavenPortalEntity(level, floor.m_123341_() + 0.5, floor.m_123342_() + 1.0, floor.m_123343_() + 0.5, returning);
        level.m_7967_(portal);
        level.m_5594_(null, portal.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.95f, returning ? 1.65f : 1.35f);
        player.m_5661_(Component.m_237113_(returning ? "A return rift opened." : "A Heaven rift opened."), true);
        PowerExposureSystem.recordPowerUse(player, "heaven_portal", 6);
    }

    /**
     * Teleports a player into Heaven after saving what they carry and where they stood, then makes
     * sure the court and return portal exist. When the dimension is missing it returns after a
     * message, before any state is touched.
     */
    public static void enterHeaven(ServerPlayer player) {
        ServerLevel heaven = player.m_20194_().m_129880_(HEAVEN);
        if (heaven == null) {
            player.m_5661_(Component.m_237113_("Heaven is not available in this world."), true);
            return;
        }
        // The snapshot is taken before anything else, so it captures the original dimension,
        // position and inventory. saveSnapshotIfNeeded keeps an existing snapshot, so re-entering
        // never overwrites the real inventory with Heaven items.
        saveSnapshotIfNeeded(player);
        // Builds the court on first use; later calls return at once because the marker block is
        // present.
        ensureHeavenPlatform(heaven);
        // The cooldown is stamped both before and after m_8999_. The second stamp uses the level
        // the player is in after the move, so the 80-tick window is counted on the destination's
        // tick counter.
        setPortalCooldown(player, 80);
        BlockPos spawn = safeSpawn(heaven);
        player.m_8999_(heaven, spawn.m_123341_() + 0.5, spawn.m_123342_() + 1.0, spawn.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        setPortalCooldown(player, 80);
        // Must run after the teleport, because ensureReturnPortal returns early unless the
        // player's current level is Heaven.
        ensureReturnPortal(player);
        player.m_5661_(Component.m_237113_("Heaven accepts temporary requests. Try '64 diamonds', 'divine sword', 'building blocks', or 'food'. Walk into the golden gate to leave."), false);
    }

    public static void leaveHeaven(ServerPlayer player) {
        // Destination, position and rotation are read from the snapshot first because
        // restoreSnapshot removes the tag. Reading them afterwards would find null and fall back
        // to the default level's spawn.
        CompoundTag snapshot = snapshot(player);
        ServerLevel destination = returnLevel(player, snapshot);
        Vec3 returnPos = returnPosition(destination, snapshot);
        float yRot = snapshot != null ? snapshot.m_128457_("ReturnYRot") : player.m_146908_();
        float xRot = snapshot != null ? snapshot.m_128457_("ReturnXRot") : player.m_146909_();
        // Restoring before the teleport means the dimension-change handler and the tick loop find
        // no snapshot afterwards, so the restore and its message happen only once.
        restoreSnapshot(player);
        setPortalCooldown(player, 80);
        player.m_8999_(destination, returnPos.f_82479_, returnPos.f_82480_, returnPos.f_82481_, yRot, xRot);
        setPortalCooldown(player, 80);
        player.m_5661_(Component.m_237113_("Your Heaven inventory faded. Original inventory restored."), true);
    }

    /**
     * Runs at the end of each server tick. It first maintains the Heaven level, then compares
     * every online player's snapshot with the level they are in.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ServerLevel heaven = event.getServer().m_129880_(HEAVEN);
        if (heaven != null) {
            // Order per tick: falling block entities are removed, fire is watched and
            // extinguished, then due repairs are placed. Repairs added by the fire step are placed
            // 36 or more ticks later.
            cleanupLegacyHeavenFallingBlocks(heaven);
            processHeavenFire(heaven);
            processHeavenRepairs(heaven);
        }
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // A snapshot found outside Heaven is restored here within a tick, whatever route took
            // the player out. Inside Heaven the snapshot stays and the player's hands are checked
            // instead.
            if (hasSnapshot(player) && !isHeaven(player.m_9236_())) {
                restoreSnapshot(player);
                player.m_5661_(Component.m_237113_("Your Heaven inventory faded. Original inventory restored."), true);
            } else if (hasSnapshot(player) && isHeaven(player.m_9236_())) {
                keepAntiVOutOfHands(player);
                // Every 100 ticks of the player's own counter f_19797_, the return portal is
                // respawned if none is near the gate.
                if (player.f_19797_ % 100 == 0) {
                    ensureReturnPortal(player);
                }
            }
        }
    }

    /**
     * A player who logs in outside Heaven while still holding a snapshot is restored at once
     * rather than waiting for the tick loop.
     */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && hasSnapshot(player) && !isHeaven(player.m_9236_())) {
            restoreSnapshot(player);
            player.m_5661_(Component.m_237113_("Heaven inventory cleaned up after login."), true);
        }
    }

    /**
     * Only a move from Heaven into another dimension triggers a restore here. The tick loop covers
     * the same case, and whichever runs first removes the snapshot, so the other finds nothing to
     * do.
     */
    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getFrom().equals(HEAVEN) && !event.getTo().equals(HEAVEN)) {
            if (hasSnapshot(player)) {
                restoreSnapshot(player);
                player.m_5661_(Component.m_237113_("Your Heaven inventory faded. Original inventory restored."), true);
            }
        }
    }

    /**
     * When the player object is replaced, the snapshot is carried from the old player's persistent
     * data to the new one. It is restored right away if the new player is outside Heaven. Together
     * with onLivingDrops, a death in Heaven loses the granted items and brings back the original
     * inventory.
     */
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        CompoundTag oldData = event.getOriginal().getPersistentData();
        if (oldData.m_128425_(HEAVEN_TAG, 10)) {
            player.getPersistentData().m_128365_(HEAVEN_TAG, oldData.m_128469_(HEAVEN_TAG).m_6426_());
            if (!isHeaven(player.m_9236_())) {
                restoreSnapshot(player);
            }
        }
    }

    /**
     * Drops are cleared for any player who dies in Heaven or still holds a snapshot, so
     * Heaven-granted items do not fall as loot. The original inventory lives on in the snapshot
     * instead.
     */
    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (isHeaven(player.m_9236_()) || hasSnapshot(player)) {
            event.getDrops().clear();
        }
    }

    /**
     * Acts only when the level's f_46443_ flag is false, the level is Heaven and the item is
     * Compound V or Anti-V. It then sends the throttled warning and cancels the use with FAIL.
     */
    @SubscribeEvent
    public void onRightClickHeavenV(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().f_46443_ || !isHeaven(event.getLevel()) || !isForbiddenHeavenUseItem(event.getItemStack())) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            warnForbiddenV(player);
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    /**
     * Applies the same gate as onRightClickHeavenV when an item use starts. Besides cancelling, it
     * sets the use duration to 0.
     */
    @SubscribeEvent
    public void onHeavenVUseStart(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity().m_9236_().f_46443_ || !isHeaven(event.getEntity().m_9236_()) || !isForbiddenHeavenUseItem(event.getItem())) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            warnForbiddenV(player);
        }
        event.setCanceled(true);
        event.setDuration(0);
    }

    /**
     * Registers /heavenitem, whose greedy string argument makes the whole rest of the line the
     * request, and /heavenleave. Both act on the player returned by m_81375_.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.m_82127_("heavenitem")
                .then(Commands.m_82129_("request", StringArgumentType.greedyString())
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            // The command reports 1 whenever grantTypedItem returns true, which
                            // includes the 'could not understand' reply. It reports 0 only outside
                            // Heaven or for an empty request.
                            return grantTypedItem(player, StringArgumentType.getString(context, "request")) ? 1 : 0;
                        })));
        dispatcher.register(Commands.m_82127_("heavenleave")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    if (!isHeaven(player.m_9236_())) {
                        context.getSource().m_81352_(Component.m_237113_("You are not in Heaven."));
                        return 0;
                    }
                    leaveHeaven(player);
                    return 1;
                }));
    }

    /**
     * Any chat line from a player in Heaven is treated as a request. The event is not cancelled
     * here and the boolean result is ignored.
     */
    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        if (!isHeaven(player.m_9236_())) {
            return;
        }
        grantTypedItem(player, event.getRawText());
    }

    /**
     * A player breaking a block in Heaven either removes a player-placed record, with no rebuild,
     * or schedules the broken state to return after HEAVEN_REPAIR_DELAY_MIN ticks with a trail.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || !isHeaven(player.m_9236_())) {
            return;
        }
        if (HEAVEN_PLAYER_PLACED.remove(event.getPos().m_7949_())) {
            // Also drops any pending repair at that spot, so no rebuild stays queued for a block
            // the player placed themselves.
            HEAVEN_REPAIRS.remove(event.getPos().m_7949_());
        } else {
            scheduleHeavenRepair(player.m_284548_(), event.getPos(), event.getState(), 0, true);
        }
    }

    /**
     * Every placement in Heaven by any entity is recorded, and any pending repair at that spot is
     * dropped. processHeavenRepairs also skips recorded positions, so a queued rebuild does not
     * overwrite the placed block.
     */
    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !isHeaven(level)) {
            return;
        }
        BlockPos pos = event.getPos().m_7949_();
        HEAVEN_PLAYER_PLACED.add(pos);
        HEAVEN_REPAIRS.remove(pos);
    }

    /**
     * Cancelled at the highest priority, so explosions in Heaven are stopped before listeners of
     * lower priority see them.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onExplosionStart(ExplosionEvent.Start event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !isHeaven(level)) {
            return;
        }
        event.setCanceled(true);
    }

    /**
     * Also handles Detonate for explosions that get this far. A visual shield is shown at the
     * first affected position before the list is emptied.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !isHeaven(level)) {
            return;
        }
        if (!event.getAffectedBlocks().isEmpty()) {
            heavenExplosionShield(level, event.getAffectedBlocks().get(0));
        }
        // Clearing the affected list keeps every Heaven block intact.
        event.getAffectedBlocks().clear();
        int scheduled = 0;
        for (BlockPos pos : event.getAffectedBlocks()) {
            if (scheduled >= HEAVEN_MAX_EXPLOSION_REPAIRS) {
                break;
            }
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || !isHeavenRepairableState(state)) {
                continue;
            }
            if (HEAVEN_PLAYER_PLACED.remove(pos.m_7949_())) {
                HEAVEN_REPAIRS.remove(pos.m_7949_());
            } else {
                scheduleHeavenRepair(level, pos, state, scheduled, true);
                scheduled++;
            }
        }
    }

    /**
     * Refuses right-clicks on blocks of type Blocks.f_50265_ in Heaven. The status message is sent
     * only when the entity is a ServerPlayer.
     */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isHeaven(event.getLevel()) && event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50265_)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            if (event.getEntity() instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237113_("Ender chests cannot answer inside Heaven."), true);
            }
        }
    }

    /**
     * Queues a rebuild of state at pos, skipping empty states, states outside the repairable list
     * and unloaded positions. stagger spreads the delays across a batch, and visualTrail controls
     * both the starting effect and the later trails.
     */
    private static void scheduleHeavenRepair(ServerLevel level, BlockPos pos, BlockState state, int stagger, boolean visualTrail) {
        if (state.m_60795_() || !isHeavenRepairableState(state) || !level.m_46749_(pos)) {
            return;
        }
        BlockPos key = pos.m_7949_();
        // Staggered delays make larger breaks rebuild gradually.
        long due = level.m_46467_() + HEAVEN_REPAIR_DELAY_MIN + Math.floorMod(stagger * 3, HEAVEN_REPAIR_DELAY_SPREAD);
        // The record keeps the start tick as well as the due tick so that repairTrail can compute
        // progress. With stagger 3, the due tick is now + 36 + 9 = now + 45.
        HeavenRepair repair = new HeavenRepair(state, level.m_46467_(), due, visualTrail);
        // putIfAbsent keeps the first queued state for a position. Only a newly added entry starts
        // the visual, so repeated breaks do not stack effects.
        HeavenRepair existing = HEAVEN_REPAIRS.putIfAbsent(key, repair);
        if (existing == null && visualTrail) {
            beginRepairVisual(level, key, state);
        }
    }

    /**
     * Runs every tick. Every 10th tick it looks for fire near players; each tick it settles
     * watches whose fire has gone out or reached the 200-tick limit, scheduling rebuilds of
     * remembered blocks the fire removed.
     */
    private static void processHeavenFire(ServerLevel level) {
        long now = level.m_46467_();
        if (now % HEAVEN_FIRE_SCAN_INTERVAL == 0) {
            scanHeavenFireNearPlayers(level, now);
        }
        int scheduled = 0;
        for (Map.Entry<BlockPos, HeavenFireWatch> entry : HEAVEN_FIRE_WATCHES.entrySet()) {
            BlockPos firePos = entry.getKey();
            HeavenFireWatch watch = entry.getValue();
            // Watches at unloaded positions are left untouched and are visited again once those
            // positions are loaded.
            if (!level.m_46749_(firePos)) {
                continue;
            }
            BlockState current = level.m_8055_(firePos);
            boolean stillBurning = isFireState(current);
            boolean readyToDie = now - watch.firstSeenTick() >= HEAVEN_FIRE_EXTINGUISH_TICKS;
            // Fire that went out on its own before the limit: its burned neighbours are rebuilt
            // and the watch is dropped.
            if (!stillBurning && !readyToDie) {
                scheduleBurnedHeavenRepairs(level, watch, scheduled);
                HEAVEN_FIRE_WATCHES.remove(firePos, watch);
                continue;
            }
            // Still burning and not yet at the limit: wait. Past this point the watch is at least
            // 200 ticks old.
            if (!readyToDie) {
                continue;
            }
            // A fire still present at the limit is replaced with the same state clear() writes and
            // removed from the placed set. Particles and a sound mark it before its neighbours are
            // rebuilt.
            if (stillBurning) {
                level.m_7731_(firePos, Blocks.f_50016_.m_49966_(), 3);
                HEAVEN_PLAYER_PLACED.remove(firePos);
                Vec3 center = Vec3.m_82512_(firePos);
                level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 0.15, center.f_82481_, 8, 0.18, 0.16, 0.18, 0.03);
                level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.18, center.f_82481_, 4, 0.12, 0.12, 0.12, 0.01);
                level.m_5594_(null, firePos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.62f, 1.85f);
            }
            // Repairs from all watches in this tick count toward HEAVEN_MAX_FIRE_REPAIRS.
            // Remembered blocks beyond the budget are dropped along with the watch.
            scheduled += scheduleBurnedHeavenRepairs(level, watch, scheduled);
            // The two-argument remove deletes the entry only if it still maps to this watch.
            HEAVEN_FIRE_WATCHES.remove(firePos, watch);
        }
    }

    /**
     * For each player in Heaven, records up to 128 burning positions inside the scan box and
     * snapshots the repairable blocks around each one.
     */
    private static void scanHeavenFireNearPlayers(ServerLevel level, long now) {
        for (ServerPlayer player : level.m_6907_()) {
            BlockPos center = player.m_20183_();
            int found = 0;
            for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-HEAVEN_FIRE_SCAN_RADIUS, -HEAVEN_FIRE_SCAN_Y_RADIUS, -HEAVEN_FIRE_SCAN_RADIUS), center.m_7918_(HEAVEN_FIRE_SCAN_RADIUS, HEAVEN_FIRE_SCAN_Y_RADIUS, HEAVEN_FIRE_SCAN_RADIUS))) {
                // Work is capped at 128 fires found per player; positions after the cap are left
                // for the next scan.
                if (found >= 128) {
                    break;
                }
                BlockPos firePos = pos.m_7949_();
                if (!level.m_46749_(firePos) || !isFireState(level.m_8055_(firePos))) {
                    continue;
                }
                found++;
                // computeIfAbsent keeps the tick of the first sighting, so rescans every 10 ticks
                // do not reset the 200-tick limit.
                HeavenFireWatch watch = HEAVEN_FIRE_WATCHES.computeIfAbsent(firePos, ignored -> new HeavenFireWatch(now, new HashMap<>()));
                // This runs on every rescan, so blocks near the fire that had not been recorded
                // yet are added later.
                rememberNearbyHeavenBlocks(level, firePos, watch);
            }
        }
    }

    /**
     * Records the repairable states in a 5 by 4 by 5 box around a fire (x and z ±2, y from -1 to
     * +2). The first state seen for a position wins, so a block recorded before the flames reached
     * it is restored in that form. Player-placed blocks are left out.
     */
    private static void rememberNearbyHeavenBlocks(ServerLevel level, BlockPos firePos, HeavenFireWatch watch) {
        for (BlockPos pos : BlockPos.m_121940_(firePos.m_7918_(-2, -1, -2), firePos.m_7918_(2, 2, 2))) {
            BlockPos key = pos.m_7949_();
            if (HEAVEN_PLAYER_PLACED.contains(key) || watch.rememberedBlocks().containsKey(key)) {
                continue;
            }
            BlockState state = level.m_8055_(key);
            if (isHeavenRepairableState(state)) {
                watch.rememberedBlocks().put(key, state);
            }
        }
    }

    /**
     * Schedules rebuilds for remembered positions that are now empty or still on fire, clearing
     * any fire first; blocks that survived are left alone. Returns how many it scheduled so the
     * caller can apply the shared budget. That count also staggers the delays, so rebuilds arrive
     * 3 ticks apart.
     */
    private static int scheduleBurnedHeavenRepairs(ServerLevel level, HeavenFireWatch watch, int alreadyScheduled) {
        int scheduled = 0;
        for (Map.Entry<BlockPos, BlockState> remembered : watch.rememberedBlocks().entrySet()) {
            if (alreadyScheduled + scheduled >= HEAVEN_MAX_FIRE_REPAIRS) {
                break;
            }
            BlockPos pos = remembered.getKey();
            // Unloaded and player-placed positions are skipped and are not counted.
            if (!level.m_46749_(pos) || HEAVEN_PLAYER_PLACED.contains(pos)) {
                continue;
            }
            BlockState current = level.m_8055_(pos);
            if (current.m_60795_() || isFireState(current)) {
                if (isFireState(current)) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    HEAVEN_PLAYER_PLACED.remove(pos);
                }
                scheduleHeavenRepair(level, pos, remembered.getValue(), scheduled, true);
                scheduled++;
            }
        }
        return scheduled;
    }

    /**
     * These two block types count as fire for the watch and extinguish logic.
     */
    private static boolean isFireState(BlockState state) {
        return state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_);
    }

    /**
     * Starting effect for a queued repair: a small burst about 3.2 blocks above the block's centre
     * and a soft sound. repairTrail then draws a trail that descends toward the block while it
     * waits.
     */
    private static void beginRepairVisual(ServerLevel level, BlockPos target, BlockState state) {
        Vec3 center = Vec3.m_82512_(target);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 3.2, center.f_82481_, 4, 0.2, 0.3, 0.2, 0.01);
        level.m_5594_(null, target, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.28f, 1.8f);
    }

    /**
     * Visual only: particles and a sound at one affected position, showing that the explosion was
     * absorbed.
     */
    private static void heavenExplosionShield(ServerLevel level, BlockPos origin) {
        Vec3 center = Vec3.m_82512_(origin);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.6, center.f_82481_, 34, 1.3, 1.0, 1.3, 0.035);
        level.m_8767_(ParticleTypes.f_123815_, center.f_82479_, center.f_82480_ + 0.6, center.f_82481_, 14, 0.9, 0.7, 0.9, 0.02);
        level.m_5594_(null, origin, SoundEvents.f_11738_, SoundSource.BLOCKS, 0.85f, 1.85f);
    }

    /**
     * On every server tick, calls m_146870_ on each FallingBlockEntity inside a box reaching about
     * 180 blocks horizontally and 96 vertically from the court centre.
     */
    private static void cleanupLegacyHeavenFallingBlocks(ServerLevel level) {
        AABB area = new AABB(HEAVEN_COURT_CENTER).m_82377_(180.0, 96.0, 180.0);
        for (FallingBlockEntity entity : level.m_45976_(FallingBlockEntity.class, area)) {
            entity.m_146870_();
        }
    }

    /**
     * Walks all pending repairs each tick. Entries not yet due may draw a trail. Due entries are
     * removed and their state placed with a restoring effect, up to HEAVEN_MAX_REPAIRS_PER_TICK
     * per tick.
     */
    private static void processHeavenRepairs(ServerLevel level) {
        if (HEAVEN_REPAIRS.isEmpty()) {
            return;
        }
        long now = level.m_46467_();
        int repaired = 0;
        int trails = 0;
        for (Map.Entry<BlockPos, HeavenRepair> entry : HEAVEN_REPAIRS.entrySet()) {
            HeavenRepair repair = entry.getValue();
            // Trails are drawn only on ticks divisible by 3, for at most 18 entries, and only for
            // repairs queued with visual set.
            if (repair.dueTick() > now) {
                if (trails < HEAVEN_MAX_REPAIR_TRAILS_PER_TICK && repair.visual() && now % 3L == 0L) {
                    repairTrail(level, entry.getKey(), repair);
                    trails++;
                }
                continue;
            }
            // Over the cap, due entries stay queued for the next tick. The loop continues instead
            // of breaking, so later entries that are not yet due still get their trails.
            if (repaired >= HEAVEN_MAX_REPAIRS_PER_TICK) {
                continue;
            }
            BlockPos pos = entry.getKey();
            // The conditional remove claims the entry. If another path has replaced or removed it
            // in the meantime, this one is skipped.
            if (!HEAVEN_REPAIRS.remove(pos, repair)) {
                continue;
            }
            // A due repair in an unloaded area or on a player-placed position is already removed
            // at this point, so it is discarded rather than retried.
            if (!level.m_46749_(pos) || HEAVEN_PLAYER_PLACED.contains(pos)) {
                continue;
            }
            level.m_7731_(pos, repair.state(), 3);
            Vec3 c = Vec3.m_82512_(pos);
            level.m_8767_(ParticleTypes.f_123759_, c.f_82479_, c.f_82480_, c.f_82481_, 8, 0.18, 0.18, 0.18, 0.025);
            level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 0.2, c.f_82481_, 6, 0.18, 0.18, 0.18, 0.01);
            level.m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.BLOCKS, 0.45f, 1.5f);
            repaired++;
        }
    }

    /**
     * Draws a pair of particles on the path of a pending repair. Progress is elapsed ticks over
     * total ticks, clamped to 0..1, and the particle sinks from 4.95 to 0.15 above the block's
     * centre as progress grows. With start 1000, due 1036 and now 1018, progress is 0.5 and the
     * height is 2.4 + 0.15.
     */
    private static void repairTrail(ServerLevel level, BlockPos pos, HeavenRepair repair) {
        // The floor of 1 keeps the division defined if start and due are ever equal.
        long total = Math.max(1L, repair.dueTick() - repair.startTick());
        double progress = Mth.m_14008_((double)(level.m_46467_() - repair.startTick()) / (double)total, 0.0, 1.0);
        Vec3 target = Vec3.m_82512_(pos);
        double rise = 4.8 * (1.0 - progress);
        // Adding the block's x or z to the tick shifts the sway phase, so neighbouring trails do
        // not move in lockstep. The offset stays within ±0.18.
        double sway = Math.sin((double)(level.m_46467_() + pos.m_123341_()) * 0.34) * 0.18;
        double swayZ = Math.cos((double)(level.m_46467_() + pos.m_123343_()) * 0.31) * 0.18;
        Vec3 particle = target.m_82520_(sway, rise + 0.15, swayZ);
        level.m_8767_(ParticleTypes.f_123810_, particle.f_82479_, particle.f_82480_, particle.f_82481_, 2, 0.04, 0.04, 0.04, 0.002);
        // In the last 28 percent of the wait, a second particle type is added.
        if (progress > 0.72) {
            level.m_8767_(ParticleTypes.f_123809_, particle.f_82479_, particle.f_82480_, particle.f_82481_, 2, 0.06, 0.06, 0.06, 0.02);
        }
    }

    /**
     * Decides which blocks Heaven rebuilds. Empty states and states carrying a fluid are rejected,
     * and only these 20 block types pass, which are exactly the types the build methods in this
     * class place. Blocks of any other type are not restored.
     */
    private static boolean isHeavenRepairableState(BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_()) {
            return false;
        }
        return state.m_60713_(Blocks.f_50333_)
                || state.m_60713_(Blocks.f_50472_)
                || state.m_60713_(Blocks.f_50282_)
                || state.m_60713_(Blocks.f_50283_)
                || state.m_60713_(Blocks.f_50074_)
                || state.m_60713_(Blocks.f_50386_)
                || state.m_60713_(Blocks.f_50141_)
                || state.m_60713_(Blocks.f_50147_)
                || state.m_60713_(Blocks.f_50214_)
                || state.m_60713_(Blocks.f_50489_)
                || state.m_60713_(Blocks.f_50273_)
                || state.m_60713_(Blocks.f_152544_)
                || state.m_60713_(Blocks.f_152470_)
                || state.m_60713_(Blocks.f_152471_)
                || state.m_60713_(Blocks.f_152542_)
                || state.m_60713_(Blocks.f_50624_)
                || state.m_60713_(Blocks.f_50078_)
                || state.m_60713_(Blocks.f_50201_)
                || state.m_60713_(Blocks.f_50734_)
                || state.m_60713_(Blocks.f_50090_);
    }

    /**
     * Matches the six Compound V variants from the two item registries; an empty stack never
     * matches.
     */
    private static boolean isCompoundVDrink(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        return stack.m_150930_(ItemReg.COMPOUND_V.get())
                || stack.m_150930_(ItemReg.TEMP_V.get())
                || stack.m_150930_(ItemReg.V1.get())
                || stack.m_150930_(ModItems.TARGETED_V.get())
                || stack.m_150930_(ModItems.COMPOUND_V_SHOT.get())
                || stack.m_150930_(ModItems.UNSTABLE_V_SERUM.get());
    }

    /**
     * Matches the Anti-V items from the two item registries.
     */
    private static boolean isAntiVItem(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        return stack.m_150930_(ItemReg.ANTI_V.get())
                || stack.m_150930_(ModItems.ANTI_V_INJECTOR.get());
    }

    /**
     * Items refused in Heaven: their use is cancelled, and requests for them grant nothing.
     */
    private static boolean isForbiddenHeavenUseItem(ItemStack stack) {
        return isCompoundVDrink(stack) || isAntiVItem(stack);
    }

    /**
     * Runs every tick for players in Heaven. Only Anti-V items are pulled out of the hands;
     * Compound V items stay held and are stopped when a use starts instead.
     */
    private static void keepAntiVOutOfHands(ServerPlayer player) {
        boolean moved = moveAntiVHandItem(player, InteractionHand.MAIN_HAND);
        // The non-short-circuit |= makes sure the off hand is checked even when the main hand
        // already moved something. One warning covers both hands.
        moved |= moveAntiVHandItem(player, InteractionHand.OFF_HAND);
        if (moved) {
            warnForbiddenV(player);
        }
    }

    /**
     * Empties the hand and puts a copy of the held Anti-V stack into the slot chosen by
     * findSafeHeavenInventorySlot, or drops it when no slot is free. Returns false, changing
     * nothing, when the hand holds no Anti-V item.
     */
    private static boolean moveAntiVHandItem(ServerPlayer player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (!isAntiVItem(held)) {
            return false;
        }
        ItemStack moved = held.m_41777_();
        player.m_21008_(hand, ItemStack.f_41583_);
        int slot = findSafeHeavenInventorySlot(player.m_150109_());
        if (slot >= 0) {
            player.m_150109_().m_6836_(slot, moved);
        } else {
            player.m_36176_(moved, false);
        }
        player.f_36096_.m_38946_();
        return true;
    }

    /**
     * Picks an empty slot that is not in hand. It tries indices 9 to 35 first, capped by the
     * container size, then hotbar indices 0 to 8 except f_35977_, the selected index that
     * restoreSnapshot clamps to 0..8; placing the item there would put it back in the main hand.
     * Returns -1 when every candidate is full.
     */
    private static int findSafeHeavenInventorySlot(Inventory inventory) {
        int end = Math.min(36, inventory.m_6643_());
        for (int i = 9; i < end; i++) {
            if (inventory.m_8020_(i).m_41619_()) {
                return i;
            }
        }
        for (int i = 0; i < 9; i++) {
            if (i != inventory.f_35977_ && inventory.m_8020_(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throttled warning: the rejection is sent at most once per 40 ticks per player, using an
     * absolute tick kept in persistent data.
     */
    private static void warnForbiddenV(ServerPlayer player) {
        long now = player.m_284548_().m_46467_();
        if (player.getPersistentData().m_128454_(FORBIDDEN_V_MESSAGE_COOLDOWN) > now) {
            return;
        }
        player.getPersistentData().m_128356_(FORBIDDEN_V_MESSAGE_COOLDOWN, now + 40L);
        player.m_5661_(Component.m_237113_("Heaven rejects Compound V and Anti-V."), true);
    }

    /**
     * Entry point for typed requests. The order is: guard and trim, exact leave words, actions,
     * the whole text as one request, the text split into parts, and finally a 'could not
     * understand' reply. Returns false only outside Heaven or for blank text; every other path
     * returns true, even when nothing was granted.
     */
    private static boolean grantTypedItem(ServerPlayer player, String request) {
        if (!isHeaven(player.m_9236_())) {
            player.m_5661_(Component.m_237113_("Heaven item requests only work in Heaven."), true);
            return false;
        }
        String query = request == null ? "" : request.trim();
        if (query.isEmpty()) {
            return false;
        }
        String lower = query.toLowerCase(Locale.ROOT);
        // Leave words are matched on the trimmed lower-case text before any cleanup. 'exit'
        // leaves, but 'please exit' goes on to the action matcher.
        if (lower.equals("leave") || lower.equals("exit") || lower.equals("return")) {
            leaveHeaven(player);
            return true;
        }

        if (tryFulfillHeavenAction(player, query)) {
            return true;
        }

        // The whole text is tried first, with the success message on; splitting is tried only when
        // this fails. 'diamonds and torches' contains 'torch', so it becomes the light bundle
        // before any split is attempted.
        GrantAttempt primary = grantSingleRequest(player, query, true);
        if (primary.granted()) {
            return true;
        }

        // Split parts are granted without individual messages and summarised afterwards. A
        // forbidden item counts as granted here because grantSingleRequest reports it that way.
        List<String> multiParts = splitMultiRequest(query);
        if (multiParts.size() > 1) {
            int granted = 0;
            List<String> failed = new ArrayList<>();
            for (String part : multiParts) {
                GrantAttempt attempt = grantSingleRequest(player, part, false);
                if (attempt.granted()) {
                    granted++;
                } else if (!attempt.query().isEmpty()) {
                    failed.add(attempt.query());
                }
            }
            if (granted > 0) {
                player.m_5661_(Component.m_237113_("Heaven granted " + granted + " request" + (granted == 1 ? "" : "s") + "."), true);
                if (!failed.isEmpty()) {
                    player.m_5661_(Component.m_237113_("Heaven could not understand: " + String.join(", ", failed) + "."), true);
                }
                return true;
            }
        }

        // The reply quotes the cleaned whole-text query and its suggestions, even when splitting
        // was tried. It returns true, so the command still reports success.
        String ideas = primary.suggestions().isEmpty()
                ? ""
                : " Try: " + String.join(", ", primary.suggestions()) + ".";
        player.m_5661_(Component.m_237113_("Heaven could not understand '" + primary.query() + "'." + ideas), true);
        return true;
    }

    /**
     * Handles the requests that are not items: going home, a full heal, feeding and clear daytime.
     * Matching uses the text after normalizeRequestLanguage with every non-alphanumeric character
     * removed, so 'take me home' becomes 'takemehome' and 'I'm hungry' becomes 'iamhungry'.
     */
    private static boolean tryFulfillHeavenAction(ServerPlayer player, String query) {
        String lang = normalizeRequestLanguage(query);
        String normalized = normalize(lang);
        if (normalized.isEmpty()) {
            return false;
        }

        if (normalized.equals("home") || normalized.equals("gohome") || normalized.equals("takemehome") || normalized.equals("letmeleave") || normalized.equals("sendmeback") || normalized.equals("returnme")) {
            leaveHeaven(player);
            return true;
        }
        // Sets health to its maximum, and food level and saturation to 20. It then calls m_20095_
        // and plays the delivery effect with a count of 2.
        if (normalized.equals("heal") || normalized.equals("healme") || normalized.equals("restoreme") || normalized.equals("fixme") || normalized.equals("saveme") || normalized.equals("imhurt") || normalized.equals("iamhurt")) {
            player.m_21153_(player.m_21233_());
            player.m_36324_().m_38705_(20);
            player.m_36324_().m_38717_(20.0f);
            player.m_20095_();
            heavenDeliveryEffect(player, 2);
            player.m_5661_(Component.m_237113_("Heaven restored you."), true);
            return true;
        }
        if (normalized.equals("feed") || normalized.equals("feedme") || normalized.equals("imhungry") || normalized.equals("iamhungry")) {
            player.m_36324_().m_38705_(20);
            player.m_36324_().m_38717_(20.0f);
            heavenDeliveryEffect(player, 1);
            player.m_5661_(Component.m_237113_("Heaven filled your hunger."), true);
            return true;
        }
        // 'make it day' reaches this branch as 'itday', because the request-verb pattern strips
        // 'make' even without a following 'me'. The level time is set to 6000 and the weather
        // parameters are reset through m_8606_.
        if (normalized.equals("day") || normalized.equals("sun") || normalized.equals("sunlight") || normalized.equals("clearsky") || normalized.equals("skyclear") || normalized.equals("clearweather") || normalized.equals("makeitday") || normalized.equals("itday") || normalized.equals("daytime")) {
            player.m_284548_().m_8615_(6000L);
            player.m_284548_().m_8606_(0, 0, false, false);
            heavenDeliveryEffect(player, 1);
            player.m_5661_(Component.m_237113_("Heaven brightened the sky."), true);
            return true;
        }
        return false;
    }

    /**
     * Grants one parsed request: a bundle when the text names a category or kit, otherwise a
     * single item found by resolveItem. Returns granted false with suggestions when nothing
     * resolves, and granted true with nothing given for forbidden items. announce controls both
     * the success message and the forbidden warning.
     */
    private static GrantAttempt grantSingleRequest(ServerPlayer player, String query, boolean announce) {
        ItemRequest request = parseItemRequest(query);
        // Text that cleans down to nothing fails with an empty query and no suggestions. 'please
        // give me some' ends here, because 'some' is read as 16 and nothing is left.
        if (request.query().isEmpty()) {
            return new GrantAttempt(false, "", List.of());
        }

        // Bundles carry preset counts, and the parsed count is not applied to them. prepareStacks
        // enchants each stack according to quality.
        List<ItemStack> bundle = resolveBundle(request.query(), request.quality());
        if (!bundle.isEmpty()) {
            List<ItemStack> prepared = prepareStacks(bundle, request.quality());
            giveStacks(player, prepared);
            if (announce) {
                player.m_5661_(Component.m_237113_(heavenSuccessText(request, prepared)), true);
            }
            return new GrantAttempt(true, request.query(), List.of());
        }

        // Only single items reach the registry search; a null or Items.f_41852_ result means there
        // was no confident match.
        ItemSearchResult result = resolveItem(request.query());
        if (result.item() == null || result.item() == Items.f_41852_) {
            return new GrantAttempt(false, request.query(), result.suggestions());
        }

        Item item = result.item();
        // Forbidden items are reported as granted so that no 'could not understand' reply follows,
        // but nothing is given.
        if (isForbiddenHeavenUseItem(new ItemStack(item))) {
            if (announce) {
                warnForbiddenV(player);
            }
            return new GrantAttempt(true, request.query(), List.of());
        }

        // Without a parsed count, the player gets one stack at the item's own per-stack limit
        // (m_41741_ of its default stack, at least 1). Larger counts are split: 100 of an item
        // limited to 64 gives 64 and 36, and 40 of an item limited to 16 gives 16, 16 and 8.
        int count = request.count() > 0
                ? request.count()
                : Math.max(1, item.m_7968_().m_41741_());
        List<ItemStack> stacks = new ArrayList<>();
        int remaining = count;
        while (remaining > 0) {
            int stackSize = Math.min(remaining, Math.max(1, item.m_7968_().m_41741_()));
            stacks.add(prepareStack(new ItemStack(item, stackSize), request.quality()));
            remaining -= stackSize;
        }
        giveStacks(player, stacks);
        if (announce) {
            player.m_5661_(Component.m_237113_(heavenSuccessText(request, stacks)), true);
        }
        return new GrantAttempt(true, request.query(), List.of());
    }

    /**
     * Splits a request on 'and', 'plus', 'with' and '&' between spaces, and on commas, semicolons
     * and plus signs, so 'bread and arrows' gives ['bread', 'arrows']. Returns an empty list,
     * never a single part, when fewer than two non-empty parts remain.
     */
    private static List<String> splitMultiRequest(String query) {
        String raw = query == null ? "" : query.trim();
        if (raw.isEmpty()) {
            return List.of();
        }
        // The (?i) flag makes the joining words match in any case. They need whitespace on both
        // sides, so 'candles' is not split.
        raw = raw.replaceAll("(?i)\\s+(and|plus|with|&)\\s+", ",");
        raw = raw.replace(';', ',').replace('+', ',');
        List<String> parts = new ArrayList<>();
        for (String part : raw.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                parts.add(trimmed);
            }
        }
        return parts.size() > 1 ? parts : List.of();
    }

    /**
     * Plays one delivery effect sized by the number of stacks, then hands over a copy of each
     * stack. The caller's list, which later feeds the success message, is not touched by whatever
     * the inventory does with the copy.
     */
    private static void giveStacks(ServerPlayer player, List<ItemStack> stacks) {
        if (stacks.isEmpty()) {
            return;
        }
        heavenDeliveryEffect(player, stacks.size());
        for (ItemStack stack : stacks) {
            giveStack(player, stack.m_41777_());
        }
    }

    /**
     * Tries the player's inventory first. When m_36054_ returns false, the same stack object goes
     * to m_36176_.
     */
    private static void giveStack(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        ItemStack leftover = stack.m_41777_();
        if (!player.m_150109_().m_36054_(leftover)) {
            player.m_36176_(leftover, false);
        }
    }

    /**
     * Turns free text into an item query, a count and a quality. The steps are: normalise wording,
     * strip one leading request phrase, rewrite common phrases, detect then strip quality words,
     * read a count, remove filler, map intents to kits, choose a default tool tier and apply an
     * alias. 'Give me 64 diamonds!' becomes query 'diamond', count 64, quality NORMAL.
     */
    private static ItemRequest parseItemRequest(String query) {
        String text = normalizeRequestLanguage(query);

        // At most one prefix is removed: the first one in list order that matches. Longer phrases
        // must come before their shorter tails to win, as 'heaven give me ' comes before 'give me
        // '.
        for (String prefix : List.of(
                "dear heaven ", "heaven give me ", "heaven grant me ", "heaven send me ", "heaven i ask for ",
                "i ask for ", "asking for ", "please give me ", "can you give me ", "can you give ",
                "could i get ", "may i have ", "let me have ", "grant me ", "give me ", "give ",
                "item called ", "item ", "request ", "make me ", "create ", "create me ", "produce ", "i would like ",
                "i'd like ", "can i have ", "i want ", "i need ", "need ", "wish for ", "i wish for ",
                "spawn ", "summon ", "get "
        )) {
            if (text.startsWith(prefix)) {
                text = text.substring(prefix.length()).trim();
                break;
            }
        }
        // Phrase rewrites run before quality and count detection. 'full set of' collapses to
        // 'full' and 'a stack of' to 'stack of', so 'half a stack of arrows' becomes 'half stack
        // of arrows' and is read as 32. Vague phrases become kit names that resolveCategory or
        // resolveBundle recognise.
        text = text.replace("full set of ", "full ");
        text = text.replace("set of ", "");
        text = text.replace("a stack of ", "stack of ");
        text = text.replace("an stack of ", "stack of ");
        text = text.replace("a stack of ", "stack of ");
        text = text.replace("half a stack of ", "half stack of ");
        text = text.replace("something to eat", "food");
        text = text.replace("something edible", "food");
        text = text.replace("something to build with", "building blocks");
        text = text.replace("stuff to build with", "building blocks");
        text = text.replace("stuff for building", "building blocks");
        text = text.replace("things to build with", "building blocks");
        text = text.replace("something to mine with", "mining kit");
        text = text.replace("stuff for mining", "mining kit");
        text = text.replace("things for mining", "mining kit");
        text = text.replace("something to fight with", "combat kit");
        text = text.replace("stuff for fighting", "combat kit");
        text = text.replace("something to protect me", "armor");
        // Quality is read before quality words are stripped, so 'divine sword' yields DIVINE and
        // the text 'sword'.
        DivineQuality quality = detectQuality(text);
        text = stripQualityWords(text);
        // The whole words 'the' and 'called' are dropped, then spaces are collapsed so the count
        // patterns see single spaces.
        text = text.replaceAll("\\b(the|called)\\b", " ");
        text = text.replaceAll("\\s+", " ").trim();

        int count = -1;
        // A stack phrase sets the count first; when one applies, the digit patterns and quantity
        // words below are skipped.
        if (text.startsWith("half stack of ")) {
            count = 32;
            text = text.substring("half stack of ".length()).trim();
        } else if (text.startsWith("stack of ")) {
            count = 64;
            text = text.substring("stack of ".length()).trim();
        }
        // Digit patterns are tried in the order leading-x, leading, trailing, and only the first
        // match is used.
        Matcher leadingX = LEADING_COUNT_X.matcher(text);
        Matcher leading = LEADING_COUNT.matcher(text);
        Matcher trailing = TRAILING_COUNT.matcher(text);
        if (count < 0 && leadingX.matches()) {
            count = parseBoundedCount(leadingX.group(1));
            text = leadingX.group(2).trim();
        } else if (count < 0 && leading.matches()) {
            count = parseBoundedCount(leading.group(1));
            text = leading.group(2).trim();
        } else if (count < 0 && trailing.matches()) {
            count = parseBoundedCount(trailing.group(2));
            text = trailing.group(1).trim();
        } else if (count < 0) {
            // Word quantities are checked on the first word only, and a following 'of' is dropped,
            // so 'dozen of torches' gives 12 and 'torches'. Values come from QUANTITY_WORDS and
            // are clamped to 1..1024 like digit counts.
            String[] words = text.split("\\s+", 2);
            Integer word = QUANTITY_WORDS.get(words[0]);
            if (word != null) {
                count = Math.max(1, Math.min(1024, word));
                text = words.length > 1 ? words[1].trim() : "";
                if (text.startsWith("of ")) {
                    text = text.substring(3).trim();
                }
            }
        }
        // 'items' and 'pieces' are removed as whole words after counting. '5 pieces of glass' ends
        // as count 5 and text 'glass' once the soft words drop 'of'.
        text = text.replaceAll("\\b(items|pieces)\\b", " ");
        text = removeSoftRequestWords(text);
        text = text.replaceAll("\\s+", " ").trim();
        text = applyIntentRewrite(text, quality);
        // chooseDefaultToolMaterial runs just before the alias step. Its tiered ids therefore take
        // the place of the alias table's diamond entries for 'sword', 'pickaxe', 'axe', 'shovel'
        // and 'hoe'.
        text = chooseDefaultToolMaterial(text, quality);

        // Category names win over aliases. 'food' is an alias key for one item but also a
        // category, so it yields the food bundle; 'water' has no category and becomes
        // 'water_bucket'.
        String alias = resolveCategory(text) != null ? null : ITEM_ALIASES.get(text);
        return new ItemRequest(alias != null ? alias : text, count, quality);
    }

    /**
     * Lower-cases the text and rewrites casual spellings, turns punctuation into spaces, then
     * removes politeness and request verbs anywhere in the text. 'Can you please give me 3
     * torches?' becomes '3 torches'.
     */
    private static String normalizeRequestLanguage(String query) {
        String text = query == null ? "" : query.toLowerCase(Locale.ROOT).trim();
        text = text.replace("pls", "please");
        text = text.replace("plz", "please");
        text = text.replace("gimme", "give me");
        text = text.replace("i'd", "i would");
        text = text.replace("i\u00e2\u20ac\u2122m", "i am");
        text = text.replace("i'm", "i am");
        text = text.replaceAll("[?!.,]", " ");
        text = text.replaceAll("\\s+", " ").trim();
        // Each removal leaves a space, which the final collapse tidies; 'u' is accepted in place
        // of 'you'.
        text = text.replaceAll("\\b(could|can|would|may)\\s+(you|u)\\s+(please\\s+)?", " ");
        text = text.replaceAll("\\b(please|kindly)\\b", " ");
        text = text.replaceAll("\\b(i|we)\\s+(would\\s+like|want|need|wish|ask|am\\s+asking\\s+for)\\b", " ");
        // Request verbs are removed along with an optional 'me' or 'us', so 'bring torches'
        // becomes 'torches' and 'make me a sword' becomes 'a sword'.
        text = text.replaceAll("\\b(give|grant|send|bring|spawn|summon|make|create|produce|request|get)\\s+(me|us)?\\b", " ");
        text = text.replaceAll("\\b(to|for)\\s+me\\b", " ");
        return text.replaceAll("\\s+", " ").trim();
    }

    /**
     * Removes pronouns, articles and other filler as whole words. It runs after count parsing, so
     * an 'a' that started the text has already been read as 1.
     */
    private static String removeSoftRequestWords(String text) {
        return text.replaceAll("\\b(i|me|my|we|us|our|heaven|angel|angels|a|an|some|any|of|for|to|with|that|which|who|can|could|would|should|need|want|like|please|kindly|thing|things|stuff)\\b", " ")
                .replaceAll("\\s+", " ").trim();
    }

    /**
     * Maps loose wording to a kit or category name by substring search over the text with all
     * separators removed. Checks run in order and the first hit wins. Substrings also match inside
     * longer words: 'stores' contains 'ore' and becomes 'mining kit'.
     */
    private static String applyIntentRewrite(String text, DivineQuality quality) {
        // Text that is already a category or an alias key is left alone. 'anvil' stays an item
        // instead of becoming 'repair kit', and 'water' stays a bucket instead of becoming
        // 'aquatic'.
        if (text.isEmpty() || resolveCategory(text) != null || ITEM_ALIASES.containsKey(text)) {
            return text;
        }

        String squished = normalize(text);
        // The padded copy keeps word boundaries for the single whole-word test below, which the
        // squished copy cannot provide.
        String padded = " " + text + " ";
        if (containsAny(squished, "surprise", "gift", "anything", "random", "present")) {
            return "surprise";
        }
        if (containsAny(squished, "hungry", "eat", "meal", "snack", "ration", "dinner", "lunch")) {
            return "food";
        }
        if (containsAny(squished, "heal", "healing", "medicine", "recover", "regen", "health")) {
            return "healing";
        }
        if (containsAny(squished, "build", "builder", "building", "house", "base", "palace", "temple", "wall", "floor", "roof", "room", "mansion")) {
            return "building blocks";
        }
        if (containsAny(squished, "decorate", "decoration", "pretty", "furniture", "carpet", "banner")) {
            return "decoration";
        }
        if (containsAny(squished, "mine", "mining", "ore", "ores", "cave", "dig", "tunnel", "stripmine")) {
            return "mining kit";
        }
        // Fighting words normally give 'combat kit'. If 'armor', 'armour', 'protect' or
        // 'protection' also appears as a whole word, the result is 'armor': 'armor to fight
        // zombies' becomes 'armor'.
        if (containsAny(squished, "fight", "combat", "battle", "kill", "weapon", "monster", "mob", "zombie", "skeleton", "defend")) {
            return containsWord(padded, "armor", "armour", "protect", "protection") ? "armor" : "combat kit";
        }
        if (containsAny(squished, "protect", "protection", "defense", "defence", "armour", "armor")) {
            return "armor";
        }
        if (containsAny(squished, "dark", "light", "lighting", "glow", "lamp", "torch", "lantern", "bright")) {
            return "light";
        }
        if (containsAny(squished, "redstone", "machine", "mechanism", "circuit", "engineer", "piston", "observer")) {
            return "redstone";
        }
        if (containsAny(squished, "brew", "brewing", "potion", "alchemy", "bottle")) {
            return "brewing";
        }
        if (containsAny(squished, "survive", "survival", "starter", "start", "lost", "escape")) {
            return "survival";
        }
        if (containsAny(squished, "rich", "riches", "treasure", "wealth", "valuable", "money", "currency")) {
            return "riches";
        }
        if (containsAny(squished, "fly", "flight", "flying", "elytra", "rocket", "sky")) {
            return "flying";
        }
        if (containsAny(squished, "farm", "farming", "garden", "crops", "crop", "seed", "seeds", "plant", "plants")) {
            return "farming";
        }
        if (containsAny(squished, "enchant", "enchanting", "enchantment", "experience", "xp", "level", "levels")) {
            return "enchanting";
        }
        if (containsAny(squished, "water", "ocean", "sea", "underwater", "swim", "dive", "drown", "breathing")) {
            return "aquatic";
        }
        if (containsAny(squished, "nether", "hell", "blaze", "fortress")) {
            return "nether kit";
        }
        if (containsAny(squished, "end", "ender", "dragon", "enderman", "shulker")) {
            return "end kit";
        }
        if (containsAny(squished, "repair", "fix", "mend", "mending", "anvil")) {
            return "repair kit";
        }
        if (quality == DivineQuality.DIVINE && containsAny(squished, "best", "strongest", "sharpest")) {
            return "combat kit";
        }
        return text;
    }

    /**
     * Gives bare tool words a material by quality: netherite for DIVINE, iron for SIMPLE and
     * diamond otherwise; 'blade' and 'pick' count as sword and pickaxe. The result is an id with
     * an underscore, which matches no alias key, so it reaches resolveItem unchanged.
     */
    private static String chooseDefaultToolMaterial(String text, DivineQuality quality) {
        String normalized = normalize(text);
        if (Set.of("sword", "blade").contains(normalized)) {
            return quality == DivineQuality.DIVINE ? "netherite_sword" : quality == DivineQuality.SIMPLE ? "iron_sword" : "diamond_sword";
        }
        if (Set.of("pickaxe", "pick").contains(normalized)) {
            return quality == DivineQuality.DIVINE ? "netherite_pickaxe" : quality == DivineQuality.SIMPLE ? "iron_pickaxe" : "diamond_pickaxe";
        }
        if (Set.of("axe").contains(normalized)) {
            return quality == DivineQuality.DIVINE ? "netherite_axe" : quality == DivineQuality.SIMPLE ? "iron_axe" : "diamond_axe";
        }
        if (Set.of("shovel").contains(normalized)) {
            return quality == DivineQuality.DIVINE ? "netherite_shovel" : quality == DivineQuality.SIMPLE ? "iron_shovel" : "diamond_shovel";
        }
        if (Set.of("hoe").contains(normalized)) {
            return quality == DivineQuality.DIVINE ? "netherite_hoe" : quality == DivineQuality.SIMPLE ? "iron_hoe" : "diamond_hoe";
        }
        return text;
    }

    /**
     * Needles are normalised the same way as the text, so a needle written with spaces would still
     * match the squished text.
     */
    private static boolean containsAny(String squished, String... needles) {
        for (String needle : needles) {
            if (squished.contains(normalize(needle))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps the count to 1..1024: '0 diamonds' gives 1 and '9999 torches' gives 1024. Text that
     * cannot be parsed gives 1.
     */
    private static int parseBoundedCount(String value) {
        try {
            return Math.max(1, Math.min(1024, Integer.parseInt(value)));
        } catch (NumberFormatException ignored) {
            return 1;
        }
    }

    /**
     * Returns the stacks for a category, a material armor or tool set, or a named kit, or an empty
     * list when the text names none of these. Categories take precedence; the other checks compare
     * the text with separators removed.
     */
    private static List<ItemStack> resolveBundle(String query, DivineQuality quality) {
        String q = normalize(query);
        List<ItemStack> stacks = new ArrayList<>();
        RequestCategory category = resolveCategory(query);
        if (category != null) {
            return resolveCategoryBundle(category, quality);
        }

        // Armor sets per material, with 'golden' written as 'gold': 'gold set' and 'iron gear'
        // each give a helmet, chestplate, leggings and boots. Pieces that resolveItem cannot find
        // are left out.
        for (String material : List.of("leather", "chainmail", "iron", "golden", "diamond", "netherite")) {
            String materialKey = material.equals("golden") ? "gold" : material;
            if (q.equals("full" + materialKey + "armor")
                    || q.equals("full" + materialKey + "armorset")
                    || q.equals(materialKey + "set")
                    || q.equals(materialKey + "gear")
                    || q.equals(materialKey + "armorset")
                    || q.equals(materialKey + "armor")) {
                addIfPresent(stacks, material + "_helmet");
                addIfPresent(stacks, material + "_chestplate");
                addIfPresent(stacks, material + "_leggings");
                addIfPresent(stacks, material + "_boots");
                return stacks;
            }
        }

        // Tool sets per material, with 'wooden' written as 'wood' and 'golden' as 'gold': 'stone
        // tools' gives the stone sword, pickaxe, axe, shovel and hoe.
        for (String material : List.of("wooden", "stone", "iron", "golden", "diamond", "netherite")) {
            String materialKey = material.equals("golden") ? "gold" : (material.equals("wooden") ? "wood" : material);
            if (q.equals(materialKey + "tools") || q.equals(materialKey + "toolset") || q.equals(materialKey + "toolkit")) {
                addIfPresent(stacks, material + "_sword");
                addIfPresent(stacks, material + "_pickaxe");
                addIfPresent(stacks, material + "_axe");
                addIfPresent(stacks, material + "_shovel");
                addIfPresent(stacks, material + "_hoe");
                return stacks;
            }
        }

        // Preset kits matched by exact squished name. Several of these names overlap with category
        // words and are reached only when resolveCategory did not claim the text first.
        if (q.equals("bowkit") || q.equals("archerkit") || q.equals("rangedkit")) {
            addIfPresent(stacks, "bow");
            stacks.add(new ItemStack(Items.f_42412_, 64));
            stacks.add(new ItemStack(Items.f_42737_, 16));
            return stacks;
        }
        if (q.equals("combatkit") || q.equals("fightkit") || q.equals("weaponkit")) {
            addIfPresent(stacks, "diamond_sword");
            addIfPresent(stacks, "shield");
            addIfPresent(stacks, "bow");
            stacks.add(new ItemStack(Items.f_42412_, 64));
            stacks.add(new ItemStack(Items.f_42436_, 8));
            return stacks;
        }
        if (q.equals("miningkit") || q.equals("minekit")) {
            addIfPresent(stacks, "diamond_pickaxe");
            stacks.add(new ItemStack(Items.f_42000_, 64));
            stacks.add(new ItemStack(Items.f_42406_, 32));
            stacks.add(new ItemStack(Items.f_42447_));
            return stacks;
        }
        if (q.equals("buildingkit") || q.equals("builderkit") || q.equals("blocks")) {
            stacks.add(new ItemStack(Items.f_42157_, 64));
            stacks.add(new ItemStack(Items.f_41991_, 64));
            stacks.add(new ItemStack(Items.f_42251_, 32));
            stacks.add(new ItemStack(Items.f_42054_, 32));
            return stacks;
        }
        if (q.equals("redstonekit") || q.equals("engineeringkit")) {
            stacks.add(new ItemStack(Items.f_42451_, 64));
            stacks.add(new ItemStack(Items.f_42350_, 16));
            stacks.add(new ItemStack(Items.f_42351_, 8));
            stacks.add(new ItemStack(Items.f_41869_, 16));
            stacks.add(new ItemStack(Items.f_41966_, 16));
            return stacks;
        }
        if (q.equals("foodkit") || q.equals("snackkit")) {
            stacks.add(new ItemStack(Items.f_42580_, 64));
            stacks.add(new ItemStack(Items.f_42436_, 8));
            stacks.add(new ItemStack(Items.f_42787_, 8));
            return stacks;
        }
        if (q.equals("potionkit") || q.equals("brewingkit")) {
            stacks.add(new ItemStack(Items.f_42543_));
            stacks.add(new ItemStack(Items.f_42593_, 16));
            stacks.add(new ItemStack(Items.f_42588_, 16));
            stacks.add(new ItemStack(Items.f_42590_, 16));
            return stacks;
        }
        return stacks;
    }

    /**
     * Maps squished text to a category by exact membership in these word sets; 'building blocks'
     * squishes to 'buildingblocks' and is BUILDING. Returns null for anything else, which
     * parseItemRequest and applyIntentRewrite treat as 'not a category'.
     */
    private static RequestCategory resolveCategory(String query) {
        String q = normalize(query);
        if (Set.of("food", "meal", "snacks", "ration", "rations", "eat", "hunger").contains(q)) {
            return RequestCategory.FOOD;
        }
        if (Set.of("buildingblocks", "builderblocks", "blocks", "building", "builder", "materials", "construction").contains(q)) {
            return RequestCategory.BUILDING;
        }
        if (Set.of("tools", "toolkit", "toolset", "worktools").contains(q)) {
            return RequestCategory.TOOLS;
        }
        if (Set.of("mining", "mine", "miningkit", "minekit", "cavekit").contains(q)) {
            return RequestCategory.MINING;
        }
        if (Set.of("combat", "fight", "weapons", "weapon", "battle", "combatgear", "fightgear").contains(q)) {
            return RequestCategory.COMBAT;
        }
        if (Set.of("armor", "armour", "protection", "defense", "defence", "suit").contains(q)) {
            return RequestCategory.ARMOR;
        }
        if (Set.of("light", "lights", "lighting", "lamps", "torches").contains(q)) {
            return RequestCategory.LIGHT;
        }
        if (Set.of("redstone", "engineering", "machinery", "circuits", "circuit").contains(q)) {
            return RequestCategory.REDSTONE;
        }
        if (Set.of("brewing", "alchemy", "potions", "potion").contains(q)) {
            return RequestCategory.BREWING;
        }
        if (Set.of("survival", "survivalkit", "starterkit", "escape", "utility").contains(q)) {
            return RequestCategory.SURVIVAL;
        }
        if (Set.of("riches", "treasure", "wealth", "valuables", "money").contains(q)) {
            return RequestCategory.RICHES;
        }
        if (Set.of("flying", "flight", "fly", "sky", "elytrakit", "rocketkit").contains(q)) {
            return RequestCategory.FLYING;
        }
        if (Set.of("healing", "heal", "medicine", "medical", "health", "recovery").contains(q)) {
            return RequestCategory.HEALING;
        }
        if (Set.of("farming", "farm", "garden", "crops", "crop", "plants", "seeds").contains(q)) {
            return RequestCategory.FARMING;
        }
        if (Set.of("enchanting", "enchant", "enchantments", "xp", "experience", "levels", "books").contains(q)) {
            return RequestCategory.ENCHANTING;
        }
        if (Set.of("aquatic", "waterkit", "oceankit", "diving", "divekit", "swimming", "underwater").contains(q)) {
            return RequestCategory.AQUATIC;
        }
        if (Set.of("netherkit", "nether", "hellkit", "fortresskit").contains(q)) {
            return RequestCategory.NETHER;
        }
        if (Set.of("endkit", "end", "enderkit", "dragonkit").contains(q)) {
            return RequestCategory.END;
        }
        if (Set.of("decoration", "decorations", "decor", "prettyblocks", "furniture").contains(q)) {
            return RequestCategory.DECORATION;
        }
        if (Set.of("repair", "repairkit", "mending", "fixing", "anvilkit").contains(q)) {
            return RequestCategory.REPAIR;
        }
        if (Set.of("surprise", "gift", "present", "anything", "random").contains(q)) {
            return RequestCategory.SURPRISE;
        }
        return null;
    }

    /**
     * Builds the stacks for a category, varying items, tiers and counts by quality. Most branches
     * add extras above SIMPLE, while NETHER ignores quality. Named items go through addIfPresent
     * and are skipped if they cannot be resolved; Items fields are added directly.
     */
    private static List<ItemStack> resolveCategoryBundle(RequestCategory category, DivineQuality quality) {
        List<ItemStack> stacks = new ArrayList<>();
        switch (category) {
            case FOOD -> {
                // In FOOD, SIMPLE and DIVINE return their own lists early. NORMAL and BLESSED
                // share the last three lines, with BLESSED swapping the first item and raising the
                // last count from 4 to 8.
                if (quality == DivineQuality.SIMPLE) {
                    stacks.add(new ItemStack(Items.f_42406_, 24));
                    stacks.add(new ItemStack(Items.f_42674_, 24));
                    return stacks;
                }
                if (quality == DivineQuality.DIVINE) {
                    stacks.add(new ItemStack(Items.f_42677_, 64));
                    stacks.add(new ItemStack(Items.f_42580_, 64));
                    stacks.add(new ItemStack(Items.f_42436_, 8));
                    stacks.add(new ItemStack(Items.f_42437_, 1));
                    return stacks;
                }
                stacks.add(new ItemStack(quality == DivineQuality.BLESSED ? Items.f_42677_ : Items.f_42580_, 48));
                stacks.add(new ItemStack(Items.f_42406_, 32));
                stacks.add(new ItemStack(Items.f_42787_, quality == DivineQuality.BLESSED ? 8 : 4));
                return stacks;
            }
            case BUILDING -> {
                stacks.add(new ItemStack(quality == DivineQuality.SIMPLE ? Items.f_42018_ : Items.f_42157_, 64));
                stacks.add(new ItemStack(quality == DivineQuality.SIMPLE ? Items.f_42647_ : Items.f_41991_, 64));
                stacks.add(new ItemStack(quality == DivineQuality.DIVINE ? Items.f_42251_ : Items.f_42054_, 32));
                if (quality == DivineQuality.DIVINE) {
                    stacks.add(new ItemStack(Items.f_41912_, 16));
                }
                return stacks;
            }
            case TOOLS -> {
                // Tier for the named tools: iron for SIMPLE, netherite for DIVINE, diamond
                // otherwise. ARMOR uses the same rule below.
                String material = quality == DivineQuality.SIMPLE ? "iron" : (quality == DivineQuality.DIVINE ? "netherite" : "diamond");
                addIfPresent(stacks, material + "_pickaxe");
                addIfPresent(stacks, material + "_axe");
                addIfPresent(stacks, material + "_shovel");
                addIfPresent(stacks, material + "_hoe");
                return stacks;
            }
            case MINING -> {
                addIfPresent(stacks, quality == DivineQuality.DIVINE ? "netherite_pickaxe" : (quality == DivineQuality.SIMPLE ? "iron_pickaxe" : "diamond_pickaxe"));
                stacks.add(new ItemStack(Items.f_42000_, 64));
                stacks.add(new ItemStack(Items.f_42406_, 32));
                stacks.add(new ItemStack(Items.f_42447_));
                if (quality != DivineQuality.SIMPLE) {
                    stacks.add(new ItemStack(Items.f_41963_, 32));
                }
                return stacks;
            }
            case COMBAT -> {
                addIfPresent(stacks, quality == DivineQuality.DIVINE ? "netherite_sword" : (quality == DivineQuality.SIMPLE ? "iron_sword" : "diamond_sword"));
                addIfPresent(stacks, "shield");
                addIfPresent(stacks, quality == DivineQuality.DIVINE ? "crossbow" : "bow");
                stacks.add(new ItemStack(quality == DivineQuality.DIVINE ? Items.f_42737_ : Items.f_42412_, 64));
                if (quality != DivineQuality.SIMPLE) {
                    stacks.add(new ItemStack(Items.f_42436_, quality == DivineQuality.DIVINE ? 8 : 4));
                }
                return stacks;
            }
            case ARMOR -> {
                String material = quality == DivineQuality.SIMPLE ? "iron" : (quality == DivineQuality.DIVINE ? "netherite" : "diamond");
                addIfPresent(stacks, material + "_helmet");
                addIfPresent(stacks, material + "_chestplate");
                addIfPresent(stacks, material + "_leggings");
                addIfPresent(stacks, material + "_boots");
                return stacks;
            }
            case LIGHT -> {
                stacks.add(new ItemStack(Items.f_42000_, 64));
                stacks.add(new ItemStack(quality == DivineQuality.DIVINE ? Items.f_42251_ : Items.f_42054_, quality == DivineQuality.SIMPLE ? 16 : 32));
                if (quality != DivineQuality.SIMPLE) {
                    stacks.add(new ItemStack(Items.f_42778_, 16));
                }
                return stacks;
            }
            case REDSTONE -> {
                stacks.add(new ItemStack(Items.f_42451_, 64));
                stacks.add(new ItemStack(Items.f_42350_, 16));
                stacks.add(new ItemStack(Items.f_42351_, 8));
                stacks.add(new ItemStack(Items.f_41869_, 16));
                stacks.add(new ItemStack(Items.f_41966_, 16));
                if (quality == DivineQuality.DIVINE) {
                    stacks.add(new ItemStack(Items.f_42264_, 8));
                }
                return stacks;
            }
            case BREWING -> {
                stacks.add(new ItemStack(Items.f_42543_));
                stacks.add(new ItemStack(Items.f_42593_, 16));
                stacks.add(new ItemStack(Items.f_42588_, 16));
                stacks.add(new ItemStack(Items.f_42590_, 16));
                if (quality != DivineQuality.SIMPLE) {
                    stacks.add(new ItemStack(Items.f_42525_, 16));
                    stacks.add(new ItemStack(Items.f_42451_, 16));
                }
                return stacks;
            }
            case SURVIVAL -> {
                stacks.add(new ItemStack(Items.f_41960_));
                stacks.add(new ItemStack(Items.f_41962_));
                stacks.add(new ItemStack(Items.f_42580_, 32));
                stacks.add(new ItemStack(Items.f_42000_, 64));
                stacks.add(new ItemStack(Items.f_42447_));
                if (quality == DivineQuality.DIVINE) {
                    stacks.add(new ItemStack(Items.f_42747_));
                }
                return stacks;
            }
            case RICHES -> {
                stacks.add(new ItemStack(quality == DivineQuality.SIMPLE ? Items.f_42416_ : Items.f_42415_, quality == DivineQuality.DIVINE ? 32 : 16));
                stacks.add(new ItemStack(quality == DivineQuality.DIVINE ? Items.f_42418_ : Items.f_42417_, quality == DivineQuality.DIVINE ? 4 : 16));
                stacks.add(new ItemStack(Items.f_42616_, quality == DivineQuality.SIMPLE ? 8 : 24));
                return stacks;
            }
            case FLYING -> {
                stacks.add(new ItemStack(Items.f_42741_));
                stacks.add(new ItemStack(Items.f_42688_, quality == DivineQuality.SIMPLE ? 32 : 64));
                if (quality != DivineQuality.SIMPLE) {
                    stacks.add(new ItemStack(Items.f_42714_, 8));
                }
                return stacks;
            }
            case HEALING -> {
                stacks.add(new ItemStack(quality == DivineQuality.SIMPLE ? Items.f_42677_ : Items.f_42436_, quality == DivineQuality.DIVINE ? 12 : 6));
                stacks.add(new ItemStack(Items.f_42787_, quality == DivineQuality.SIMPLE ? 4 : 8));
                if (quality == DivineQuality.DIVINE) {
                    stacks.add(new ItemStack(Items.f_42437_, 2));
                    stacks.add(new ItemStack(Items.f_42747_));
                }
                return stacks;
            }
            case FARMING -> {
                stacks.add(new ItemStack(Items.f_42387_));
                stacks.add(new ItemStack(Items.f_42404_, 32));
                stacks.add(new ItemStack(Items.f_42619_, 24));
                stacks.add(new ItemStack(Items.f_42620_, 24));
                stacks.add(new ItemStack(Items.f_42499_, quality == DivineQuality.DIVINE ? 64 : 32));
                stacks.add(new ItemStack(Items.f_42447_));
                return stacks;
            }
            case ENCHANTING -> {
                stacks.add(new ItemStack(Items.f_42100_));
                stacks.add(new ItemStack(Items.f_41997_, quality == DivineQuality.SIMPLE ? 8 : 15));
                stacks.add(new ItemStack(Items.f_42534_, 32));
                stacks.add(new ItemStack(Items.f_42612_, quality == DivineQuality.DIVINE ? 64 : 32));
                if (quality != DivineQuality.SIMPLE) {
                    stacks.add(new ItemStack(Items.f_42146_));
                }
                return stacks;
            }
            case AQUATIC -> {
                stacks.add(new ItemStack(Items.f_42354_));
                stacks.add(new ItemStack(Items.f_42447_));
                stacks.add(new ItemStack(Items.f_41910_, 32));
                stacks.add(new ItemStack(Items.f_42192_, 32));
                if (quality != DivineQuality.SIMPLE) {
                    stacks.add(new ItemStack(Items.f_42364_));
                }
                return stacks;
            }
            case NETHER -> {
                stacks.add(new ItemStack(Items.f_41999_, 14));
                stacks.add(new ItemStack(Items.f_42409_));
                stacks.add(new ItemStack(Items.f_42677_, 16));
                stacks.add(new ItemStack(Items.f_42542_, 8));
                return stacks;
            }
            case END -> {
                stacks.add(new ItemStack(Items.f_42545_, quality == DivineQuality.DIVINE ? 16 : 12));
                stacks.add(new ItemStack(Items.f_42584_, 16));
                stacks.add(new ItemStack(Items.f_42714_, 8));
                if (quality != DivineQuality.SIMPLE) {
                    stacks.add(new ItemStack(Items.f_42447_));
                }
                return stacks;
            }
            case DECORATION -> {
                stacks.add(new ItemStack(Items.f_42130_, 32));
                stacks.add(new ItemStack(Items.f_42487_, 8));
                stacks.add(new ItemStack(Items.f_42618_, 8));
                stacks.add(new ItemStack(Items.f_42660_, 6));
                stacks.add(new ItemStack(quality == DivineQuality.DIVINE ? Items.f_42251_ : Items.f_42778_, 16));
                return stacks;
            }
            case REPAIR -> {
                stacks.add(new ItemStack(Items.f_42146_));
                stacks.add(new ItemStack(Items.f_42416_, quality == DivineQuality.SIMPLE ? 16 : 32));
                stacks.add(new ItemStack(Items.f_42612_, quality == DivineQuality.DIVINE ? 48 : 24));
                if (quality == DivineQuality.DIVINE) {
                    stacks.add(new ItemStack(Items.f_42418_, 2));
                }
                return stacks;
            }
            case SURPRISE -> {
                stacks.add(new ItemStack(Items.f_151049_, 16));
                stacks.add(new ItemStack(Items.f_42436_, 3));
                stacks.add(new ItemStack(Items.f_42612_, 16));
                stacks.add(new ItemStack(quality == DivineQuality.DIVINE ? Items.f_42418_ : Items.f_42415_, quality == DivineQuality.DIVINE ? 2 : 6));
                return stacks;
            }
            default -> {
                return stacks;
            }
        }
    }

    /**
     * Applies prepareStack to each stack, producing new copies and leaving the input list as it
     * was.
     */
    private static List<ItemStack> prepareStacks(List<ItemStack> stacks, DivineQuality quality) {
        List<ItemStack> prepared = new ArrayList<>();
        for (ItemStack stack : stacks) {
            prepared.add(prepareStack(stack, quality));
        }
        return prepared;
    }

    /**
     * Returns a copy of the stack, enchanted by quality unless the quality is SIMPLE or the stack
     * is empty. NORMAL still enchants, at the lowest levels. The first group of six items, the
     * second group of 24 and the single item f_42411_ each get their own enchantment set; other
     * items get one only when m_41763_ holds.
     */
    private static ItemStack prepareStack(ItemStack stack, DivineQuality quality) {
        ItemStack prepared = stack.m_41777_();
        if (prepared.m_41619_() || quality == DivineQuality.SIMPLE) {
            return prepared;
        }
        Item item = prepared.m_41720_();
        // First group: f_44977_ at 1, 3 or 5 for NORMAL, BLESSED or DIVINE; f_44986_ at 1, or 3
        // for DIVINE; and f_44981_ at 2 for DIVINE only.
        if (isAny(item, Items.f_42420_, Items.f_42425_, Items.f_42383_, Items.f_42430_, Items.f_42388_, Items.f_42393_)) {
            prepared.m_41663_(Enchantments.f_44977_, quality == DivineQuality.DIVINE ? 5 : (quality == DivineQuality.BLESSED ? 3 : 1));
            prepared.m_41663_(Enchantments.f_44986_, quality == DivineQuality.DIVINE ? 3 : 1);
            if (quality == DivineQuality.DIVINE) {
                prepared.m_41663_(Enchantments.f_44981_, 2);
            }
        } else if (isAny(item, Items.f_42422_, Items.f_42427_, Items.f_42385_, Items.f_42432_, Items.f_42390_, Items.f_42395_,
                Items.f_42423_, Items.f_42428_, Items.f_42386_, Items.f_42433_, Items.f_42391_, Items.f_42396_,
                Items.f_42421_, Items.f_42426_, Items.f_42384_, Items.f_42431_, Items.f_42389_, Items.f_42394_,
                Items.f_42424_, Items.f_42429_, Items.f_42387_, Items.f_42434_, Items.f_42392_, Items.f_42397_)) {
            // Second group: f_44984_ at 2, 4 or 5; f_44986_ at 1, or 3 for DIVINE; and f_44987_ at
            // 3 for DIVINE only.
            prepared.m_41663_(Enchantments.f_44984_, quality == DivineQuality.DIVINE ? 5 : (quality == DivineQuality.BLESSED ? 4 : 2));
            prepared.m_41663_(Enchantments.f_44986_, quality == DivineQuality.DIVINE ? 3 : 1);
            if (quality == DivineQuality.DIVINE) {
                prepared.m_41663_(Enchantments.f_44987_, 3);
            }
        } else if (item == Items.f_42411_) {
            prepared.m_41663_(Enchantments.f_44988_, quality == DivineQuality.DIVINE ? 5 : (quality == DivineQuality.BLESSED ? 3 : 1));
            prepared.m_41663_(Enchantments.f_44986_, quality == DivineQuality.DIVINE ? 3 : 1);
            if (quality == DivineQuality.DIVINE) {
                prepared.m_41663_(Enchantments.f_44952_, 1);
            }
        } else if (prepared.m_41763_()) {
            prepared.m_41663_(Enchantments.f_44986_, quality == DivineQuality.DIVINE ? 3 : 1);
        }
        return prepared;
    }

    /**
     * Compares Item objects by reference.
     */
    private static boolean isAny(Item item, Item... items) {
        for (Item candidate : items) {
            if (item == candidate) {
                return true;
            }
        }
        return false;
    }

    /**
     * The highest tier found wins: any DIVINE word beats BLESSED and SIMPLE ones, so 'good basic
     * sword' is BLESSED. Words must stand alone, so 'op' inside 'shop' does not count.
     */
    private static DivineQuality detectQuality(String query) {
        String padded = " " + query + " ";
        if (containsWord(padded, "divine", "godly", "holy", "perfect", "legendary", "ultimate", "overpowered", "op", "best", "maxed", "strongest", "sharpest", "mythic")) {
            return DivineQuality.DIVINE;
        }
        if (containsWord(padded, "blessed", "strong", "powerful", "elite", "reinforced", "enchanted", "fine", "good", "better", "upgraded")) {
            return DivineQuality.BLESSED;
        }
        if (containsWord(padded, "weak", "basic", "simple", "plain", "cheap", "humble", "normal")) {
            return DivineQuality.SIMPLE;
        }
        return DivineQuality.NORMAL;
    }

    /**
     * The caller pads the text with spaces, so words at either end still match.
     */
    private static boolean containsWord(String paddedQuery, String... words) {
        for (String word : words) {
            if (paddedQuery.contains(" " + word + " ")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every quality word except 'enchanted' directly before 'golden apple' or 'book',
     * which keeps 'enchanted golden apple' and 'enchanted book' as item names. detectQuality has
     * already marked such text BLESSED.
     */
    private static String stripQualityWords(String query) {
        return query.replaceAll("\\b(divine|godly|holy|perfect|legendary|ultimate|overpowered|op|best|maxed|strongest|sharpest|mythic|blessed|strong|powerful|elite|reinforced|enchanted(?!\\s+(golden\\s+apple|book))|fine|good|better|upgraded|weak|basic|simple|plain|cheap|humble|normal)\\b", " ")
                .replaceAll("\\s+", " ").trim();
    }

    /**
     * Particles and sounds 1.15 blocks above the player's position. The first burst has 28
     * particles plus three per stack, at most 46: one stack gives 31, six or more give 46. Twelve
     * more particles form a ring whose start angle turns 0.12 radians per game tick, with radius
     * 0.65, 0.73 or 0.81 by index.
     */
    private static void heavenDeliveryEffect(ServerPlayer player, int stacks) {
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0.0, 1.15, 0.0);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 28 + Math.min(18, stacks * 3), 0.34, 0.52, 0.34, 0.035);
        level.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, 22, 0.42, 0.62, 0.42, 0.08);
        for (int i = 0; i < 12; i++) {
            double angle = level.m_46467_() * 0.12 + (Math.PI * 2.0 * i / 12.0);
            double radius = 0.65 + (i % 3) * 0.08;
            level.m_8767_(ParticleTypes.f_123748_,
                    center.f_82479_ + Math.cos(angle) * radius,
                    center.f_82480_ + 0.25 + (i % 4) * 0.08,
                    center.f_82481_ + Math.sin(angle) * radius,
                    1, 0.02, 0.02, 0.02, 0.0);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.55f, 1.65f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.45f, 1.25f);
    }

    /**
     * A single stack gives a message of the form 'Heaven shaped blessed 3x <name>.'. NORMAL adds
     * no label and SIMPLE shows 'humble'. Several stacks are listed by describeStacks.
     */
    private static String heavenSuccessText(ItemRequest request, List<ItemStack> stacks) {
        String quality = request.quality() == DivineQuality.NORMAL ? "" : request.quality().label() + " ";
        if (stacks.size() == 1) {
            ItemStack first = stacks.get(0);
            return "Heaven shaped " + quality + first.m_41613_() + "x " + first.m_41786_().getString() + ".";
        }
        return "Heaven shaped a " + quality + "request: " + describeStacks(stacks) + ".";
    }

    /**
     * Lists at most four stacks as '<count>x <name>' and summarises the rest, so six stacks give
     * four entries followed by ', and 2 more'.
     */
    private static String describeStacks(List<ItemStack> stacks) {
        List<String> parts = new ArrayList<>();
        for (ItemStack stack : stacks) {
            if (parts.size() >= 4) {
                break;
            }
            parts.add(stack.m_41613_() + "x " + stack.m_41786_().getString());
        }
        int hidden = stacks.size() - parts.size();
        return String.join(", ", parts) + (hidden > 0 ? ", and " + hidden + " more" : "");
    }

    /**
     * Adds one item resolved by name, or nothing when it cannot be found, so kits can list ids
     * that may be absent.
     */
    private static void addIfPresent(List<ItemStack> stacks, String itemName) {
        ItemSearchResult result = resolveItem(itemName);
        if (result.item() != null && result.item() != Items.f_41852_) {
            stacks.add(new ItemStack(result.item()));
        }
    }

    /**
     * Finds an item in three steps: an exact registry id, with spaces turned into underscores and
     * 'minecraft:' added when no namespace is given; an alias lookup on the raw text; then a
     * scored fuzzy search. Returns null with suggestions when the best score is under 45 or too
     * close to the runner-up.
     */
    private static ItemSearchResult resolveItem(String input) {
        String raw = input == null ? "" : input.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        // A null id, from text that is not a valid id, skips the exact lookup.
        ResourceLocation id = ResourceLocation.m_135820_(raw.contains(":") ? raw : "minecraft:" + raw);
        if (id != null) {
            Item exact = ForgeRegistries.ITEMS.getValue(id);
            if (exact != null && exact != Items.f_41852_) {
                return new ItemSearchResult(exact, List.of());
            }
        }

        String aliased = input == null ? null : ITEM_ALIASES.get(input);
        // The equals check stops self-mapped entries such as 'anvil' from recursing into
        // themselves.
        if (aliased != null && !aliased.equals(input)) {
            return resolveItem(aliased);
        }

        List<ScoredItem> scored = new ArrayList<>();
        String query = normalize(input);
        // Input with no letters or digits ends here, without suggestions.
        if (query.isEmpty()) {
            return new ItemSearchResult(null, List.of());
        }

        // Namespaced ids are only matched exactly; plain names fall back to a fuzzy registry search.
        for (ResourceLocation key : input.contains(":") ? List.<ResourceLocation>of() : ForgeRegistries.ITEMS.getKeys()) {
            Item item = ForgeRegistries.ITEMS.getValue(key);
            if (item == null || item == Items.f_41852_) {
                continue;
            }
            int score = scoreItem(query, input, key, item);
            if (score > 0) {
                scored.add(new ScoredItem(item, score));
            }
        }
        // Highest score first; List.sort is stable, so ties keep registry order.
        scored.sort(Comparator.comparingInt(ScoredItem::score).reversed());
        // A best score of 45 or more is accepted unless it is below 95 and leads the runner-up by
        // less than 6. 'ingot' ends several item paths, so those items tie at 92, and up to four
        // of their names come back as suggestions.
        if (!scored.isEmpty() && scored.get(0).score() >= 45) {
            if (scored.size() > 1 && scored.get(0).score() < 95 && scored.get(0).score() - scored.get(1).score() < 6) {
                return new ItemSearchResult(null, suggestions(scored));
            }
            return new ItemSearchResult(scored.get(0).item(), List.of());
        }
        return new ItemSearchResult(null, suggestions(scored));
    }

    /**
     * Scores one item against the query: 110 for an equal normalised path or display name, 105
     * when equal after singular(), 92 when one of them ends with the query, and 78 when one
     * contains it. All words of a multi-word request appearing scores 72 plus 3 per word, at most
     * 84. A query of 5 or more characters within 2 edits scores 58 minus the distance. Anything
     * else scores 0, which the caller drops.
     */
    private static int scoreItem(String query, String rawInput, ResourceLocation key, Item item) {
        String path = normalize(key.m_135815_());
        String display = normalize(item.m_41466_().getString());
        if (path.equals(query) || display.equals(query)) {
            return 110;
        }
        if (singular(path).equals(singular(query)) || singular(display).equals(singular(query))) {
            return 105;
        }
        if (path.endsWith(query) || display.endsWith(query)) {
            return 92;
        }
        if (path.contains(query) || display.contains(query)) {
            return 78;
        }
        // The word test splits the raw input on whitespace and normalises and singularises each
        // word. Single-word input never passes because all starts false. 'carrot golden' matches
        // golden_carrot this way, scoring 72 + 6 = 78.
        String[] tokens = rawInput.toLowerCase(Locale.ROOT).split("\\s+");
        boolean all = tokens.length > 1;
        for (String token : tokens) {
            String cleaned = singular(normalize(token));
            if (!cleaned.isEmpty() && !path.contains(cleaned) && !display.contains(cleaned)) {
                all = false;
                break;
            }
        }
        if (all) {
            return 72 + Math.min(12, tokens.length * 3);
        }
        // Tolerates typos: 'diamnod' is 2 edits from 'diamond' and scores 56, which is accepted if
        // nothing else comes within 6 of it.
        if (query.length() >= 5) {
            int distance = Math.min(levenshtein(query, path), levenshtein(query, display));
            if (distance <= 2) {
                return 58 - distance;
            }
        }
        return 0;
    }

    /**
     * Up to four display names from the best-scored items. Duplicates are removed after the limit,
     * so fewer than four may come back.
     */
    private static List<String> suggestions(List<ScoredItem> scored) {
        return scored.stream()
                .limit(4)
                .map(entry -> entry.item().m_41466_().getString())
                .distinct()
                .toList();
    }

    /**
     * Keeps only lower-case letters and digits, and null becomes the empty string: 'Golden Apple!'
     * becomes 'goldenapple'.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * A rough singular form applied to both sides of a comparison: 'berries' becomes 'berry' and
     * 'diamonds' becomes 'diamond'. Words of three letters or fewer are kept as they are. 'glass'
     * becomes 'glas', which still matches because both sides change the same way.
     */
    private static String singular(String value) {
        if (value.endsWith("ies") && value.length() > 3) {
            return value.substring(0, value.length() - 3) + "y";
        }
        if (value.endsWith("s") && value.length() > 3) {
            return value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Edit distance using a single reused row. costs[j] holds the distance between the first i
     * characters of a and the first j of b, and diagonal carries the previous row's value at j -
     * 1. 'cat' and 'cut' give 1.
     */
    private static int levenshtein(String a, String b) {
        int[] costs = new int[b.length() + 1];
        for (int j = 0; j < costs.length; j++) {
            costs[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            costs[0] = i;
            int diagonal = i - 1;
            for (int j = 1; j <= b.length(); j++) {
                int saved = costs[j];
                int replace = diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                costs[j] = Math.min(Math.min(costs[j] + 1, costs[j - 1] + 1), replace);
                diagonal = saved;
            }
        }
        return costs[b.length()];
    }

    /**
     * granted false with a non-empty query means the text was read as a request but matched
     * nothing; the suggestions come from resolveItem.
     */
    private record GrantAttempt(boolean granted, String query, List<String> suggestions) {
    }

    /**
     * count is -1 when the text gave no count.
     */
    private record ItemRequest(String query, int count, DivineQuality quality) {
    }

    /**
     * Request tiers from lowest to highest. label is the word shown in success messages and is
     * empty for NORMAL.
     */
    private enum DivineQuality {
        SIMPLE("humble"),
        NORMAL(""),
        BLESSED("blessed"),
        DIVINE("divine");

        private final String label;

        DivineQuality(String label) {
            this.label = label;
        }

        private String label() {
            return label;
        }
    }

    private enum RequestCategory {
        FOOD,
        BUILDING,
        TOOLS,
        MINING,
        COMBAT,
        ARMOR,
        LIGHT,
        REDSTONE,
        BREWING,
        SURVIVAL,
        RICHES,
        FLYING,
        HEALING,
        FARMING,
        ENCHANTING,
        AQUATIC,
        NETHER,
        END,
        DECORATION,
        REPAIR,
        SURPRISE
    }

    private record ItemSearchResult(Item item, List<String> suggestions) {
    }

    private record ScoredItem(Item item, int score) {
    }

    /**
     * A queued rebuild: the state to restore, the ticks when it was queued and when it is due, and
     * whether trails are drawn.
     */
    private record HeavenRepair(BlockState state, long startTick, long dueTick, boolean visual) {
    }

    /**
     * firstSeenTick starts the 200-tick limit. rememberedBlocks maps nearby positions to the state
     * they had when first recorded.
     */
    private record HeavenFireWatch(long firstSeenTick, Map<BlockPos, BlockState> rememberedBlocks) {
    }

    /**
     * Stores the inventory, selected slot, return dimension, position, rotation, health, food
     * level and saturation under HEAVEN_TAG. Does nothing when a snapshot already exists, so the
     * one restored is the first, taken before any Heaven items were granted.
     */
    private static void saveSnapshotIfNeeded(ServerPlayer player) {
        if (hasSnapshot(player)) {
            return;
        }
        CompoundTag snapshot = new CompoundTag();
        Inventory inventory = player.m_150109_();
        snapshot.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        snapshot.m_128405_("Selected", inventory.f_35977_);
        snapshot.m_128359_("ReturnDimension", player.m_9236_().m_46472_().m_135782_().toString());
        snapshot.m_128347_("ReturnX", player.m_20185_());
        snapshot.m_128347_("ReturnY", player.m_20186_());
        snapshot.m_128347_("ReturnZ", player.m_20189_());
        snapshot.m_128350_("ReturnYRot", player.m_146908_());
        snapshot.m_128350_("ReturnXRot", player.m_146909_());
        snapshot.m_128350_("Health", player.m_21223_());
        snapshot.m_128405_("FoodLevel", player.m_36324_().m_38702_());
        snapshot.m_128350_("Saturation", player.m_36324_().m_38722_());
        player.getPersistentData().m_128365_(HEAVEN_TAG, snapshot);
    }

    /**
     * Clears the current inventory, loads the saved one, clamps the selected slot to 0..8 and
     * restores vitals, then removes the tag; everything granted in Heaven is lost here. Health is
     * clamped between 1 and the maximum, so a saved 0.5 comes back as 1. Returns without change
     * when there is no snapshot.
     */
    private static void restoreSnapshot(ServerPlayer player) {
        CompoundTag snapshot = snapshot(player);
        if (snapshot == null) {
            return;
        }
        Inventory inventory = player.m_150109_();
        // Clearing first keeps Heaven items out of any slot that the saved list does not fill.
        inventory.m_6211_();
        inventory.m_36035_(snapshot.m_128437_("Inventory", 10));
        inventory.f_35977_ = Math.max(0, Math.min(8, snapshot.m_128451_("Selected")));
        player.f_36096_.m_38946_();
        if (snapshot.m_128441_("Health")) {
            player.m_21153_(Math.max(1.0f, Math.min(player.m_21233_(), snapshot.m_128457_("Health"))));
        }
        if (snapshot.m_128441_("FoodLevel")) {
            player.m_36324_().m_38705_(snapshot.m_128451_("FoodLevel"));
        }
        if (snapshot.m_128441_("Saturation")) {
            player.m_36324_().m_38717_(snapshot.m_128457_("Saturation"));
        }
        // Removing the tag is what ends the pending state. Every caller relies on the next
        // hasSnapshot check returning false.
        player.getPersistentData().m_128473_(HEAVEN_TAG);
    }

    /**
     * Resolves the saved dimension id to a loaded level. A missing snapshot, an unparseable id or
     * a level that is not loaded falls back to the level from m_129783_.
     */
    private static ServerLevel returnLevel(ServerPlayer player, CompoundTag snapshot) {
        if (snapshot != null) {
            ResourceLocation id = ResourceLocation.m_135820_(snapshot.m_128461_("ReturnDimension"));
            if (id != null) {
                ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
                ServerLevel level = player.m_20194_().m_129880_(key);
                if (level != null) {
                    return level;
                }
            }
        }
        return player.m_20194_().m_129783_();
    }

    /**
     * Uses the saved coordinates when present; otherwise the centre of the block above the
     * position m_220360_ reports for the destination.
     */
    private static Vec3 returnPosition(ServerLevel level, CompoundTag snapshot) {
        if (snapshot != null && snapshot.m_128441_("ReturnX")) {
            return new Vec3(snapshot.m_128459_("ReturnX"), snapshot.m_128459_("ReturnY"), snapshot.m_128459_("ReturnZ"));
        }
        BlockPos spawn = level.m_220360_();
        return new Vec3(spawn.m_123341_() + 0.5, spawn.m_123342_() + 1.0, spawn.m_123343_() + 0.5);
    }

    /**
     * Runs the same type test as hasSnapshot and returns the stored compound itself, not a copy
     * made here.
     */
    private static CompoundTag snapshot(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        return root.m_128425_(HEAVEN_TAG, 10) ? root.m_128469_(HEAVEN_TAG) : null;
    }

    private static boolean hasSnapshot(ServerPlayer player) {
        return player.getPersistentData().m_128425_(HEAVEN_TAG, 10);
    }

    /**
     * Stores the tick at which the cooldown ends, based on the player's current level.
     */
    private static void setPortalCooldown(ServerPlayer player, int ticks) {
        player.getPersistentData().m_128356_(PORTAL_COOLDOWN, player.m_284548_().m_46467_() + ticks);
    }

    /**
     * Spawns the permanent return portal at the gate unless one is already within 8 blocks of it.
     * It acts only while the player is in Heaven, so the tick loop can call it freely.
     */
    private static void ensureReturnPortal(ServerPlayer player) {
        if (!isHeaven(player.m_9236_()) || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        AABB box = new AABB(HEAVEN_RETURN_GATE).m_82377_(8.0, 8.0, 8.0);
        if (!level.m_45976_(HeavenPortalEntity.class, box).isEmpty()) {
            return;
        }
        BlockPos exit = HEAVEN_RETURN_GATE;
        level.m_7967_(new HeavenPortalEntity(level, exit.m_123341_() + 0.5, exit.m_123342_() + 1.0, exit.m_123343_() + 0.5, true));
    }

    /**
     * Builds the whole court once. The area is cleared first, about 265 by 57 by 265 blocks or
     * over four million writes, and then each structure is written in order. Later builders
     * overwrite earlier ones where they overlap, so the order shapes the result.
     */
    private static void ensureHeavenPlatform(ServerLevel level) {
        // The marker block shows that the platform has already been built.
        if (level.m_8055_(HEAVEN_BUILD_MARKER).m_60713_(Blocks.f_50090_)) {
            return;
        }
        BlockPos c = HEAVEN_COURT_CENTER;

        // Absolute range: x -132..132, y 82..138, z -126..138.
        clear(level, c.m_7918_(-132, -14, -126), c.m_7918_(132, 42, 138));

        // Clouds go first, so every later structure overwrites them where they meet.
        buildCloudSea(level, c);
        buildArrivalBridge(level, HEAVEN_SPAWN, c.m_7918_(0, 0, 50));
        buildThroneCourt(level, c);
        buildOlympusTempleFrame(level, c);
        buildWishTemple(level, c.m_7918_(0, 0, 27));
        buildJudgementPlatform(level, c.m_7918_(0, 0, -18));
        buildThrone(level, c.m_7918_(0, 0, -58));
        buildThroneSkyArch(level, c.m_7918_(0, 0, -72));
        buildReturnGate(level, HEAVEN_RETURN_GATE);
        buildReturnCathedralWalkway(level, c, HEAVEN_RETURN_GATE);
        buildArchiveOfNames(level, c.m_7918_(-68, -1, -44));
        buildTrialIsland(level, c.m_7918_(72, -2, -35), "combat");
        buildTrialIsland(level, c.m_7918_(-74, -2, 18), "parkour");
        buildFloatingIsland(level, c.m_7918_(72, -2, 22), 1);
        buildFloatingIsland(level, c.m_7918_(-72, -2, -18), -1);

        buildSideBridge(level, c, -1, 18);
        buildSideBridge(level, c, 1, 22);
        buildSideBridge(level, c, -1, -18);
        buildSideBridge(level, c, 1, -35);

        buildAngelStatue(level, c.m_7918_(-30, 1, -48), -1);
        buildAngelStatue(level, c.m_7918_(30, 1, -48), 1);

        buildCloudHalo(level, c);

        // The marker is written last, so a build that stops partway is redone on the next call.
        level.m_7731_(HEAVEN_BUILD_MARKER, Blocks.f_50090_.m_49966_(), 3);
    }

    /**
     * Assembles the central court from the palace island, two raised terraces, the rotunda floor,
     * the long path, colonnades, gardens, fountains, shrines and the stair down to the arrival
     * bridge, each placed at an offset from center.
     */
    private static void buildThroneCourt(ServerLevel level, BlockPos center) {
        buildCelestialPalaceIsland(level, center.m_7918_(0, 0, -5));
        buildOvalTerrace(level, center.m_7918_(0, 1, -12), 58, 70, Blocks.f_50333_.m_49966_(), Blocks.f_50282_.m_49966_());
        buildOvalTerrace(level, center.m_7918_(0, 2, -18), 39, 47, Blocks.f_50472_.m_49966_(), Blocks.f_50141_.m_49966_());
        buildRotundaFloor(level, center.m_7918_(0, 3, -14));
        buildProcessionalPath(level, center);
        buildArrivalColonnadeGarden(level, center);
        buildCourtGarden(level, center.m_7918_(-38, 2, 17));
        buildCourtGarden(level, center.m_7918_(38, 2, 17));
        buildCourtFountain(level, center.m_7918_(-34, 2, -36));
        buildCourtFountain(level, center.m_7918_(34, 2, -36));
        buildSmallShrine(level, center.m_7918_(-45, 2, -3));
        buildSmallShrine(level, center.m_7918_(45, 2, -3));
        buildFloatingStairRun(level, center.m_7918_(0, 0, 51), center.m_7918_(0, 3, 35));
    }

    /**
     * Lays an ellipse with half-widths 82 in x and 96 in z (6724 = 82², 9216 = 96²). oval is below
     * 1 inside the ellipse; past 0.91 is the rim, two centre bands use a second block, and sparse
     * veins appear where |x| + |z| is a multiple of 17. Each deeper layer starts at a higher
     * threshold, so it covers a thinner ring near the edge.
     */
    private static void buildCelestialPalaceIsland(ServerLevel level, BlockPos center) {
        for (int x = -82; x <= 82; x++) {
            for (int z = -96; z <= 94; z++) {
                double oval = ((x * x) / 6724.0) + ((z * z) / 9216.0);
                if (oval > 1.0) {
                    continue;
                }
                boolean edge = oval > 0.91;
                boolean rim = oval > 0.78;
                // Covers a band 9 wide along x = 0, and a cross band 9 wide centred on z = -7 for
                // |x| ≤ 60.
                boolean flowingGold = Math.abs(x) <= 4 || (Math.abs(z + 7) <= 4 && Math.abs(x) <= 60);
                boolean cloudVein = !flowingGold && oval < 0.62 && ((Math.abs(x) + Math.abs(z)) % 17 == 0);
                BlockState top = edge ? Blocks.f_50074_.m_49966_()
                        : flowingGold ? Blocks.f_50472_.m_49966_()
                        : cloudVein ? Blocks.f_50386_.m_49966_()
                        : Blocks.f_50333_.m_49966_();
                level.m_7731_(center.m_7918_(x, 0, z), top, 3);

                if (rim || ((x + z) % 4 != 0)) {
                    level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_50472_.m_49966_(), 3);
                }
                if (oval > 0.50) {
                    level.m_7731_(center.m_7918_(x, -2, z), Blocks.f_50333_.m_49966_(), 3);
                }
                if (oval > 0.69 && ((x * 3 + z) % 5 != 0)) {
                    level.m_7731_(center.m_7918_(x, -3, z), Blocks.f_50147_.m_49966_(), 3);
                }
                if (oval > 0.86 && ((x + z) % 6 == 0)) {
                    level.m_7731_(center.m_7918_(x, -4, z), Blocks.f_50141_.m_49966_(), 3);
                }
            }
        }

        // Buttresses every 18 blocks: along both long sides at x = ±72, facing outward, and along
        // both ends at z = -88 and 85, with no ledge.
        for (int z = -82; z <= 76; z += 18) {
            buildCloudButtress(level, center.m_7918_(-72, -4, z), -1);
            buildCloudButtress(level, center.m_7918_(72, -4, z), 1);
        }
        for (int x = -54; x <= 54; x += 18) {
            buildCloudButtress(level, center.m_7918_(x, -4, -88), 0);
            buildCloudButtress(level, center.m_7918_(x, -4, 85), 0);
        }
    }

    /**
     * Hangs seven layers downward from base, shrinking from 9 by 9 (width 4) to 3 by 3 (width 1)
     * and alternating two block types. A non-zero direction adds a 4 by 5 ledge one block up on
     * that side.
     */
    private static void buildCloudButtress(ServerLevel level, BlockPos base, int direction) {
        for (int i = 0; i < 7; i++) {
            int width = Math.max(1, 4 - i / 2);
            BlockState state = i % 2 == 0 ? Blocks.f_50147_.m_49966_() : Blocks.f_50141_.m_49966_();
            fill(level, base.m_7918_(-width, -i, -width), base.m_7918_(width, -i, width), state);
        }
        if (direction != 0) {
            fill(level, base.m_7918_(direction * 2, 1, -2), base.m_7918_(direction * 5, 1, 2), Blocks.f_50472_.m_49966_());
        }
    }

    /**
     * Disc of radius 29 (841 = 29²): an outer band where x² + z² > 760, a centre where it is below
     * 100 (radius under 10), and a scattered second block where it is a multiple of 11. A 9 by 9
     * dais and a single block sit on top.
     */
    private static void buildRotundaFloor(ServerLevel level, BlockPos center) {
        for (int x = -29; x <= 29; x++) {
            for (int z = -29; z <= 29; z++) {
                int ring = x * x + z * z;
                if (ring > 841) {
                    continue;
                }
                BlockState state = ring > 760 ? Blocks.f_50074_.m_49966_()
                        : ring < 100 ? Blocks.f_50386_.m_49966_()
                        : (ring % 11 == 0 ? Blocks.f_50074_.m_49966_() : Blocks.f_50472_.m_49966_());
                level.m_7731_(center.m_7918_(x, 0, z), state, 3);
            }
        }
        fill(level, center.m_7918_(-4, 1, -4), center.m_7918_(4, 1, 4), Blocks.f_50147_.m_49966_());
        level.m_7731_(center.m_7918_(0, 2, 0), Blocks.f_50273_.m_49966_(), 3);
    }

    /**
     * A wide strip at y + 3 from z -64 to 50 and a narrower one on top, paired markers every 7
     * blocks, a centre block where z is a multiple of 14, then two cross slabs near the arrival
     * end.
     */
    private static void buildProcessionalPath(ServerLevel level, BlockPos center) {
        fill(level, center.m_7918_(-6, 3, -64), center.m_7918_(6, 3, 50), Blocks.f_50074_.m_49966_());
        fill(level, center.m_7918_(-4, 4, -58), center.m_7918_(4, 4, 42), Blocks.f_50472_.m_49966_());
        for (int z = -56; z <= 44; z += 7) {
            level.m_7731_(center.m_7918_(-2, 5, z), Blocks.f_50386_.m_49966_(), 3);
            level.m_7731_(center.m_7918_(2, 5, z), Blocks.f_50386_.m_49966_(), 3);
            if (z % 14 == 0) {
                level.m_7731_(center.m_7918_(0, 5, z), Blocks.f_50489_.m_49966_(), 3);
            }
        }
        fill(level, center.m_7918_(-24, 2, 46), center.m_7918_(24, 2, 50), Blocks.f_50141_.m_49966_());
        fill(level, center.m_7918_(-14, 3, 40), center.m_7918_(14, 3, 44), Blocks.f_50147_.m_49966_());
    }

    /**
     * Five colonnade bays at z 2, 12, 22, 32 and 42, with 20-tall columns at x ±28 joined by
     * lintels and hanging leaves. Every 6 blocks from z 4 to 46 a planter flanks the bays, topped
     * at z 4, 16, 28 and 40.
     */
    private static void buildArrivalColonnadeGarden(ServerLevel level, BlockPos center) {
        for (int z = 2; z <= 48; z += 10) {
            buildGreekColumn(level, center.m_7918_(-28, 2, z), 20);
            buildGreekColumn(level, center.m_7918_(28, 2, z), 20);
            fill(level, center.m_7918_(-30, 23, z - 3), center.m_7918_(30, 23, z + 3), Blocks.f_50472_.m_49966_());
            fill(level, center.m_7918_(-26, 24, z - 2), center.m_7918_(26, 24, z + 2), Blocks.f_50147_.m_49966_());
            level.m_7731_(center.m_7918_(0, 25, z), Blocks.f_50141_.m_49966_(), 3);
            buildHangingLeafDrop(level, center.m_7918_(-22, 22, z), 8);
            buildHangingLeafDrop(level, center.m_7918_(22, 22, z), 8);
        }
        for (int z = 4; z <= 46; z += 6) {
            fill(level, center.m_7918_(-36, 2, z - 1), center.m_7918_(-32, 2, z + 1), Blocks.f_152544_.m_49966_());
            fill(level, center.m_7918_(32, 2, z - 1), center.m_7918_(36, 2, z + 1), Blocks.f_152544_.m_49966_());
            if (z % 12 == 4) {
                level.m_7731_(center.m_7918_(-34, 3, z), Blocks.f_152542_.m_49966_(), 3);
                level.m_7731_(center.m_7918_(34, 3, z), Blocks.f_152542_.m_49966_(), 3);
            }
        }
    }

    /**
     * Filled ellipse with the given radii. The outer band past 0.86 uses inlay, grid lines every
     * 10 blocks inside 0.76 use a set block, and two partial layers below give the rim some depth.
     */
    private static void buildOvalTerrace(ServerLevel level, BlockPos center, int radiusX, int radiusZ, BlockState fill, BlockState inlay) {
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int z = -radiusZ; z <= radiusZ; z++) {
                double oval = ((double)(x * x) / (radiusX * radiusX)) + ((double)(z * z) / (radiusZ * radiusZ));
                if (oval > 1.0) {
                    continue;
                }
                BlockState state = oval > 0.86 ? inlay : fill;
                if (oval < 0.76 && (x % 10 == 0 || z % 10 == 0)) {
                    state = Blocks.f_50472_.m_49966_();
                }
                level.m_7731_(center.m_7918_(x, 0, z), state, 3);
                if (oval > 0.72) {
                    level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_50333_.m_49966_(), 3);
                }
                if (oval > 0.88) {
                    level.m_7731_(center.m_7918_(x, -2, z), Blocks.f_50147_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Stair from start to end along z, one step per block of z distance, with y interpolated
     * linearly and rounded. From z 51 at y 96 to z 35 at y 99 there are 16 steps, and step 8 lands
     * at z 43, y 98. The x range is always -7..7, whatever start's x is.
     */
    private static void buildFloatingStairRun(ServerLevel level, BlockPos start, BlockPos end) {
        int steps = Math.max(1, Math.abs(end.m_123343_() - start.m_123343_()));
        for (int i = 0; i <= steps; i++) {
            double t = (double)i / steps;
            int z = (int)Math.round(start.m_123343_() + (end.m_123343_() - start.m_123343_()) * t);
            int y = (int)Math.round(start.m_123342_() + (end.m_123342_() - start.m_123342_()) * t);
            fill(level, new BlockPos(-7, y, z), new BlockPos(7, y, z + 1), Blocks.f_50472_.m_49966_());
            fill(level, new BlockPos(-5, y + 1, z), new BlockPos(5, y + 1, z), i % 3 == 0 ? Blocks.f_50141_.m_49966_() : Blocks.f_50333_.m_49966_());
        }
    }

    /**
     * A ring of 32 columns every 11.25 degrees on a 53 by 58 ellipse around a point 3 up and at z
     * -14; every fourth column is taller and carries a spire. Also adds an inner ring of 16
     * columns, two roof rings, two arches, hanging gardens and inlays. Column 4, at 45 degrees,
     * sits at x = round(53 · 0.707) = 37, z = round(58 · 0.707) = 41.
     */
    private static void buildOlympusTempleFrame(ServerLevel level, BlockPos center) {
        BlockPos ring = center.m_7918_(0, 3, -14);
        for (int i = 0; i < 32; i++) {
            double angle = Math.toRadians(i * 11.25);
            int x = (int)Math.round(Math.cos(angle) * 53.0);
            int z = (int)Math.round(Math.sin(angle) * 58.0);
            int height = i % 4 == 0 ? 24 : 20;
            buildGreekColumn(level, ring.m_7918_(x, 0, z), height);
            // i % 4 and i % 3 coincide at i = 0, 12 and 24. The spire branch wins there, so leaf
            // drops appear only at 3, 6, 9, 15, 18, 21, 27 and 30.
            if (i % 4 == 0) {
                buildBeaconSpire(level, ring.m_7918_(x, height + 5, z), 10);
            } else if (i % 3 == 0) {
                buildHangingLeafDrop(level, ring.m_7918_(x, height + 1, z), 5 + (i % 5));
            }
        }
        for (int i = 0; i < 16; i++) {
            double angle = Math.toRadians(i * 22.5);
            int x = (int)Math.round(Math.cos(angle) * 31.0);
            int z = (int)Math.round(Math.sin(angle) * 35.0);
            buildGreekColumn(level, ring.m_7918_(x, 1, z), i % 2 == 0 ? 15 : 12);
        }
        buildEllipticRoofRing(level, ring, 62, 66, 47, 51, 27);
        buildEllipticRoofRing(level, ring, 37, 41, 24, 27, 20);
        buildTempleEntranceArch(level, center.m_7918_(0, 3, 50), 1);
        buildTempleEntranceArch(level, center.m_7918_(0, 3, -72), -1);
        buildHangingGardenCurtain(level, center.m_7918_(-54, 26, -38), 1);
        buildHangingGardenCurtain(level, center.m_7918_(54, 26, -38), -1);
        buildGreenFloorInlays(level, center);
    }

    /**
     * Ring between an inner and an outer ellipse at height y. Each block picks one of two
     * materials by (x + z) % 9, and blocks near either boundary also get a trim block beneath.
     */
    private static void buildEllipticRoofRing(ServerLevel level, BlockPos center, int outerX, int outerZ, int innerX, int innerZ, int y) {
        for (int x = -outerX; x <= outerX; x++) {
            for (int z = -outerZ; z <= outerZ; z++) {
                double outer = ((double)(x * x) / (outerX * outerX)) + ((double)(z * z) / (outerZ * outerZ));
                double inner = ((double)(x * x) / (innerX * innerX)) + ((double)(z * z) / (innerZ * innerZ));
                if (outer > 1.0 || inner < 1.0) {
                    continue;
                }
                BlockState state = ((x + z) % 9 == 0) ? Blocks.f_50141_.m_49966_() : Blocks.f_50472_.m_49966_();
                level.m_7731_(center.m_7918_(x, y, z), state, 3);
                if (outer > 0.90 || inner < 1.08) {
                    level.m_7731_(center.m_7918_(x, y - 1, z), Blocks.f_50074_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Arch of radius 20 centred one block up, placed where the normalised distance lies between
     * 0.82 and 1.10 and y is above 4, set two blocks out along direction. A floor slab and two
     * 14-tall pillars at x ±22 complete it.
     */
    private static void buildTempleEntranceArch(ServerLevel level, BlockPos center, int direction) {
        for (int x = -20; x <= 20; x++) {
            for (int y = 0; y <= 21; y++) {
                double arch = x / 20.0 * (x / 20.0) + (y - 1) / 20.0 * ((y - 1) / 20.0);
                if (arch > 0.82 && arch < 1.10 && y > 4) {
                    level.m_7731_(center.m_7918_(x, y, direction * 2), (y % 5 == 0) ? Blocks.f_50141_.m_49966_() : Blocks.f_50074_.m_49966_(), 3);
                }
            }
        }
        fill(level, center.m_7918_(-21, 0, 0), center.m_7918_(21, 1, direction * 4), Blocks.f_50472_.m_49966_());
        buildPillar(level, center.m_7918_(-22, 1, direction * 2), 14);
        buildPillar(level, center.m_7918_(22, 1, direction * 2), 14);
    }

    /**
     * Strand hanging down from start for length blocks. From the third block down, every other
     * level adds one block on each side in x.
     */
    private static void buildHangingLeafDrop(ServerLevel level, BlockPos start, int length) {
        for (int y = 0; y < length; y++) {
            BlockState leaves = y % 3 == 0 ? Blocks.f_152471_.m_49966_() : Blocks.f_152470_.m_49966_();
            level.m_7731_(start.m_6625_(y), leaves, 3);
            if (y > 1 && y % 2 == 0) {
                level.m_7731_(start.m_7918_(1, -y, 0), leaves, 3);
                level.m_7731_(start.m_7918_(-1, -y, 0), leaves, 3);
            }
        }
    }

    /**
     * Column on a 5 by 5 plinth and a 3 by 3 base, with a one-wide shaft of height blocks and side
     * blocks every fourth level. A 5 by 5 then 3 by 3 capital and a top block follow, so it spans
     * height + 5 levels.
     */
    private static void buildGreekColumn(ServerLevel level, BlockPos base, int height) {
        fill(level, base.m_7918_(-2, -1, -2), base.m_7918_(2, -1, 2), Blocks.f_50472_.m_49966_());
        fill(level, base.m_7918_(-1, 0, -1), base.m_7918_(1, 0, 1), Blocks.f_50282_.m_49966_());
        for (int y = 1; y <= height; y++) {
            level.m_7731_(base.m_6630_(y), Blocks.f_50283_.m_49966_(), 3);
            if (y % 4 == 0) {
                level.m_7731_(base.m_7918_(1, y, 0), Blocks.f_50283_.m_49966_(), 3);
                level.m_7731_(base.m_7918_(-1, y, 0), Blocks.f_50283_.m_49966_(), 3);
            }
        }
        fill(level, base.m_7918_(-2, height + 1, -2), base.m_7918_(2, height + 1, 2), Blocks.f_50472_.m_49966_());
        fill(level, base.m_7918_(-1, height + 2, -1), base.m_7918_(1, height + 2, 1), Blocks.f_50074_.m_49966_());
        level.m_7731_(base.m_6630_(height + 3), Blocks.f_50386_.m_49966_(), 3);
    }

    /**
     * Strands every 3 blocks along z from 0 to 34, shifted one block in x by direction, with
     * lengths 5 + |z % 12 - 6| / 2: z = 0 gives 8, z = 3 gives 6, z = 6 gives 5. At multiples of 6
     * a second strand two blocks out starts from the third level.
     */
    private static void buildHangingGardenCurtain(ServerLevel level, BlockPos start, int direction) {
        for (int z = 0; z <= 34; z += 3) {
            int length = 5 + Math.abs((z % 12) - 6) / 2;
            for (int y = 0; y < length; y++) {
                level.m_7731_(start.m_7918_(direction, -y, z), Blocks.f_152470_.m_49966_(), 3);
                if (y > 1 && z % 6 == 0) {
                    level.m_7731_(start.m_7918_(direction * 2, -y, z), Blocks.f_152471_.m_49966_(), 3);
                }
            }
        }
    }

    private static void buildOculusCanopy(ServerLevel level, BlockPos center) {
        for (int x = -29; x <= 29; x++) {
            for (int z = -29; z <= 29; z++) {
                int ring = x * x + z * z;
                if (ring < 625 || ring > 840) {
                    if (ring < 260 || ring > 330) {
                        continue;
                    }
                    if ((x + z) % 4 == 0) {
                        level.m_7731_(center.m_7918_(x, 23, z), Blocks.f_50147_.m_49966_(), 3);
                    }
                    continue;
                }
                BlockState state = ring % 5 == 0 ? Blocks.f_50141_.m_49966_() : Blocks.f_50472_.m_49966_();
                level.m_7731_(center.m_7918_(x, 24, z), state, 3);
                if (ring > 780) {
                    level.m_7731_(center.m_7918_(x, 23, z), Blocks.f_50074_.m_49966_(), 3);
                }
            }
        }
        buildBeaconSpire(level, center.m_7918_(-31, 19, 0), 12);
        buildBeaconSpire(level, center.m_7918_(31, 19, 0), 12);
        buildBeaconSpire(level, center.m_7918_(0, 19, -31), 12);
        buildBeaconSpire(level, center.m_7918_(0, 19, 31), 12);
    }

    /**
     * Marker rows at x ±12 every 8 blocks from z -48 to 32, and cross rows at z 34 and -48 from x
     * -24 to 24, all one block above center.
     */
    private static void buildGreenFloorInlays(ServerLevel level, BlockPos center) {
        for (int z = -48; z <= 34; z += 8) {
            level.m_7731_(center.m_7918_(-12, 1, z), Blocks.f_50386_.m_49966_(), 3);
            level.m_7731_(center.m_7918_(12, 1, z), Blocks.f_50386_.m_49966_(), 3);
        }
        for (int x = -24; x <= 24; x += 8) {
            level.m_7731_(center.m_7918_(x, 1, 34), Blocks.f_50141_.m_49966_(), 3);
            level.m_7731_(center.m_7918_(x, 1, -48), Blocks.f_50141_.m_49966_(), 3);
        }
    }

    /**
     * Bridge 15 wide from courtEntrance's z to spawn's z at spawn's height, using absolute x
     * -7..7. Lights sit at x ±6 every 5 z and pillars 9 blocks out every 10 z. For the standard
     * positions the overhead beams fall at z 53, 69 and 85, and a wider landing closes the spawn
     * end.
     */
    private static void buildArrivalBridge(ServerLevel level, BlockPos spawn, BlockPos courtEntrance) {
        for (int z = courtEntrance.m_123343_(); z <= spawn.m_123343_(); z++) {
            for (int x = -7; x <= 7; x++) {
                BlockPos pos = new BlockPos(x, spawn.m_123342_(), z);
                boolean edge = Math.abs(x) == 7;
                boolean light = Math.abs(x) == 6 && (z % 5 == 0);
                BlockState state = edge ? Blocks.f_50074_.m_49966_() : light ? Blocks.f_50141_.m_49966_() : Blocks.f_50472_.m_49966_();
                level.m_7731_(pos, state, 3);
                if (Math.abs(x) <= 2 && z % 9 == 0) {
                    level.m_7731_(pos.m_7495_(), Blocks.f_50386_.m_49966_(), 3);
                }
            }
            if (z % 10 == 0) {
                buildPillar(level, new BlockPos(-9, spawn.m_123342_() + 1, z), 7);
                buildPillar(level, new BlockPos(9, spawn.m_123342_() + 1, z), 7);
            }
        }
        for (int z = courtEntrance.m_123343_() + 3; z <= spawn.m_123343_() - 3; z += 16) {
            fill(level, new BlockPos(-9, spawn.m_123342_() + 8, z), new BlockPos(9, spawn.m_123342_() + 8, z), Blocks.f_50147_.m_49966_());
            level.m_7731_(new BlockPos(0, spawn.m_123342_() + 9, z), Blocks.f_50141_.m_49966_(), 3);
        }
        fill(level, spawn.m_7918_(-10, 0, -3), spawn.m_7918_(10, 0, 3), Blocks.f_50074_.m_49966_());
        buildPillar(level, spawn.m_7918_(-11, 1, 0), 9);
        buildPillar(level, spawn.m_7918_(11, 1, 0), 9);
    }

    /**
     * A patch where x² + z² ≤ 64, limited to z -5..5 by the loop, so it is flattened. Rim, pattern
     * and fill blocks are chosen by distance, with sparse foliage near the middle, a centre block
     * and two pillars at opposite corners.
     */
    private static void buildCourtGarden(ServerLevel level, BlockPos center) {
        for (int x = -8; x <= 8; x++) {
            for (int z = -5; z <= 5; z++) {
                int d = x * x + z * z;
                if (d <= 64) {
                    BlockState state = d > 48 ? Blocks.f_50074_.m_49966_()
                            : ((x + z) % 4 == 0 ? Blocks.f_50141_.m_49966_() : Blocks.f_152544_.m_49966_());
                    level.m_7731_(center.m_7918_(x, 1, z), state, 3);
                    if (d <= 22 && (x + z) % 3 == 0) {
                        level.m_7731_(center.m_7918_(x, 2, z), Blocks.f_152470_.m_49966_(), 3);
                    }
                }
            }
        }
        level.m_7731_(center.m_7918_(0, 2, 0), Blocks.f_152542_.m_49966_(), 3);
        buildPillar(level, center.m_7918_(-7, 2, -4), 4);
        buildPillar(level, center.m_7918_(7, 2, 4), 4);
    }

    /**
     * Round basin of radius 6 with a rim, a middle ring and a centre where x² + z² ≤ 8, then a 3
     * by 3 by 3 column and a top block.
     */
    private static void buildCourtFountain(ServerLevel level, BlockPos center) {
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                int d = x * x + z * z;
                if (d <= 36) {
                    BlockState state = d > 26 ? Blocks.f_50074_.m_49966_() : d <= 8 ? Blocks.f_50386_.m_49966_() : Blocks.f_50147_.m_49966_();
                    level.m_7731_(center.m_7918_(x, 1, z), state, 3);
                }
            }
        }
        fill(level, center.m_7918_(-1, 2, -1), center.m_7918_(1, 4, 1), Blocks.f_50386_.m_49966_());
        level.m_7731_(center.m_7918_(0, 5, 0), Blocks.f_50273_.m_49966_(), 3);
    }

    /**
     * A 9 by 7 slab, four 6-tall pillars, a roof at y + 8, one block on the floor and one on the
     * roof.
     */
    private static void buildSmallShrine(ServerLevel level, BlockPos center) {
        fill(level, center.m_7918_(-4, 1, -3), center.m_7918_(4, 1, 3), Blocks.f_50472_.m_49966_());
        buildPillar(level, center.m_7918_(-3, 2, -2), 6);
        buildPillar(level, center.m_7918_(3, 2, -2), 6);
        buildPillar(level, center.m_7918_(-3, 2, 2), 6);
        buildPillar(level, center.m_7918_(3, 2, 2), 6);
        fill(level, center.m_7918_(-4, 8, -3), center.m_7918_(4, 8, 3), Blocks.f_50147_.m_49966_());
        level.m_7731_(center.m_7918_(0, 2, 0), Blocks.f_50624_.m_49966_(), 3);
        level.m_7731_(center.m_7918_(0, 9, 0), Blocks.f_50141_.m_49966_(), 3);
    }

    /**
     * A two-layer floor 37 by 27 with a diagonal pattern, pillars every 7 blocks along both long
     * sides, and a stepped roof from y + 16 to y + 22. An altar stands in the middle between two
     * blocks, with spires at the four corners and two marker rows.
     */
    private static void buildWishTemple(ServerLevel level, BlockPos center) {
        fill(level, center.m_7918_(-18, 0, -13), center.m_7918_(18, 0, 13), Blocks.f_50472_.m_49966_());
        fill(level, center.m_7918_(-16, 1, -11), center.m_7918_(16, 1, 11), Blocks.f_50333_.m_49966_());
        for (int x = -15; x <= 15; x++) {
            for (int z = -10; z <= 10; z++) {
                if ((x + z) % 5 == 0) {
                    level.m_7731_(center.m_7918_(x, 1, z), Blocks.f_50472_.m_49966_(), 3);
                }
            }
        }
        for (int x = -14; x <= 14; x += 7) {
            buildPillar(level, center.m_7918_(x, 2, -10), 14);
            buildPillar(level, center.m_7918_(x, 2, 10), 14);
        }
        fill(level, center.m_7918_(-17, 16, -12), center.m_7918_(17, 16, 12), Blocks.f_50147_.m_49966_());
        fill(level, center.m_7918_(-13, 17, -8), center.m_7918_(13, 17, 8), Blocks.f_50141_.m_49966_());
        fill(level, center.m_7918_(-9, 18, -5), center.m_7918_(9, 18, 5), Blocks.f_50147_.m_49966_());
        fill(level, center.m_7918_(-3, 19, -2), center.m_7918_(3, 21, 2), Blocks.f_50386_.m_49966_());
        level.m_7731_(center.m_7918_(0, 22, 0), Blocks.f_50273_.m_49966_(), 3);
        fill(level, center.m_7918_(-4, 2, -3), center.m_7918_(4, 2, 3), Blocks.f_50074_.m_49966_());
        fill(level, center.m_7918_(-2, 3, -1), center.m_7918_(2, 3, 1), Blocks.f_50386_.m_49966_());
        level.m_7731_(center.m_7918_(0, 4, 0), Blocks.f_50273_.m_49966_(), 3);
        level.m_7731_(center.m_7918_(-3, 3, 0), Blocks.f_50624_.m_49966_(), 3);
        level.m_7731_(center.m_7918_(3, 3, 0), Blocks.f_50201_.m_49966_(), 3);

        for (int x = -18; x <= 18; x += 36) {
            for (int z = -13; z <= 13; z += 26) {
                buildBeaconSpire(level, center.m_7918_(x, 2, z), 12);
            }
        }
        for (int x = -8; x <= 8; x += 4) {
            level.m_7731_(center.m_7918_(x, 2, -7), Blocks.f_50489_.m_49966_(), 3);
            level.m_7731_(center.m_7918_(x, 2, 7), Blocks.f_50489_.m_49966_(), 3);
        }
    }

    /**
     * Disc of radius 10 with a rim where x² + z² ≥ 82 and a pattern where |x| + |z| is a multiple
     * of 3. A stepped dais carries a top block and a plus shape, and markers sit at the four
     * corners at ±7.
     */
    private static void buildJudgementPlatform(ServerLevel level, BlockPos center) {
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                int d = x * x + z * z;
                if (d <= 100) {
                    BlockState state = d >= 82 ? Blocks.f_50074_.m_49966_()
                            : (Math.abs(x) + Math.abs(z)) % 3 == 0 ? Blocks.f_50386_.m_49966_() : Blocks.f_50472_.m_49966_();
                    level.m_7731_(center.m_7918_(x, 0, z), state, 3);
                }
            }
        }
        fill(level, center.m_7918_(-4, 1, -4), center.m_7918_(4, 1, 4), Blocks.f_50333_.m_49966_());
        fill(level, center.m_7918_(-2, 2, -2), center.m_7918_(2, 2, 2), Blocks.f_50074_.m_49966_());
        level.m_7731_(center.m_7918_(0, 3, 0), Blocks.f_50273_.m_49966_(), 3);
        fill(level, center.m_7918_(-1, 4, 0), center.m_7918_(1, 4, 0), Blocks.f_50147_.m_49966_());
        fill(level, center.m_7918_(0, 4, -1), center.m_7918_(0, 4, 1), Blocks.f_50147_.m_49966_());
        for (int x = -7; x <= 7; x += 14) {
            for (int z = -7; z <= 7; z += 14) {
                level.m_7731_(center.m_7918_(x, 1, z), Blocks.f_50489_.m_49966_(), 3);
            }
        }
    }

    /**
     * Stepped seat over four levels, a tall back in three layers, two 12-tall pillars, a slab in
     * front and markers every 4 blocks. Four palace towers stand around it, and two beams span the
     * rear pair.
     */
    private static void buildThrone(ServerLevel level, BlockPos center) {
        fill(level, center.m_7918_(-18, 1, -2), center.m_7918_(18, 1, 7), Blocks.f_50472_.m_49966_());
        fill(level, center.m_7918_(-14, 2, -2), center.m_7918_(14, 2, 5), Blocks.f_50333_.m_49966_());
        fill(level, center.m_7918_(-10, 3, -2), center.m_7918_(10, 3, 3), Blocks.f_50074_.m_49966_());
        fill(level, center.m_7918_(-6, 4, -3), center.m_7918_(6, 4, 2), Blocks.f_50074_.m_49966_());
        fill(level, center.m_7918_(-5, 5, -4), center.m_7918_(5, 11, -4), Blocks.f_50282_.m_49966_());
        fill(level, center.m_7918_(-3, 6, -5), center.m_7918_(3, 14, -5), Blocks.f_50074_.m_49966_());
        fill(level, center.m_7918_(-1, 15, -5), center.m_7918_(1, 17, -5), Blocks.f_50386_.m_49966_());
        buildPillar(level, center.m_7918_(-15, 2, -3), 12);
        buildPillar(level, center.m_7918_(15, 2, -3), 12);
        fill(level, center.m_7918_(-20, 0, 8), center.m_7918_(20, 0, 9), Blocks.f_50141_.m_49966_());
        for (int x = -12; x <= 12; x += 4) {
            level.m_7731_(center.m_7918_(x, 4, 6), Blocks.f_50489_.m_49966_(), 3);
        }
        buildPalaceTower(level, center.m_7918_(-25, 1, -7), 24);
        buildPalaceTower(level, center.m_7918_(25, 1, -7), 24);
        buildPalaceTower(level, center.m_7918_(-30, 1, 12), 18);
        buildPalaceTower(level, center.m_7918_(30, 1, 12), 18);
        fill(level, center.m_7918_(-25, 17, -7), center.m_7918_(25, 17, -7), Blocks.f_50147_.m_49966_());
        fill(level, center.m_7918_(-22, 19, -7), center.m_7918_(22, 19, -7), Blocks.f_50141_.m_49966_());
    }

    /**
     * Hollow square tower of height levels with wall radius 3, narrowing to 2 in the top five
     * levels: with height 24, levels 19 to 23 use radius 2. Every sixth level uses a band block,
     * openings are marked at levels 2, 7, 12 and so on, and a 9 by 9 cap, a 5 by 5 by 3 block and
     * a top block finish it.
     */
    private static void buildPalaceTower(ServerLevel level, BlockPos base, int height) {
        for (int y = 0; y < height; y++) {
            int radius = y > height - 6 ? 2 : 3;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (Math.abs(x) != radius && Math.abs(z) != radius) {
                        continue;
                    }
                    BlockState state = y % 6 == 0 ? Blocks.f_50074_.m_49966_() : Blocks.f_50283_.m_49966_();
                    level.m_7731_(base.m_7918_(x, y, z), state, 3);
                }
            }
            if (y % 5 == 2) {
                level.m_7731_(base.m_7918_(0, y, -3), Blocks.f_50386_.m_49966_(), 3);
                level.m_7731_(base.m_7918_(0, y, 3), Blocks.f_50386_.m_49966_(), 3);
            }
        }
        fill(level, base.m_7918_(-4, height, -4), base.m_7918_(4, height, 4), Blocks.f_50074_.m_49966_());
        fill(level, base.m_7918_(-2, height + 1, -2), base.m_7918_(2, height + 3, 2), Blocks.f_50386_.m_49966_());
        level.m_7731_(base.m_7918_(0, height + 4, 0), Blocks.f_50273_.m_49966_(), 3);
    }

    /**
     * Half-ellipse 34 wide and 30 high above y 2. Blocks are kept where the value lies strictly
     * between 0.86 and 1.08 and y is above 6, every fifth level uses a second block, and a backing
     * layer appears every 6 blocks in x. Four spires and two crossbars complete it.
     */
    private static void buildThroneSkyArch(ServerLevel level, BlockPos center) {
        for (int x = -34; x <= 34; x++) {
            for (int y = 2; y <= 30; y++) {
                double arch = Math.pow(x / 34.0, 2.0) + Math.pow((y - 2) / 30.0, 2.0);
                if (arch <= 0.86 || arch >= 1.08 || y <= 6) {
                    continue;
                }
                BlockState state = (y % 5 == 0) ? Blocks.f_50141_.m_49966_() : Blocks.f_50074_.m_49966_();
                level.m_7731_(center.m_7918_(x, y, 0), state, 3);
                if (Math.abs(x) % 6 == 0) {
                    level.m_7731_(center.m_7918_(x, y, 1), Blocks.f_50147_.m_49966_(), 3);
                }
            }
        }
        buildBeaconSpire(level, center.m_7918_(-38, 1, 0), 28);
        buildBeaconSpire(level, center.m_7918_(38, 1, 0), 28);
        buildBeaconSpire(level, center.m_7918_(-19, 1, -2), 22);
        buildBeaconSpire(level, center.m_7918_(19, 1, -2), 22);
        fill(level, center.m_7918_(-12, 12, 1), center.m_7918_(12, 12, 1), Blocks.f_50147_.m_49966_());
        fill(level, center.m_7918_(-7, 17, 1), center.m_7918_(7, 17, 1), Blocks.f_50141_.m_49966_());
        level.m_7731_(center.m_7918_(0, 27, 1), Blocks.f_50273_.m_49966_(), 3);
    }

    /**
     * Gateway wall in the z = 0 plane: solid sides where |x| ≥ 18, and arch blocks where y ≥ 12 or
     * |x| ≥ 10. Inside the opening (|x| < 10, y 2..11) only the part with |x| ≥ 5 and y ≥ 5 is
     * filled, and a sill covers y 2..3 for |x| ≤ 7. That leaves a clear passage at |x| ≤ 4 from y
     * 4 to 11.
     */
    private static void buildReturnGate(ServerLevel level, BlockPos center) {
        fill(level, center.m_7918_(-24, 0, -8), center.m_7918_(24, 0, 9), Blocks.f_50472_.m_49966_());
        fill(level, center.m_7918_(-21, 1, -5), center.m_7918_(21, 1, 6), Blocks.f_50333_.m_49966_());
        for (int x = -22; x <= 22; x++) {
            for (int y = 2; y <= 16; y++) {
                boolean leftRight = Math.abs(x) >= 18;
                boolean arch = y >= 12 || Math.abs(x) >= 10;
                if (!leftRight && !arch) {
                    if (Math.abs(x) >= 5 && y >= 5) {
                        level.m_7731_(center.m_7918_(x, y, 0), Blocks.f_50147_.m_49966_(), 3);
                    }
                    continue;
                }
                boolean edge = (y % 5 == 0) || Math.abs(x) == 18 || Math.abs(x) == 10;
                BlockState state = edge ? Blocks.f_50074_.m_49966_() : Blocks.f_50282_.m_49966_();
                level.m_7731_(center.m_7918_(x, y, 0), state, 3);
            }
        }
        fill(level, center.m_7918_(-7, 2, 0), center.m_7918_(7, 3, 0), Blocks.f_50141_.m_49966_());
        fill(level, center.m_7918_(-7, 17, 0), center.m_7918_(7, 17, 0), Blocks.f_50141_.m_49966_());
        fill(level, center.m_7918_(-2, 18, 0), center.m_7918_(2, 20, 0), Blocks.f_50386_.m_49966_());
        level.m_7731_(center.m_7918_(0, 21, 0), Blocks.f_50273_.m_49966_(), 3);
        for (int x = -18; x <= 18; x += 9) {
            buildPillar(level, center.m_7918_(x, 2, -6), 12);
            buildPillar(level, center.m_7918_(x, 2, 7), 12);
        }
        fill(level, center.m_7918_(-20, 14, -7), center.m_7918_(20, 14, 8), Blocks.f_50147_.m_49966_());
        for (int x = -14; x <= 14; x += 7) {
            level.m_7731_(center.m_7918_(x, 2, -3), Blocks.f_50489_.m_49966_(), 3);
            level.m_7731_(center.m_7918_(x, 2, 4), Blocks.f_50489_.m_49966_(), 3);
        }
        buildBeaconSpire(level, center.m_7918_(-23, 2, -7), 18);
        buildBeaconSpire(level, center.m_7918_(23, 2, -7), 18);
        buildBeaconSpire(level, center.m_7918_(-23, 2, 8), 18);
        buildBeaconSpire(level, center.m_7918_(23, 2, 8), 18);
    }

    /**
     * Joins the court to the gate along the gate's z: a 5-wide deck from court x 38 to the near
     * edge of the gate slab at gate x - 24, with a centre strip one block below it.
     */
    private static void buildReturnCathedralWalkway(ServerLevel level, BlockPos courtCenter, BlockPos gateCenter) {
        int z = gateCenter.m_123343_();
        fill(level, courtCenter.m_7918_(38, 0, z - 2), new BlockPos(gateCenter.m_123341_() - 24, gateCenter.m_123342_(), z + 2), Blocks.f_50147_.m_49966_());
        fill(level, courtCenter.m_7918_(38, -1, z), new BlockPos(gateCenter.m_123341_() - 24, gateCenter.m_123342_() - 1, z), Blocks.f_50141_.m_49966_());
        for (int x = 42; x <= gateCenter.m_123341_() - 27; x += 7) {
            buildPillar(level, new BlockPos(x, gateCenter.m_123342_() + 1, z - 3), 6);
            buildPillar(level, new BlockPos(x, gateCenter.m_123342_() + 1, z + 3), 6);
        }
    }

    /**
     * Island where x² + z² ≤ 96 inside a 21 by 17 loop box, with a rim past 78 and two smaller
     * layers below. It carries a pillar, a block in front, a marker shifted 5 blocks toward side,
     * and a short row at z + 5.
     */
    private static void buildFloatingIsland(ServerLevel level, BlockPos center, int side) {
        for (int x = -10; x <= 10; x++) {
            for (int z = -8; z <= 8; z++) {
                int d = x * x + z * z;
                if (d > 96) {
                    continue;
                }
                level.m_7731_(center.m_7918_(x, 0, z), d > 78 ? Blocks.f_50141_.m_49966_() : Blocks.f_50333_.m_49966_(), 3);
                if (d <= 58) {
                    level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_50472_.m_49966_(), 3);
                }
                if (d <= 24) {
                    level.m_7731_(center.m_7918_(x, -2, z), Blocks.f_50147_.m_49966_(), 3);
                }
            }
        }
        buildPillar(level, center.m_7918_(0, 1, -4), 6);
        level.m_7731_(center.m_7918_(0, 1, 2), Blocks.f_50624_.m_49966_(), 3);
        level.m_7731_(center.m_7918_(side * 5, 1, 0), Blocks.f_50489_.m_49966_(), 3);
        fill(level, center.m_7918_(-2, 1, 5), center.m_7918_(2, 1, 5), Blocks.f_50386_.m_49966_());
    }

    /**
     * Disc up to x² + z² ≤ 245 with a rim past 210, pillar rows at z ±11, shelf rows every 4
     * blocks in z and a central dais. A round tower rises from y 4 to 18 with radius 8 below y 12
     * and 5 above, placed where (r - 1)² ≤ x² + z² ≤ r² + 2; for radius 8 that is 49 to 66.
     */
    private static void buildArchiveOfNames(ServerLevel level, BlockPos center) {
        for (int x = -16; x <= 16; x++) {
            for (int z = -14; z <= 14; z++) {
                int d = x * x + z * z;
                if (d <= 245) {
                    level.m_7731_(center.m_7918_(x, 0, z), d > 210 ? Blocks.f_50074_.m_49966_() : Blocks.f_50472_.m_49966_(), 3);
                    if (d <= 170) {
                        level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_50333_.m_49966_(), 3);
                    }
                }
            }
        }
        for (int x = -12; x <= 12; x += 6) {
            buildPillar(level, center.m_7918_(x, 1, -11), 8);
            buildPillar(level, center.m_7918_(x, 1, 11), 8);
        }
        for (int z = -8; z <= 8; z += 4) {
            fill(level, center.m_7918_(-10, 1, z), center.m_7918_(-8, 3, z), Blocks.f_50078_.m_49966_());
            fill(level, center.m_7918_(8, 1, z), center.m_7918_(10, 3, z), Blocks.f_50078_.m_49966_());
            level.m_7731_(center.m_7918_(-5, 1, z), Blocks.f_50624_.m_49966_(), 3);
            level.m_7731_(center.m_7918_(5, 1, z), Blocks.f_50624_.m_49966_(), 3);
        }
        fill(level, center.m_7918_(-3, 1, -2), center.m_7918_(3, 1, 2), Blocks.f_50074_.m_49966_());
        level.m_7731_(center.m_7918_(0, 2, 0), Blocks.f_50201_.m_49966_(), 3);
        level.m_7731_(center.m_7918_(0, 6, 0), Blocks.f_50386_.m_49966_(), 3);

        for (int y = 4; y <= 18; y++) {
            int outer = y < 12 ? 8 : 5;
            for (int x = -outer; x <= outer; x++) {
                for (int z = -outer; z <= outer; z++) {
                    int d = x * x + z * z;
                    if (d >= (outer - 1) * (outer - 1) && d <= outer * outer + 2) {
                        BlockState state = (y % 4 == 0) ? Blocks.f_50074_.m_49966_() : Blocks.f_50078_.m_49966_();
                        level.m_7731_(center.m_7918_(x, y, z), state, 3);
                    }
                }
            }
        }
        fill(level, center.m_7918_(-4, 19, -4), center.m_7918_(4, 20, 4), Blocks.f_50147_.m_49966_());
        level.m_7731_(center.m_7918_(0, 21, 0), Blocks.f_50273_.m_49966_(), 3);
    }

    /**
     * Round island of radius 15 whose floor depends on type. 'combat' gets walls two thick at ±8
     * to ±9 and a centre block; any other value gets staggered blocks at three heights. Both kinds
     * get two corner pillars.
     */
    private static void buildTrialIsland(ServerLevel level, BlockPos center, String type) {
        for (int x = -15; x <= 15; x++) {
            for (int z = -15; z <= 15; z++) {
                int d = x * x + z * z;
                if (d <= 225) {
                    BlockState floor = d > 190 ? Blocks.f_50141_.m_49966_() : (type.equals("combat") ? Blocks.f_50734_.m_49966_() : Blocks.f_50472_.m_49966_());
                    level.m_7731_(center.m_7918_(x, 0, z), floor, 3);
                    if (d <= 150) {
                        level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_50333_.m_49966_(), 3);
                    }
                }
            }
        }
        if (type.equals("combat")) {
            fill(level, center.m_7918_(-9, 1, -9), center.m_7918_(9, 1, -8), Blocks.f_50214_.m_49966_());
            fill(level, center.m_7918_(-9, 1, 8), center.m_7918_(9, 1, 9), Blocks.f_50214_.m_49966_());
            fill(level, center.m_7918_(-9, 1, -9), center.m_7918_(-8, 1, 9), Blocks.f_50214_.m_49966_());
            fill(level, center.m_7918_(8, 1, -9), center.m_7918_(9, 1, 9), Blocks.f_50214_.m_49966_());
            level.m_7731_(center.m_7918_(0, 1, 0), Blocks.f_50273_.m_49966_(), 3);
        } else {
            for (int i = -10; i <= 10; i += 5) {
                level.m_7731_(center.m_7918_(i, 1, -6), Blocks.f_50074_.m_49966_(), 3);
                level.m_7731_(center.m_7918_(-i, 2, 0), Blocks.f_50386_.m_49966_(), 3);
                level.m_7731_(center.m_7918_(i, 3, 6), Blocks.f_50147_.m_49966_(), 3);
            }
        }
        buildPillar(level, center.m_7918_(-12, 1, -12), 5);
        buildPillar(level, center.m_7918_(12, 1, 12), 5);
    }

    /**
     * Three-wide deck between x 39 and 62 when side > 0, or between -62 and -39 otherwise, at the
     * given z relative to center, with a centre strip one block below.
     */
    private static void buildSideBridge(ServerLevel level, BlockPos center, int side, int z) {
        int startX = side > 0 ? 39 : -62;
        int endX = side > 0 ? 62 : -39;
        fill(level, center.m_7918_(startX, 0, z - 1), center.m_7918_(endX, 0, z + 1), Blocks.f_50147_.m_49966_());
        fill(level, center.m_7918_(startX, -1, z), center.m_7918_(endX, -1, z), Blocks.f_50141_.m_49966_());
    }

    /**
     * Pedestal, a six-block body, a head and a crossbar, plus wing blocks that step down away from
     * the body at levels 7, 6, 6, 5, 5 for i = 1..5. They are placed on both x sides, at z -1 and
     * 1.
     */
    private static void buildAngelStatue(ServerLevel level, BlockPos base, int facing) {
        fill(level, base.m_7918_(-2, 0, -2), base.m_7918_(2, 0, 2), Blocks.f_50074_.m_49966_());
        for (int y = 1; y <= 6; y++) {
            level.m_7731_(base.m_6630_(y), Blocks.f_50283_.m_49966_(), 3);
        }
        level.m_7731_(base.m_6630_(7), Blocks.f_50386_.m_49966_(), 3);
        fill(level, base.m_7918_(-1, 8, 0), base.m_7918_(1, 8, 0), Blocks.f_50141_.m_49966_());
        for (int i = 1; i <= 5; i++) {
            level.m_7731_(base.m_7918_(facing * i, 7 - i / 2, -1), Blocks.f_50147_.m_49966_(), 3);
            level.m_7731_(base.m_7918_(facing * i, 7 - i / 2, 1), Blocks.f_50147_.m_49966_(), 3);
            level.m_7731_(base.m_7918_(-facing * i, 7 - i / 2, -1), Blocks.f_50147_.m_49966_(), 3);
            level.m_7731_(base.m_7918_(-facing * i, 7 - i / 2, 1), Blocks.f_50147_.m_49966_(), 3);
        }
    }

    /**
     * Each row is {x offset, z offset, x radius, z radius} for buildCloudBlob. That gives 17
     * clouds five blocks below center and 6 glowing ones four blocks below.
     */
    private static void buildCloudSea(ServerLevel level, BlockPos center) {
        int[][] clouds = {
                {-82, -70, 18, 11}, {-53, -78, 21, 13}, {-16, -88, 16, 9}, {33, -80, 24, 12}, {75, -61, 20, 12},
                {-92, -24, 24, 14}, {-58, -14, 16, 9}, {55, -21, 19, 11}, {92, -8, 16, 9},
                {-94, 34, 20, 12}, {-60, 51, 25, 13}, {-20, 66, 18, 10}, {31, 60, 23, 12}, {74, 43, 28, 15},
                {-40, 100, 25, 12}, {10, 105, 30, 14}, {58, 92, 20, 11}
        };
        for (int[] cloud : clouds) {
            buildCloudBlob(level, center.m_7918_(cloud[0], -5, cloud[1]), cloud[2], cloud[3], Blocks.f_50147_.m_49966_());
        }
        int[][] glowClouds = {
                {-72, -53, 12, 6}, {-7, -76, 10, 5}, {70, -39, 11, 6},
                {-75, 42, 12, 6}, {22, 78, 15, 7}, {65, 69, 10, 5}
        };
        for (int[] cloud : glowClouds) {
            buildCloudBlob(level, center.m_7918_(cloud[0], -4, cloud[1]), cloud[2], cloud[3], Blocks.f_50141_.m_49966_());
        }
    }

    /**
     * Two rings. The inner one covers 4700 ≤ x² + z² ≤ 5600 (radius about 68.6 to 74.8) two blocks
     * below center, with gaps where (x + z) % 5 is 0. The sparse outer one reaches 6100 (about
     * 78.1) one block below, only where (x - z) % 9 is 0.
     */
    private static void buildCloudHalo(ServerLevel level, BlockPos center) {
        for (int x = -86; x <= 86; x++) {
            for (int z = -84; z <= 90; z++) {
                int d = x * x + z * z;
                if (d >= 4700 && d <= 5600 && ((x + z) % 5 != 0)) {
                    level.m_7731_(center.m_7918_(x, -2, z), Blocks.f_50147_.m_49966_(), 3);
                } else if (d >= 5600 && d <= 6100 && ((x - z) % 9 == 0)) {
                    level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_50141_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Shaft of height blocks, then a cap and a top block, height + 2 levels in all.
     */
    private static void buildPillar(ServerLevel level, BlockPos base, int height) {
        for (int y = 0; y < height; y++) {
            level.m_7731_(base.m_6630_(y), Blocks.f_50283_.m_49966_(), 3);
        }
        level.m_7731_(base.m_6630_(height), Blocks.f_50386_.m_49966_(), 3);
        level.m_7731_(base.m_6630_(height + 1), Blocks.f_50489_.m_49966_(), 3);
    }

    /**
     * 3 by 3 shaft for all but the top four levels, then one block wide. Every fifth level uses a
     * band block, and two blocks finish the top. With height 10, levels 0 to 5 are 3 by 3 and
     * levels 6 to 9 single.
     */
    private static void buildBeaconSpire(ServerLevel level, BlockPos base, int height) {
        for (int y = 0; y < height; y++) {
            int radius = y < height - 4 ? 1 : 0;
            fill(level, base.m_7918_(-radius, y, -radius), base.m_7918_(radius, y, radius), (y % 5 == 0) ? Blocks.f_50074_.m_49966_() : Blocks.f_50283_.m_49966_());
        }
        level.m_7731_(base.m_6630_(height), Blocks.f_50386_.m_49966_(), 3);
        level.m_7731_(base.m_6630_(height + 1), Blocks.f_50273_.m_49966_(), 3);
    }

    /**
     * Flat ellipse with the given radii, left open where (13x + 7z) % 11 is 0. A second layer is
     * added where the value is under 0.45 and (x + z) % 4 is 0.
     */
    private static void buildCloudBlob(ServerLevel level, BlockPos center, int radiusX, int radiusZ, BlockState state) {
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int z = -radiusZ; z <= radiusZ; z++) {
                double value = ((double)(x * x) / (radiusX * radiusX)) + ((double)(z * z) / (radiusZ * radiusZ));
                if (value <= 1.0 && ((x * 13 + z * 7) % 11 != 0)) {
                    level.m_7731_(center.m_7918_(x, 0, z), state, 3);
                    if (value < 0.45 && (x + z) % 4 == 0) {
                        level.m_7731_(center.m_7918_(x, 1, z), state, 3);
                    }
                }
            }
        }
    }

    /**
     * Fills the box with the same state that replaces extinguished fire.
     */
    private static void clear(ServerLevel level, BlockPos from, BlockPos to) {
        fill(level, from, to, Blocks.f_50016_.m_49966_());
    }

    /**
     * Inclusive box; the corners may come in any order because each axis is sorted first. Every
     * position gets its own write with flags 3, so a 10 by 10 by 10 box costs 1000 writes.
     */
    private static void fill(ServerLevel level, BlockPos from, BlockPos to, BlockState state) {
        int minX = Math.min(from.m_123341_(), to.m_123341_());
        int maxX = Math.max(from.m_123341_(), to.m_123341_());
        int minY = Math.min(from.m_123342_(), to.m_123342_());
        int maxY = Math.max(from.m_123342_(), to.m_123342_());
        int minZ = Math.min(from.m_123343_(), to.m_123343_());
        int maxZ = Math.max(from.m_123343_(), to.m_123343_());
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    level.m_7731_(new BlockPos(x, y, z), state, 3);
                }
            }
        }
    }

    /**
     * Makes sure the court exists, then returns the spawn block; callers place the player one
     * block above it.
     */
    private static BlockPos safeSpawn(ServerLevel level) {
        ensureHeavenPlatform(level);
        return HEAVEN_SPAWN;
    }

    /**
     * Searches the column at around, from 3 blocks above to 4 below, for the highest non-empty
     * block with an empty block on top. A player facing a two-high wall therefore gets the portal
     * on top of the wall. Falls back to the block below around when nothing fits.
     */
    private static BlockPos findFloor(ServerLevel level, Vec3 around) {
        BlockPos base = BlockPos.m_274446_(around);
        for (int y = 3; y >= -4; y--) {
            BlockPos candidate = base.m_7918_(0, y, 0);
            if (!level.m_8055_(candidate).m_60795_() && level.m_8055_(candidate.m_7494_()).m_60795_()) {
                return candidate;
            }
        }
        return base.m_7495_();
    }
}
