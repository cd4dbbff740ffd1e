/*
 * Draws glowing squares over a player's eyes. It draws when the player has either laser eye
 * effect, or when the calibration screen is previewing for them. The render method gets per-player
 * settings from ClientLaserEyeOverlaySettings and checks them in shouldRender. It then applies the
 * f_102808_ model part's pose and draws two mirrored eyes, each a stack of three quads. Offsets,
 * size and colour all come from the settings, and the advanced effect enlarges the result.
 */
package com.valdelio.compoundvtweaks.client;

import blueduck.compound_v.registry.EffectReg;

import com.valdelio.compoundvtweaks.CompoundVAddonConfig;
import com.valdelio.compoundvtweaks.LaserEyeOverlaySettings;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class LaserEyesGlowRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation GLOW_TEXTURE =
            new ResourceLocation("minecraft", "textures/block/white_concrete.png");
    /**
     * Packed light value passed to every glow vertex, so the glow does not take light from the
     * world around the player.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    public LaserEyesGlowRenderLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        try {
            LaserEyeOverlaySettings settings = ClientLaserEyeOverlaySettings.settingsFor(player);
            if (!shouldRender(player, settings)) {
                return;
            }

            boolean advanced = player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get());
            // flicker swings between 0.88 and 1.12 as the sine of the tick clock moves. Advanced
            // eyes are 1.16 times larger: a size of 0.05 becomes 0.058.
            float time = player.f_19797_ + partialTick;
            float flicker = 1.0F + Mth.m_14031_(time * 0.22F) * 0.12F;
            float eyeX = (float) settings.offsetX;
            float eyeY = (float) settings.offsetY;
            float eyeZ = (float) settings.offsetZ;
            float size = (float) settings.size * (advanced ? 1.16F : 1.0F);
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(GLOW_TEXTURE));

            poseStack.m_85836_();
            // The eye offsets are measured in the space of the f_102808_ model part, so the glow
            // follows that part's movement and rotation.
            this.m_117386_().f_102808_.m_104299_(poseStack);
            renderEyePair(poseStack, consumer, eyeX, eyeY, eyeZ, size, flicker, advanced,
                    settings.red, settings.green, settings.blue);
            poseStack.m_85849_();
        } catch (LinkageError | RuntimeException ignored) {
            // Failures here are swallowed so the rest of the player still renders.
        }
    }

    /**
     * Returns false when the config option is off, the settings are disabled, or m_20145_ is true
     * for the player. It also returns false when the player has neither laser eye effect and is
     * not being previewed. For the local player, matched by entity id, it also needs the camera
     * type's m_90612_ check to be false. Other players pass that last test whenever the earlier
     * checks pass.
     */
    private static boolean shouldRender(AbstractClientPlayer player, LaserEyeOverlaySettings settings) {
        boolean preview = ClientLaserEyeOverlaySettings.isPreviewing(player);
        boolean hasEffect = player.m_21023_(EffectReg.LASER_EYES_BASIC.get())
                || player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get());
        if (!CompoundVAddonConfig.LASER_EYE_GLOW_OVERLAY.get() || !settings.enabled || player.m_20145_()
                || (!preview && !hasEffect)) {
            return false;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ == null || minecraft.f_91074_.m_19879_() != player.m_19879_()
                || !minecraft.f_91066_.m_92176_().m_90612_();
    }

    /**
     * Mirrors the X offset, so a spacing of 0.1 puts the eyes at 0.1 and -0.1 with the same height
     * and depth.
     */
    private static void renderEyePair(PoseStack poseStack, VertexConsumer consumer, float eyeX, float eyeY,
                                      float eyeZ, float size, float flicker, boolean advanced,
                                      int red, int green, int blue) {
        eyeStack(poseStack, consumer, eyeX, eyeY, eyeZ, size, flicker, advanced, red, green, blue);
        eyeStack(poseStack, consumer, -eyeX, eyeY, eyeZ, size, flicker, advanced, red, green, blue);
    }

    /**
     * Draws a faint aura, a brighter middle square and a small core. Each sits 0.002 further along
     * -Z so they do not fight for depth. With size 0.05, no advanced effect and flicker 1, the
     * sides are 0.0825, 0.056 and 0.024. The core ignores flicker.
     */
    private static void eyeStack(PoseStack poseStack, VertexConsumer consumer, float x, float y, float z,
                                 float size, float flicker, boolean advanced,
                                 int red, int green, int blue) {
        float aura = size * (advanced ? 1.95F : 1.65F) * flicker;
        quad(poseStack, consumer, x, y, z - 0.002F, aura,
                red, green, blue, advanced ? 116 : 90);
        quad(poseStack, consumer, x, y, z - 0.004F, size * 1.12F * flicker,
                brighten(red, 22), brighten(green, 22), brighten(blue, 22), 218);
        quad(poseStack, consumer, x, y, z - 0.006F, size * 0.48F,
                brighten(red, 105), brighten(green, 105), brighten(blue, 105), 245);
    }

    /**
     * Clamps the sum to 0–255, so red 200 brightened by 105 gives 255.
     */
    private static int brighten(int value, int amount) {
        return Mth.m_14045_(value + amount, 0, 255);
    }

    /**
     * Builds a square of side size centred on (x, y) in the plane at z. It uses the whole texture
     * from 0 to 1 on both axes.
     */
    private static void quad(PoseStack poseStack, VertexConsumer consumer, float x, float y, float z,
                             float size, int red, int green, int blue, int alpha) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        float half = size * 0.5F;

        vertex(consumer, pose, normal, x - half, y - half, z, red, green, blue, alpha, 0.0F, 1.0F);
        vertex(consumer, pose, normal, x + half, y - half, z, red, green, blue, alpha, 1.0F, 1.0F);
        vertex(consumer, pose, normal, x + half, y + half, z, red, green, blue, alpha, 1.0F, 0.0F);
        vertex(consumer, pose, normal, x - half, y + half, z, red, green, blue, alpha, 0.0F, 0.0F);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                               float x, float y, float z, int red, int green, int blue, int alpha,
                               float u, float v) {
        consumer.m_252986_(pose, x, y, z)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_BRIGHT)
                .m_252939_(normal, 0.0F, 0.0F, -1.0F)
                .m_5752_();
    }
}
