// Stand-in for Minecraft's ParticleOptions (Minecraft can't be had here): what a spawned particle is; nothing is drawn here.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
