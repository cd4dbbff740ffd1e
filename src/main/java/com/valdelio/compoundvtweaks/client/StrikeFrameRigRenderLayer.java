/*
 * Draws a GeckoLib rig on each player for whom StrikeFrameItem.isWearing holds, with an assembly
 * phase before it is fully formed. Per-player state lives in two maps keyed by player.m_19879_():
 * the animatable instance, and the f_19797_ value recorded when the rig was first seen. Each
 * frame, renderRig turns the gap since that record into a progress value from 0 to 1 over 24
 * units. It plays a sound on the first frame, spawns particles while progress is below 1, hands
 * progress to model.prepare and then renders. When the item is no longer worn, both entries are
 * removed, so wearing it again restarts assembly and the sound.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ModParticles;
import com.valdelio.compoundvtweaks.StrikeFrameItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

public class StrikeFrameRigRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final StrikeFrameRigModel model = new StrikeFrameRigModel();
    private final GeoObjectRenderer<AerialWingsAnimatable> renderer = new GeoObjectRenderer<>(model);
    /**
     * One animatable per player key, so each player rendered through this layer keeps its own
     * GeckoLib instance.
     */
    private final Map<Integer, AerialWingsAnimatable> animatables = new ConcurrentHashMap<>();
    /**
     * The value is the player's f_19797_ at the first frame it was seen wearing the rig; the key's
     * presence is also the "already equipped" marker.
     */
    private final Map<Integer, Integer> assembleStart = new ConcurrentHashMap<>();

    public StrikeFrameRigRenderLayer(PlayerRenderer playerRenderer) {
        super(playerRenderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        try {
            // Any LinkageError or RuntimeException thrown while drawing is caught and dropped, so
            // a failure only affects this layer for this frame.
            renderRig(poseStack, buffer, packedLight, player, partialTick);
        } catch (LinkageError | RuntimeException ignored) {
        }
    }

    private void renderRig(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                           AbstractClientPlayer player, float partialTick) {
        if (!StrikeFrameItem.isWearing(player)) {
            animatables.remove(player.m_19879_());
            assembleStart.remove(player.m_19879_());
            return;
        }

        // A missing start entry means this is the first frame since the rig was put on, so the
        // sound below plays once per wear.
        boolean justEquipped = !assembleStart.containsKey(player.m_19879_());
        if (justEquipped) {
            assembleStart.put(player.m_19879_(), player.f_19797_);
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.PLAYERS, 0.7F, 1.7F, false);
        }

        // Assembly takes 24 ticks from the moment the rig is first seen
        float elapsed = (player.f_19797_ - assembleStart.get(player.m_19879_())) + partialTick;
        // For example, 12 units after the start with partialTick 0 gives 12 / 24 = 0.5; the clamp
        // holds progress at 1 from 24 on, and at 0 if f_19797_ falls below the stored start.
        float progress = Mth.m_14036_(elapsed / 24.0F, 0.0F, 1.0F);

        if (progress < 1.0F) {
            spawnNaniteSwarm(player, progress);
        }

        AerialWingsAnimatable animatable = animatables.computeIfAbsent(player.m_19879_(), id -> new AerialWingsAnimatable());
        // prepare is called before every render with the current player and progress.
        model.prepare(player, progress);

        ResourceLocation texture = renderer.getTextureLocation(animatable);
        RenderType renderType = RenderType.m_110458_(texture);

        // The push is paired with the pop in the finally block, so the shared pose stack stays
        // balanced even if render throws.
        poseStack.m_85836_();
        try {
            poseStack.m_85837_(-0.5D, -1.5D, -0.5D);
            renderer.render(poseStack, animatable, buffer, renderType,
                    buffer.m_6299_(renderType), packedLight);
        } finally {
            poseStack.m_85849_();
        }
    }

    private void spawnNaniteSwarm(AbstractClientPlayer player, float progress) {
        // Runs only when f_19797_ is even, which halves how often particles spawn.
        if ((player.f_19797_ & 1) != 0) {
            return;
        }

        RandomSource random = player.m_217043_();
        for (int i = 0; i < 3; i++) {
            double angle = random.m_188500_() * Math.PI * 2.0D;
            // The ring shrinks as assembly advances: progress 0 gives 1.65, 0.5 gives 1.4 * 0.5 +
            // 0.25 = 0.95, and near 1 it approaches 0.25.
            double radius = 1.4D * (1.0D - progress) + 0.25D;
            double px = player.m_20185_() + Math.cos(angle) * radius;
            double py = player.m_20186_() + 0.6D + random.m_188500_() * 1.2D;
            double pz = player.m_20189_() + Math.sin(angle) * radius;
            // The first of the three particles is a GOLD_MOTE and the other two are EMBER_SPARKs;
            // each velocity points back toward the player, at 0.22 of the horizontal offset and
            // 0.10 of the offset to one unit above the player's y.
            player.m_9236_().m_7106_(i == 0 ? (ParticleOptions) ModParticles.GOLD_MOTE.get() : (ParticleOptions) ModParticles.EMBER_SPARK.get(),
                    px, py, pz,
                    (player.m_20185_() - px) * 0.22D, (player.m_20186_() + 1.0D - py) * 0.10D, (player.m_20189_() - pz) * 0.22D);
        }
    }
}
