/*
 * Links this mod to Alex's Caves and Alex's Mobs without a compile-time dependency, by looking up
 * items and entity types by registry id at call time. Every public check first reads its config
 * toggle from CompoundVAddonConfig and returns 0 or false when that toggle is off. Item checks go
 * through alexCavesItem, which yields null for unregistered ids, so an absent mod never matches.
 * Entity checks reduce an entity to its id path within the relevant namespace, or to "", and then
 * test that path against the fixed name sets.
 */
package com.valdelio.compoundvtweaks;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModCompat {
    private static final String ALEX_CAVES = "alexscaves";
    private static final String ALEX_MOBS = "alexsmobs";
    /**
     * These are matched as substrings of the entity path, not as whole names. For example,
     * "hammerhead_shark" matches through "shark", and "catfish" matches through both "cat"-free
     * "fish" and itself.
     */
    private static final Set<String> ALEX_MOBS_AQUATIC_KEYWORDS = Set.of(
            "whale",
            "orca",
            "shark",
            "squid",
            "octopus",
            "fish",
            "cod",
            "lobster",
            "shrimp",
            "seal",
            "terrapin",
            "turtle",
            "crocodile",
            "alligator",
            "catfish",
            "blobfish",
            "jelly"
    );
    /**
     * Exact path names, tested before the keyword scan in isAlexMobsAquatic and alone in
     * isAlexMobsCombatAquatic.
     */
    private static final Set<String> ALEX_MOBS_COMBAT_AQUATICS = Set.of(
            "cachalot_whale",
            "orca",
            "hammerhead_shark",
            "frilled_shark",
            "giant_squid",
            "mimic_octopus",
            "mantis_shrimp",
            "crocodile",
            "alligator_snapping_turtle"
    );

    private static final Set<String> ALEX_CAVES_AQUATICS = Set.of(
            "trilocaris",
            "radgill",
            "lanternfish",
            "sea_pig",
            "hullbreaker",
            "gossamer_worm",
            "tripodfish",
            "sweetish_fish",
            "deep_one",
            "deep_one_knight",
            "deep_one_mage"
    );
    /**
     * Holds the same names as ALEX_CAVES_AQUATICS minus deep_one, deep_one_knight and
     * deep_one_mage.
     */
    private static final Set<String> ALEX_CAVES_SEA_MOUNTS = Set.of(
            "trilocaris",
            "radgill",
            "lanternfish",
            "sea_pig",
            "hullbreaker",
            "gossamer_worm",
            "tripodfish",
            "sweetish_fish"
    );
    private static final Set<String> ALEX_CAVES_COMBAT_AQUATICS = Set.of(
            "hullbreaker",
            "gossamer_worm",
            "deep_one",
            "deep_one_knight",
            "deep_one_mage"
    );

    private ModCompat() {
    }

    /**
     * The config value is read on every call, so each check follows the current setting rather
     * than a cached one.
     */
    public static boolean alexCavesCompatEnabled() {
        return CompoundVAddonConfig.ENABLE_ALEX_CAVES_COMPAT.get();
    }

    public static boolean alexMobsCompatEnabled() {
        return CompoundVAddonConfig.ENABLE_ALEX_MOBS_COMPAT.get();
    }

    /**
     * Each check compares the stack against one exact item, so at most one branch can match. For
     * example, a uranium_rod stack returns 9600. Anything unlisted returns 0, as does every stack
     * when compat is off or Alex's Caves is absent.
     */
    public static int alexCavesDampenerFuelValue(ItemStack stack) {
        if (!alexCavesCompatEnabled()) {
            return 0;
        }
        if (isAlexCaves(stack, "block_of_uranium")) {
            return 18000;
        }
        if (isAlexCaves(stack, "uranium_rod")) {
            return 9600;
        }
        if (isAlexCaves(stack, "fissile_core")) {
            return 7200;
        }
        if (isAlexCaves(stack, "waste_drum")) {
            return 6000;
        }
        if (isAlexCaves(stack, "uranium")) {
            return 2400;
        }
        if (isAlexCaves(stack, "radrock_uranium_ore")) {
            return 1800;
        }
        if (isAlexCaves(stack, "unrefined_waste")) {
            return 1800;
        }
        if (isAlexCaves(stack, "uranium_shard")) {
            return 900;
        }
        if (isAlexCaves(stack, "toxic_paste")) {
            return 600;
        }
        return 0;
    }

    /**
     * Needs both the compat toggle and the cyberware toggle. A uranium block fills to
     * BatteryBeltItem.maxCharge(), while rods, uranium and shards give fixed amounts of 780, 260
     * and 90.
     */
    public static int alexCavesBatteryChargeValue(ItemStack stack) {
        if (!alexCavesCompatEnabled() || !CompoundVAddonConfig.ALEX_CAVES_URANIUM_CHARGES_CYBERWARE.get()) {
            return 0;
        }
        if (isAlexCaves(stack, "block_of_uranium")) {
            return BatteryBeltItem.maxCharge();
        }
        if (isAlexCaves(stack, "uranium_rod")) {
            return 780;
        }
        if (isAlexCaves(stack, "uranium")) {
            return 260;
        }
        if (isAlexCaves(stack, "uranium_shard")) {
            return 90;
        }
        return 0;
    }

    /**
     * All four slots must hold their matching hazmat piece; a single missing or different piece
     * makes the result false.
     */
    public static boolean protectsFromDampenerRadiation(LivingEntity entity) {
        if (!alexCavesCompatEnabled() || !CompoundVAddonConfig.ALEX_CAVES_HAZMAT_PROTECTS_DAMPENER.get()) {
            return false;
        }
        return isAlexCaves(entity.m_6844_(EquipmentSlot.HEAD), "hazmat_mask")
                && isAlexCaves(entity.m_6844_(EquipmentSlot.CHEST), "hazmat_chestplate")
                && isAlexCaves(entity.m_6844_(EquipmentSlot.LEGS), "hazmat_leggings")
                && isAlexCaves(entity.m_6844_(EquipmentSlot.FEET), "hazmat_boots");
    }

    /**
     * The containsKey check makes an unregistered id yield null, rather than whatever getValue
     * returns for an unknown key. Callers must handle null.
     */
    public static Item alexCavesItem(String path) {
        ResourceLocation id = new ResourceLocation(ALEX_CAVES, path);
        return ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : null;
    }

    /**
     * A null item, meaning an unregistered id, gives false before the stack is ever compared.
     */
    public static boolean isAlexCaves(ItemStack stack, String path) {
        Item item = alexCavesItem(path);
        return item != null && stack.m_150930_(item);
    }

    public static boolean isAlexMobsAquatic(LivingEntity entity) {
        if (!alexMobsCompatEnabled()) {
            return false;
        }

        // An empty path means the entity is not from Alex's Mobs, so the method stops here.
        String path = alexMobsEntityPath(entity);
        if (path.isEmpty()) {
            return false;
        }
        if (ALEX_MOBS_COMBAT_AQUATICS.contains(path)) {
            return true;
        }

        for (String keyword : ALEX_MOBS_AQUATIC_KEYWORDS) {
            if (path.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlexMobsCombatAquatic(LivingEntity entity) {
        if (!alexMobsCompatEnabled()) {
            return false;
        }

        return ALEX_MOBS_COMBAT_AQUATICS.contains(alexMobsEntityPath(entity));
    }

    /**
     * Returns "" for an entity type with no registry key or one from another namespace. None of
     * the name sets contains "", so every lookup on it is false.
     */
    public static String alexMobsEntityPath(LivingEntity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return id != null && ALEX_MOBS.equals(id.m_135827_()) ? id.m_135815_() : "";
    }

    public static boolean isAlexCavesAquatic(LivingEntity entity) {
        if (!alexCavesCompatEnabled()) {
            return false;
        }

        return ALEX_CAVES_AQUATICS.contains(alexCavesEntityPath(entity));
    }

    public static boolean isAlexCavesSeaMount(LivingEntity entity) {
        if (!alexCavesCompatEnabled()) {
            return false;
        }

        return ALEX_CAVES_SEA_MOUNTS.contains(alexCavesEntityPath(entity));
    }

    public static boolean isAlexCavesCombatAquatic(LivingEntity entity) {
        if (!alexCavesCompatEnabled()) {
            return false;
        }

        return ALEX_CAVES_COMBAT_AQUATICS.contains(alexCavesEntityPath(entity));
    }

    /**
     * Same rule as alexMobsEntityPath, but for the Alex's Caves namespace.
     */
    public static String alexCavesEntityPath(LivingEntity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return id != null && ALEX_CAVES.equals(id.m_135827_()) ? id.m_135815_() : "";
    }
}
