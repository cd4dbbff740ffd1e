/*
 * Draws the spine rig model on any player whose client-side cyberware record, keyed by entity id,
 * contains the SCRAP_SPINE_RIG item. It follows the same steps as the glasses layer: store
 * per-player data on the shared animatable, hand the parent model to the geo model, then render
 * inside a translated pose with errors swallowed. Here the per-player data is the entity id, which
 * the animatable's controller reads to choose between its assist and idle clips.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

public class ScrapSpineRigRenderLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * One model, one animatable and one renderer serve every player this layer draws.
     */
    private final ScrapSpineRigModel model = new ScrapSpineRigModel();
    private final ScrapSpineRigAnimatable animatable = new ScrapSpineRigAnimatable();
    private final GeoObjectRenderer<ScrapSpineRigAnimatable> renderer = new GeoObjectRenderer<>(model);

    public ScrapSpineRigRenderLayer(PlayerRenderer playerRenderer) {
        super(playerRenderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack,
                        MultiBufferSource buffer,
                        int packedLight,
                        AbstractClientPlayer player,
                        float limbSwing,
                        float limbSwingAmount,
                        float partialTick,
                        float ageInTicks,
                        float netHeadYaw,
                        float headPitch) {
        if (!wearsSpineRig(player)) {
            return;
        }

        try {
            // Written before render, because otherwise the shared animatable would pass the
            // previous player's id to isAssisting.
            animatable.setEntityId(player.m_19879_());
            model.prepare(this.m_117386_());
            ResourceLocation texture = renderer.getTextureLocation(animatable);
            RenderType renderType = RenderType.m_110458_(texture);

            poseStack.m_85836_();
            try {
                // As in the glasses layer, the finally block always runs the call paired with the
                // one above, even if render throws.
                poseStack.m_85837_(-0.5D, -1.1D, -0.5D);
                renderer.render(
                        poseStack,
                        animatable,
                        buffer,
                        renderType,
                        buffer.m_6299_(renderType),
                        packedLight
                );
            } finally {
                poseStack.m_85849_();
            }
        } catch (LinkageError | RuntimeException ignored) {
            // A bad renderer frame should never take down regular player rendering.
        }
    }

    private static boolean wearsSpineRig(AbstractClientPlayer player) {
        // Looks the player up by m_19879_() instead of by equipment slot, so the rig counts only
        // when ClientCyberwareInventory holds it for that id.
        return ClientCyberwareInventory.has(player.m_19879_(), ModItems.SCRAP_SPINE_RIG.get());
    }
}
