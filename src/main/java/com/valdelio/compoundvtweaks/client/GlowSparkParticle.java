/*
 * Client particle that glows and fades. The constructor copies per-type colour, size, lifetime and
 * gravity from Provider, and each tick m_5989_ recomputes the size and f_107230_ from the fraction
 * of lifetime already used. Provider is a record holding one configuration, so each spark variant
 * is one Provider instance, and it adds a per-particle brightness shift on top of the base colour.
 * baseSize keeps the starting size because f_107663_ is overwritten every tick.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

public class GlowSparkParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;
    private final boolean flicker;

    protected GlowSparkParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites, float r, float g, float b, float size, int lifetime, float gravity, boolean flicker) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        this.f_107215_ = dx;
        this.f_107216_ = dy;
        this.f_107217_ = dz;
        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;
        this.baseSize = size;
        this.f_107663_ = size;
        // Adds a random amount bounded by Math.max(1, lifetime / 2) so sparks don't all expire
        // together; the max keeps the bound at 1 when lifetime is 0 or 1, where lifetime / 2 is 0.
        this.f_107225_ = lifetime + level.f_46441_.m_188503_(Math.max(1, lifetime / 2));
        this.f_107226_ = gravity;
        this.f_172258_ = 0.94F;
        this.f_107219_ = false;
        this.flicker = flicker;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        this.m_108339_(this.sprites);
        float progress = (float)this.f_107224_ / (float)this.f_107225_;
        // Shrinks quadratically: progress 0.5 gives 0.75 of baseSize and progress 1.0 gives 0, so
        // the spark stays large early and collapses near the end.
        this.f_107663_ = this.baseSize * (1.0F - progress * progress);
        if (this.flicker) {
            // Flicker ignores progress and depends only on f_107224_ times 1.7 through
            // Mth.m_14031_, scaled by 0.35 around 0.65.
            this.f_107230_ = 0.65F + 0.35F * Mth.m_14031_((float)this.f_107224_ * 1.7F);
        } else {
            // Linear fade from 1.0 at spawn to 0.4 at the end, e.g. progress 0.5 gives 0.7.
            this.f_107230_ = 1.0F - progress * 0.6F;
        }
    }

    // Always rendered at full brightness
    public int m_6355_(float partialTick) {
        return 15728880;
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public record Provider(SpriteSet sprites, float r, float g, float b, float size, int lifetime, float gravity, boolean flicker) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            GlowSparkParticle particle = new GlowSparkParticle(level, x, y, z, dx, dy, dz, this.sprites, this.r, this.g, this.b, this.size, this.lifetime, this.gravity, this.flicker);
            // One shift scales all three channels equally, so the r:g:b ratios are kept and only
            // brightness varies, between 0.85 and 1.0 of the base for a draw in the range 0 to 1.
            float shift = 0.85F + level.f_46441_.m_188501_() * 0.15F;
            particle.m_107253_(this.r * shift, this.g * shift, this.b * shift);
            return particle;
        }
    }
}
