// Stand-in for Minecraft's DefaultPlayerSkin (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/alex.png");

    private DefaultPlayerSkin() {
    }

    public static ResourceLocation m_118627_(UUID uuid) { // getDefaultSkin: the slim (Alex) skin for odd hashes
        return (uuid.hashCode() & 1) == 1 ? ALEX : STEVE;
    }
}
