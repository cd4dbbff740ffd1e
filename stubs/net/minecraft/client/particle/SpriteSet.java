// Stand-in for Minecraft's SpriteSet (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    TextureAtlasSprite m_5819_(int age, int lifetime); // get: the sprite for that point of the particle's life

    TextureAtlasSprite m_213979_(RandomSource random); // get: any one of the sprites
}
