/*
 * Draws each non-empty slot of a vial rack block entity as a small glass vial built from textured
 * boxes, turned to match the block's facing. The main render method rotates the pose around the
 * block centre, then walks the slots, maps each slot index to a position and hands it to drawVial.
 * drawVial stacks liquid boxes tinted by colorFor inside translucent glass boxes. Each box goes
 * through drawBox, which emits six faces via quad and one vertex call per corner into a single
 * buffer. The pose pushed at the start must be popped at the end so the rotation does not leak
 * into later rendering.
 */
package com.valdelio.compoundvtweaks.client;

import blueduck.compound_v.registry.ItemReg;

import com.valdelio.compoundvtweaks.ModItems;
import com.valdelio.compoundvtweaks.VialRackBlock;
import com.valdelio.compoundvtweaks.VialRackBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class VialRackRenderer implements BlockEntityRenderer<VialRackBlockEntity> {
    /**
     * Both textures are used as sprites; the liquid one is recoloured per vertex, so one texture
     * serves every item colour.
     */
    private static final ResourceLocation GLASS_TEXTURE = new ResourceLocation("compound_v_tweaks", "block/vial_glass");
    private static final ResourceLocation LIQUID_TEXTURE = new ResourceLocation("compound_v_tweaks", "block/vial_liquid_blue");

    /**
     * Keeps no state from the context; every value is read from the block entity or static
     * constants during each render call.
     */
    public VialRackRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(VialRackBlockEntity rack, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Falls back to NORTH when the block state has no FACING property, so an unexpected state
        // still renders unrotated.
        Direction facing = rack.m_58900_().m_61138_(VialRackBlock.FACING)
                ? rack.m_58900_().m_61143_(VialRackBlock.FACING)
                : Direction.NORTH;
        poseStack.m_85836_();
        // Translate, rotate, translate back, so the turn pivots on the block's centre point (0.5,
        // 0, 0.5) and not on its corner.
        poseStack.m_85837_(0.5D, 0.0D, 0.5D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotationFor(facing)));
        poseStack.m_85837_(-0.5D, 0.0D, -0.5D);
        ItemStackHandler items = rack.getItems();
        // One buffer from a single render type is shared by every vial and every box in this call.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110466_());
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack stack = items.getStackInSlot(i);
            // Empty slots are skipped, so their positions are simply left bare.
            if (stack.m_41619_()) {
                continue;
            }
            // Slots are laid out as two rows of three vials
            int col = i % 3;
            // Slot 4, for example, gives col 1 and row 1, so x = 0.255 + 0.19 = 0.445 and y =
            // 0.535; any row other than 0 uses that same upper height.
            int row = i / 3;
            float x = 0.255F + col * 0.19F;
            float y = row == 0 ? 0.16F : 0.535F;
            // Every vial sits on the same depth plane; only x and y vary with the slot.
            float z = 0.77F;
            drawVial(poseStack, consumer, x, y, z, stack, packedLight);
        }
        poseStack.m_85849_();
    }

    /**
     * Maps the facing to a yaw in degrees; NORTH and any other direction not listed, such as UP or
     * DOWN, get 0.
     */
    private static float rotationFor(Direction facing) {
        return switch (facing) {
            case SOUTH -> 180.0F;
            case EAST -> 270.0F;
            case WEST -> 90.0F;
            default -> 0.0F;
        };
    }

    /**
     * The two tinted liquid boxes (body, then a narrower neck) lie inside the glass boxes. For
     * instance the body's x span is x+0.032 to x+0.098, within the glass's x+0.014 to x+0.116. The
     * last box is a dark, fully opaque block on top of the neck.
     */
    private static void drawVial(PoseStack poseStack, VertexConsumer consumer, float x, float y, float z, ItemStack stack, int packedLight) {
        int[] color = colorFor(stack);
        TextureAtlasSprite glass = sprite(GLASS_TEXTURE);
        TextureAtlasSprite liquid = sprite(LIQUID_TEXTURE);

        drawBox(poseStack, consumer, liquid, x + 0.032F, y + 0.018F, z + 0.026F, x + 0.098F, y + 0.220F, z + 0.078F, color[0], color[1], color[2], 245, packedLight);
        drawBox(poseStack, consumer, liquid, x + 0.048F, y + 0.220F, z + 0.039F, x + 0.082F, y + 0.272F, z + 0.065F, color[0], color[1], color[2], 225, packedLight);
        drawBox(poseStack, consumer, glass, x + 0.014F, y, z + 0.010F, x + 0.116F, y + 0.235F, z + 0.094F, 220, 255, 255, 82, packedLight);
        drawBox(poseStack, consumer, glass, x + 0.024F, y + 0.205F, z + 0.018F, x + 0.106F, y + 0.230F, z + 0.086F, 245, 255, 255, 125, packedLight);
        drawBox(poseStack, consumer, glass, x + 0.048F, y + 0.235F, z + 0.038F, x + 0.082F, y + 0.285F, z + 0.067F, 220, 255, 255, 92, packedLight);
        drawBox(poseStack, consumer, glass, x + 0.046F, y + 0.285F, z + 0.036F, x + 0.084F, y + 0.305F, z + 0.069F, 48, 56, 64, 255, packedLight);
    }

    /**
     * Resolves the location to a sprite through the texture atlas function the client returns for
     * InventoryMenu.f_39692_.
     */
    private static TextureAtlasSprite sprite(ResourceLocation location) {
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(location);
    }

    /**
     * Returns an RGB triple from 0 to 255, checking items in order and stopping at the first
     * match. Three serum items share the same pink, and any other item gets the default light
     * cyan.
     */
    private static int[] colorFor(ItemStack stack) {
        if (stack.m_150930_(ModItems.PROTEIN_SLURRY.get())) return new int[] {75, 225, 255};
        if (stack.m_150930_(ModItems.STABILIZED_SLURRY.get())) return new int[] {55, 185, 255};
        if (stack.m_150930_(ModItems.UNSTABLE_V_SERUM.get()) || stack.m_150930_(ModItems.TARGETED_V.get()) || stack.m_150930_(ItemReg.COMPOUND_V.get())) return new int[] {255, 70, 190};
        if (stack.m_150930_(ItemReg.TEMP_V.get())) return new int[] {80, 120, 255};
        if (stack.m_150930_(ItemReg.V1.get())) return new int[] {255, 95, 230};
        if (stack.m_150930_(ItemReg.ANTI_V.get())) return new int[] {180, 25, 35};
        return new int[] {120, 235, 255};
    }

    /**
     * Builds an axis-aligned box from two opposite corners as six quads, each with its own outward
     * unit normal. Every face uses the same crop of the sprite, from 2 to 14 on both axes of its
     * 16-unit span.
     */
    private static void drawBox(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite, float x1, float y1, float z1, float x2, float y2, float z2, int r, int g, int b, int a, int packedLight) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        float u0 = sprite.m_118367_(2.0D);
        float u1 = sprite.m_118367_(14.0D);
        float v0 = sprite.m_118393_(2.0D);
        float v1 = sprite.m_118393_(14.0D);

        quad(consumer, pose, normal, x1, y2, z1, x2, y2, z1, x2, y2, z2, x1, y2, z2, r, g, b, a, u0, u1, v0, v1, packedLight, 0.0F, 1.0F, 0.0F);
        quad(consumer, pose, normal, x1, y1, z2, x2, y1, z2, x2, y1, z1, x1, y1, z1, r, g, b, a, u0, u1, v0, v1, packedLight, 0.0F, -1.0F, 0.0F);
        quad(consumer, pose, normal, x1, y1, z1, x2, y1, z1, x2, y2, z1, x1, y2, z1, r, g, b, a, u0, u1, v0, v1, packedLight, 0.0F, 0.0F, -1.0F);
        quad(consumer, pose, normal, x2, y1, z2, x1, y1, z2, x1, y2, z2, x2, y2, z2, r, g, b, a, u0, u1, v0, v1, packedLight, 0.0F, 0.0F, 1.0F);
        quad(consumer, pose, normal, x1, y1, z2, x1, y1, z1, x1, y2, z1, x1, y2, z2, r, g, b, a, u0, u1, v0, v1, packedLight, -1.0F, 0.0F, 0.0F);
        quad(consumer, pose, normal, x2, y1, z1, x2, y1, z2, x2, y2, z2, x2, y2, z1, r, g, b, a, u0, u1, v0, v1, packedLight, 1.0F, 0.0F, 0.0F);
    }

    /**
     * The four corners are given in order and paired with UV corners (u0,v1), (u1,v1), (u1,v0),
     * (u0,v0), so the crop maps onto the face without being flipped.
     */
    private static void quad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int r, int g, int b, int a, float u0, float u1, float v0, float v1, int packedLight, float nx, float ny, float nz) {
        vertex(consumer, pose, normal, x1, y1, z1, r, g, b, a, u0, v1, packedLight, nx, ny, nz);
        vertex(consumer, pose, normal, x2, y2, z2, r, g, b, a, u1, v1, packedLight, nx, ny, nz);
        vertex(consumer, pose, normal, x3, y3, z3, r, g, b, a, u1, v0, packedLight, nx, ny, nz);
        vertex(consumer, pose, normal, x4, y4, z4, r, g, b, a, u0, v0, packedLight, nx, ny, nz);
    }

    /**
     * Emits one vertex in this order: position through the pose matrix, colour, texture
     * coordinates, a fixed overlay value, packed light, and the normal through the normal matrix,
     * then ends the vertex.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float y, float z, int r, int g, int b, int a, float u, float v, int packedLight, float nx, float ny, float nz) {
        consumer.m_252986_(pose, x, y, z)
                .m_6122_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }
}
