/*
 * Draws the liquid inside a chemical tank block from two block-state properties, the reaction
 * stage and the active flag. Stage 0, or a missing stage property, draws nothing; higher stages
 * raise the liquid, add bubbles from stage 2 and a cross-shaped core at stage 3. Every shape is an
 * axis-aligned box built by drawBox, which crops a sprite from the texture atlas and emits six
 * faces through quad and vertex into one shared buffer. Level time drives both a surface bob while
 * active and the rise of the bubbles.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ChemicalTankBlock;
import com.valdelio.compoundvtweaks.ChemicalTankBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ChemicalTankRenderer implements BlockEntityRenderer<ChemicalTankBlockEntity> {
    private static final ResourceLocation LIQUID_TEXTURE = new ResourceLocation("compound_v_tweaks", "block/v_tank_liquid_active");
    private static final ResourceLocation CORE_TEXTURE = new ResourceLocation("compound_v_tweaks", "block/specimen_sample");

    public ChemicalTankRenderer(BlockEntityRendererProvider.Context ignored) {
    }

    @Override
    public void m_6922_(ChemicalTankBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.m_58900_();
        // Each property is checked before it is read, so a state without it falls back to stage 0
        // or inactive instead of failing.
        int stage = state.m_61138_(ChemicalTankBlock.REACTION_STAGE) ? state.m_61143_(ChemicalTankBlock.REACTION_STAGE) : 0;
        boolean active = state.m_61138_(ChemicalTankBlock.ACTIVE) && state.m_61143_(ChemicalTankBlock.ACTIVE);
        if (stage <= 0) {
            return;
        }
        // Stages 1, 2 and 3 fill to 0.50, 0.69 and 0.86 of the block height.
        float level = stage == 3 ? 0.86F : stage == 2 ? 0.69F : stage == 1 ? 0.50F : 0.36F;
        // Game time plus the partial tick gives smooth motion between ticks. With no level, the
        // partial tick alone is used.
        float time = blockEntity.m_58904_() == null ? partialTick : blockEntity.m_58904_().m_46467_() + partialTick;
        // While active, the surface bobs between 0 and 0.036 above its base level. For example,
        // stage 2 ranges from 0.69 to 0.726.
        float pulse = active ? (float) ((Math.sin(time * 0.22D) + 1.0D) * 0.018D) : 0.0F;

        TextureAtlasSprite liquidSprite = sprite(LIQUID_TEXTURE);
        VertexConsumer liquid = buffer.m_6299_(RenderType.m_110466_());
        // The cap keeps the bob below 0.88: stage 3 at its peak gives 0.86 + 0.036 = 0.896, which
        // is clamped to 0.88.
        float top = Math.min(0.88F, level + pulse);
        // The liquid body runs from just above the tank floor to the surface. It is lighter in
        // colour at stage 3, and alpha 145 keeps it see-through.
        drawBox(poseStack, liquid, liquidSprite, 0.245F, 0.115F, 0.245F, 0.755F, top, 0.755F, stage >= 3 ? 95 : 40, stage >= 3 ? 235 : 210, 255, 145, packedLight);
        // A thin, paler layer straddles the surface, from 0.025 below it to 0.012 above, and is
        // more opaque while active. For top 0.69 it spans 0.665 to 0.702; the 0.125 floor keeps
        // its bottom above the body's bottom.
        drawBox(poseStack, liquid, liquidSprite, 0.255F, Math.max(0.125F, top - 0.025F), 0.255F, 0.745F, top + 0.012F, 0.745F, 210, 255, 255, active ? 190 : 150, packedLight);

        if (stage >= 2) {
            drawBubbles(poseStack, liquid, liquidSprite, time, top, packedLight);
        }

        if (stage >= 3) {
            TextureAtlasSprite coreSprite = sprite(CORE_TEXTURE);
            // The core is a vertical bar plus two thin bars across it, along x and z, at the same
            // height band, forming a cross.
            drawBox(poseStack, liquid, coreSprite, 0.430F, 0.250F, 0.430F, 0.570F, 0.730F, 0.570F, 255, 70, 190, 210, packedLight);
            drawBox(poseStack, liquid, coreSprite, 0.350F, 0.470F, 0.480F, 0.650F, 0.535F, 0.520F, 255, 115, 210, 180, packedLight);
            drawBox(poseStack, liquid, coreSprite, 0.480F, 0.470F, 0.350F, 0.520F, 0.535F, 0.650F, 255, 115, 210, 180, packedLight);
        }
    }

    private static TextureAtlasSprite sprite(ResourceLocation location) {
        // Sprites are looked up in the atlas on every draw, not cached.
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(location);
    }

    private static void drawBubbles(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite, float time, float liquidTop, int packedLight) {
        // Seven bubbles, each with a fixed x and z spread by multiplying its index by 37 and 53
        // mod 100. Positions vary without randomness and stay steady between frames.
        for (int i = 0; i < 7; i++) {
            // offset runs from 0 to 69/70 and wraps every 35 ticks, since time is doubled and
            // taken modulo 70. The i * 17 shift staggers the bubbles, and floorMod keeps the
            // result non-negative.
            float offset = Math.floorMod((int) (time * 2.0F + i * 17), 70) / 70.0F;
            // Example: bubble 1 gets x = 0.33 + 0.37 * 0.34 = 0.456, inside the 0.33 to 0.67 band.
            float x = 0.33F + ((i * 37) % 100) / 100.0F * 0.34F;
            float z = 0.34F + ((i * 53) % 100) / 100.0F * 0.32F;
            // Bubbles rise from 0.18 over max(0.08, top - 0.23). Example: bubble 0 at time 10 with
            // top 0.69 has offset 20/70 = 0.286, so y = 0.18 + 0.286 * 0.46 = 0.311.
            float y = 0.18F + offset * Math.max(0.08F, liquidTop - 0.23F);
            // Indices 0, 3 and 6 are the larger bubbles.
            float size = i % 3 == 0 ? 0.026F : 0.018F;
            drawBox(poseStack, consumer, sprite, x, y, z, x + size, y + size, z + size, 225, 255, 255, 150, packedLight);
        }
    }

    private static void drawBox(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite, float x1, float y1, float z1, float x2, float y2, float z2, int red, int green, int blue, int alpha, int light) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Texture coordinates use pixels 2 to 14 of the 16-pixel sprite, cropping a 2-pixel border
        // from every face.
        float u0 = sprite.m_118367_(2.0D);
        float u1 = sprite.m_118367_(14.0D);
        float v0 = sprite.m_118393_(2.0D);
        float v1 = sprite.m_118393_(14.0D);

        // Faces go top, bottom, the two z sides, then the two x sides, each with an outward unit
        // normal. (x1, y1, z1) must be the low corner for these normals to point outward.
        quad(consumer, pose, normal, x1, y2, z1, x2, y2, z1, x2, y2, z2, x1, y2, z2, red, green, blue, alpha, u0, u1, v0, v1, light, 0, 1, 0);
        quad(consumer, pose, normal, x1, y1, z2, x2, y1, z2, x2, y1, z1, x1, y1, z1, red, green, blue, alpha, u0, u1, v0, v1, light, 0, -1, 0);
        quad(consumer, pose, normal, x1, y1, z1, x2, y1, z1, x2, y2, z1, x1, y2, z1, red, green, blue, alpha, u0, u1, v0, v1, light, 0, 0, -1);
        quad(consumer, pose, normal, x2, y1, z2, x1, y1, z2, x1, y2, z2, x2, y2, z2, red, green, blue, alpha, u0, u1, v0, v1, light, 0, 0, 1);
        quad(consumer, pose, normal, x1, y1, z2, x1, y1, z1, x1, y2, z1, x1, y2, z2, red, green, blue, alpha, u0, u1, v0, v1, light, -1, 0, 0);
        quad(consumer, pose, normal, x2, y1, z1, x2, y1, z2, x2, y2, z2, x2, y2, z1, red, green, blue, alpha, u0, u1, v0, v1, light, 1, 0, 0);
    }

    private static void quad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int red, int green, int blue, int alpha, float u0, float u1, float v0, float v1, int light, float normalX, float normalY, float normalZ) {
        // Corners get (u0,v1), (u1,v1), (u1,v0) and (u0,v0) in order, so the first two corners
        // take the v1 edge of the crop.
        vertex(consumer, pose, normal, x1, y1, z1, red, green, blue, alpha, u0, v1, light, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x2, y2, z2, red, green, blue, alpha, u1, v1, light, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x3, y3, z3, red, green, blue, alpha, u1, v0, light, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x4, y4, z4, red, green, blue, alpha, u0, v0, light, normalX, normalY, normalZ);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float y, float z, int red, int green, int blue, int alpha, float u, float v, int light, float normalX, float normalY, float normalZ) {
        // Colour is given as 0 to 255 integers; position and normal are transformed by the current
        // pose.
        consumer.m_252986_(pose, x, y, z)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, normalX, normalY, normalZ)
                .m_5752_();
    }
}
