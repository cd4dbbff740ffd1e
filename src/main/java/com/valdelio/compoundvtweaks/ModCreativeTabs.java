/*
 * Registers a single creative tab, "main", through a deferred register keyed to the vanilla
 * creative_mode_tab registry. The tab takes its title from a translation key and its icon from the
 * base mod's COMPOUND_V item. Its contents come from a lambda that passes the base mod's serums
 * first, then this mod's items, then its block items, in one fixed order. Every entry is resolved
 * with get() inside that lambda, so all referenced registry objects must be registered before the
 * tab's contents are built.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    /**
     * The registry key is built by hand from the id "minecraft:creative_mode_tab" and passed to
     * DeferredRegister.create, so the tab lands in the vanilla creative tab registry.
     */
    private static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB_REGISTRY =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "creative_mode_tab"));

    /**
     * Shares the "compound_v_tweaks" namespace with ModBlocks, so the tab's full id is
     * compound_v_tweaks:main.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(CREATIVE_MODE_TAB_REGISTRY, "compound_v_tweaks");

    /**
     * The outer lambda defers building the tab until the register is processed. The final
     * m_257652_ call turns the configured builder into the CreativeModeTab that is registered.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.compound_v_tweaks.main"))
            .m_257737_(() -> new ItemStack((ItemLike) ItemReg.COMPOUND_V.get()))
            .m_257501_((parameters, output) -> {
                // These four entries come from the base Compound V mod's ItemReg, so that mod's
                // items must be registered by the time this lambda runs.
                output.m_246326_((ItemLike) ItemReg.COMPOUND_V.get());
                output.m_246326_((ItemLike) ItemReg.TEMP_V.get());
                output.m_246326_((ItemLike) ItemReg.V1.get());
                output.m_246326_((ItemLike) ItemReg.ANTI_V.get());
                // From here on every entry is from ModItems, covering ingredients, samples, tools,
                // cyberware, exosuit pieces and books.
                output.m_246326_((ItemLike) ModItems.SYNTHETIC_PROTEIN.get());
                output.m_246326_((ItemLike) ModItems.MINERAL_STABILIZER.get());
                output.m_246326_((ItemLike) ModItems.V_RESIDUE.get());
                output.m_246326_((ItemLike) ModItems.PROTEIN_SLURRY.get());
                output.m_246326_((ItemLike) ModItems.STABILIZED_SLURRY.get());
                output.m_246326_((ItemLike) ModItems.UNSTABLE_V_SERUM.get());
                output.m_246326_((ItemLike) ModItems.STERILE_NEEDLE.get());
                output.m_246326_((ItemLike) ModItems.BLOOD_SAMPLE.get());
                output.m_246326_((ItemLike) ModItems.DNA_PROFILE.get());
                output.m_246326_((ItemLike) ModItems.BLANK_DATA_DRIVE.get());
                output.m_246326_((ItemLike) ModItems.RESEARCH_DATA.get());
                output.m_246326_((ItemLike) ModItems.TARGETED_V.get());
                output.m_246326_((ItemLike) ModItems.COMPOUND_V_SHOT.get());
                output.m_246326_((ItemLike) ModItems.ANTI_V_INJECTOR.get());
                output.m_246326_((ItemLike) ModItems.POWER_SCANNER.get());
                output.m_246326_((ItemLike) ModItems.SCANNER_GLASSES.get());
                output.m_246326_((ItemLike) ModItems.DAMPENER_GAUNTLET.get());
                output.m_246326_((ItemLike) ModItems.BATTERY_BELT.get());
                output.m_246326_((ItemLike) ModItems.CYBERNETIC_LEG_BRACES.get());
                output.m_246326_((ItemLike) ModItems.SCRAP_SPINE_RIG.get());
                output.m_246326_((ItemLike) ModItems.CALIBRATED_CYBER_COMPONENT.get());
                output.m_246326_((ItemLike) ModItems.GOLEM_EXOSUIT_HELMET.get());
                output.m_246326_((ItemLike) ModItems.GOLEM_EXOSUIT_CHESTPLATE.get());
                output.m_246326_((ItemLike) ModItems.GOLEM_EXOSUIT_LEGGINGS.get());
                output.m_246326_((ItemLike) ModItems.GOLEM_EXOSUIT_BOOTS.get());
                output.m_246326_((ItemLike) ModItems.AERIAL_EXOSUIT_FRAME.get());
                output.m_246326_((ItemLike) ModItems.STRIKE_FRAME_MKII.get());
                output.m_246326_((ItemLike) ModItems.RESEARCH_GUIDE.get());
                output.m_246326_((ItemLike) ModItems.VOUGHT_CONTROL_BOOK.get());
                // These ModItems entries share their names with blocks in ModBlocks. Each get()
                // here needs its item to be registered before the lambda runs, or the tab cannot
                // be filled.
                output.m_246326_((ItemLike) ModItems.VIAL_RACK.get());
                output.m_246326_((ItemLike) ModItems.LAB_BENCH.get());
                output.m_246326_((ItemLike) ModItems.CHEMICAL_TANK.get());
                output.m_246326_((ItemLike) ModItems.CONTAINMENT_CRATE.get());
                output.m_246326_((ItemLike) ModItems.SPECIMEN_JAR.get());
                output.m_246326_((ItemLike) ModItems.LAB_LIGHT.get());
                output.m_246326_((ItemLike) ModItems.WALL_MONITOR.get());
                output.m_246326_((ItemLike) ModItems.DNA_SEQUENCER.get());
                output.m_246326_((ItemLike) ModItems.RESEARCH_TERMINAL.get());
                output.m_246326_((ItemLike) ModItems.STASIS_POD.get());
                output.m_246326_((ItemLike) ModItems.POWER_DAMPENER_FIELD_BLOCK.get());
                output.m_246326_((ItemLike) ModItems.HAZMAT_DEPLOYMENT_PAD.get());
                output.m_246326_((ItemLike) ModItems.RUSTY_CYBERNETICS_WORKBENCH.get());
            })
            .m_257652_());
}
