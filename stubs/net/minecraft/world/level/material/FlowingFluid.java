// Stand-in for Minecraft's FlowingFluid (Minecraft can't be had here): only what this mod calls. Nothing flows here.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    private final String name;

    public FlowingFluid(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
