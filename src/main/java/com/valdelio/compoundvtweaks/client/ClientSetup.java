/*
 * Connects the mod's menus, block entities, player models and entities to their client-side
 * visuals. During client setup it links each mod menu type to the screen class that displays it,
 * and each listed block entity type to its renderer. When player renderers are built it adds
 * sixteen extra render layers to each player skin renderer that exists. When entity renderers are
 * requested it supplies one renderer per listed mod entity. All three handlers are static and
 * reached only through the mod event bus on the physical client.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ChemicalTankMenu;
import com.valdelio.compoundvtweaks.ChemicalTankScreen;
import com.valdelio.compoundvtweaks.CyberneticsWorkbenchMenu;
import com.valdelio.compoundvtweaks.CyberneticsWorkbenchScreen;
import com.valdelio.compoundvtweaks.CyberwareMenu;
import com.valdelio.compoundvtweaks.CyberwareScreen;
import com.valdelio.compoundvtweaks.DnaSequencerMenu;
import com.valdelio.compoundvtweaks.DnaSequencerScreen;
import com.valdelio.compoundvtweaks.LabBenchMenu;
import com.valdelio.compoundvtweaks.LabBenchScreen;
import com.valdelio.compoundvtweaks.ModBlockEntities;
import com.valdelio.compoundvtweaks.ModEntities;
import com.valdelio.compoundvtweaks.ModMenus;
import com.valdelio.compoundvtweaks.PowerDampenerFieldMenu;
import com.valdelio.compoundvtweaks.PowerDampenerFieldScreen;
import com.valdelio.compoundvtweaks.ResearchTerminalMenu;
import com.valdelio.compoundvtweaks.ResearchTerminalScreen;
import com.valdelio.compoundvtweaks.SpecimenJarMenu;
import com.valdelio.compoundvtweaks.SpecimenJarScreen;
import com.valdelio.compoundvtweaks.VialRackMenu;
import com.valdelio.compoundvtweaks.VialRackScreen;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Bus.MOD is needed because client setup and both EntityRenderersEvent types are mod lifecycle
 * events. Dist.CLIENT keeps the class, which refers to client-only screen and renderer classes,
 * from being subscribed on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "compound_v_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the block on the main client thread after the setup event's dispatch.
        // The setup event may reach mods in parallel, and these static registrations should not
        // race with other mods.
        event.enqueueWork(() -> {
            // Each menu type is read through get() inside the queued work rather than held in a
            // static field. It is paired with a lambda that builds the matching screen from the
            // menu, the player's inventory and the title. The explicit parameter types fix the
            // menu's generic type so the screen constructor type-checks.
            MenuScreens.m_96206_(ModMenus.CHEMICAL_TANK.get(),
                    (ChemicalTankMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                     net.minecraft.network.chat.Component title) -> new ChemicalTankScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.VIAL_RACK.get(),
                    (VialRackMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                     net.minecraft.network.chat.Component title) -> new VialRackScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.LAB_BENCH.get(),
                    (LabBenchMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                     net.minecraft.network.chat.Component title) -> new LabBenchScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.SPECIMEN_JAR.get(),
                    (SpecimenJarMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                     net.minecraft.network.chat.Component title) -> new SpecimenJarScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.DNA_SEQUENCER.get(),
                    (DnaSequencerMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                     net.minecraft.network.chat.Component title) -> new DnaSequencerScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.RESEARCH_TERMINAL.get(),
                    (ResearchTerminalMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                     net.minecraft.network.chat.Component title) -> new ResearchTerminalScreen(menu, inventory, title));
            // POWER_DAMPENER_FIELD_BLOCK is an entry name in both ModMenus and ModBlockEntities.
            // The screen binding here and the renderer binding further down are separate calls.
            MenuScreens.m_96206_(ModMenus.POWER_DAMPENER_FIELD_BLOCK.get(),
                    (PowerDampenerFieldMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                     net.minecraft.network.chat.Component title) -> new PowerDampenerFieldScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.CYBERWARE.get(),
                    (CyberwareMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                     net.minecraft.network.chat.Component title) -> new CyberwareScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.CYBERNETICS_WORKBENCH.get(),
                    (CyberneticsWorkbenchMenu menu, net.minecraft.world.entity.player.Inventory inventory,
                     net.minecraft.network.chat.Component title) -> new CyberneticsWorkbenchScreen(menu, inventory, title));
            // Block entity renderers are bound with constructor references, so each renderer class
            // needs a constructor taking the provider context the factory passes. STASIS_POD,
            // HAZMAT_DEPLOYMENT_PAD and WASTELAND_RAIDER_EXOSUIT_RACK get renderers here with no
            // menu screen above.
            BlockEntityRenderers.m_173590_(ModBlockEntities.CHEMICAL_TANK.get(), ChemicalTankRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.VIAL_RACK.get(), VialRackRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.LAB_BENCH.get(), LabBenchRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.SPECIMEN_JAR.get(), SpecimenJarRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.DNA_SEQUENCER.get(), DnaSequencerRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.STASIS_POD.get(), StasisPodRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.POWER_DAMPENER_FIELD_BLOCK.get(), PowerDampenerFieldRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.HAZMAT_DEPLOYMENT_PAD.get(), HazmatDeploymentPadRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.WASTELAND_RAIDER_EXOSUIT_RACK.get(), WastelandRaiderExosuitRackRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.RUSTY_CYBERNETICS_WORKBENCH.get(), RustyCyberneticsWorkbenchRenderer::new);
        });
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // getSkins yields the player model variants, normally the wide-arm and slim-arm models.
        // getSkin can return null for a name without a renderer, and the check below skips that
        // name instead of failing.
        for (String skinType : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skinType);
            if (renderer != null) {
                // Each layer is built around the same renderer it is attached to. Because this
                // runs once per skin, each variant gets its own instance of every layer rather
                // than sharing one.
                renderer.m_115326_(new ConstructSkinRenderLayer(renderer));
                renderer.m_115326_(new FleshForgeRenderLayer(renderer));
                renderer.m_115326_(new BloodWingsRenderLayer(renderer));
                renderer.m_115326_(new AerialWingsRenderLayer(renderer));
                renderer.m_115326_(new SuperheroFlightPackRenderLayer(renderer));
                renderer.m_115326_(new StrikeFrameRigRenderLayer(renderer));
                renderer.m_115326_(new AlterEgoRenderLayer(renderer));
                renderer.m_115326_(new HazmatSuitRenderLayer(renderer));
                renderer.m_115326_(new ExosuitRenderLayer(renderer));
                renderer.m_115326_(new ScannerGlassesRenderLayer(renderer));
                renderer.m_115326_(new DampenerGauntletRenderLayer(renderer));
                renderer.m_115326_(new BatteryBeltRenderLayer(renderer));
                renderer.m_115326_(new CyberneticLegBracesRenderLayer(renderer));
                renderer.m_115326_(new ScrapSpineRigRenderLayer(renderer));
                renderer.m_115326_(new CrystalChoirRenderLayer(renderer));
                renderer.m_115326_(new LaserEyesGlowRenderLayer(renderer));
            }
        }
    }

    /**
     * Entity renderers are handed straight to this event instead of being queued, because the
     * event exists for exactly this registration. Each constructor reference must accept the
     * entity renderer provider context.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.BONE_SPIKE_PROJECTILE.get(), BoneSpikeProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.BONE_GROUND_SPIKE.get(), BoneGroundSpikeRenderer::new);
        event.registerEntityRenderer(ModEntities.CRYSTAL_SHARD_PROJECTILE.get(), CrystalShardProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.CRYSTAL_GROUND_SPIKE.get(), CrystalGroundSpikeRenderer::new);
        event.registerEntityRenderer(ModEntities.ANGELIC_SPEAR.get(), AngelicSpearRenderer::new);
        event.registerEntityRenderer(ModEntities.HEAVEN_PORTAL.get(), HeavenPortalRenderer::new);
        event.registerEntityRenderer(ModEntities.DOPPELGANGER.get(), DoppelgangerRenderer::new);
    }
}
