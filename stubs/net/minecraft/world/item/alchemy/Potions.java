// Stand-in for Minecraft's Potions (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item.alchemy;

public final class Potions {
    public static final Potion f_43598_ = register(new Potion("empty")); // EMPTY
    public static final Potion f_43599_ = register(new Potion("water")); // WATER

    private Potions() {
    }

    private static Potion register(Potion potion) {
        Potion.BY_NAME.put(potion.name(), potion);
        return potion;
    }
}
