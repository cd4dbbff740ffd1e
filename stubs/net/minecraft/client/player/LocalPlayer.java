// Stand-in for Minecraft's LocalPlayer (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

/** The player this client controls; the host mirrors the server player into it each tick. */
public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input(); // input

    public LocalPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    @Override
    public void m_8107_() { // aiStep: the input's impulses drive the walk and the jump
        f_108618_.m_214106_(false, 0.3F);
        f_20900_ = f_108618_.f_108566_;
        f_20902_ = f_108618_.f_108567_;
        f_20899_ = f_108618_.f_108572_;
        super.m_8107_();
    }
}
