// Stand-in for Minecraft's MobEffects (Minecraft can't be had here): the vanilla effects this mod names, registered
// under their vanilla ids; the ones with a steady job (regeneration, poison, wither, hunger, absorption, attribute
// changes) do it here.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MobEffects {
    public static final MobEffect f_19596_ = reg("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF)) // MOVEMENT_SPEED
            .m_19472_(Attributes.f_22279_, uuid("speed"), 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19597_ = reg("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0)) // MOVEMENT_SLOWDOWN
            .m_19472_(Attributes.f_22279_, uuid("slowness"), -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19598_ = reg("haste", new MobEffect(MobEffectCategory.BENEFICIAL, 0xD9C043)) // DIG_SPEED
            .m_19472_(Attributes.f_22283_, uuid("haste"), 0.1, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19599_ = reg("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 0x4A4217)) // DIG_SLOWDOWN
            .m_19472_(Attributes.f_22283_, uuid("mining_fatigue"), -0.1, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19600_ = reg("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFC700)) // DAMAGE_BOOST
            .m_19472_(Attributes.f_22281_, uuid("strength"), 3.0, AttributeModifier.Operation.ADDITION);
    public static final MobEffect f_19603_ = reg("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFDFF84)); // JUMP
    public static final MobEffect f_19604_ = reg("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0x551D4A)); // CONFUSION
    public static final MobEffect f_19605_ = reg("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB) { // REGENERATION
        @Override public boolean m_6584_(int duration, int amplifier) { return every(duration, 50, amplifier); }
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        }
    });
    public static final MobEffect f_19606_ = reg("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0)); // DAMAGE_RESISTANCE
    public static final MobEffect f_19607_ = reg("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900)); // FIRE_RESISTANCE
    public static final MobEffect f_19608_ = reg("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 0x98DAC0)); // WATER_BREATHING
    public static final MobEffect f_19609_ = reg("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6)); // INVISIBILITY
    public static final MobEffect f_19610_ = reg("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23)); // BLINDNESS
    public static final MobEffect f_19611_ = reg("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 0xC2FF66)); // NIGHT_VISION
    public static final MobEffect f_19612_ = reg("hunger", new MobEffect(MobEffectCategory.HARMFUL, 0x587653) { // HUNGER
        @Override public boolean m_6584_(int duration, int amplifier) { return true; }
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity instanceof Player player) player.m_36399_(0.005F * (amplifier + 1));
        }
    });
    public static final MobEffect f_19613_ = reg("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48)) // WEAKNESS
            .m_19472_(Attributes.f_22281_, uuid("weakness"), -4.0, AttributeModifier.Operation.ADDITION);
    public static final MobEffect f_19614_ = reg("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x87A363) { // POISON
        @Override public boolean m_6584_(int duration, int amplifier) { return every(duration, 25, amplifier); }
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        }
    });
    public static final MobEffect f_19615_ = reg("wither", new MobEffect(MobEffectCategory.HARMFUL, 0x736156) { // WITHER
        @Override public boolean m_6584_(int duration, int amplifier) { return every(duration, 40, amplifier); }
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
        }
    });
    public static final MobEffect f_19616_ = reg("health_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF87D23) { // HEALTH_BOOST
        @Override public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
            super.m_6386_(entity, map, amplifier);
            if (entity.m_21223_() > entity.m_21233_()) entity.m_21153_(entity.m_21233_());
        }
    }.m_19472_(Attributes.f_22276_, uuid("health_boost"), 4.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19617_ = reg("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5) { // ABSORPTION
        @Override public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
            super.m_6385_(entity, map, amplifier);
            entity.m_7911_(Math.max(entity.m_6103_(), 4.0F * (amplifier + 1)));
        }
        @Override public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
            super.m_6386_(entity, map, amplifier);
            entity.m_7911_(Math.max(0.0F, entity.m_6103_() - 4.0F * (amplifier + 1)));
        }
    });
    public static final MobEffect f_19619_ = reg("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061)); // GLOWING
    public static final MobEffect f_19620_ = reg("levitation", new MobEffect(MobEffectCategory.HARMFUL, 0xCEFFFF)); // LEVITATION
    public static final MobEffect f_19621_ = reg("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 0x59C106)) // LUCK
            .m_19472_(Attributes.f_22286_, uuid("luck"), 1.0, AttributeModifier.Operation.ADDITION);
    public static final MobEffect f_19591_ = reg("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF3CFB9)); // SLOW_FALLING
    public static final MobEffect f_19593_ = reg("dolphins_grace", new MobEffect(MobEffectCategory.BENEFICIAL, 0x88A3BE)); // DOLPHINS_GRACE
    public static final MobEffect f_19594_ = reg("bad_omen", new MobEffect(MobEffectCategory.NEUTRAL, 0x0B6138)); // BAD_OMEN
    public static final MobEffect f_216964_ = reg("darkness", new MobEffect(MobEffectCategory.HARMFUL, 0x292721)); // DARKNESS

    /** Due every (base >> amplifier) ticks of the remaining duration (every tick once that reaches 0). */
    static boolean every(int duration, int base, int amplifier) {
        // Capping the shift at 30 makes amplifiers above 30 due every tick; Minecraft shifts by
        // the raw amplifier, which Java masks to its low five bits, so for regeneration amplifier
        // 32 falls back to every 50 ticks there.
        int interval = base >> Math.min(amplifier, 30);
        return interval <= 0 || duration % interval == 0;
    }

    /**
     * Derives each modifier UUID by name hashing from the effect id, so speed gets the UUID of
     * "minecraft:effect/speed"; Minecraft's effects carry fixed UUID strings of their own instead.
     */
    private static String uuid(String id) {
        return UUID.nameUUIDFromBytes(("minecraft:effect/" + id).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static MobEffect reg(String id, MobEffect effect) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", id), effect);
        return effect;
    }
}
