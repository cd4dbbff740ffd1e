/*
 * Supplies the model, texture and animation locations for a GeckoLib wing rig and layers a
 * staggered assembly effect over the baked animation. prepare must run before each animation pass,
 * because setCustomAnimations reads the player and progress it stores; with no player only the
 * base animation runs. Each part scales in with an elastic bounce and slides to rest within its
 * own slice of the overall progress. Once fully assembled, the pauldrons sway gently.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class StrikeFrameRigModel extends GeoModel<AerialWingsAnimatable> {
    private static final ResourceLocation MODEL = new ResourceLocation("compound_v_tweaks",
            "geo/strike_frame_rig.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("compound_v_tweaks",
            "textures/entity/strike_frame_rig.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks",
            "animations/aerial_assault_wings.animation.json");

    public static final int ASSEMBLE_TICKS = 24;

    private AbstractClientPlayer player;
    /**
     * Overall assembly from 0 to 1; starts at 1 so a model never prepared shows fully built.
     */
    private float assembleProgress = 1f;

    /** Sets the player and assembly progress used by the next animation pass. */
    public void prepare(AbstractClientPlayer player, float assembleProgress) {
        this.player = player;
        this.assembleProgress = assembleProgress;
    }

    @Override
    public ResourceLocation getModelResource(AerialWingsAnimatable animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(AerialWingsAnimatable animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(AerialWingsAnimatable animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(AerialWingsAnimatable animatable, long instanceId,
            AnimationState<AerialWingsAnimatable> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        if (player == null) return;

        float ticks = player.f_19797_ + Minecraft.m_91087_().m_91296_();

        // Windows overlap: at overall 0.5 the core is done (1.0), the left pauldron is at 0.375,
        // the right at 0.25, and both jets are still at 0.
        assemblePart("core", stagger(assembleProgress, 0.00f, 0.45f), 0.0f);
        assemblePart("left_pauldron", stagger(assembleProgress, 0.35f, 0.75f), 6.0f);
        assemblePart("right_pauldron", stagger(assembleProgress, 0.40f, 0.80f), 6.0f);
        assemblePart("left_jet", stagger(assembleProgress, 0.65f, 1.00f), -4.0f);
        assemblePart("right_jet", stagger(assembleProgress, 0.70f, 1.00f), -4.0f);

        if (assembleProgress >= 1f) {
            // Opposite Z offsets of up to 0.012 on the two pauldrons, applied only once assembly
            // reaches 1.
            float hum = Mth.m_14031_(ticks * 0.1f) * 0.012f;
            getBone("left_pauldron").ifPresent(bone -> bone.setRotZ(bone.getRotZ() + hum));
            getBone("right_pauldron").ifPresent(bone -> bone.setRotZ(bone.getRotZ() - hum));
        }
    }

    private static float stagger(float overall, float start, float end) {
        // Maps overall progress into this part's window and clamps it: values before start give 0,
        // values after end give 1.
        return Mth.m_14036_((overall - start) / (end - start), 0f, 1f);
    }

    private void assemblePart(String boneName, float progress, float dropFrom) {
        getBone(boneName).ifPresent(bone -> {
            /*
             * Decaying elastic oscillation that settles at full scale;
             * negative values are clamped to zero below.
             */
            float eased = progress >= 1f ? 1f
                    : 1f + (float) (Math.pow(2.0, -9.0 * progress) * Math.sin((progress * 8.0 - 0.75) * 2.094));
            float scale = Math.max(0f, eased);
            bone.setScaleX(scale);
            bone.setScaleY(scale);
            bone.setScaleZ(scale);
            // The part starts dropFrom units off its rest height (6 above for pauldrons, 4 below
            // for jets) and slides linearly to 0.
            bone.setPosY(dropFrom * (1f - progress));
            // Hidden until the part's progress passes 0.01, so a part scaled to nearly nothing is
            // not drawn.
            bone.setHidden(progress <= 0.01f);
        });
    }
}
