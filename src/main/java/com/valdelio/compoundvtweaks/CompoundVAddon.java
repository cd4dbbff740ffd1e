/*
 * Sets up the mod when Forge constructs it. It attaches each registry holder and two listeners to
 * the mod event bus and registers the COMMON config spec. It then calls FlightNetwork.register and
 * puts one instance of each gameplay handler on the global Forge event bus. Brewing recipes and
 * the custom power matrices wait until common setup, where they run as queued work.
 */
package com.valdelio.compoundvtweaks;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(CompoundVAddon.MODID)
public class CompoundVAddon {

    public static final String MODID = "compound_v_tweaks";

    public CompoundVAddon() {

        // The registry holders must be attached to this bus during construction, before Forge
        // fires its registry events. Attaching them later would leave their entries unregistered.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.BLOCKS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModEffects.EFFECTS.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        ModParticles.PARTICLE_TYPES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        // The mod bus only carries lifecycle events such as common setup. Gameplay handlers go on
        // MinecraftForge.EVENT_BUS further down.
        modBus.addListener(this::commonSetup);
        modBus.addListener(CyberwareInventoryProvider::register);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CompoundVAddonConfig.SPEC);

        FlightNetwork.register();
        // Each handler is registered as an object, so Forge subscribes its instance
        // @SubscribeEvent methods. Static subscriber methods would not be picked up this way.
        MinecraftForge.EVENT_BUS.register(new CompoundVTooltipHandler());
        MinecraftForge.EVENT_BUS.register(new CompoundVStackingHandler());
        MinecraftForge.EVENT_BUS.register(new BrewingStandGuard());
        MinecraftForge.EVENT_BUS.register(new PoweredFlightHandler());
        MinecraftForge.EVENT_BUS.register(new SpeedsterRevampHandler());
        MinecraftForge.EVENT_BUS.register(new AntiVExposureHandler());
        MinecraftForge.EVENT_BUS.register(new BloodControlHandler());
        MinecraftForge.EVENT_BUS.register(new ThermalOverloadHandler());
        MinecraftForge.EVENT_BUS.register(new PlasmaThreadingHandler());
        MinecraftForge.EVENT_BUS.register(new ConstructSkinHandler());
        MinecraftForge.EVENT_BUS.register(new BoneSpikesHandler());
        MinecraftForge.EVENT_BUS.register(new WoundTransferHandler());
        MinecraftForge.EVENT_BUS.register(new FleshForgeHandler());
        MinecraftForge.EVENT_BUS.register(new HemophageHandler());
        MinecraftForge.EVENT_BUS.register(new CrystalChoirHandler());
        MinecraftForge.EVENT_BUS.register(new com.valdelio.compoundvtweaks.AngelicDominionHandler());
        MinecraftForge.EVENT_BUS.register(new com.valdelio.compoundvtweaks.HeavenDimensionHandler());
        MinecraftForge.EVENT_BUS.register(new CommunityPowersHandler());
        MinecraftForge.EVENT_BUS.register(new AlterEgoHandler());
        MinecraftForge.EVENT_BUS.register(new AquaticCommunionHandler());
        MinecraftForge.EVENT_BUS.register(new VDampenerSystem());
        MinecraftForge.EVENT_BUS.register(new VSurgeSystem());
        MinecraftForge.EVENT_BUS.register(new VShotGambleSystem());
        MinecraftForge.EVENT_BUS.register(new HazmatSuitHandler());
        MinecraftForge.EVENT_BUS.register(new ExosuitHandler());
        MinecraftForge.EVENT_BUS.register(new CyberwareHandler());
        MinecraftForge.EVENT_BUS.register(new CyberneticLegBracesHandler());
        MinecraftForge.EVENT_BUS.register(new ScrapSpineRigHandler());
        MinecraftForge.EVENT_BUS.register(new VoughtRemnantLabHandler());
        MinecraftForge.EVENT_BUS.register(new VoughtAlertHandler());
        MinecraftForge.EVENT_BUS.register(new StarlightGlowHandler());
        MinecraftForge.EVENT_BUS.register(new com.valdelio.compoundvtweaks.PowerAuraHandler());
        MinecraftForge.EVENT_BUS.register(new BasePowerEnhancementHandler());
        MinecraftForge.EVENT_BUS.register(new LaserEyeOverlayHandler());
        MinecraftForge.EVENT_BUS.register(new LaserEyeCalibrationCommandHandler());
        MinecraftForge.EVENT_BUS.register(new TestCommandHandler());
    }
    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup handlers run in parallel across mods. enqueueWork defers this block to the
        // main thread, so recipe registration and the matrix rebuild do not race other mods.
        event.enqueueWork(() -> {
            BrewingRecipes.register();
            CompoundVMatrixIntegration.registerCustomPowers();
        });
    }
}
