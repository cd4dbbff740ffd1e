// Stand-in for Minecraft's ParticleTypes (Minecraft can't be had here): the particles this mod spawns, each registered under its vanilla id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("flame", new SimpleParticleType(false)); // FLAME
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame", new SimpleParticleType(false)); // SOUL_FIRE_FLAME
    public static final SimpleParticleType f_123746_ = register("soul", new SimpleParticleType(false)); // SOUL
    public static final SimpleParticleType f_123747_ = register("flash", new SimpleParticleType(false)); // FLASH
    public static final SimpleParticleType f_123748_ = register("happy_villager", new SimpleParticleType(false)); // HAPPY_VILLAGER
    public static final SimpleParticleType f_123750_ = register("heart", new SimpleParticleType(false)); // HEART
    public static final SimpleParticleType f_123753_ = register("item_slime", new SimpleParticleType(false)); // ITEM_SLIME
    public static final SimpleParticleType f_123756_ = register("lava", new SimpleParticleType(false)); // LAVA
    public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType(false)); // POOF
    public static final SimpleParticleType f_123760_ = register("portal", new SimpleParticleType(false)); // PORTAL
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType(false)); // SMOKE
    public static final SimpleParticleType f_123765_ = register("squid_ink", new SimpleParticleType(false)); // SQUID_INK
    public static final SimpleParticleType f_123769_ = register("splash", new SimpleParticleType(false)); // SPLASH
    public static final SimpleParticleType f_123771_ = register("witch", new SimpleParticleType(false)); // WITCH
    public static final SimpleParticleType f_123772_ = register("bubble_pop", new SimpleParticleType(false)); // BUBBLE_POP
    public static final SimpleParticleType f_123778_ = register("campfire_signal_smoke", new SimpleParticleType(false)); // CAMPFIRE_SIGNAL_SMOKE
    public static final SimpleParticleType f_123784_ = register("crimson_spore", new SimpleParticleType(false)); // CRIMSON_SPORE
    public static final SimpleParticleType f_123789_ = register("reverse_portal", new SimpleParticleType(false)); // REVERSE_PORTAL
    /**
     * This type is created without a deserializer or codec, unlike Minecraft's block particle
     * type, which registers both for BlockParticleOption.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false) {}); // BLOCK
    public static final SimpleParticleType f_123795_ = register("bubble", new SimpleParticleType(false)); // BUBBLE
    public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType(false)); // CLOUD
    public static final SimpleParticleType f_123797_ = register("crit", new SimpleParticleType(false)); // CRIT
    public static final SimpleParticleType f_123798_ = register("damage_indicator", new SimpleParticleType(false)); // DAMAGE_INDICATOR
    public static final SimpleParticleType f_123809_ = register("enchant", new SimpleParticleType(false)); // ENCHANT
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType(false)); // END_ROD
    /**
     * The override-limiter flag is false here, whereas Minecraft registers explosion_emitter and
     * explosion with true.
     */
    public static final SimpleParticleType f_123812_ = register("explosion_emitter", new SimpleParticleType(false)); // EXPLOSION_EMITTER
    public static final SimpleParticleType f_123813_ = register("explosion", new SimpleParticleType(false)); // EXPLOSION
    public static final SimpleParticleType f_123815_ = register("firework", new SimpleParticleType(false)); // FIREWORK
    public static final SimpleParticleType f_175821_ = register("snowflake", new SimpleParticleType(false)); // SNOWFLAKE
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType(false)); // ELECTRIC_SPARK
    public static final SimpleParticleType f_175833_ = register("spore_blossom_air", new SimpleParticleType(false)); // SPORE_BLOSSOM_AIR
    public static final SimpleParticleType f_235898_ = register("sculk_soul", new SimpleParticleType(false)); // SCULK_SOUL
    public static final SimpleParticleType f_235902_ = register("sonic_boom", new SimpleParticleType(false)); // SONIC_BOOM

    private ParticleTypes() {}

    private static <T extends ParticleType<?>> T register(String id, T type) {
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }
}
