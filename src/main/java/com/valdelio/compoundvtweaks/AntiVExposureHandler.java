/*
 * Hooks use of the Anti-V item. When use starts it snapshots the user's powers via
 * prepareExposure; when use finishes it applies a 900-tick exposure, which keeps that earlier
 * snapshot instead of taking a new one.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class AntiVExposureHandler {
    @SubscribeEvent
    public void onAntiVUseStart(LivingEntityUseItemEvent.Start event) {
        if (event.getItem().m_150930_((Item) ItemReg.ANTI_V.get())) {
            AntiVPowerSystem.prepareExposure(event.getEntity());
        }
    }

    @SubscribeEvent
    public void onAntiVUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getItem().m_150930_((Item) ItemReg.ANTI_V.get())) {
            AntiVPowerSystem.expose(event.getEntity(), 900);
        }
    }
}
