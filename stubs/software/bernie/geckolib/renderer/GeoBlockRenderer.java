// Stand-in for GeckoLib's GeoBlockRenderer (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/** Draws an animated block entity: runs its animations and the model's bone code; nothing is drawn here. */
public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements BlockEntityRenderer<T> {
    protected final GeoModel<T> model;

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    /**
     * Unlike GeckoLib, pose, buffers, light and overlay are ignored here.
     */
    @Override
    public void m_6922_(T animatable, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight,
            int packedOverlay) { // render
        model.handleAnimations(animatable, animatable.m_58899_().hashCode(),
                new AnimationState<>(animatable, 0.0F, 0.0F, partialTick, false));
    }
}
