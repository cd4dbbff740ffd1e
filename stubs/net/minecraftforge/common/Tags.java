// Stand-in for Forge's Tags (Forge can't be had here): only what this mod calls. Blocks adds the members.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.ForgeRegistries;

public final class Tags {
    private Tags() {
    }

    public static final class Blocks {
        public static final TagKey<net.minecraft.world.level.block.Block> ORES =
                TagKey.m_203882_(ForgeRegistries.Keys.BLOCKS, new ResourceLocation("forge", "ores"));

        private Blocks() {
        }
    }
}
