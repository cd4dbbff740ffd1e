// Stand-in for Minecraft's Enchantment (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    private final String id;
    private final int maxLevel;

    /**
     * Minecraft's Enchantment takes rarity, category and slots, not an id.
     */
    public Enchantment(String id, int maxLevel) {
        this.id = id;
        this.maxLevel = maxLevel;
    }

    /** Its vanilla id, as written in an item's "Enchantments" list. */
    public String id() { return id; }

    @Override
    public String toString() { return id; }
}
