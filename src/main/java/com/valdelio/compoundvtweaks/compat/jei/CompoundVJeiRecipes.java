/*
 * Builds the display-only recipe lists JEI shows, with one static method per machine category.
 * Each method returns JeiMachineRecipe records holding input stacks with counts, an output stack
 * and an optional note line. The fixed recipes are written out directly, while the research
 * terminal and chemical tank lists loop over every DnaResearchCategory and ResearchQuality pair.
 * The power dampener list also consults ModCompat, so its length depends on compat state when it
 * is built. All amounts and items are literals written here, so a change to a machine's recipe
 * needs a matching edit in this file.
 */
package com.valdelio.compoundvtweaks.compat.jei;

import blueduck.compound_v.registry.ItemReg;

import com.valdelio.compoundvtweaks.DnaResearchCategory;
import com.valdelio.compoundvtweaks.ModBlocks;
import com.valdelio.compoundvtweaks.ModCompat;
import com.valdelio.compoundvtweaks.ModItems;
import com.valdelio.compoundvtweaks.ResearchDataItem;
import com.valdelio.compoundvtweaks.ResearchQuality;
import com.valdelio.compoundvtweaks.TargetedVItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ItemLike;

public final class CompoundVJeiRecipes {
    private CompoundVJeiRecipes() {
    }

    /**
     * Two recipes, each with four ingredient stacks whose counts are 4, 2, 2 and 1, and each
     * yields two of its output item.
     */
    public static List<JeiMachineRecipe> labBench() {
        return List.of(
                recipe(List.of(stack(Items.f_42583_, 4), stack(Items.f_42576_, 2), stack(Items.f_42501_, 2), stack(Items.f_42499_, 1)), new ItemStack(ModItems.SYNTHETIC_PROTEIN.get(), 2)),
                recipe(List.of(stack(Items.f_42692_, 4), stack(Items.f_42525_, 2), stack(Items.f_151049_, 2), stack(Items.f_42590_, 1)), new ItemStack(ModItems.MINERAL_STABILIZER.get(), 2))
        );
    }

    /**
     * A single recipe whose output uses the ItemStack constructor's default count of one.
     */
    public static List<JeiMachineRecipe> specimenJar() {
        return List.of(recipe(
                List.of(stack(Items.f_151049_, 4), stack(Items.f_42584_, 2), stack(Items.f_42525_, 2), stack(Items.f_42419_, 1)),
                new ItemStack(ModItems.V_RESIDUE.get())
        ));
    }

    /**
     * The note carries a condition that the plain input stack cannot show.
     */
    public static List<JeiMachineRecipe> dnaSequencer() {
        return List.of(new JeiMachineRecipe(List.of(new ItemStack(ModItems.BLOOD_SAMPLE.get())), new ItemStack(ModItems.DNA_PROFILE.get()), Component.m_237113_("Uses a filled blood sample")));
    }

    /**
     * Adds one entry per category and quality pair, with category in the outer loop, so entries
     * are grouped by category and the list length is the product of both enum sizes. Each output
     * is a research data stack made with the fixed text "Subject", and the note names the pair.
     */
    public static List<JeiMachineRecipe> researchTerminal() {
        List<JeiMachineRecipe> recipes = new ArrayList<>();
        for (DnaResearchCategory category : DnaResearchCategory.values()) {
            for (ResearchQuality quality : ResearchQuality.values()) {
                recipes.add(new JeiMachineRecipe(
                        List.of(new ItemStack(ModItems.DNA_PROFILE.get()), new ItemStack(ModItems.BLANK_DATA_DRIVE.get())),
                        ResearchDataItem.create(category, quality, "Subject"),
                        Component.m_237113_(category.displayName() + " / " + quality.displayName())
                ));
            }
        }
        return recipes;
    }

    /**
     * Starts with the two fixed serum steps, then adds one targeted-V entry per category and
     * quality pair, so the size is two plus that product. The research data input is built with
     * the same arguments as the research terminal outputs, so these stacks match the ones that
     * list shows.
     */
    public static List<JeiMachineRecipe> chemicalTank() {
        List<JeiMachineRecipe> recipes = new ArrayList<>();
        recipes.add(recipe(List.of(new ItemStack(ModItems.STABILIZED_SLURRY.get()), new ItemStack(ModItems.V_RESIDUE.get())), new ItemStack(ModItems.UNSTABLE_V_SERUM.get())));
        recipes.add(recipe(List.of(new ItemStack(ModItems.UNSTABLE_V_SERUM.get()), new ItemStack(Items.f_42419_)), new ItemStack(ItemReg.COMPOUND_V.get())));
        for (DnaResearchCategory category : DnaResearchCategory.values()) {
            for (ResearchQuality quality : ResearchQuality.values()) {
                recipes.add(new JeiMachineRecipe(
                        List.of(new ItemStack(ModItems.UNSTABLE_V_SERUM.get()), ResearchDataItem.create(category, quality, "Subject")),
                        TargetedVItem.create(category, quality),
                        Component.m_237113_(category.displayName() + " / " + quality.displayName())
                ));
            }
        }
        return recipes;
    }

    public static List<JeiMachineRecipe> vBrewing() {
        // The first brewing input has a potion applied through PotionUtils before it is listed,
        // rather than being a bare item stack.
        ItemStack waterBottle = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
        return List.of(
                new JeiMachineRecipe(List.of(waterBottle, new ItemStack(ModItems.SYNTHETIC_PROTEIN.get())), new ItemStack(ModItems.PROTEIN_SLURRY.get()), Component.m_237113_("Brew in a Brewing Stand")),
                new JeiMachineRecipe(List.of(new ItemStack(ModItems.PROTEIN_SLURRY.get()), new ItemStack(ModItems.MINERAL_STABILIZER.get())), new ItemStack(ModItems.STABILIZED_SLURRY.get()), Component.m_237113_("Brew in a Brewing Stand"))
        );
    }

    /**
     * Every fuel entry outputs the dampener block itself, and the durations are only note text.
     * Five fuels are always listed, and each of the nine addAlexCavesFuel entries is added only if
     * compat is on and its item resolves, so the list holds 5 to 14 entries.
     */
    public static List<JeiMachineRecipe> powerDampener() {
        List<JeiMachineRecipe> recipes = new ArrayList<>();
        recipes.add(fuelRecipe(new ItemStack(ModItems.STABILIZED_SLURRY.get()), "8 minutes"));
        recipes.add(fuelRecipe(new ItemStack(Items.f_42419_), "4 minutes"));
        recipes.add(fuelRecipe(new ItemStack(Items.f_220224_), "3 minutes"));
        recipes.add(fuelRecipe(new ItemStack(Items.f_42153_), "2 minutes"));
        recipes.add(fuelRecipe(new ItemStack(Items.f_42525_), "45 seconds"));
        addAlexCavesFuel(recipes, "block_of_uranium", "15 minutes");
        addAlexCavesFuel(recipes, "uranium_rod", "8 minutes");
        addAlexCavesFuel(recipes, "fissile_core", "6 minutes");
        addAlexCavesFuel(recipes, "waste_drum", "5 minutes");
        addAlexCavesFuel(recipes, "uranium", "2 minutes");
        addAlexCavesFuel(recipes, "radrock_uranium_ore", "90 seconds");
        addAlexCavesFuel(recipes, "unrefined_waste", "90 seconds");
        addAlexCavesFuel(recipes, "uranium_shard", "45 seconds");
        addAlexCavesFuel(recipes, "toxic_paste", "30 seconds");
        return recipes;
    }

    /**
     * Inputs are ingredient totals, not grid positions. Their counts add up to 7, 9, 7 and 9, so
     * each recipe stays within the nine cells of the 3x3 grid the note names.
     */
    public static List<JeiMachineRecipe> cyberneticsWorkbench() {
        return List.of(
                new JeiMachineRecipe(
                        List.of(stack(Items.f_42416_, 2), new ItemStack(Items.f_42153_), stack(Items.f_151052_, 2), new ItemStack(Items.f_41869_), new ItemStack(Items.f_151041_)),
                        new ItemStack(ModItems.DAMPENER_GAUNTLET.get()),
                        Component.m_237113_("3x3 cyberware grid")
                ),
                new JeiMachineRecipe(
                        List.of(stack(Items.f_42454_, 2), stack(Items.f_42451_, 2), stack(Items.f_151052_, 2), new ItemStack(Items.f_42153_), stack(Items.f_42416_, 2)),
                        new ItemStack(ModItems.BATTERY_BELT.get()),
                        Component.m_237113_("3x3 cyberware grid")
                ),
                new JeiMachineRecipe(
                        List.of(stack(Items.f_42416_, 2), stack(Items.f_41869_, 2), new ItemStack(Items.f_42153_), stack(Items.f_42454_, 2)),
                        new ItemStack(ModItems.CYBERNETIC_LEG_BRACES.get()),
                        Component.m_237113_("3x3 cyberware grid")
                ),
                new JeiMachineRecipe(
                        List.of(stack(Items.f_42026_, 2), new ItemStack(Items.f_42416_), stack(Items.f_42454_, 2), new ItemStack(Items.f_41869_), stack(Items.f_42451_, 2), new ItemStack(Items.f_42025_)),
                        new ItemStack(ModItems.SCRAP_SPINE_RIG.get()),
                        Component.m_237113_("3x3 cyberware grid")
                )
        );
    }

    /**
     * Builds the note from the duration text, so "8 minutes" reads "Fuel: 8 minutes of suppression
     * field".
     */
    private static JeiMachineRecipe fuelRecipe(ItemStack fuel, String duration) {
        return new JeiMachineRecipe(List.of(fuel), new ItemStack(ModBlocks.POWER_DAMPENER_FIELD_BLOCK.get()), Component.m_237113_("Fuel: " + duration + " of suppression field"));
    }

    /**
     * Checks the compat switch first so alexCavesItem is never called while it is off, and
     * silently skips any path whose lookup returns null. A found item gets a prefixed note;
     * "uranium_rod", for example, becomes "Fuel: Alex's Caves: 8 minutes of suppression field".
     */
    private static void addAlexCavesFuel(List<JeiMachineRecipe> recipes, String path, String duration) {
        if (!ModCompat.alexCavesCompatEnabled()) {
            return;
        }
        Item item = ModCompat.alexCavesItem(path);
        if (item != null) {
            recipes.add(fuelRecipe(new ItemStack(item), "Alex's Caves: " + duration));
        }
    }

    /**
     * Uses the two-argument record constructor, so these recipes get its default note.
     */
    private static JeiMachineRecipe recipe(List<ItemStack> inputs, ItemStack output) {
        return new JeiMachineRecipe(inputs, output);
    }

    /**
     * Shorthand for a stack with an explicit count, which JEI shows as the ingredient amount.
     */
    private static ItemStack stack(ItemLike item, int count) {
        return new ItemStack(item, count);
    }
}
