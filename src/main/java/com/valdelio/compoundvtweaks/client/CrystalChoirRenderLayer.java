/*
 * Draws a ring of small amethyst-textured spikes orbiting a player who has the crystal choir
 * effect, as a layer on the player renderer. The layer callback hands off to renderOrbit inside a
 * catch that drops linkage and runtime errors, so a failure skips only the orbit. renderOrbit
 * reads the effect's amplifier and, for the local player only, the resonance and cathedral timer
 * from ClientCrystalChoirHud. It derives spike count, speed, radius, bob and scale from these and
 * draws each spike through BoneSpikeRendererUtil.renderSpike into one vertex consumer.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ModEffects;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;

public class CrystalChoirRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/block/amethyst_block.png");

    public CrystalChoirRenderLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        try { renderOrbit(poseStack, buffer, packedLight, player, partialTick); }
        catch (LinkageError | RuntimeException ignored) {}
    }

    private static void renderOrbit(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                    AbstractClientPlayer player, float partialTick) {
        MobEffectInstance effect = player.m_21124_(ModEffects.CRYSTAL_CHOIR.get());
        // Players without the effect get nothing drawn; this is the normal exit, not an error.
        if (effect == null) return;
        int amplifier = effect.m_19564_();
        Minecraft minecraft = Minecraft.m_91087_();
        // Entity ids from m_19879_ are compared so the HUD values are applied only to the matching
        // player. Other players see resonance 0 and no cathedral mode, so they get 4 spikes when
        // the amplifier is below 2 and 6 otherwise.
        boolean local = minecraft.f_91074_ != null && minecraft.f_91074_.m_19879_() == player.m_19879_();
        int resonance = local ? ClientCrystalChoirHud.resonance() : 0;
        boolean cathedral = local && ClientCrystalChoirHud.cathedralTicks() > 0;
        // Example: resonance 40 with amplifier 1 gives 4 spikes; resonance 70 or amplifier 2 gives
        // 6; cathedral mode gives 8 whatever the other values are.
        int count = cathedral ? 8 : resonance < 70 && amplifier < 2 ? 4 : 6;
        float age = player.f_19797_ + partialTick;
        // Angular speed in radians per tick: resonance 40 gives 0.045 + 0.01 = 0.055, while
        // cathedral mode fixes it at 0.085.
        double speed = cathedral ? 0.085D : 0.045D + resonance * 0.00025D;
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        for (int index = 0; index < count; index++) {
            // Spikes are spaced evenly, for example pi/2 apart when the count is 4, and all of
            // them advance together with age.
            double angle = age * speed + index * (Math.PI * 2.0D / count);
            // Odd indices sit 0.07 further out, so neighbouring spikes alternate between radius
            // 0.48 and 0.55, or 0.60 and 0.67 in cathedral mode.
            double radius = 0.48D + index % 2 * 0.07D + (cathedral ? 0.12D : 0.0D);
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            // The bob is centred on height 1.08, and adding the index shifts each spike's phase so
            // they don't rise in unison.
            double y = 1.08D + Math.sin(age * (cathedral ? 0.13D : 0.085D) + index) * (cathedral ? 0.13D : 0.08D);
            poseStack.m_85836_();
            poseStack.m_85837_(x, y, z);
            // Rotating by the negated orbit angle turns each spike along with its place on the
            // circle.
            poseStack.m_252781_(Axis.f_252436_.m_252977_((float) Math.toDegrees(-angle)));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(42.0F));
            float scale = cathedral ? 0.48F : amplifier < 2 && resonance < 70 ? 0.34F : 0.42F;
            poseStack.m_85841_(scale, scale, scale);
            BoneSpikeProjectileRenderer.BoneSpikeRendererUtil.renderSpike(poseStack, consumer, packedLight, 0.72F, 0.075F, 0.56F, 0.96F, 1.0F, 0.66F);
            poseStack.m_85849_();
        }
    }
}
