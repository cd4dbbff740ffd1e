// Stand-in for Minecraft's AirItem (Minecraft can't be had here): the item of an empty stack.
package net.minecraft.world.item;

public class AirItem extends Item {
    /**
     * Takes no block, unlike Minecraft's AirItem constructor.
     */
    public AirItem(Item.Properties properties) {
        super(properties);
    }
}
