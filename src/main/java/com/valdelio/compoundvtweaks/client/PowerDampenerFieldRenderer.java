/*
 * Renders PowerDampenerFieldBlockEntity through GeckoLib's GeoBlockRenderer, giving each renderer
 * instance its own new PowerDampenerFieldModel.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.PowerDampenerFieldBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class PowerDampenerFieldRenderer extends GeoBlockRenderer<PowerDampenerFieldBlockEntity> {
    public PowerDampenerFieldRenderer(BlockEntityRendererProvider.Context context) {
        super(new PowerDampenerFieldModel());
    }
}
