/*
 * Defines a mist puff that drifts with scaled-down spawn velocity and turns slowly. It grows from
 * 0.4 to 1.2 times its base size, and it fades in quickly and then out slowly over a lifetime
 * lengthened by a random amount. Its Provider carries the colour, size and lifetime, so these come
 * from the provider instead of the spawn call.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class SoftMistParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float baseSize;

    protected SoftMistParticle(ClientLevel level,
                               double x, double y, double z,
                               double dx, double dy, double dz,
                               SpriteSet sprites,
                               float r, float g, float b,
                               float size, int lifetime) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        this.f_107215_ = dx * 0.6D;
        // Scales spawn motion to 60 percent, and this component alone gets an extra 0.005.
        this.f_107216_ = dy * 0.6D + 0.005D;
        this.f_107217_ = dz * 0.6D;
        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;
        this.baseSize = size;
        this.f_107663_ = size * 0.4f;
        // lifetime / 2 uses integer division, so a lifetime of 1 gives 0 and Math.max raises the
        // bound to 1; a lifetime of 20 gives a bound of 10.
        this.f_107225_ = lifetime + level.f_46441_.m_188503_(Math.max(1, lifetime / 2));
        this.f_172258_ = 0.96f;
        this.f_107226_ = -0.005f;
        this.f_107219_ = false;
        // Starts at 0, so the particle stays invisible until the fade-in in m_5989_ raises this
        // value.
        this.f_107230_ = 0.0f;

        // Random initial rotation so sprites don't all look identical
        this.f_107231_ = level.f_46441_.m_188501_() * ((float) Math.PI) * 2.0F;
        this.f_107204_ = this.f_107231_;

        m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        m_108339_(sprites);

        // Slow rotation
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += 0.015f;

        // Grow over time, fade in then out
        float t = (float) f_107224_ / (float) f_107225_;
        // Gives 0.4 of baseSize at t 0, matching the constructor's starting value, and 1.2 of
        // baseSize at t 1.
        this.f_107663_ = baseSize * (0.4f + t * 0.8f);

        // Fade in quickly, fade out slowly
        if (t < 0.15f) {
            // Rises to 0.55 at t 0.15; for example, at t 0.075 it is 0.275.
            this.f_107230_ = (t / 0.15f) * 0.55f;
        } else {
            // Falls linearly from 0.55 at t 0.15 to 0 at t 1; for example, at t 0.575 it is back
            // to 0.275.
            this.f_107230_ = 0.55f * (1.0f - (t - 0.15f) / 0.85f);
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public record Provider(SpriteSet sprites, float r, float g, float b, float size, int lifetime) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double dx, double dy, double dz) {
            return new SoftMistParticle(level, x, y, z, dx, dy, dz, sprites, r, g, b, size, lifetime);
        }
    }
}
