/*
 * Draws the GeckoLib wings on players wearing the aerial exosuit and emits thruster embers while
 * they fly. Each wearer gets an animatable keyed by entity id, created on first render and dropped
 * once the suit is off. The one shared model is pointed at the player through prepare before each
 * render, so its pose logic reads that player. LinkageError and RuntimeException from this path
 * are swallowed, and the rest of the player still renders.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.AerialExosuitItem;
import com.valdelio.compoundvtweaks.ModParticles;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

public class AerialWingsRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final AerialWingsModel model = new AerialWingsModel();
    private final GeoObjectRenderer<AerialWingsAnimatable> renderer = new GeoObjectRenderer<>(model);
    /**
     * A concurrent map keyed by entity id. Its entries live only while isWearing holds for that
     * id.
     */
    private final Map<Integer, AerialWingsAnimatable> animatables = new ConcurrentHashMap<>();

    public AerialWingsRenderLayer(PlayerRenderer playerRenderer) {
        super(playerRenderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                      float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                      float netHeadYaw, float headPitch) {
        try {
            renderWings(poseStack, buffer, packedLight, player);
        } catch (LinkageError | RuntimeException ignored) {
        }
    }

    private void renderWings(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                             AbstractClientPlayer player) {
        if (!AerialExosuitItem.isWearing(player)) {
            // The entry is removed as soon as the suit is off, so a later re-equip starts with a
            // fresh animatable.
            animatables.remove(player.m_19879_());
            return;
        }

        AerialWingsAnimatable animatable = animatables.computeIfAbsent(player.m_19879_(), id -> new AerialWingsAnimatable());
        // This must come before render, because the model reads the prepared player inside
        // setCustomAnimations.
        model.prepare(player);
        RenderType renderType = RenderType.m_110458_(renderer.getTextureLocation(animatable));
        poseStack.m_85836_();
        try {
            // The offset is applied between m_85836_ and m_85849_. The finally block undoes it
            // even if render throws, so later layers get an unshifted stack.
            poseStack.m_85837_(-0.5D, -1.5D, -0.5D);
            renderer.render(poseStack, animatable, buffer, renderType, buffer.m_6299_(renderType), packedLight);
        } finally {
            poseStack.m_85849_();
        }
        spawnThrusterEmbers(player);
    }

    private void spawnThrusterEmbers(AbstractClientPlayer player) {
        // This runs from the render path, so every frame drawn during a tick whose f_19797_ is a
        // multiple of 3 emits a pair. It also needs m_21255_ or the f_35935_ flag, and a movement
        // m_82556_ of at least 0.04.
        if (player.f_19797_ % 3 != 0 || (!player.m_21255_() && !player.m_150110_().f_35935_)
            || player.m_20184_().m_82556_() < 0.04D) {
            return;
        }

        float yaw = player.f_20883_ * 0.017453292F;
        // The two minus signs cancel, giving 0.35 times sin(yaw). At yaw 0 the back offset is (0,
        // -0.35) and the side offset (0.14, 0), so the embers sit at x ±0.14, z -0.35 from the
        // player.
        double backX = -Math.sin(yaw) * -0.35D;
        double backZ = Math.cos(yaw) * -0.35D;
        double sideX = Math.cos(yaw) * 0.14D;
        double sideZ = Math.sin(yaw) * 0.14D;
        for (int side = -1; side <= 1; side += 2) {
            // side takes -1 and then 1, one ember per side. Each ember's velocity is 30% of the
            // player's movement reversed, with an extra 0.02 downward.
            player.m_9236_().m_7106_(ModParticles.EMBER_SPARK.get(),
                player.m_20185_() + backX + sideX * side,
                player.m_20186_() + player.m_20206_() * 0.55D,
                player.m_20189_() + backZ + sideZ * side,
                -player.m_20184_().f_82479_ * 0.3D, -player.m_20184_().f_82480_ * 0.3D - 0.02D,
                -player.m_20184_().f_82481_ * 0.3D);
        }
    }
}
