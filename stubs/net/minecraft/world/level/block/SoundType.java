// Stand-in for Minecraft's SoundType (Minecraft can't be had here): only what this mod calls. Sounds play nothing here.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood", 1.0F, 1.0F); // WOOD
    public static final SoundType f_56739_ = new SoundType("gravel", 1.0F, 1.0F); // GRAVEL
    public static final SoundType f_56740_ = new SoundType("grass", 1.0F, 1.0F); // GRASS
    public static final SoundType f_56742_ = new SoundType("stone", 1.0F, 1.0F); // STONE
    public static final SoundType f_56743_ = new SoundType("metal", 1.0F, 1.5F); // METAL
    public static final SoundType f_56744_ = new SoundType("glass", 1.0F, 1.0F); // GLASS
    public static final SoundType f_56745_ = new SoundType("wool", 1.0F, 1.0F); // WOOL
    public static final SoundType f_56746_ = new SoundType("sand", 1.0F, 1.0F); // SAND

    private final String name;
    public final float f_56731_; // volume
    public final float f_56732_; // pitch
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    /**
     * Minecraft's constructor takes the five sound events directly. This one builds each event
     * from the name, so "wood" gives minecraft:block.wood.break, .step, .place, .hit and .fall.
     */
    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.f_56731_ = volume;
        this.f_56732_ = pitch;
        this.breakSound = sound(name, "break");
        this.stepSound = sound(name, "step");
        this.placeSound = sound(name, "place");
        this.hitSound = sound(name, "hit");
        this.fallSound = sound(name, "fall");
    }

    private static SoundEvent sound(String material, String action) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + material + "." + action));
    }

    public SoundEvent m_56775_() { return breakSound; } // getBreakSound

    public SoundEvent m_56777_() { return placeSound; } // getPlaceSound

    public SoundEvent m_56778_() { return hitSound; } // getHitSound

    @Override
    public String toString() { return name; }
}
