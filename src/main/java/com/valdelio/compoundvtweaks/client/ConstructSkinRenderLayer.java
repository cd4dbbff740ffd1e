/*
 * Draws a translucent tinted shell over players that have a construct skin visual. The layer looks
 * up the visual by entity id in ClientConstructSkinVisuals, turns its packed RGB color into float
 * channels, and redraws the player model slightly enlarged with a pulsing alpha. Errors in lookup
 * or drawing are swallowed so the base player still renders.
 */
package com.valdelio.compoundvtweaks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ConstructSkinRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation SHELL_TEXTURE =
            new ResourceLocation("compound_v_tweaks", "textures/misc/construct_skin_shell.png");

    public ConstructSkinRenderLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        try {
            renderSkin(poseStack, buffer, packedLight, player, partialTick);
        } catch (LinkageError | RuntimeException ignored) {
            // Keep rendering the normal player if client-only effect visuals fail.
        }
    }

    private void renderSkin(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                            AbstractClientPlayer player, float partialTick) {
        ClientConstructSkinVisuals.SkinVisual skin = ClientConstructSkinVisuals.getSkin(player.m_19879_());
        if (skin == null) {
            return;
        }

        // The color is packed as 0xRRGGBB: 0x3366CC gives r 0.2, g 0.4 and b 0.8, and any bits
        // above the low 24 are ignored.
        float r = ((skin.color() >> 16) & 0xFF) / 255.0f;
        float g = ((skin.color() >> 8) & 0xFF) / 255.0f;
        float b = (skin.color() & 0xFF) / 255.0f;
        // Alpha breathes between 0.44 and 0.60 around 0.52, driven by interpolated tick age.
        float alpha = 0.52f + 0.08f * (float) Math.sin((player.f_19797_ + partialTick) * 0.22f);
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(SHELL_TEXTURE));

        poseStack.m_85836_();
        // Scaling by 1.035 makes the shell sit just outside the player's skin, and the push and
        // pop around it keep the scale from leaking into later layers.
        poseStack.m_85841_(1.035f, 1.035f, 1.035f);
        this.m_117386_().m_7695_(poseStack, consumer, packedLight,
                OverlayTexture.f_118083_, r, g, b, alpha);
        poseStack.m_85849_();
    }
}
