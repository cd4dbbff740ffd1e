/*
 * Declares the mod's key bindings with default GLFW codes in one shared category, and registers
 * them on the mod event bus on the client only. The static fields are read each tick by
 * ClientFlightInputHandler, which consumes their queued clicks and samples their held state. A
 * binding must be passed to event.register here to be handed to the game.
 */
package com.valdelio.compoundvtweaks.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only key bindings.
 */
@Mod.EventBusSubscriber(
        modid = "compound_v_tweaks",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD
)
public class ClientKeyMappings {
    // Default keys are GLFW key codes.
    public static final KeyMapping TOGGLE_FLIGHT = new KeyMapping(
            "key.compound_v_tweaks.toggle_flight",
            InputConstants.Type.KEYSYM,
            71,
            "key.category.compound_v_tweaks"
    );

    /**
     * Each click cycles flight mode; holding it while scrolling adjusts flight speed.
     */
    public static final KeyMapping CYCLE_FLIGHT_MODE = new KeyMapping(
            "key.compound_v_tweaks.cycle_flight_mode",
            InputConstants.Type.KEYSYM,
            72,
            "key.category.compound_v_tweaks"
    );

    /**
     * Clicks send single boosts; the held state is also synced to the server every 10 ticks.
     */
    public static final KeyMapping BOOST_FLIGHT = new KeyMapping(
            "key.compound_v_tweaks.boost_flight",
            InputConstants.Type.KEYSYM,
            66,
            "key.category.compound_v_tweaks"
    );

    /**
     * Active-power key with tap, double-tap and hold meanings. It is also the scroll modifier for
     * the exosuit, flesh forge and laser powers.
     */
    public static final KeyMapping BLOOD_CONTROL = new KeyMapping(
            "key.compound_v_tweaks.blood_control",
            InputConstants.Type.KEYSYM,
            86,
            "key.category.compound_v_tweaks"
    );

    /**
     * Toggles PowerHintOverlay locally; no packet is sent.
     */
    public static final KeyMapping TOGGLE_POWER_HINTS = new KeyMapping(
            "key.compound_v_tweaks.toggle_power_hints",
            InputConstants.Type.KEYSYM,
            74,
            "key.category.compound_v_tweaks"
    );

    /**
     * Must be held for 60 ticks before the selection request is sent.
     */
    public static final KeyMapping OPEN_POWER_SELECTOR = new KeyMapping(
            "key.compound_v_tweaks.open_power_selector",
            InputConstants.Type.KEYSYM,
            79,
            "key.category.compound_v_tweaks"
    );

    /**
     * Each click sends one open-inventory packet, with no power check on the client.
     */
    public static final KeyMapping OPEN_CYBERWARE = new KeyMapping(
            "key.compound_v_tweaks.open_cyberware",
            InputConstants.Type.KEYSYM,
            75,
            "key.category.compound_v_tweaks"
    );

    /**
     * Each click sends one ability packet, again with no client-side check.
     */
    public static final KeyMapping USE_CYBERWARE = new KeyMapping(
            "key.compound_v_tweaks.use_cyberware",
            InputConstants.Type.KEYSYM,
            78,
            "key.category.compound_v_tweaks"
    );

    /**
     * Each click sends a glow toggle packet.
     */
    public static final KeyMapping TOGGLE_LASER_EYE_GLOW = new KeyMapping(
            "key.compound_v_tweaks.toggle_laser_eye_glow",
            InputConstants.Type.KEYSYM,
            76,
            "key.category.compound_v_tweaks"
    );

    /**
     * Clicks are sent only while ClientAlterEgoVisuals reports the local player active.
     */
    public static final KeyMapping STRUGGLE = new KeyMapping(
            "key.compound_v_tweaks.struggle",
            InputConstants.Type.KEYSYM,
            32,
            "key.category.compound_v_tweaks"
    );

    /**
     * Runs on the MOD bus, as set in the annotation, because RegisterKeyMappingsEvent is posted
     * there.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_FLIGHT);
        event.register(CYCLE_FLIGHT_MODE);
        event.register(BOOST_FLIGHT);
        event.register(BLOOD_CONTROL);
        event.register(TOGGLE_POWER_HINTS);
        event.register(OPEN_POWER_SELECTOR);
        event.register(OPEN_CYBERWARE);
        event.register(USE_CYBERWARE);
        event.register(TOGGLE_LASER_EYE_GLOW);
        event.register(STRUGGLE);
    }
}
