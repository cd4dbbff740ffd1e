// Stand-in for Minecraft's MenuConstructor (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player); // createMenu
}
