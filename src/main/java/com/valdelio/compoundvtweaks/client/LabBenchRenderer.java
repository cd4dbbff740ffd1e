/*
 * Draws the contents of a lab bench block entity, adding more pieces as the block state's
 * WORK_STAGE property rises. The render method reads stage, facing and active flag from the block
 * state, turns the pose about the block's vertical centre line to match the facing, then builds
 * every piece from drawBox. drawReagent combines three drawBox calls into one vial. drawBox emits
 * six faces through quad, and quad emits four corners through vertex. All pieces go into one
 * vertex consumer and use textures from the block atlas.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.LabBenchBlock;
import com.valdelio.compoundvtweaks.LabBenchBlockEntity;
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

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class LabBenchRenderer implements BlockEntityRenderer<LabBenchBlockEntity> {
    private static final ResourceLocation GLASS_TEXTURE =
            new ResourceLocation("compound_v_tweaks", "block/vial_glass");
    private static final ResourceLocation LIQUID_TEXTURE =
            new ResourceLocation("compound_v_tweaks", "block/v_tank_liquid_active");
    private static final ResourceLocation METAL_TEXTURE =
            new ResourceLocation("compound_v_tweaks", "block/lab_metal");

    public LabBenchRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Returns before touching the pose stack when the stage is 0 or lower, or when the state lacks
     * WORK_STAGE. Stage 1 draws the two liquid slabs, stage 2 or more adds two vials, and stage 3
     * or more adds the floating catalyst.
     */
    @Override
    public void m_6922_(LabBenchBlockEntity bench, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                        int packedLight, int packedOverlay) {
        int stage = bench.m_58900_().m_61138_(LabBenchBlock.WORK_STAGE)
                ? bench.m_58900_().m_61143_(LabBenchBlock.WORK_STAGE)
                : 0;
        if (stage <= 0) {
            return;
        }

        Direction facing = bench.m_58900_().m_61138_(LabBenchBlock.FACING)
                ? bench.m_58900_().m_61143_(LabBenchBlock.FACING)
                : Direction.NORTH;
        boolean active = bench.m_58900_().m_61138_(LabBenchBlock.ACTIVE) && bench.m_58900_().m_61143_(LabBenchBlock.ACTIVE);
        // With no level, the animation clock is only partialTick, so the pulse stays nearly still.
        // With a level, it is game time plus partialTick.
        float renderTime = bench.m_58904_() == null ? partialTick : bench.m_58904_().m_46467_() + partialTick;
        // Gives 0 to 0.036 while active: a sine of 1 gives (1 + 1) * 0.018 = 0.036, and a sine of
        // -1 gives 0. Inactive benches get exactly 0.
        float activePulse = active ? (float) ((Math.sin(renderTime * 0.24D) + 1.0D) * 0.018D) : 0.0F;

        poseStack.m_85836_();
        // Moves to the block centre, rotates about Y, then moves back, so the turn happens about
        // the centre and not the block corner. The matching pop at the end must stay paired with
        // this push.
        poseStack.m_85837_(0.5D, 0.0D, 0.5D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotationFor(facing)));
        poseStack.m_85837_(-0.5D, 0.0D, -0.5D);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110466_());
        TextureAtlasSprite glass = sprite(GLASS_TEXTURE);
        TextureAtlasSprite liquid = sprite(LIQUID_TEXTURE);
        TextureAtlasSprite metal = sprite(METAL_TEXTURE);

        // Only the top of the first slab and both y bounds of the second slab move by activePulse,
        // so the liquid appears to swell upward. The alpha is higher when active.
        drawBox(poseStack, consumer, liquid, 0.22F, 0.755F, 0.52F, 0.78F, 0.785F + activePulse, 0.84F,
                35, 215, 255, active ? 145 : 95, packedLight);
        drawBox(poseStack, consumer, liquid, 0.27F, 0.79F + activePulse, 0.57F, 0.73F, 0.805F + activePulse, 0.79F,
                210, 255, 255, active ? 175 : 110, packedLight);

        if (stage >= 2) {
            drawReagent(poseStack, consumer, glass, liquid, metal, 0.34F, 0.77F, 0.61F, 65, 220, 255, packedLight);
            drawReagent(poseStack, consumer, glass, liquid, metal, 0.56F, 0.77F, 0.62F, 255, 70, 190, packedLight);
        }

        if (stage >= 3) {
            // The catalyst bobs by up to ±0.025 while active. It moves as a whole because both
            // boxes add the same offset to their min and max y.
            float catalyst = active ? (float) Math.sin(renderTime * 0.18D) * 0.025F : 0.0F;
            drawBox(poseStack, consumer, liquid, 0.43F, 0.95F + catalyst, 0.66F, 0.57F, 1.04F + catalyst, 0.74F,
                    255, 80, 195, 190, packedLight);
            drawBox(poseStack, consumer, liquid, 0.38F, 0.985F + catalyst, 0.685F, 0.62F, 1.01F + catalyst, 0.715F,
                    120, 245, 255, 150, packedLight);
        }

        poseStack.m_85849_();
    }

    /**
     * NORTH, and any other direction such as UP or DOWN, gives 0 degrees. EAST, SOUTH and WEST
     * give quarter turns of 90, 180 and 270.
     */
    private static float rotationFor(Direction facing) {
        return switch (facing) {
            case EAST -> 90.0F;
            case SOUTH -> 180.0F;
            case WEST -> 270.0F;
            default -> 0.0F;
        };
    }

    /**
     * Resolves the sprite from the atlas named by InventoryMenu.f_39692_ on every call. Each frame
     * therefore does three lookups.
     */
    private static TextureAtlasSprite sprite(ResourceLocation location) {
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(location);
    }

    /**
     * Builds a vial at corner (x, y, z) from three boxes. The first is coloured liquid inset 0.016
     * on x and z. The second is a faint glass shell 0.08 wide and 0.23 tall. The third is an
     * opaque metal cap 0.03 wide above the shell. For x = 0.34, the liquid spans 0.356 to 0.404,
     * the glass 0.34 to 0.42, and the cap 0.365 to 0.395.
     */
    private static void drawReagent(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite glass,
                                    TextureAtlasSprite liquid, TextureAtlasSprite metal, float x, float y, float z,
                                    int red, int green, int blue, int packedLight) {
        drawBox(poseStack, consumer, liquid, x + 0.016F, y + 0.025F, z + 0.016F,
                x + 0.064F, y + 0.185F, z + 0.064F, red, green, blue, 225, packedLight);
        drawBox(poseStack, consumer, glass, x, y, z, x + 0.080F, y + 0.230F, z + 0.080F,
                210, 255, 255, 95, packedLight);
        drawBox(poseStack, consumer, metal, x + 0.025F, y + 0.230F, z + 0.025F,
                x + 0.055F, y + 0.280F, z + 0.055F, 48, 55, 62, 255, packedLight);
    }

    /**
     * Reads the current pose and normal matrices once, so every face of the box shares the same
     * transform. The UVs take the sprite between 2 and 14 on its 16-unit scale, which leaves out a
     * two-unit border on each side of the texture.
     */
    private static void drawBox(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite,
                                float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
                                int red, int green, int blue, int alpha, int packedLight) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        float u0 = sprite.m_118367_(2.0D);
        float u1 = sprite.m_118367_(14.0D);
        float v0 = sprite.m_118393_(2.0D);
        float v1 = sprite.m_118393_(14.0D);

        // Top
        quad(consumer, pose, normal, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ,
                red, green, blue, alpha, u0, u1, v0, v1, packedLight, 0.0F, 1.0F, 0.0F);
        // Bottom
        quad(consumer, pose, normal, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ,
                red, green, blue, alpha, u0, u1, v0, v1, packedLight, 0.0F, -1.0F, 0.0F);
        // North
        quad(consumer, pose, normal, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ,
                red, green, blue, alpha, u0, u1, v0, v1, packedLight, 0.0F, 0.0F, -1.0F);
        // South
        quad(consumer, pose, normal, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ,
                red, green, blue, alpha, u0, u1, v0, v1, packedLight, 0.0F, 0.0F, 1.0F);
        // West
        quad(consumer, pose, normal, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ,
                red, green, blue, alpha, u0, u1, v0, v1, packedLight, -1.0F, 0.0F, 0.0F);
        // East
        quad(consumer, pose, normal, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ,
                red, green, blue, alpha, u0, u1, v0, v1, packedLight, 1.0F, 0.0F, 0.0F);
    }

    /**
     * Sends the four corners in the order given, paired with the UV corners (u0,v1), (u1,v1),
     * (u1,v0) and (u0,v0). This maps the sprite region once across the face. Callers must list
     * corners in order around the face.
     */
    private static void quad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4,
                             int red, int green, int blue, int alpha,
                             float u0, float u1, float v0, float v1,
                             int packedLight, float normalX, float normalY, float normalZ) {
        vertex(consumer, pose, normal, x1, y1, z1, red, green, blue, alpha, u0, v1, packedLight, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x2, y2, z2, red, green, blue, alpha, u1, v1, packedLight, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x3, y3, z3, red, green, blue, alpha, u1, v0, packedLight, normalX, normalY, normalZ);
        vertex(consumer, pose, normal, x4, y4, z4, red, green, blue, alpha, u0, v0, packedLight, normalX, normalY, normalZ);
    }

    /**
     * Transforms the position by pose and the normal by the normal matrix. It then writes colour,
     * UV, the fixed OverlayTexture.f_118083_ overlay and the given light, in that order, before
     * ending the vertex.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                               float x, float y, float z, int red, int green, int blue, int alpha,
                               float u, float v, int packedLight, float normalX, float normalY, float normalZ) {
        consumer.m_252986_(pose, x, y, z)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normal, normalX, normalY, normalZ)
                .m_5752_();
    }
}
