// Stand-in for Minecraft's ItemTags (Minecraft can't be had here): the item tags this mod checks; Items adds the members.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemTags {
    public static final TagKey<Item> f_13168_ = create("planks"); // PLANKS
    public static final TagKey<Item> f_13182_ = create("logs"); // LOGS

    private ItemTags() {}

    private static TagKey<Item> create(String name) {
        return TagKey.m_203882_(ForgeRegistries.Keys.ITEMS, new ResourceLocation("minecraft", name));
    }
}
