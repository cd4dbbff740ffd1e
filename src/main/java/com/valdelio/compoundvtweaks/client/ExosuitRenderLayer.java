/*
 * Draws a GeckoLib exosuit over any player that has a suit visual registered in
 * ClientExosuitVisuals. One suit model and one GeoObjectRenderer belong to the layer and serve
 * every player it renders, so prepare must hand the model the parent player model right before
 * each render for the suit bones to copy that frame's pose.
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

public class ExosuitRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Shared by all players drawn through this layer; the pose source inside it is overwritten on
     * each render call.
     */
    private final ExosuitSuitModel suitModel = new ExosuitSuitModel();
    private final GeoObjectRenderer<ExosuitSuitAnimatable> suitRenderer = new GeoObjectRenderer<>(suitModel);

    public ExosuitRenderLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The outer try covers the lookup as well as the drawing, and LinkageError is caught
        // alongside RuntimeException, so a class that fails to load or link here is swallowed too.
        try {
            // Visuals are looked up by m_19879_(); a player without one gets no suit.
            ClientExosuitVisuals.Visual visual = ClientExosuitVisuals.get(player.m_19879_());
            if (visual == null) {
                return;
            }

            ExosuitSuitAnimatable suit = visual.suitAnimatable();
            suitModel.prepare(m_117386_(), player);
            ResourceLocation texture = suitRenderer.getTextureLocation(suit);
            RenderType renderType = RenderType.m_110458_(texture);
            // The push is balanced by the pop in finally, so a failure inside render does not
            // leave the translation on the stack.
            poseStack.m_85836_();
            try {
                poseStack.m_85837_(-0.5D, -1.10D, -0.5D);
                suitRenderer.render(poseStack, suit, buffer, renderType, buffer.m_6299_(renderType), packedLight);
            } finally {
                poseStack.m_85849_();
            }
        } catch (LinkageError | RuntimeException ignored) {
            // rendering failures of the suit are ignored so the player still renders
        }
    }
}
