// Stand-in for Minecraft's Enchantments (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Enchantments {
    private static final Map<String, Enchantment> BY_ID = new LinkedHashMap<>();

    public static final Enchantment f_44965_ = register("protection", 4); // ALL_DAMAGE_PROTECTION
    public static final Enchantment f_44969_ = register("projectile_protection", 4); // PROJECTILE_PROTECTION
    public static final Enchantment f_44977_ = register("sharpness", 5); // SHARPNESS
    public static final Enchantment f_44981_ = register("fire_aspect", 2); // FIRE_ASPECT
    public static final Enchantment f_44984_ = register("efficiency", 5); // BLOCK_EFFICIENCY
    public static final Enchantment f_44986_ = register("unbreaking", 3); // UNBREAKING
    public static final Enchantment f_44987_ = register("fortune", 3); // BLOCK_FORTUNE
    public static final Enchantment f_44988_ = register("power", 5); // POWER_ARROWS
    public static final Enchantment f_44989_ = register("punch", 2); // PUNCH_ARROWS
    public static final Enchantment f_44990_ = register("flame", 1); // FLAMING_ARROWS
    public static final Enchantment f_44952_ = register("infinity", 1); // INFINITY_ARROWS

    private Enchantments() {
    }

    private static Enchantment register(String path, int maxLevel) {
        Enchantment enchantment = new Enchantment("minecraft:" + path, maxLevel);
        BY_ID.put(enchantment.id(), enchantment);
        return enchantment;
    }

    /** The enchantment with this id (as "minecraft:sharpness"), or null. */
    public static Enchantment byId(String id) { return BY_ID.get(id.contains(":") ? id : "minecraft:" + id); }
}
