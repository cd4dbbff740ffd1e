// Stand-in for Minecraft's Registry (Minecraft can't be had here): a type that registry keys name; the entries live in ForgeRegistries.
package net.minecraft.core;

public interface Registry<T> {
}
