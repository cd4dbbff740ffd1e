/*
 * Checks the mod's brewing registrations and its Compound V guard without a brewing stand. One
 * test runs a list of three stacks through BrewingRecipeRegistry twice, first with the protein
 * ingredient and then with the stabilizer, and confirms that no other step is accepted. The other
 * test posts PotionBrewEvent.Post directly and reads back how the listener rewrote the list. Each
 * test calls Main.run() with no lines before touching any registry or item.
 */
package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blueduck.compound_v.registry.ItemReg;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.event.brewing.PotionBrewEvent;
import org.junit.jupiter.api.Test;

/** The brewing stand is the game's; this follows the mod's side: its recipes as registered at common setup, and the guard. */
class BrewingRulesTest {

    @Test
    void waterProteinSlurryStabilizedSlurryChainAndNothingElse() {
        Main.run();
        ItemStack water = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
        ItemStack protein = new ItemStack(ModItems.SYNTHETIC_PROTEIN.get());
        ItemStack stabilizer = new ItemStack(ModItems.MINERAL_STABILIZER.get());
        // brewPotions writes its results back into the list, so it must be a mutable ArrayList
        // rather than List.of. The third stack has no water potion added and is expected to come
        // through both brews unchanged.
        List<ItemStack> bottles = new ArrayList<>(List.of(water, water.m_41777_(), new ItemStack(Items.f_42589_)));
        assertTrue(BrewingRecipeRegistry.brewPotions(bottles, protein));
        assertEquals(List.of(ModItems.PROTEIN_SLURRY.get(), ModItems.PROTEIN_SLURRY.get(), Items.f_42589_), items(bottles));
        assertTrue(BrewingRecipeRegistry.brewPotions(bottles, stabilizer));
        assertEquals(List.of(ModItems.STABILIZED_SLURRY.get(), ModItems.STABILIZED_SLURRY.get(), Items.f_42589_), items(bottles));
        // This line and the next confirm the chain has no shortcut and no reversal: stabilizer on
        // water and protein on stabilized slurry both give no output.
        assertTrue(BrewingRecipeRegistry.getOutput(water, stabilizer).m_41619_());
        assertTrue(BrewingRecipeRegistry.getOutput(new ItemStack(ModItems.STABILIZED_SLURRY.get()), protein).m_41619_());
    }

    @Test
    void guardTurnsEveryCompoundVAfterTheFirstIntoUnstableSerum() {
        Main.run();
        Item v = ItemReg.COMPOUND_V.get();
        // Three identical Compound V stacks: the listener keeps the first and rewrites the second
        // and third in place.
        List<ItemStack> three = new ArrayList<>(List.of(new ItemStack(v), new ItemStack(v), new ItemStack(v)));
        MinecraftForge.EVENT_BUS.post(new PotionBrewEvent.Post(three));
        assertEquals(List.of(v, ModItems.UNSTABLE_V_SERUM.get(), ModItems.UNSTABLE_V_SERUM.get()), items(three));
        // A single Compound V between non-V stacks is left alone, because no V comes before it.
        List<ItemStack> mixed = new ArrayList<>(List.of(new ItemStack(Items.f_42589_), new ItemStack(v), new ItemStack(Items.f_42589_)));
        MinecraftForge.EVENT_BUS.post(new PotionBrewEvent.Post(mixed));
        assertEquals(List.of(Items.f_42589_, v, Items.f_42589_), items(mixed));
    }

    /**
     * Maps stacks to their items so the assertions compare item identity only, ignoring counts and
     * tags.
     */
    private static List<Item> items(List<ItemStack> stacks) {
        return stacks.stream().map(ItemStack::m_41720_).toList();
    }
}
