// Stand-in for Forge's FMLJavaModLoadingContext (Forge can't be had here): hands the mod its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private IEventBus modEventBus;

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    public IEventBus getModEventBus() {
        // Throws until the host sets the bus; Forge returns the event bus of the mod container
        // being loaded.
        if (modEventBus == null) throw new IllegalStateException("no mod bus yet: the host sets it before constructing the mod");
        return modEventBus;
    }

    /** Host only: set the mod bus (new net.minecraftforge.eventbus.EventBus()) before constructing the @Mod class. */
    public static void setModEventBus(IEventBus bus) { INSTANCE.modEventBus = bus; }
}
