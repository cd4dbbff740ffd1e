// Stand-in for Compound V's EffectReg (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v.registry;

import blueduck.compound_v.Config;
import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.effect.CompoundVEffect.PowerTier;
import blueduck.compound_v.effect.CompoundVEffect.PowerType;
import blueduck.compound_v.effect.LaserEyesEffect;
import blueduck.compound_v.effect.negative.BadCompoundVEffect;
import blueduck.compound_v.util.CompoundVEffectGiver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// Compound V's powers, each a MobEffect under compound_v:<id>. The host registers EFFECTS on the mod bus.
public class EffectReg {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "compound_v");

    private record Power(RegistryObject<MobEffect> effect, PowerTier tier, int levels, IntSupplier weight) {}
    private static final List<Power> POWERS = new ArrayList<>();

    public static final RegistryObject<MobEffect> GENERIC = power("generic", 0xB0B0B0, PowerType.PASSIVE, PowerTier.D, 3, () -> Config.weightGeneric);
    public static final RegistryObject<MobEffect> SPEEDSTER = power("speedster", 0xF2D23C, PowerType.ACTIVE, PowerTier.A, 3, () -> Config.weightSpeedster);
    public static final RegistryObject<MobEffect> DEEP = power("deep", 0x2A6FD6, PowerType.ACTIVE, PowerTier.B, 3, () -> Config.weightWater);
    public static final RegistryObject<MobEffect> TELEPORT = power("teleport", 0x7B2FBF, PowerType.ACTIVE, PowerTier.A, 3, () -> Config.weightTeleport);
    public static final RegistryObject<MobEffect> ATOM_CHARGING = power("atom_charging", 0x4FE0E8, PowerType.ACTIVE, PowerTier.A, 3, () -> Config.weightAtomCharging);
    public static final RegistryObject<MobEffect> INVISIBILITY = power("invisibility", 0xC8C8D8, PowerType.ACTIVE, PowerTier.C, 1, () -> Config.weightInvisibility);
    public static final RegistryObject<MobEffect> NIGHT_VISION = power("night_vision", 0x1F1FA1, PowerType.PASSIVE, PowerTier.D, 1, () -> Config.weightNightVision);
    public static final RegistryObject<MobEffect> LEVITATION = power("levitation", 0xCEFFFF, PowerType.ACTIVE, PowerTier.C, 1, () -> Config.weightLevitation);
    public static final RegistryObject<MobEffect> INVINCIBLE = power("invincible", 0x9A9A9A, PowerType.PASSIVE, PowerTier.S, 1, () -> Config.weightInvincible);
    public static final RegistryObject<MobEffect> CREATIVE_FLIGHT = power("creative_flight", 0x8FD3FF, PowerType.PASSIVE, PowerTier.A, 1, () -> Config.weightCreativeFlight);
    public static final RegistryObject<MobEffect> LASER_EYES_BASIC = register("laser_eyes_basic", () -> new LaserEyesEffect(false, 0xE03A2B), PowerTier.B, 3, () -> Config.weightLaserEyesBasic);
    public static final RegistryObject<MobEffect> LASER_EYES_ADVANCED = register("laser_eyes_advanced", () -> new LaserEyesEffect(true, 0xFF1A00), PowerTier.S, 3, () -> Config.weightLaserEyesAdvanced);
    public static final RegistryObject<MobEffect> POWER_ABSORPTION = power("energy_absorption", 0x6A3FA0, PowerType.PASSIVE, PowerTier.A, 3, () -> Config.weightPowerAbsorption);
    public static final RegistryObject<MobEffect> SONIC_SCREAM = power("sonic_scream", 0xB0E0E6, PowerType.ACTIVE, PowerTier.B, 3, () -> Config.weightSonicScream);
    public static final RegistryObject<MobEffect> HEAD_POP = power("head_pop", 0x8B0000, PowerType.ACTIVE, PowerTier.A, 3, () -> Config.weightHeadPop);
    public static final RegistryObject<MobEffect> ENHANCED_REGEN = power("enhanced_regen", 0xCD5CAB, PowerType.PASSIVE, PowerTier.B, 3, () -> Config.weightEnhancedRegen);
    public static final RegistryObject<MobEffect> DENSITY = power("density", 0x5A5A5A, PowerType.ACTIVE, PowerTier.A, 3, () -> Config.weightDensity);
    public static final RegistryObject<MobEffect> MIND_CONTROL = power("mind_control", 0xD16BE8, PowerType.ACTIVE, PowerTier.S, 3, () -> Config.weightMindControl);
    public static final RegistryObject<MobEffect> INSTAKILL = power("instakill", 0x1A1A1A, PowerType.PASSIVE, PowerTier.S, 1, () -> Config.weightInstakill);
    public static final RegistryObject<MobEffect> BERSERKER = power("berserker", 0xA01010, PowerType.PASSIVE, PowerTier.B, 3, () -> Config.weightBerserker);
    public static final RegistryObject<MobEffect> PROJECTILE_IMMUNITY = power("projectile_immunity", 0x8A7F6A, PowerType.PASSIVE, PowerTier.B, 1, () -> Config.weightProjectileImmunity);
    public static final RegistryObject<MobEffect> STAR_POWER = power("star_power", 0xFFE36B, PowerType.ACTIVE, PowerTier.S, 3, () -> Config.weightStarPower);
    public static final RegistryObject<MobEffect> CHEST_BLAST = power("chest_blast", 0xFF8C1A, PowerType.ACTIVE, PowerTier.A, 3, () -> Config.weightChestBlast);
    public static final RegistryObject<MobEffect> LEAP = power("leap", 0x22FF4C, PowerType.ACTIVE, PowerTier.C, 3, () -> Config.weightLeap);
    public static final RegistryObject<MobEffect> EXPLOSIVE = power("explosive", 0xE25822, PowerType.ACTIVE, PowerTier.A, 3, () -> Config.weightExplosive);
    public static final RegistryObject<MobEffect> HEALING = power("healing", 0xF82423, PowerType.PASSIVE, PowerTier.B, 3, () -> Config.weightHealing);
    public static final RegistryObject<MobEffect> MIMIC = power("mimic", 0x9ACD32, PowerType.ACTIVE, PowerTier.B, 3, () -> Config.weightMimic);
    public static final RegistryObject<MobEffect> PETRIFYING_GAZE = power("petrifying_gaze", 0x7F8C8D, PowerType.ACTIVE, PowerTier.B, 3, () -> Config.weightPetrifyingGaze);
    public static final RegistryObject<MobEffect> STORMFRONT = power("stormfront", 0x4D6DFF, PowerType.ACTIVE, PowerTier.S, 3, () -> Config.weightStormfront);
    public static final RegistryObject<MobEffect> LUCK = power("luck", 0x59C106, PowerType.PASSIVE, PowerTier.C, 3, () -> Config.weightLuck);
    public static final RegistryObject<MobEffect> AIMLOCK = power("aimlock", 0xC0392B, PowerType.ACTIVE, PowerTier.B, 3, () -> Config.weightAimlock);
    public static final RegistryObject<MobEffect> CRYOKINESIS = power("cryokinesis", 0x9FE8FF, PowerType.ACTIVE, PowerTier.A, 3, () -> Config.weightCryokinesis);
    public static final RegistryObject<MobEffect> LIFESTEAL = power("lifesteal", 0x8E1B3A, PowerType.PASSIVE, PowerTier.B, 3, () -> Config.weightLifesteal);
    public static final RegistryObject<MobEffect> PYROKINESIS = power("pyrokinesis", 0xFF5A00, PowerType.ACTIVE, PowerTier.A, 3, () -> Config.weightPyrokinesis);
    public static final RegistryObject<MobEffect> SIZE_CONTROL_ADVANCED = power("size_control_advanced", 0x3CB371, PowerType.ACTIVE, PowerTier.A, 3, () -> Config.weightSizeControlAdvanced);
    public static final RegistryObject<MobEffect> SLIME = power("slime", 0x7EBF6E, PowerType.ACTIVE, PowerTier.B, 3, () -> Config.weightSlime);
    public static final RegistryObject<MobEffect> TELEKINESIS = power("telekinesis", 0xB57EDC, PowerType.ACTIVE, PowerTier.S, 3, () -> Config.weightTelekinesis);
    public static final RegistryObject<MobEffect> SHRINK = power("shrink", 0x6B8E23, PowerType.ACTIVE, PowerTier.C, 1, () -> Config.weightShrink);
    public static final RegistryObject<MobEffect> ENLARGE = power("enlarge", 0x556B2F, PowerType.ACTIVE, PowerTier.C, 1, () -> Config.weightEnlarge);
    // No Config weight of their own: a fixed weight of 3.
    public static final RegistryObject<MobEffect> FORCEFIELD = power("forcefield", 0x87CEFA, PowerType.ACTIVE, PowerTier.A, 3, () -> 3);
    public static final RegistryObject<MobEffect> SPIDER = power("spider", 0x4B3621, PowerType.ACTIVE, PowerTier.B, 3, () -> 3);

    // Not powers: a failed dose, and the effect that switches all powers off.
    public static final RegistryObject<MobEffect> BAD_REACTION = EFFECTS.register("bad_reaction", () -> new BadCompoundVEffect(0x4E5A2E));
    public static final RegistryObject<MobEffect> NULLIFIED = EFFECTS.register("nullified", () -> new BadCompoundVEffect(0x3A3A3A));

    private static RegistryObject<MobEffect> power(String id, int color, PowerType type, PowerTier tier, int levels, IntSupplier weight) {
        return register(id, () -> new CompoundVEffect(MobEffectCategory.BENEFICIAL, color, type), tier, levels, weight);
    }

    private static RegistryObject<MobEffect> register(String id, Supplier<MobEffect> factory, PowerTier tier, int levels, IntSupplier weight) {
        RegistryObject<MobEffect> effect = EFFECTS.register(id, factory);
        POWERS.add(new Power(effect, tier, levels, weight));
        return effect;
    }

    // Fills the roll tables from the current Config weights and records each power's default tier.
    public static void addEffectsToMatrix() {
        for (Power power : POWERS) {
            MobEffect effect = power.effect().get();
            CompoundVEffectGiver giver = new CompoundVEffectGiver(effect, power.levels());
            int weight = power.weight().getAsInt();
            CompoundVEffectMatrix.addEffect(giver, weight);
            CompoundVEffectMatrix.addMobEffect(giver, weight);
            CompoundVEffectMatrix.addV1Effect(giver, weight);
            Config.effectTierMap.putIfAbsent(effect, power.tier());
        }
        CompoundVEffectMatrix.addFailure(new CompoundVEffectGiver(BAD_REACTION.get(), 1), 1);
    }
}
