/*
 * Draws the battery belt model on players whose client cyberware inventory holds the belt item.
 * One model, animatable and renderer serve every player. Before each draw, the model is pointed at
 * this layer's parent PlayerModel so the belt follows its body pose. The draw is shifted inside a
 * scoped pose change.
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

public class BatteryBeltRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final BatteryBeltModel model = new BatteryBeltModel();
    /**
     * One instance serves all wearers, and its getTick reads each player's tick count.
     */
    private final BatteryBeltAnimatable animatable = new BatteryBeltAnimatable();
    private final GeoObjectRenderer<BatteryBeltAnimatable> renderer = new GeoObjectRenderer<>(model);

    public BatteryBeltRenderLayer(PlayerRenderer playerRenderer) {
        super(playerRenderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                      float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                      float netHeadYaw, float headPitch) {
        // This check is outside the try, so an exception from the lookup is not caught here.
        if (!wearsBatteryBelt(player)) {
            return;
        }

        try {
            // This must come before render so that setCustomAnimations copies the current body
            // rotation.
            model.prepare(m_117386_());
            ResourceLocation texture = renderer.getTextureLocation(animatable);
            RenderType renderType = RenderType.m_110458_(texture);
            poseStack.m_85836_();
            try {
                // Shift of -0.5 on X and Z and -1.1 on Y. m_85849_ in finally restores the stack
                // even if render throws, and a LinkageError or RuntimeException only skips the
                // belt for this frame.
                poseStack.m_85837_(-0.5D, -1.1D, -0.5D);
                renderer.render(poseStack, animatable, buffer, renderType, buffer.m_6299_(renderType), packedLight);
            } finally {
                poseStack.m_85849_();
            }
        } catch (LinkageError | RuntimeException ignored) {
        }
    }

    private static boolean wearsBatteryBelt(AbstractClientPlayer player) {
        // The lookup is by entity id, so the result reflects what ClientCyberwareInventory holds
        // for that id on this client.
        return ClientCyberwareInventory.has(player.m_19879_(), ModItems.BATTERY_BELT.get());
    }
}
