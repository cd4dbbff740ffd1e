/*
 * Registers the mod's container menu types under the compound_v_tweaks namespace through one
 * deferred register. Each entry wraps its menu constructor in IForgeMenuType.create, so the
 * client-side menu is built from the window id, the player inventory and the extra-data buffer
 * that comes with the open request. All entries except CYBERWARE pass data.m_130135_() on to their
 * menu constructor.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {

    /**
     * The suppliers below run only when this register's registration fires, so no RegistryObject
     * here holds a value before then; the string given to register becomes the path of each menu's
     * registry name.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "compound_v_tweaks");

    /**
     * The factory reads data.m_130135_() once, so whatever opens this menu has to write a matching
     * value at the start of its extra data or client-side construction fails.
     */
    public static final RegistryObject<MenuType<ChemicalTankMenu>> CHEMICAL_TANK =
            MENUS.register("chemical_tank", () -> IForgeMenuType.create((windowId, inv, data) ->
                    new ChemicalTankMenu(windowId, inv, data.m_130135_())));

    public static final RegistryObject<MenuType<VialRackMenu>> VIAL_RACK =
            MENUS.register("vial_rack", () -> IForgeMenuType.create((windowId, inv, data) ->
                    new VialRackMenu(windowId, inv, data.m_130135_())));

    public static final RegistryObject<MenuType<LabBenchMenu>> LAB_BENCH =
            MENUS.register("lab_bench", () -> IForgeMenuType.create((windowId, inv, data) ->
                    new LabBenchMenu(windowId, inv, data.m_130135_())));

    public static final RegistryObject<MenuType<SpecimenJarMenu>> SPECIMEN_JAR =
            MENUS.register("specimen_jar", () -> IForgeMenuType.create((windowId, inv, data) ->
                    new SpecimenJarMenu(windowId, inv, data.m_130135_())));

    public static final RegistryObject<MenuType<DnaSequencerMenu>> DNA_SEQUENCER =
            MENUS.register("dna_sequencer", () -> IForgeMenuType.create((windowId, inv, data) ->
                    new DnaSequencerMenu(windowId, inv, data.m_130135_())));

    public static final RegistryObject<MenuType<ResearchTerminalMenu>> RESEARCH_TERMINAL =
            MENUS.register("research_terminal", () -> IForgeMenuType.create((windowId, inv, data) ->
                    new ResearchTerminalMenu(windowId, inv, data.m_130135_())));

    public static final RegistryObject<MenuType<PowerDampenerFieldMenu>> POWER_DAMPENER_FIELD_BLOCK =
            MENUS.register("power_dampener_field_block", () -> IForgeMenuType.create((windowId, inv, data) ->
                    new PowerDampenerFieldMenu(windowId, inv, data.m_130135_())));

    /**
     * Unlike the other factories, this one reads nothing from data, so the menu is built from the
     * window id and inventory alone.
     */
    public static final RegistryObject<MenuType<CyberwareMenu>> CYBERWARE =
            MENUS.register("cyberware", () -> IForgeMenuType.create((windowId, inv, data) ->
                    new CyberwareMenu(windowId, inv)));

    public static final RegistryObject<MenuType<CyberneticsWorkbenchMenu>> CYBERNETICS_WORKBENCH =
            MENUS.register("cybernetics_workbench", () -> IForgeMenuType.create((windowId, inv, data) ->
                    new CyberneticsWorkbenchMenu(windowId, inv, data.m_130135_())));
}
