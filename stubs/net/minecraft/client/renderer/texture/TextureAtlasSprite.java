// Stand-in for Minecraft's TextureAtlasSprite (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A named sprite of an atlas; with no atlas stitched, it spans the whole texture (u and v from 0 to 1). */
public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final ResourceLocation name;
    private final float u0 = 0.0F;
    private final float u1 = 1.0F;
    private final float v0 = 0.0F;
    private final float v1 = 1.0F;

    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name) {
        this.atlas = atlas;
        this.name = name;
    }

    public float m_118409_() { return u0; } // getU0

    public float m_118410_() { return u1; } // getU1

    public float m_118411_() { return v0; } // getV0

    public float m_118412_() { return v1; } // getV1

    public float m_118367_(double u) { // getU: u in sixteenths of the sprite
        return u0 + (u1 - u0) * (float) u / 16.0F;
    }

    public float m_118393_(double v) { // getV: v in sixteenths of the sprite
        return v0 + (v1 - v0) * (float) v / 16.0F;
    }

    @Override
    public String toString() {
        return atlas + "#" + name;
    }
}
