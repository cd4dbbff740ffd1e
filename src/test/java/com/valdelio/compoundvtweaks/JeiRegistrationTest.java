/*
 * Boots the host and reads the JEI registrations it recorded. The first test checks the eight
 * machine categories, their recipe counts, catalysts, info pages, click areas and one slot layout.
 * The second test checks each JEI recipe against the machines' own acceptance and fuel rules, so a
 * page that lists something a machine refuses fails here.
 */
package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import com.valdelio.compoundvtweaks.compat.jei.CompoundVJeiRecipeTypes;
import com.valdelio.compoundvtweaks.compat.jei.JeiMachineRecipe;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.RecordingRegistrations;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class JeiRegistrationTest {

    /** What the host's JEI was handed at boot (the host keeps it in ModLoader.jei). */
    private static RecordingRegistrations jei() throws Exception {
        // The boot must finish before the field read below holds anything.
        assertTrue(Main.run().contains("JEI categories: 8"));
        Field f = Class.forName("net.minecraft.client.main.ModLoader").getDeclaredField("jei");
        f.setAccessible(true);
        return (RecordingRegistrations) f.get(null);
    }

    @Test
    void thePluginRegistersItsCategoriesRecipesCatalystsInfoPagesAndClickAreas() throws Exception {
        RecordingRegistrations jei = jei();
        List<RecipeType<JeiMachineRecipe>> types = List.of(CompoundVJeiRecipeTypes.LAB_BENCH, CompoundVJeiRecipeTypes.SPECIMEN_JAR,
                CompoundVJeiRecipeTypes.DNA_SEQUENCER, CompoundVJeiRecipeTypes.RESEARCH_TERMINAL, CompoundVJeiRecipeTypes.CHEMICAL_TANK,
                CompoundVJeiRecipeTypes.POWER_DAMPENER, CompoundVJeiRecipeTypes.V_BREWING, CompoundVJeiRecipeTypes.CYBERNETICS_WORKBENCH);
        assertEquals(types, jei.categories().stream().map(IRecipeCategory::getRecipeType).toList());
        // The recipe counts follow the order of types, so the research terminal has 28 and the
        // chemical tank 30.
        int[] counts = {2, 1, 1, 28, 30, 5, 2, 4};
        for (int i = 0; i < types.size(); i++) assertEquals(counts[i], jei.recipes(types.get(i)).size(), types.get(i).getUid().toString());
        // The catalysts follow the category order, and the first one is the lab bench block.
        assertEquals(types, jei.catalysts().stream().map(RecordingRegistrations.Catalyst::recipeType).toList());
        assertEquals(ModBlocks.LAB_BENCH.get(), jei.catalysts().get(0).ingredient());
        assertEquals(14, jei.itemInfo().size());
        assertEquals(8, jei.clickAreas().size());
        assertEquals(LabBenchScreen.class, jei.clickAreas().get(0).screenClass());
        // Index 7 is the last of the eight click areas.
        assertEquals(List.of(CompoundVJeiRecipeTypes.CYBERNETICS_WORKBENCH), jei.clickAreas().get(7).recipeTypes());

        @SuppressWarnings("unchecked")
        IRecipeCategory<JeiMachineRecipe> bench = (IRecipeCategory<JeiMachineRecipe>) jei.categories().get(0);
        // The first lab bench recipe lays out five slots, and the fifth (index 4) is the output,
        // checked for Synthetic Protein and a count of 2.
        RecordingRegistrations.Layout layout = jei.layout(bench, jei.recipes(CompoundVJeiRecipeTypes.LAB_BENCH).get(0));
        assertEquals(5, layout.slots().size());
        assertEquals(RecipeIngredientRole.OUTPUT, layout.slots().get(4).role());
        ItemStack out = layout.slots().get(4).stacks().get(0);
        assertTrue(out.m_150930_(ModItems.SYNTHETIC_PROTEIN.get()) && out.m_41613_() == 2);
    }

    @Test
    void theJeiPagesAgreeWithWhatTheMachinesAccept() throws Exception {
        RecordingRegistrations jei = jei();
        for (JeiMachineRecipe r : jei.recipes(CompoundVJeiRecipeTypes.LAB_BENCH)) {
            for (ItemStack in : r.inputs()) assertTrue(LabBenchBlockEntity.isBenchIngredient(in), in.toString());
        }
        for (JeiMachineRecipe r : jei.recipes(CompoundVJeiRecipeTypes.SPECIMEN_JAR)) {
            for (ItemStack in : r.inputs()) assertTrue(SpecimenJarBlockEntity.isSpecimenIngredient(in), in.toString());
        }
        for (JeiMachineRecipe r : jei.recipes(CompoundVJeiRecipeTypes.POWER_DAMPENER)) {
            // This is the fuel time in ticks of the recipe's first input, which the note must
            // state in readable units.
            int ticks = PowerDampenerFieldBlockEntity.fuelValue(r.inputs().get(0));
            String note = r.note().getString();
            // 20 ticks make a second and 1200 make a minute. So 2400 ticks expect '2 minutes', and
            // 1300 ticks expect '65 seconds' because 1300 is not a whole number of minutes.
            String expected = ticks % 1200 == 0 ? ticks / 1200 + " minutes" : ticks / 20 + " seconds";
            assertTrue(note.contains(expected), note + " vs " + ticks + " ticks");
        }
    }
}
