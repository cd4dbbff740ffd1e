// Stand-in for Minecraft's ProjectileWeaponItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

public class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }
}
