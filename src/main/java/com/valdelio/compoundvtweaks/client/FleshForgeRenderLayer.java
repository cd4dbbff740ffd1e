/*
 * Draws an extra GeckoLib model over each player whose client-side Flesh Forge visual is in
 * OVERGROWTH mode, picking one of two models by the visual's amplifier. Both renderers and their
 * models are built once per layer and reused every frame, and a failure while drawing is caught so
 * it never stops the rest of the player from rendering.
 */
package com.valdelio.compoundvtweaks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valdelio.compoundvtweaks.FleshForgeMode;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

/** Overgrowth on the player: the flesh mass, or at V1 (amplifier 2+) the Blood Beast suit that follows the pose. */
public class FleshForgeRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * This is the same instance the suit renderer draws with, so preparing it just before a render
     * shapes that very render.
     */
    private final BloodBeastSuitModel suitModel = new BloodBeastSuitModel();
    private final GeoObjectRenderer<BloodBeastSuitAnimatable> suitRenderer = new GeoObjectRenderer<>(suitModel);
    private final FleshForgeMonsterModel monsterModel = new FleshForgeMonsterModel();
    private final GeoObjectRenderer<FleshForgeMonsterAnimatable> monsterRenderer = new GeoObjectRenderer<>(monsterModel);

    public FleshForgeRenderLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Catches class-linkage failures as well as runtime exceptions raised while drawing.
        try {
            ClientFleshForgeVisuals.Visual visual = ClientFleshForgeVisuals.get(player.m_19879_());
            // A missing visual or another mode returns before the pose stack is touched, so there
            // is nothing to undo.
            if (visual == null || visual.mode() != FleshForgeMode.OVERGROWTH) {
                return;
            }
            poseStack.m_85836_();
            // The finally block closes the entry pushed above even when rendering throws, so the
            // offset never leaks into later layers.
            try {
                poseStack.m_85837_(-0.5D, -1.10D, -0.5D);
                // Amplifiers 0 and 1 draw the flesh mass; 2 and up draw the suit.
                if (visual.amplifier() >= 2) {
                    BloodBeastSuitAnimatable suit = visual.suitAnimatable();
                    suitModel.prepare(m_117386_());
                    RenderType renderType = RenderType.m_110458_(suitRenderer.getTextureLocation(suit));
                    suitRenderer.render(poseStack, suit, buffer, renderType, buffer.m_6299_(renderType), packedLight);
                } else {
                    // One animatable is shared by every player drawn here, unlike the suit, which
                    // comes from each player's own visual.
                    FleshForgeMonsterAnimatable monster = FleshForgeMonsterAnimatable.INSTANCE;
                    RenderType renderType = RenderType.m_110458_(monsterRenderer.getTextureLocation(monster));
                    monsterRenderer.render(poseStack, monster, buffer, renderType, buffer.m_6299_(renderType), packedLight);
                }
            } finally {
                poseStack.m_85849_();
            }
        } catch (LinkageError | RuntimeException ignored) {
            // rendering failures of the overgrowth are ignored so the player still renders
        }
    }
}
