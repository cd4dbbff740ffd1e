/*
 * Defines a bubble particle that starts with randomised f_107663_ and f_107225_ and nudges the
 * components set from dx and dz on every tick. During its last few ticks it multiplies f_107663_
 * up and f_107230_ down. The Provider record builds one particle from each spawn request, using
 * the sprite set it holds.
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

public class SerumBubbleParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float wobblePhase;

    protected SerumBubbleParticle(ClientLevel level,
                                  double x, double y, double z,
                                  double dx, double dy, double dz,
                                  SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        this.f_107215_ = dx;
        // Floored at 0.02, so a spawn with a dy of 0 or below still gets 0.02 here.
        this.f_107216_ = Math.max(0.02D, dy);
        this.f_107217_ = dz;
        this.f_107227_ = 0.35F;
        this.f_107228_ = 0.95F;
        this.f_107229_ = 1.0F;
        this.f_107663_ = 0.045F + level.f_46441_.m_188501_() * 0.035F;
        this.f_107225_ = 18 + level.f_46441_.m_188503_(14);
        this.f_107226_ = -0.02F;
        this.f_172258_ = 0.95F;
        this.f_107219_ = false;
        // A random offset for each particle, so bubbles spawned together do not sway in step.
        this.wobblePhase = level.f_46441_.m_188501_() * (float) Math.PI * 2.0F;
        m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Repeated after super.m_5989_() so that the sprite choice follows the values that call
        // has just updated.
        m_108339_(sprites);

        // The multipliers 0.45 and 0.40 differ, so the two axes drift out of step, and each call
        // adds the Mth result times 0.0012.
        this.f_107215_ += Mth.m_14031_(this.f_107224_ * 0.45F + wobblePhase) * 0.0012D;
        this.f_107217_ += Mth.m_14089_(this.f_107224_ * 0.40F + wobblePhase) * 0.0012D;

        // The window starts three below f_107225_, and the effect compounds on each call: after
        // three calls f_107663_ is about 2.46 times larger and f_107230_ is about 0.17 of its
        // value.
        if (this.f_107224_ >= this.f_107225_ - 3) {
            this.f_107663_ *= 1.35F;
            this.f_107230_ *= 0.55F;
        }
    }

    @Override
    public int m_6355_(float partialTick) {
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double dx, double dy, double dz) {
            return new SerumBubbleParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
