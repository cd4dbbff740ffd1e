// Stand-in for Minecraft's AbstractClientPlayer (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public ResourceLocation m_108560_() { // getSkinTextureLocation: no skin is downloaded here
        return DefaultPlayerSkin.m_118627_(m_20148_());
    }
}
