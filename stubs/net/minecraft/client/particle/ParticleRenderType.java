// Stand-in for Minecraft's ParticleRenderType (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.particle;

/** How a particle is drawn; nothing is drawn here, so it is only a name. */
public interface ParticleRenderType {
    ParticleRenderType f_107431_ = () -> "PARTICLE_SHEET_TRANSLUCENT"; // PARTICLE_SHEET_TRANSLUCENT

    String name();
}
