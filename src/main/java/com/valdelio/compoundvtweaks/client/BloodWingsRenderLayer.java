/*
 * Adds blood wings to a player render by handing a GeckoLib wings animatable to a shared object
 * renderer each frame. Wings are drawn only when the player has the FLESH_FORGE effect with an
 * m_19564_ value of at least 2 and ClientBloodWingsVisuals holds a visual for the player's entity
 * id. The animatable is taken from that visual. A LinkageError or RuntimeException raised while
 * drawing is caught here and does not propagate out of the layer.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ModEffects;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.effect.MobEffectInstance;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

public class BloodWingsRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * One model and one renderer serve every player, so prepare must run right before each render
     * call to point the model at the current player.
     */
    private final BloodWingsModel model = new BloodWingsModel();
    private final GeoObjectRenderer<BloodWingsAnimatable> renderer = new GeoObjectRenderer<>(model);

    public BloodWingsRenderLayer(PlayerRenderer playerRenderer) {
        super(playerRenderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        try {
            renderBloodWings(poseStack, buffer, packedLight, player);
        } catch (LinkageError | RuntimeException ignored) {
            // Errors while rendering the wings are ignored.
        }
    }

    private void renderBloodWings(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                  AbstractClientPlayer player) {
        MobEffectInstance flesh = player.m_21124_(ModEffects.FLESH_FORGE.get());
        ClientBloodWingsVisuals.Visual visual = ClientBloodWingsVisuals.get(player.m_19879_());
        if (flesh == null || flesh.m_19564_() < 2 || visual == null) return;

        BloodWingsAnimatable animatable = visual.animatable();
        model.prepare(player);
        RenderType renderType = RenderType.m_110458_(renderer.getTextureLocation(animatable));
        // The push is paired with the pop in the finally block, so the offset does not leak into
        // later layers even if rendering throws.
        poseStack.m_85836_();
        try {
            poseStack.m_85837_(-0.5D, -1.5D, -0.5D);
            poseStack.m_85841_(1.0F, 1.0F, 1.0F);
            renderer.render(poseStack, animatable, buffer, renderType, buffer.m_6299_(renderType), packedLight);
        } finally {
            poseStack.m_85849_();
        }
    }
}
