/*
 * Draws a flat horizontal textured square that grows with an ease-out curve as f_107224_ moves
 * toward the fixed f_107225_ of 14, while f_107230_ falls linearly. The Provider passes the
 * spawn's dx in as the radius control and supplies a fixed colour. m_5744_ builds the geometry
 * itself from two quads with opposite windings.
 */
package com.valdelio.compoundvtweaks.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class ShockwaveRingParticle extends TextureSheetParticle {

    private final float maxRadius;

    protected ShockwaveRingParticle(ClientLevel level,
                                    double x, double y, double z,
                                    double xSpeed,
                                    SpriteSet sprites,
                                    float r, float g, float b) {
        // The motion arguments and the three fields below are all zero, so dx only affects
        // maxRadius and dy and dz are ignored.
        super(level, x, y, z, 0, 0, 0);
        this.f_107215_ = 0;
        this.f_107216_ = 0;
        this.f_107217_ = 0;
        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;
        // A dx above 0.01 is scaled by 10, so 0.6 gives 6.0; a dx of 0.01 or less, including 0 or
        // a negative value, falls back to 4.0.
        this.maxRadius = xSpeed > 0.01 ? (float) (xSpeed * 10.0) : 4.0f;

        this.f_107225_ = 14;
        this.f_107219_ = false;
        this.f_107226_ = 0.0f;

        m_108335_(sprites);
    }

    private float radius(float partialTick) {
        // partialTick smooths the growth between calls, and easeOut is 1 - (1 - t)^2. For example,
        // with f_107224_ at 7 and partialTick at 0, t is 0.5 and easeOut is 0.75, so a maxRadius
        // of 4.0 gives 3.0.
        float t = ((float) f_107224_ + partialTick) / (float) f_107225_;
        float easeOut = 1.0f - (1.0f - t) * (1.0f - t);
        return maxRadius * easeOut;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        float t = (float) f_107224_ / (float) f_107225_;
        // A linear fade from 0.85; at f_107224_ 7 of 14 the value is 0.425.
        this.f_107230_ = 0.85f * (1.0f - t);
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();

        float cx = (float) (Mth.m_14139_(partialTick, f_107209_, f_107212_) - cam.m_7096_());
        // Each coordinate is taken relative to the camera vector, and this one is raised by 0.05
        // so the square sits slightly above its interpolated height.
        float cy = (float) (Mth.m_14139_(partialTick, f_107210_, f_107213_) - cam.m_7098_()) + 0.05f;
        float cz = (float) (Mth.m_14139_(partialTick, f_107211_, f_107214_) - cam.m_7094_());

        float r = radius(partialTick);
        float u0 = m_5970_(), u1 = m_5952_();
        float v0 = m_5951_(), v1 = m_5950_();
        int light = 15728880;

        // The second call lists the same four corners in reverse order, so the square has a face
        // on each side.
        quad(buffer, cx, cy, cz, r, u0, v0, u1, v1, light, false);
        quad(buffer, cx, cy, cz, r, u0, v0, u1, v1, light, true);
    }

    /**
     * Builds a square in the plane at cy with corners at cx±r and cz±r. It spreads u0..u1 and
     * v0..v1 across the square, and every vertex gets the same colour, f_107230_ and light.
     */
    private void quad(VertexConsumer buffer, float cx, float cy, float cz,
                      float r, float u0, float v0, float u1, float v1,
                      int light, boolean flip) {
        if (flip) {
            buffer.m_5483_(cx - r, cy, cz - r).m_7421_(u0, v0).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(cx - r, cy, cz + r).m_7421_(u0, v1).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(cx + r, cy, cz + r).m_7421_(u1, v1).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(cx + r, cy, cz - r).m_7421_(u1, v0).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        } else {
            buffer.m_5483_(cx - r, cy, cz - r).m_7421_(u0, v0).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(cx + r, cy, cz - r).m_7421_(u1, v0).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(cx + r, cy, cz + r).m_7421_(u1, v1).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(cx - r, cy, cz + r).m_7421_(u0, v1).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public record Provider(SpriteSet sprites, float r, float g, float b) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double dx, double dy, double dz) {
            return new ShockwaveRingParticle(level, x, y, z, dx, sprites, r, g, b);
        }
    }
}
