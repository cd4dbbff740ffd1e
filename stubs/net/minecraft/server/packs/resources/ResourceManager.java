// Stand-in for Minecraft's ResourceManager (Minecraft can't be had here): finds resources by location.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation location); // getResource
}
