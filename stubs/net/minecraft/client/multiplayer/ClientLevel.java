// Stand-in for Minecraft's ClientLevel (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client's copy of a dimension; the host fills it with the client-side entities it mirrors. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() { // players
        return super.m_6907_().stream()
                .filter(AbstractClientPlayer.class::isInstance)
                .map(AbstractClientPlayer.class::cast)
                .toList();
    }
}
