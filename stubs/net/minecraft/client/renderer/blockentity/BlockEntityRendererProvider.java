// Stand-in for Minecraft's BlockEntityRendererProvider (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context); // create

    /** What a block entity renderer is built from (the mod's renderers take nothing from it). */
    class Context {
    }
}
