/*
 * Draws an animated GeckoLib glasses model on a player whose head-slot item has the registry key
 * compound_v_tweaks:scanner_glasses. Each render call does three things in order: it sets the
 * animatable's scanning flag from ClientScannerGlassesHud, it hands the parent player model to
 * ScannerGlassesModel, and it renders through one GeoObjectRenderer inside a translated pose. The
 * layer keeps one model, one animatable and one renderer, and every player it draws shares them,
 * so per-player state must be written just before each render.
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
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

public class ScannerGlassesRenderLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation SCANNER_GLASSES_ID =
            new ResourceLocation("compound_v_tweaks", "scanner_glasses");

    private final ScannerGlassesModel model = new ScannerGlassesModel();
    private final ScannerGlassesAnimatable animatable = new ScannerGlassesAnimatable();
    private final GeoObjectRenderer<ScannerGlassesAnimatable> renderer = new GeoObjectRenderer<>(model);

    public ScannerGlassesRenderLayer(PlayerRenderer playerRenderer) {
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

        if (!wearsScannerGlasses(player)) {
            return;
        }

        try {
            // This must run before render, because until it does the shared animatable still holds
            // the flag set for the previously drawn player.
            animatable.setScanning(ClientScannerGlassesHud.hasTarget(player));
            // Gives the shared ScannerGlassesModel the model returned by this.m_117386_() on every
            // call, in the same per-call order as the flag above.
            model.prepare(this.m_117386_());
            ResourceLocation texture = renderer.getTextureLocation(animatable);
            RenderType renderType = RenderType.m_110458_(texture);

            poseStack.m_85836_();
            try {
                // The finally block always runs the closing call paired with the one above, even
                // if render throws, so this fixed offset is confined to the glasses.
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

    private static boolean wearsScannerGlasses(AbstractClientPlayer player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // Compares registry keys rather than item instances, and if getKey returns null the equals
        // check gives false, not an exception.
        return SCANNER_GLASSES_ID.equals(ForgeRegistries.ITEMS.getKey(helmet.m_41720_()));
    }
}
