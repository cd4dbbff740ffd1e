// Stand-in for Minecraft's BlockTags (Minecraft can't be had here): the block tags this mod checks; Blocks adds the members.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlockTags {
    public static final TagKey<Block> f_13089_ = create("wool"); // WOOL
    public static final TagKey<Block> f_13090_ = create("planks"); // PLANKS
    public static final TagKey<Block> f_13106_ = create("logs"); // LOGS
    public static final TagKey<Block> f_13035_ = create("leaves"); // LEAVES
    public static final TagKey<Block> f_13041_ = create("flowers"); // FLOWERS
    public static final TagKey<Block> f_144274_ = create("base_stone_overworld"); // BASE_STONE_OVERWORLD

    private BlockTags() {}

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(ForgeRegistries.Keys.BLOCKS, new ResourceLocation("minecraft", name));
    }
}
