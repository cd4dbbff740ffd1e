/*
 * Draws the bone spike projectile as a bone-textured, slightly tinted spike. The render method
 * rotates the pose by two angles read from the entity, picks a length and width from the heavy
 * flag, and hands them to the nested helper. The helper splits the spike into a tapered four-sided
 * shaft and a four-sided point that meets at one apex. Each face passes through quad and then
 * vertex, which writes one vertex. All geometry is centred on the origin along the x axis, so the
 * rotations alone set its direction.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.BoneSpikeProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class BoneSpikeProjectileRenderer extends EntityRenderer<BoneSpikeProjectileEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/block/bone_block_side.png");

    public BoneSpikeProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(BoneSpikeProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The pose is saved here and restored after the spike, so the two rotations do not carry
        // into the base-class render call at the end.
        poseStack.m_85836_();
        // The -90 degree offset on the first rotation lines up the model, which runs along x, with
        // the entity's angle before the second rotation tilts it.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_() - 90.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(entity.m_146909_()));

        // Width is a half-extent because faces span -width to +width. A heavy spike is 1.75 long
        // and 0.18 half-wide, against 0.95 and 0.095 otherwise.
        float length = entity.isHeavy() ? 1.75F : 0.95F;
        float width = entity.isHeavy() ? 0.18F : 0.095F;
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        // Colour 0.96, 0.91, 0.80 at full alpha tints the texture slightly warm.
        BoneSpikeRendererUtil.renderSpike(poseStack, consumer, packedLight, length, width, 0.96f, 0.91f, 0.80f, 1.0f);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(BoneSpikeProjectileEntity entity) {
        return TEXTURE;
    }

    static final class BoneSpikeRendererUtil {
        private BoneSpikeRendererUtil() {}

        static void renderSpike(PoseStack poseStack, VertexConsumer consumer, int light, float length, float width, float r, float g, float b, float a) {
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            Matrix3f normal = poseStack.m_85850_().m_252943_();
            // Example for a normal spike (length 0.95, width 0.095): back is -0.475, front is
            // 0.475 and shoulder is 0.475 - 0.266 = 0.209. So the shaft takes 72% of the length
            // and the point the last 28%, and the shaft narrows from 0.095 to sw = 0.0589.
            float back = -length * 0.5F;
            float front = length * 0.5F;
            float shoulder = front - length * 0.28F;
            float w = width;
            float sw = width * 0.62F;
            box(consumer, pose, normal, light, back, shoulder, w, sw, r, g, b, a);
            tip(consumer, pose, normal, light, shoulder, front, sw, r, g, b, a);
        }

        /**
         * Emits the four side faces of a prism that tapers from half-width w1 at x1 to w2 at x2.
         * Neither end is drawn: the back stays open and the tip covers the front. Each face maps
         * the full texture, 0 to 1 in both u and v.
         */
        private static void box(VertexConsumer c, Matrix4f pose, Matrix3f n, int light, float x1, float x2, float w1, float w2, float r, float g, float b, float a) {
            quad(c, pose, n, light, x1,-w1,-w1, x2,-w2,-w2, x2,w2,-w2, x1,w1,-w1, r,g,b,a, 0,0,1, 0,1,1,0,1, 0,-1,0);
            quad(c, pose, n, light, x1,w1,w1, x2,w2,w2, x2,-w2,w2, x1,-w1,w1, r,g,b,a, 0,0,1, 0,1,1,0,1, 0,1,0);
            quad(c, pose, n, light, x1,-w1,w1, x2,-w2,w2, x2,-w2,-w2, x1,-w1,-w1, r,g,b,a, 0,0,1, 0,1,1,0,1, 0,0,-1);
            quad(c, pose, n, light, x1,w1,-w1, x2,w2,-w2, x2,w2,w2, x1,w1,w1, r,g,b,a, 0,0,1, 0,1,1,0,1, 0,0,1);
        }

        private static void tip(VertexConsumer c, Matrix4f pose, Matrix3f n, int light, float x1, float x2, float w, float r, float g, float b, float a) {
            // Each tip face repeats its third corner as the fourth, collapsing the quad into a
            // triangle from one shoulder edge to the apex at (x2, 0, 0). The apex takes u 0.5, so
            // the texture narrows to a point.
            quad(c, pose, n, light, x1,-w,-w, x2,0,0, x1,w,-w, x1,w,-w, r,g,b,a, 0,0,.5f,1, 1,0,1,0, 0,-1, 0);
            quad(c, pose, n, light, x1,w,w, x2,0,0, x1,-w,w, x1,-w,w, r,g,b,a, 0,0,.5f,1, 1,0,1,0, 0,1, 0);
            quad(c, pose, n, light, x1,-w,w, x2,0,0, x1,-w,-w, x1,-w,-w, r,g,b,a, 0,0,.5f,1, 1,0,1,0, 0,0,-1);
            quad(c, pose, n, light, x1,w,-w, x2,0,0, x1,w,w, x1,w,w, r,g,b,a, 0,0,.5f,1, 1,0,1,0, 0,0,1);
        }

        private static void quad(VertexConsumer c, Matrix4f pose, Matrix3f n, int light,
                                 float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4,
                                 float r, float g, float b, float a,
                                 float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
                                 float nx, float ny, float nz) {
            vertex(c, pose, n, light, x1,y1,z1, r,g,b,a, u1,v1, nx,ny,nz);
            vertex(c, pose, n, light, x2,y2,z2, r,g,b,a, u2,v2, nx,ny,nz);
            vertex(c, pose, n, light, x3,y3,z3, r,g,b,a, u3,v3, nx,ny,nz);
            vertex(c, pose, n, light, x4,y4,z4, r,g,b,a, u4,v4, nx,ny,nz);
        }

        private static void vertex(VertexConsumer c, Matrix4f pose, Matrix3f n, int light, float x, float y, float z, float r, float g, float b, float a, float u, float v, float nx, float ny, float nz) {
            // Elements are supplied in the order position, colour, texture coordinate, overlay,
            // light, normal, and then the vertex is ended. Position and normal go through the
            // current pose matrices, and the overlay value is fixed.
            c.m_252986_(pose, x, y, z)
                    .m_85950_(r,g,b,a)
                    .m_7421_(u,v)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(light)
                    .m_252939_(n, nx, ny, nz)
                    .m_5752_();
        }
    }
}
