/*
 * Supplies the doppelganger entity type's attributes when Forge fires the attribute creation event
 * on the mod bus. That event comes after entity types are registered, so
 * ModEntities.DOPPELGANGER.get() resolves there.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "compound_v_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEntityAttributes {
    private ModEntityAttributes() {}

    @SubscribeEvent
    public static void onCreateAttributes(EntityAttributeCreationEvent event) {
        event.put((EntityType) ModEntities.DOPPELGANGER.get(), DoppelgangerEntity.createAttributes().m_22265_());
    }
}
