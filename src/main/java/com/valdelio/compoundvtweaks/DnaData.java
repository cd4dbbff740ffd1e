/*
 * Builds and reads blood-sample and DNA-profile items. Their NBT records a subject's name and
 * UUID, a compatibility score, and a list of power markers derived from the subject's active
 * effects. createBloodSample computes everything at collection time. createProfile turns a sample
 * into a profile by carrying its tag over and marking it complete, and the readers fall back to
 * defaults when a stack has no tag. Separately, configured protected powers are matched against an
 * entity's active effects by full id or by bare path.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DnaData {
    /**
     * These NBT keys are shared by writing and reading, so renaming one means items saved under
     * the old key are no longer found.
     */
    private static final String OWNER_NAME = "OwnerName";
    private static final String OWNER_UUID = "OwnerUUID";
    private static final String V_POSITIVE = "VPositive";
    private static final String COMPATIBILITY = "Compatibility";
    private static final String MARKERS = "Markers";
    private static final String PROFILE_COMPLETE = "ProfileComplete";

    /**
     * Self-sample: the player is both collector and subject, so the compatibility seed mixes the
     * same UUID twice.
     */
    public static ItemStack createBloodSample(ServerPlayer player) {
        return createBloodSample(player, player);
    }

    public static ItemStack createBloodSample(ServerPlayer collector, LivingEntity subject) {
        ItemStack stack = new ItemStack(ModItems.BLOOD_SAMPLE.get());
        CompoundTag tag = stack.m_41784_();
        // Name and UUID describe the subject, never the collector.
        tag.m_128359_(OWNER_NAME, subject.m_5446_().getString());
        tag.m_128362_(OWNER_UUID, subject.m_20148_());
        // Compatibility depends on who collects as well as on whose blood it is.
        tag.m_128405_(COMPATIBILITY, compatibilityFor(collector, subject));

        List<String> markers = markersFor(subject);
        // V-positive means at least one marker was found; an entity with no listed effect gets
        // false and an empty marker list.
        tag.m_128379_(V_POSITIVE, !markers.isEmpty());
        tag.m_128365_(MARKERS, toListTag(markers));

        return stack;
    }

    public static ItemStack createProfile(ItemStack bloodSample) {
        ItemStack profile = new ItemStack(ModItems.DNA_PROFILE.get());
        // A sample without a tag yields a profile that holds only the complete flag, so its
        // compatibility reads 0 and its marker list is empty.
        if (bloodSample.m_41782_()) {
            profile.m_41751_(bloodSample.m_41783_().m_6426_());
        }
        profile.m_41784_().m_128379_(PROFILE_COMPLETE, true);
        return profile;
    }

    public static String ownerName(ItemStack stack) {
        // An empty stored name is shown as Unknown.
        return stack.m_41784_().m_128461_(OWNER_NAME).isEmpty()
                ? "Unknown"
                : stack.m_41784_().m_128461_(OWNER_NAME);
    }

    public static boolean isVPositive(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_(V_POSITIVE);
    }

    public static boolean isProfileComplete(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_(PROFILE_COMPLETE);
    }

    public static int compatibility(ItemStack stack) {
        // 0 lies outside the 35..95 range that createBloodSample writes, so it marks a stack
        // without a tag.
        return stack.m_41782_() ? stack.m_41783_().m_128451_(COMPATIBILITY) : 0;
    }

    public static List<String> markers(ItemStack stack) {
        List<String> markers = new ArrayList<>();
        // An untagged stack gives a fresh empty list, never null.
        if (!stack.m_41782_()) {
            return markers;
        }

        // 8 is the NBT string tag type
        ListTag tag = stack.m_41783_().m_128437_(MARKERS, 8);
        // Entries come back in the order toListTag wrote them.
        for (int i = 0; i < tag.size(); i++) {
            markers.add(tag.m_128778_(i));
        }
        return markers;
    }

    public static boolean isBloodSample(ItemStack stack) {
        // A blood sample item without a tag does not count.
        return stack.m_150930_(ModItems.BLOOD_SAMPLE.get()) && stack.m_41782_();
    }

    public static List<String> detectedMarkers(LivingEntity entity) {
        return markersFor(entity);
    }

    public static boolean hasProtectedSamplePower(LivingEntity entity) {
        // Both the enable switch and a non-empty list are needed before any effect is checked.
        if (!CompoundVAddonConfig.DNA_SAMPLE_PROTECT_CONFIGURED_POWERS.get()) {
            return false;
        }

        List<? extends String> protectedPowers = CompoundVAddonConfig.DNA_SAMPLE_PROTECTED_POWERS.get();
        if (protectedPowers.isEmpty()) {
            return false;
        }

        for (MobEffectInstance instance : entity.m_21220_()) {
            // Effects without a registry key are skipped.
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(instance.m_19544_());
            if (id != null && matchesConfiguredId(protectedPowers, id)) {
                return true;
            }
        }
        return false;
    }

    public static String firstProtectedSamplePowerName(LivingEntity entity) {
        // Unlike hasProtectedSamplePower, this does not read the enable switch. It scans active
        // effects in iteration order and names the first match, or returns the fixed fallback text
        // if none matches.
        List<? extends String> protectedPowers = CompoundVAddonConfig.DNA_SAMPLE_PROTECTED_POWERS.get();
        for (MobEffectInstance instance : entity.m_21220_()) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(instance.m_19544_());
            if (id != null && matchesConfiguredId(protectedPowers, id)) {
                return DnaPowerTooltip.displayName(instance.m_19544_());
            }
        }
        return "protected power";
    }

    private static boolean matchesConfiguredId(List<? extends String> values, ResourceLocation id) {
        String full = id.toString();
        String path = id.m_135815_();
        for (String value : values) {
            // Entries are trimmed and null becomes empty. So an id example:speedster matches both
            // "example:speedster" and " speedster ", and a bare path matches that path in any
            // namespace.
            String normalized = value == null ? "" : value.trim();
            if (normalized.equals(full) || normalized.equals(path)) {
                return true;
            }
        }
        return false;
    }

    // Deterministic per collector/subject pair, in the range 35..95
    private static int compatibilityFor(Player collector, LivingEntity subject) {
        // Multiplying the collector hash by 31 makes the order matter, so swapping collector and
        // subject usually changes the score; int overflow simply wraps around.
        int seed = collector.m_20148_().hashCode() * 31 + subject.m_20148_().hashCode();
        // floorMod keeps the result in 0..60 even for a negative seed. For example, seed -1 gives
        // 60 and a score of 95, while seed 122 gives 0 and a score of 35.
        return 35 + Math.floorMod(seed, 61);
    }

    private static List<String> markersFor(LivingEntity player) {
        // Each matching effect adds its marker only once, and an effect listed twice, such as
        // AIMLOCK, adds two different markers. Markers appear in order of first match, so an
        // entity with only SPEEDSTER and HEALING yields Speedster, then Regenerative.
        List<String> markers = new ArrayList<>();

        addMarker(player, markers, EffectReg.CREATIVE_FLIGHT, "Aerial");
        addMarker(player, markers, EffectReg.LASER_EYES_ADVANCED, "Aerial");
        addMarker(player, markers, EffectReg.LASER_EYES_ADVANCED, "Optic");
        addMarker(player, markers, EffectReg.LASER_EYES_BASIC, "Optic");
        addMarker(player, markers, EffectReg.AIMLOCK, "Optic");
        addMarker(player, markers, EffectReg.AIMLOCK, "Neural");
        addMarker(player, markers, EffectReg.SPEEDSTER, "Speedster");
        addMarker(player, markers, EffectReg.ENHANCED_REGEN, "Regenerative");
        addMarker(player, markers, EffectReg.LIFESTEAL, "Regenerative");
        addMarker(player, markers, EffectReg.SLIME, "Regenerative");
        addMarker(player, markers, ModEffects.BLOOD_CONTROL, "Regenerative");
        addMarker(player, markers, ModEffects.WOUND_TRANSFER, "Regenerative");
        addMarker(player, markers, ModEffects.HEMOPHAGE, "Regenerative");
        addMarker(player, markers, EffectReg.INVINCIBLE, "Durability");
        addMarker(player, markers, EffectReg.PROJECTILE_IMMUNITY, "Durability");
        addMarker(player, markers, EffectReg.DENSITY, "Durability");
        addMarker(player, markers, EffectReg.SIZE_CONTROL_ADVANCED, "Durability");
        addMarker(player, markers, ModEffects.CONSTRUCT_SKIN, "Durability");
        addMarker(player, markers, ModEffects.BONE_SPIKES, "Durability");
        addMarker(player, markers, ModEffects.FLESH_FORGE, "Durability");
        addMarker(player, markers, EffectReg.FORCEFIELD, "Durability");
        addMarker(player, markers, EffectReg.CHEST_BLAST, "Energy");
        addMarker(player, markers, EffectReg.STAR_POWER, "Energy");
        addMarker(player, markers, EffectReg.POWER_ABSORPTION, "Energy");
        addMarker(player, markers, EffectReg.EXPLOSIVE, "Energy");
        addMarker(player, markers, EffectReg.STORMFRONT, "Energy");
        addMarker(player, markers, EffectReg.PYROKINESIS, "Energy");
        addMarker(player, markers, EffectReg.CRYOKINESIS, "Energy");
        addMarker(player, markers, ModEffects.THERMAL_OVERLOAD, "Energy");
        addMarker(player, markers, ModEffects.PLASMA_THREADING, "Energy");
        addMarker(player, markers, ModEffects.ANGELIC_DOMINION, "Energy");
        addMarker(player, markers, ModEffects.ANGELIC_DOMINION, "Aerial");
        addMarker(player, markers, EffectReg.HEALING, "Regenerative");
        addMarker(player, markers, EffectReg.MIND_CONTROL, "Neural");
        addMarker(player, markers, EffectReg.SONIC_SCREAM, "Neural");
        addMarker(player, markers, EffectReg.TELEPORT, "Neural");
        addMarker(player, markers, EffectReg.PETRIFYING_GAZE, "Neural");
        addMarker(player, markers, EffectReg.TELEKINESIS, "Neural");
        addMarker(player, markers, EffectReg.LEAP, "Aerial");
        addMarker(player, markers, EffectReg.MIMIC, "Cloaking");
        addMarker(player, markers, EffectReg.LUCK, "Neural");
        addMarker(player, markers, EffectReg.INVISIBILITY, "Cloaking");
        addMarker(player, markers, ModEffects.SWAPSTEP, "Neural");
        addMarker(player, markers, ModEffects.ORE_SIGHT, "Neural");
        addMarker(player, markers, ModEffects.DIMENSIONAL_DRIFT, "Neural");
        addMarker(player, markers, ModEffects.SERPENT, "Regenerative");
        addMarker(player, markers, ModEffects.PERFECT_LIVE_FORM, "Regenerative");
        addMarker(player, markers, ModEffects.VERDANT_BLOOM, "Regenerative");
        addMarker(player, markers, ModEffects.VEGETATIVE_NECROSIS, "Regenerative");
        addMarker(player, markers, ModEffects.TOXIC_BLOOM, "Regenerative");
        addMarker(player, markers, ModEffects.IMPACT_LANDING, "Durability");
        addMarker(player, markers, ModEffects.ROLLING_RAMPAGE, "Durability");
        addMarker(player, markers, ModEffects.STARLIGHT, "Energy");
        addMarker(player, markers, ModEffects.BRIGHTSTAR, "Energy");
        addMarker(player, markers, ModEffects.LAMPLIGHTER, "Energy");

        return markers;
    }

    private static void addMarker(LivingEntity player, List<String> markers, RegistryObject<MobEffect> effect, String marker) {
        // The contains check keeps markers unique when several effects share one, at the cost of a
        // linear scan on each call.
        if (player.m_21023_(effect.get()) && !markers.contains(marker)) {
            markers.add(marker);
        }
    }

    private static ListTag toListTag(List<String> markers) {
        // Each marker becomes a string tag, matching the string type that markers later asks for.
        ListTag tag = new ListTag();
        for (String marker : markers) {
            tag.add(StringTag.m_129297_(marker));
        }
        return tag;
    }
}
