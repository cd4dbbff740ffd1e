// Stand-in for Minecraft's EntityRenderer (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_; // shadowRadius

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** Draws the entity; the base draws nothing of its own here (no name tag, no shadow). */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight) { // render
    }

    public abstract ResourceLocation m_5478_(T entity); // getTextureLocation
}
