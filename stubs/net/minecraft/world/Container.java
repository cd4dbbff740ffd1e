// Stand-in for Minecraft's Container (Minecraft can't be had here): numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Minecraft's Container also requires stillValid(Player); this one does not.
 */
public interface Container {
    int m_6643_(); // getContainerSize

    boolean m_7983_(); // isEmpty

    ItemStack m_8020_(int slot); // getItem

    ItemStack m_7407_(int slot, int count); // removeItem

    ItemStack m_8016_(int slot); // removeItemNoUpdate

    void m_6836_(int slot, ItemStack stack); // setItem

    void m_6596_(); // setChanged

    void m_6211_(); // clearContent

    default int m_6893_() { return 64; } // getMaxStackSize
}
