// Stand-in for Compound V's Config (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v;

import blueduck.compound_v.effect.CompoundVEffect;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;

// Compound V keeps its settings in plain static fields; this mod reads and rewrites them.
public class Config {
    public enum LaserVisualMode { PARTICLE, NONE }

    // Roll weights of the original powers (0 takes a power out of the roll).
    public static int weightGeneric = 5;
    public static int weightSpeedster = 5;
    public static int weightWater = 5;
    public static int weightTeleport = 5;
    public static int weightAtomCharging = 5;
    public static int weightInvisibility = 5;
    public static int weightNightVision = 3;
    public static int weightLevitation = 5;
    public static int weightInvincible = 2;
    public static int weightCreativeFlight = 5;
    public static int weightLaserEyesBasic = 5;
    public static int weightLaserEyesAdvanced = 5;
    public static int weightPowerAbsorption = 3;
    public static int weightSonicScream = 8;
    public static int weightHeadPop = 5;
    public static int weightEnhancedRegen = 5;
    public static int weightDensity = 1;
    public static int weightMindControl = 3;
    public static int weightInstakill = 5;
    public static int weightBerserker = 5;
    public static int weightProjectileImmunity = 1;
    public static int weightStarPower = 1;
    public static int weightChestBlast = 2;
    public static int weightLeap = 5;
    public static int weightExplosive = 4;
    public static int weightHealing = 5;
    public static int weightMimic = 3;
    public static int weightPetrifyingGaze = 3;
    public static int weightStormfront = 1;
    public static int weightLuck = 3;
    public static int weightAimlock = 4;
    public static int weightCryokinesis = 4;
    public static int weightLifesteal = 4;
    public static int weightPyrokinesis = 4;
    public static int weightSizeControlAdvanced = 3;
    public static int weightSlime = 4;
    public static int weightTelekinesis = 4;
    public static int weightShrink = 0;
    public static int weightEnlarge = 0;

    // Chance a Compound V / Temp V dose fails and gives a bad effect instead.
    public static double badOutcomeChance = 0.1D;
    public static double tempVBadOutcomeChance = 0.0D;
    // Temp V power length in ticks.
    public static int tempVDuration = 6000;

    // Powered mobs.
    public static boolean enableMobPowers = true;
    public static double mobPowerSpawnChance = 0.05D;
    public static double mobDamageReduction = 0.75D;
    public static double mobStrengthMultiplier = 1.25D;
    public static double mobCompoundVDropChance = 0.02D;
    public static double mobTempVDropChance = 0.03D;
    public static double mobV1DropChance = 0.005D;

    // Laser eyes.
    public static double laserBasicDamage = 4.0D;
    public static double laserAdvancedDamage = 8.0D;
    public static double laserBasicFireChance = 0.1D;
    public static double laserAdvancedFireChance = 0.25D;
    public static int laserBasicRange = 24;
    public static int laserAdvancedRange = 48;
    public static LaserVisualMode laserVisualMode = LaserVisualMode.PARTICLE;

    // Power tiers: per-effect tier, and the tier of any effect not in the map.
    public static CompoundVEffect.PowerTier defaultPowerTier = CompoundVEffect.PowerTier.C;
    public static Map<MobEffect, CompoundVEffect.PowerTier> effectTierMap = new HashMap<>();

    public static CompoundVEffect.PowerTier getEffectTier(MobEffect effect) {
        return effectTierMap.getOrDefault(effect, defaultPowerTier);
    }
}
