// Stand-in for Minecraft's TextureSheetParticle (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A square particle showing one sprite of its sprite set. */
public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite f_108321_; // sprite

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    protected void m_108337_(TextureAtlasSprite sprite) { // setSprite
        this.f_108321_ = sprite;
    }

    public void m_108335_(SpriteSet sprites) { // pickSprite
        m_108337_(sprites.m_213979_(f_107223_));
    }

    public void m_108339_(SpriteSet sprites) { // setSpriteFromAge
        if (!f_107220_) {
            m_108337_(sprites.m_5819_(f_107224_, f_107225_));
        }
    }

    @Override
    protected float m_5970_() { return f_108321_.m_118409_(); } // getU0

    @Override
    protected float m_5952_() { return f_108321_.m_118410_(); } // getU1

    @Override
    protected float m_5951_() { return f_108321_.m_118411_(); } // getV0

    @Override
    protected float m_5950_() { return f_108321_.m_118412_(); } // getV1
}
