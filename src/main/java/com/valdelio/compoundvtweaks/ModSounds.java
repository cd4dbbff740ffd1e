/*
 * Sets up the deferred register for the mod's sound events, with a helper that queues one event
 * per name.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "compound_v_tweaks");

    /**
     * Builds the id compound_v_tweaks:name up front and defers m_262824_(loc) until registration
     * runs; the same name is the entry path, so the two always match.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        ResourceLocation loc = new ResourceLocation("compound_v_tweaks", name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(loc));
    }
}
