/*
 * Block entity renderer that draws the deployment pad through GeckoLib, with each renderer
 * building its own HazmatDeploymentPadModel.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.HazmatDeploymentPadBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class HazmatDeploymentPadRenderer extends GeoBlockRenderer<HazmatDeploymentPadBlockEntity> {
    public HazmatDeploymentPadRenderer(BlockEntityRendererProvider.Context context) {
        super(new HazmatDeploymentPadModel());
    }
}
