/*
 * Holds the eight JEI recipe type keys that the plugin and the recipe lists share.
 */
package com.valdelio.compoundvtweaks.compat.jei;

import mezz.jei.api.recipe.RecipeType;

public final class CompoundVJeiRecipeTypes {
    /**
     * Each type is identified by namespace and path and bound to JeiMachineRecipe, so every
     * category accepts the same recipe record. Changing a path changes the id JEI sees for that
     * category.
     */
    public static final RecipeType<JeiMachineRecipe> LAB_BENCH = RecipeType.create("compound_v_tweaks", "lab_bench", JeiMachineRecipe.class);
    public static final RecipeType<JeiMachineRecipe> SPECIMEN_JAR = RecipeType.create("compound_v_tweaks", "specimen_jar", JeiMachineRecipe.class);
    public static final RecipeType<JeiMachineRecipe> DNA_SEQUENCER = RecipeType.create("compound_v_tweaks", "dna_sequencer", JeiMachineRecipe.class);
    public static final RecipeType<JeiMachineRecipe> RESEARCH_TERMINAL = RecipeType.create("compound_v_tweaks", "research_terminal", JeiMachineRecipe.class);
    public static final RecipeType<JeiMachineRecipe> CHEMICAL_TANK = RecipeType.create("compound_v_tweaks", "chemical_tank", JeiMachineRecipe.class);
    public static final RecipeType<JeiMachineRecipe> POWER_DAMPENER = RecipeType.create("compound_v_tweaks", "power_dampener", JeiMachineRecipe.class);
    public static final RecipeType<JeiMachineRecipe> V_BREWING = RecipeType.create("compound_v_tweaks", "v_brewing", JeiMachineRecipe.class);
    public static final RecipeType<JeiMachineRecipe> CYBERNETICS_WORKBENCH = RecipeType.create("compound_v_tweaks", "cybernetics_workbench", JeiMachineRecipe.class);

    /**
     * Only constants live here, so the private constructor keeps the class from being
     * instantiated.
     */
    private CompoundVJeiRecipeTypes() {
    }
}
