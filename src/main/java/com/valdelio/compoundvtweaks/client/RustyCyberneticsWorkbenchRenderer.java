/*
 * Renders RustyCyberneticsWorkbenchBlockEntity through GeckoLib's GeoBlockRenderer, giving each
 * renderer instance its own new RustyCyberneticsWorkbenchModel.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.RustyCyberneticsWorkbenchBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class RustyCyberneticsWorkbenchRenderer extends GeoBlockRenderer<RustyCyberneticsWorkbenchBlockEntity> {
    public RustyCyberneticsWorkbenchRenderer(BlockEntityRendererProvider.Context context) {
        super(new RustyCyberneticsWorkbenchModel());
    }
}
