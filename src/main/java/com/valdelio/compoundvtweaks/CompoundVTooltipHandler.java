/*
 * Adds one colored, translated tooltip line to the base mod's V items and to this addon's lab
 * items, when the item tooltip config flag is on. Each ItemTooltipEvent runs the stack through a
 * fixed if/else chain, and the first branch that matches appends its line. A stack therefore gets
 * at most one extra line, and unlisted items get none. The text comes from the key
 * "tooltip.compound_v_tweaks." followed by the item's short name, so each key needs an entry in
 * the language files.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CompoundVTooltipHandler {

    /**
     * The config value is read on every tooltip event rather than cached, so a change to
     * ENABLE_ITEM_TOOLTIPS applies to the next tooltip drawn. With the flag off, the method
     * returns before looking at the stack.
     */
    @SubscribeEvent
    public void onItemTooltip(ItemTooltipEvent event) {
        if (!CompoundVAddonConfig.ENABLE_ITEM_TOOLTIPS.get()) return;

        // The stack is fetched once and tested against each item in turn. Order only matters if
        // two branches could match the same stack, and each branch names a different registered
        // item.
        ItemStack stack = event.getItemStack();

        // Colors group the items by role: aqua for Compound V, the two slurries and Temp V; gray
        // for raw ingredients and lab furniture; light purple for residue, unstable serum and V1;
        // green for the dampener block; gold for the raider set; red for Anti V.
        if (stack.m_150930_(ItemReg.COMPOUND_V.get())) {
            // The line is added after whatever tooltip lines the event already holds, so it
            // appears below the item's own lines.
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.compound_v").m_130940_(ChatFormatting.AQUA));
        } else if (stack.m_150930_(ModItems.SYNTHETIC_PROTEIN.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.synthetic_protein").m_130940_(ChatFormatting.GRAY));
        } else if (stack.m_150930_(ModItems.MINERAL_STABILIZER.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.mineral_stabilizer").m_130940_(ChatFormatting.GRAY));
        } else if (stack.m_150930_(ModItems.V_RESIDUE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.v_residue").m_130940_(ChatFormatting.LIGHT_PURPLE));
        } else if (stack.m_150930_(ModItems.PROTEIN_SLURRY.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.protein_slurry").m_130940_(ChatFormatting.AQUA));
        } else if (stack.m_150930_(ModItems.STABILIZED_SLURRY.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.stabilized_slurry").m_130940_(ChatFormatting.AQUA));
        } else if (stack.m_150930_(ModItems.UNSTABLE_V_SERUM.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.unstable_v_serum").m_130940_(ChatFormatting.LIGHT_PURPLE));
        } else if (stack.m_150930_(ModItems.LAB_BENCH.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.lab_bench").m_130940_(ChatFormatting.GRAY));
        } else if (stack.m_150930_(ModItems.SPECIMEN_JAR.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.specimen_jar").m_130940_(ChatFormatting.GRAY));
        } else if (stack.m_150930_(ModItems.CHEMICAL_TANK.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.chemical_tank").m_130940_(ChatFormatting.GRAY));
        } else if (stack.m_150930_(ModItems.WALL_MONITOR.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.wall_monitor").m_130940_(ChatFormatting.GRAY));
        } else if (stack.m_150930_(ModItems.POWER_DAMPENER_FIELD_BLOCK.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.power_dampener_field_block").m_130940_(ChatFormatting.GREEN));
        } else if (stack.m_150930_(ModItems.HAZMAT_DEPLOYMENT_PAD.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.hazmat_deployment_pad").m_130940_(ChatFormatting.GOLD));
        } else if (stack.m_150930_(ModItems.WASTELAND_RAIDER_EXOSUIT_RACK.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.wasteland_raider_exosuit_rack").m_130940_(ChatFormatting.GOLD));
        } else if (stack.m_150930_(ModItems.RUSTY_CYBERNETICS_WORKBENCH.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.rusty_cybernetics_workbench").m_130940_(ChatFormatting.GOLD));
        } else if (stack.m_150930_(ItemReg.TEMP_V.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.temp_v").m_130940_(ChatFormatting.AQUA));
        } else if (stack.m_150930_(ItemReg.V1.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.v1").m_130940_(ChatFormatting.LIGHT_PURPLE));
        } else if (stack.m_150930_(ItemReg.ANTI_V.get())) {
            // A stack that matches no branch leaves the tooltip list unchanged.
            event.getToolTip().add(Component.m_237115_("tooltip.compound_v_tweaks.anti_v").m_130940_(ChatFormatting.RED));
        }
    }
}
