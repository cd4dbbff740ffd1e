/*
 * Player render layer that draws the GeckoLib hazmat suit on players who have an entry in
 * ClientHazmatSuitVisuals, looked up by m_19879_. For each such player it points the shared
 * HazmatSuitModel at this layer's parent PlayerModel, then renders that player's
 * HazmatSuitAnimatable through a GeoObjectRenderer inside an offset pose-stack scope.
 */
package com.valdelio.compoundvtweaks.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

public class HazmatSuitRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * One model and one renderer serve every player this layer draws, so the model's pose source
     * is re-pointed on each call.
     */
    private final HazmatSuitModel suitModel = new HazmatSuitModel();
    private final GeoObjectRenderer<HazmatSuitAnimatable> suitRenderer = new GeoObjectRenderer<>(this.suitModel);

    public HazmatSuitRenderLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        try {
            ClientHazmatSuitVisuals.Visual visual = ClientHazmatSuitVisuals.get(player.m_19879_());
            if (visual == null) {
                return;
            }
            HazmatSuitAnimatable suit = visual.suitAnimatable();
            // Must come before render, since the model copies the parent model's part rotations
            // during render.
            this.suitModel.prepare((PlayerModel<AbstractClientPlayer>)this.m_117386_());
            ResourceLocation texture = this.suitRenderer.getTextureLocation(suit);
            RenderType renderType = RenderType.m_110458_(texture);
            poseStack.m_85836_();
            try {
                poseStack.m_85837_(-0.5D, -1.10D, -0.5D);
                this.suitRenderer.render(poseStack, suit, buffer, renderType, buffer.m_6299_(renderType), packedLight);
            } finally {
                poseStack.m_85849_();
            }
        } catch (LinkageError | RuntimeException ignored) {
        }
    }
}
