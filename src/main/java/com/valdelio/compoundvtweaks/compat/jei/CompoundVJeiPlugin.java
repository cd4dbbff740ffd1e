/*
 * Registers the add-on's machine recipes with JEI so players can browse them. JEI finds the class
 * through the @JeiPlugin annotation and calls registerCategories before registerRecipes, so every
 * recipe type later passed to addRecipes, addRecipeCatalyst or addRecipeClickArea must also get a
 * category there. The recipe types come from CompoundVJeiRecipeTypes and the recipe lists from
 * CompoundVJeiRecipes. This class only ties each type to a category, a recipe list, a catalyst
 * block or item, and the screen regions that open it.
 */
package com.valdelio.compoundvtweaks.compat.jei;

import com.valdelio.compoundvtweaks.ChemicalTankScreen;
import com.valdelio.compoundvtweaks.CyberneticsWorkbenchScreen;
import com.valdelio.compoundvtweaks.DnaSequencerScreen;
import com.valdelio.compoundvtweaks.LabBenchScreen;
import com.valdelio.compoundvtweaks.ModBlocks;
import com.valdelio.compoundvtweaks.ModItems;
import com.valdelio.compoundvtweaks.PowerDampenerFieldScreen;
import com.valdelio.compoundvtweaks.ResearchTerminalScreen;
import com.valdelio.compoundvtweaks.SpecimenJarScreen;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@JeiPlugin
public class CompoundVJeiPlugin implements IModPlugin {
    /**
     * Id that JEI uses to tell this plugin apart from every other loaded plugin, so it sits under
     * the add-on's own namespace.
     */
    private static final ResourceLocation UID = new ResourceLocation("compound_v_tweaks", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // One gui helper from JEI is handed to all eight categories.
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        // Each category pairs a recipe type with a title key and an icon stack, and in all eight
        // the icon is the same block or item registered as that type's catalyst below. The power
        // dampener and V brewing titles use jei.* keys rather than container.* keys, so their text
        // must exist under those keys.
        registration.addRecipeCategories(
                new MachineRecipeCategory(guiHelper, CompoundVJeiRecipeTypes.LAB_BENCH, Component.m_237115_("container.compound_v_tweaks.lab_bench"), new ItemStack(ModBlocks.LAB_BENCH.get())),
                new MachineRecipeCategory(guiHelper, CompoundVJeiRecipeTypes.SPECIMEN_JAR, Component.m_237115_("container.compound_v_tweaks.specimen_jar"), new ItemStack(ModBlocks.SPECIMEN_JAR.get())),
                new MachineRecipeCategory(guiHelper, CompoundVJeiRecipeTypes.DNA_SEQUENCER, Component.m_237115_("container.compound_v_tweaks.dna_sequencer"), new ItemStack(ModBlocks.DNA_SEQUENCER.get())),
                new MachineRecipeCategory(guiHelper, CompoundVJeiRecipeTypes.RESEARCH_TERMINAL, Component.m_237115_("container.compound_v_tweaks.research_terminal"), new ItemStack(ModBlocks.RESEARCH_TERMINAL.get())),
                new MachineRecipeCategory(guiHelper, CompoundVJeiRecipeTypes.CHEMICAL_TANK, Component.m_237115_("container.compound_v_tweaks.chemical_tank"), new ItemStack(ModBlocks.CHEMICAL_TANK.get())),
                new MachineRecipeCategory(guiHelper, CompoundVJeiRecipeTypes.POWER_DAMPENER, Component.m_237115_("jei.compound_v_tweaks.power_dampener"), new ItemStack(ModBlocks.POWER_DAMPENER_FIELD_BLOCK.get())),
                new MachineRecipeCategory(guiHelper, CompoundVJeiRecipeTypes.V_BREWING, Component.m_237115_("jei.compound_v_tweaks.v_brewing"), new ItemStack(Items.f_42543_)),
                new MachineRecipeCategory(guiHelper, CompoundVJeiRecipeTypes.CYBERNETICS_WORKBENCH, Component.m_237115_("container.compound_v_tweaks.rusty_cybernetics_workbench"), new ItemStack(ModBlocks.RUSTY_CYBERNETICS_WORKBENCH.get()))
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each list is built fresh by CompoundVJeiRecipes during this call, so the power
        // dampener's compat fuel entries reflect the compat state at the moment JEI registers
        // recipes.
        registration.addRecipes(CompoundVJeiRecipeTypes.LAB_BENCH, CompoundVJeiRecipes.labBench());
        registration.addRecipes(CompoundVJeiRecipeTypes.SPECIMEN_JAR, CompoundVJeiRecipes.specimenJar());
        registration.addRecipes(CompoundVJeiRecipeTypes.DNA_SEQUENCER, CompoundVJeiRecipes.dnaSequencer());
        registration.addRecipes(CompoundVJeiRecipeTypes.RESEARCH_TERMINAL, CompoundVJeiRecipes.researchTerminal());
        registration.addRecipes(CompoundVJeiRecipeTypes.CHEMICAL_TANK, CompoundVJeiRecipes.chemicalTank());
        registration.addRecipes(CompoundVJeiRecipeTypes.POWER_DAMPENER, CompoundVJeiRecipes.powerDampener());
        registration.addRecipes(CompoundVJeiRecipeTypes.V_BREWING, CompoundVJeiRecipes.vBrewing());
        registration.addRecipes(CompoundVJeiRecipeTypes.CYBERNETICS_WORKBENCH, CompoundVJeiRecipes.cyberneticsWorkbench());

        // Info pages attach a text page to one stack each, covering usage notes that a recipe
        // entry cannot show. The N key and sneak controls named in these texts are fixed strings
        // and do not follow any change to the actual controls.
        registration.addItemStackInfo(new ItemStack(ModBlocks.STASIS_POD.get()),
                Component.m_237113_("Consumes Stabilized Slurry from the patient to restore powers stored by Anti-V treatment."));
        registration.addItemStackInfo(new ItemStack(ModBlocks.POWER_DAMPENER_FIELD_BLOCK.get()),
                Component.m_237113_("Normal right-click opens the fuel slot. Sneak right-click opens or closes the uranium shielding. While open, it consumes fuel and suppresses nearby Compound V powers."));
        registration.addItemStackInfo(new ItemStack(ModItems.POWER_SCANNER.get()),
                Component.m_237113_("Scans entities for original Compound V powers, failed V effects, and Anti-V suppression."));
        registration.addItemStackInfo(new ItemStack(ModItems.RESEARCH_GUIDE.get()),
                Component.m_237113_("Cycles through the add-on's lab workflow pages in chat and actionbar."));
        registration.addItemStackInfo(new ItemStack(ModItems.PROTEIN_SLURRY.get()),
                Component.m_237113_("Brew Synthetic Protein into a Water Bottle."));
        registration.addItemStackInfo(new ItemStack(ModItems.STABILIZED_SLURRY.get()),
                Component.m_237113_("Brew Protein Slurry with Mineral Stabilizer, then use it in the Chemical Tank or Dampener Core."));
        registration.addItemStackInfo(new ItemStack(ModItems.UNSTABLE_V_SERUM.get()),
                Component.m_237113_("Made in the Chemical Tank from Stabilized Slurry and V Residue. Finish with Netherite Scrap for Compound V."));
        registration.addItemStackInfo(new ItemStack(ModItems.CALIBRATED_CYBER_COMPONENT.get()),
                Component.m_237113_("A researched cybernetics component made from scanner tech, Research Data, redstone, copper, and scrap. Used for heavy anti-supe machines and future upgrades."));
        registration.addItemStackInfo(new ItemStack(ModBlocks.RUSTY_CYBERNETICS_WORKBENCH.get()),
                Component.m_237113_("Custom cyberware workstation. Crafts cyberware items only, using its 3x3 grid."));
        registration.addItemStackInfo(new ItemStack(ModItems.DAMPENER_GAUNTLET.get()),
                Component.m_237113_("Cyberware. Equip in any cyberware slot. Press N for a focused dampener pulse; sneak-N for an area pulse. Requires the Junk Battery Belt."));
        registration.addItemStackInfo(new ItemStack(ModItems.BATTERY_BELT.get()),
                Component.m_237113_("Cyberware power source. Sneak-use Redstone or Redstone Blocks while wearing it to recharge."));
        registration.addItemStackInfo(new ItemStack(ModItems.CYBERNETIC_LEG_BRACES.get()),
                Component.m_237113_("Cyberware. Supports sprinting, jumping, and hard landings. Better with battery charge."));
        registration.addItemStackInfo(new ItemStack(ModItems.SCRAP_SPINE_RIG.get()),
                Component.m_237113_("Cyberware. Absorbs hits, knockback, and rough falls; plays assist lift when it catches you."));
        registration.addItemStackInfo(new ItemStack(ModItems.GOLEM_EXOSUIT_CHESTPLATE.get()),
                Component.m_237113_("Part of the Golem Exosuit armor set. Wear all four pieces to seal the suit and unlock exosuit abilities."));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Catalysts name the block or item that runs each recipe type, so looking up its uses in
        // JEI shows that category. V_BREWING reuses the vanilla item that is also its category
        // icon.
        registration.addRecipeCatalyst(ModBlocks.LAB_BENCH.get(), CompoundVJeiRecipeTypes.LAB_BENCH);
        registration.addRecipeCatalyst(ModBlocks.SPECIMEN_JAR.get(), CompoundVJeiRecipeTypes.SPECIMEN_JAR);
        registration.addRecipeCatalyst(ModBlocks.DNA_SEQUENCER.get(), CompoundVJeiRecipeTypes.DNA_SEQUENCER);
        registration.addRecipeCatalyst(ModBlocks.RESEARCH_TERMINAL.get(), CompoundVJeiRecipeTypes.RESEARCH_TERMINAL);
        registration.addRecipeCatalyst(ModBlocks.CHEMICAL_TANK.get(), CompoundVJeiRecipeTypes.CHEMICAL_TANK);
        registration.addRecipeCatalyst(ModBlocks.POWER_DAMPENER_FIELD_BLOCK.get(), CompoundVJeiRecipeTypes.POWER_DAMPENER);
        registration.addRecipeCatalyst(Items.f_42543_, CompoundVJeiRecipeTypes.V_BREWING);
        registration.addRecipeCatalyst(ModBlocks.RUSTY_CYBERNETICS_WORKBENCH.get(), CompoundVJeiRecipeTypes.CYBERNETICS_WORKBENCH);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Each click area is x, y, width, height relative to the screen's GUI origin, and clicking
        // inside it opens the given recipe type. For example, the lab bench area covers x 76 to
        // 127 and y 20 to 47. Nothing here reads the screens' layout, so a change to how a screen
        // is drawn needs a matching change here.
        registration.addRecipeClickArea(LabBenchScreen.class, 76, 20, 52, 28, CompoundVJeiRecipeTypes.LAB_BENCH);
        registration.addRecipeClickArea(SpecimenJarScreen.class, 76, 20, 52, 28, CompoundVJeiRecipeTypes.SPECIMEN_JAR);
        registration.addRecipeClickArea(DnaSequencerScreen.class, 66, 20, 60, 28, CompoundVJeiRecipeTypes.DNA_SEQUENCER);
        registration.addRecipeClickArea(ResearchTerminalScreen.class, 54, 79, 124, 10, CompoundVJeiRecipeTypes.RESEARCH_TERMINAL);
        registration.addRecipeClickArea(ChemicalTankScreen.class, 96, 18, 52, 28, CompoundVJeiRecipeTypes.CHEMICAL_TANK);
        // The dampener screen gets two regions, a 56 by 10 strip at 108, 17 and an 18 by 18 square
        // at 79, 34, and both open the same POWER_DAMPENER fuel list.
        registration.addRecipeClickArea(PowerDampenerFieldScreen.class, 108, 17, 56, 10, CompoundVJeiRecipeTypes.POWER_DAMPENER);
        registration.addRecipeClickArea(PowerDampenerFieldScreen.class, 79, 34, 18, 18, CompoundVJeiRecipeTypes.POWER_DAMPENER);
        registration.addRecipeClickArea(CyberneticsWorkbenchScreen.class, 88, 35, 26, 14, CompoundVJeiRecipeTypes.CYBERNETICS_WORKBENCH);
    }
}
