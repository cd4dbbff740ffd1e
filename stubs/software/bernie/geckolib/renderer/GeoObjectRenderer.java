// Stand-in for GeckoLib's GeoObjectRenderer (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/** Draws a free-standing animatable: runs its animations and the model's bone code; nothing is drawn here. */
public class GeoObjectRenderer<T extends GeoAnimatable> {
    protected final GeoModel<T> model;

    public GeoObjectRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    /**
     * Unlike GeckoLib, the pose, buffers, render type and light go unused.
     */
    public void render(PoseStack pose, T animatable, MultiBufferSource buffers, RenderType renderType,
            VertexConsumer buffer, int packedLight) {
        float partialTick = Minecraft.m_91087_().m_91296_();
        model.handleAnimations(animatable, animatable.hashCode(),
                new AnimationState<>(animatable, 0.0F, 0.0F, partialTick, false));
    }
}
