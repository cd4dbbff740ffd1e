/*
 * Hooks the exosuit rack block entity into GeckoLib's block renderer using a fresh rack model; the
 * provider context is not used.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.WastelandRaiderExosuitRackBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class WastelandRaiderExosuitRackRenderer extends GeoBlockRenderer<WastelandRaiderExosuitRackBlockEntity> {
    public WastelandRaiderExosuitRackRenderer(BlockEntityRendererProvider.Context context) {
        super(new WastelandRaiderExosuitRackModel());
    }
}
