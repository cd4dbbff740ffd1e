/*
 * Moves Compound V power effects out of an entity into a saved list in its persistent data, and
 * back again. Exposure checks configured protections, snapshots power effects through savePowers,
 * removes them, and applies an exposure lock plus an indefinite destabilization marker.
 * restorePowers rebuilds the effects from the saved list and removes the list and both markers.
 * The saved list doubles as a state flag: savePowers never overwrites an existing list, so
 * prepareExposure can take the snapshot early and a later exposure keeps it.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.Config;
import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.effect.negative.BadCompoundVEffect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

public final class AntiVPowerSystem {
    /**
     * Persistent-data key for a list of compound tags, one per saved effect, holding Id, Duration,
     * Amplifier and three display flags.
     */
    private static final String STORED_POWERS = "CompoundVTweaksStoredPowers";

    private AntiVPowerSystem() {
    }

    public static boolean isPowerLocked(LivingEntity entity) {
        return entity.m_21023_(ModEffects.ANTI_V_EXPOSURE.get());
    }

    /**
     * This marker is added with duration -1 on a full exposure and cleared again by restorePowers.
     */
    public static boolean hasRecoveryMarker(LivingEntity entity) {
        return entity.m_21023_(ModEffects.V_DESTABILIZATION.get());
    }

    public static boolean expose(LivingEntity entity, int exposureTicks) {
        return expose(entity, exposureTicks, false);
    }

    public static boolean exposeFromInjector(LivingEntity entity, int exposureTicks) {
        return expose(entity, exposureTicks, true);
    }

    /**
     * Returns true when an exposure effect was applied. Returns false on the client, or when a
     * protected power blocks it; in that case a refusal sound plays at the entity and players are
     * told the power's name.
     */
    private static boolean expose(LivingEntity entity, int exposureTicks, boolean fromInjector) {
        if (entity.m_9236_().f_46443_) {
            return false;
        }

        // The injector path adds tier-based protection on top of the id list.
        String blockedBy = fromInjector ? firstAntiVProtectedPowerNameForInjector(entity) : firstAntiVProtectedPowerName(entity);
        if (blockedBy != null) {
            if (entity instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237110_("message.compound_v_tweaks.antiv.resisted", blockedBy), true);
            }
            if (entity.m_9236_() instanceof ServerLevel level) {
                level.m_5594_(null, entity.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 0.75F, 0.7F);
            }
            return false;
        }

        // Saving comes before the stored-power check because that check reads the list savePowers
        // writes; when the entity has no power effects, nothing is written.
        savePowers(entity);
        // Entities without powers only get a short exposure
        if (!hasStoredPowers(entity)) {
            // Capped at 200 ticks: a 900-tick request gives a powerless entity only 200 ticks of
            // lock and no destabilization marker.
            entity.m_7292_(new MobEffectInstance(ModEffects.ANTI_V_EXPOSURE.get(), Math.min(exposureTicks, 200), 0, false, false, true));
            return true;
        }

        stripStoredPowers(entity);
        CompoundVPowerSelector.clearSelection(entity);
        entity.m_7292_(new MobEffectInstance(ModEffects.ANTI_V_EXPOSURE.get(), exposureTicks, 0, false, false, true));
        // Duration -1 makes the marker last until it is removed, here by restorePowers.
        entity.m_7292_(new MobEffectInstance(ModEffects.V_DESTABILIZATION.get(), -1, 0, false, false, true));
        if (entity instanceof ServerPlayer player) {
            PoweredFlightHandler.stop(player);
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.antiv.exposed"), true);
        }
        if (entity.m_9236_() instanceof ServerLevel level) {
            level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.75F, 1.45F);
        }
        return true;
    }

    /**
     * A missing key or one holding another tag type yields an empty list, so an absent key reads
     * as no stored powers.
     */
    public static boolean hasStoredPowers(LivingEntity entity) {
        // 10 is the compound tag type
        return !entity.getPersistentData().m_128437_(STORED_POWERS, 10).isEmpty();
    }

    /**
     * Protected entities are left unsaved, matching the refusal that expose will give them.
     */
    public static void prepareExposure(LivingEntity entity) {
        if (entity.m_9236_().f_46443_) {
            return;
        }
        if (firstAntiVProtectedPowerName(entity) == null) {
            savePowers(entity);
        }
    }

    public static void restorePowers(LivingEntity entity) {
        if (entity.m_9236_().f_46443_) {
            return;
        }

        // Current power effects are cleared only when a snapshot exists, so calling this without
        // one leaves the entity's powers alone while still lifting the exposure markers.
        ListTag stored = entity.getPersistentData().m_128437_(STORED_POWERS, 10);
        if (!stored.isEmpty()) {
            stripCurrentPowers(entity);
        }
        for (int i = 0; i < stored.size(); ++i) {
            CompoundTag tag = stored.m_128728_(i);
            // Ids no longer in the effect registry are skipped instead of failing the whole
            // restore.
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(tag.m_128461_("Id")));
            if (effect == null) {
                continue;
            }

            MobEffectInstance instance = new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128451_("Amplifier"), tag.m_128471_("Ambient"), tag.m_128471_("Visible"), tag.m_128471_("ShowIcon"));
            // An empty curative list means curative items such as milk will not remove the
            // restored power.
            instance.setCurativeItems(new ArrayList<>());
            entity.m_7292_(instance);
        }

        // The list is removed even if some entries were skipped, so the next exposure takes a
        // fresh snapshot.
        entity.getPersistentData().m_128473_(STORED_POWERS);
        entity.m_21195_(ModEffects.ANTI_V_EXPOSURE.get());
        entity.m_21195_(ModEffects.V_DESTABILIZATION.get());
        if (entity instanceof ServerPlayer player) {
            CompoundVPowerSelector.selectedPower(player);
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.antiv.restored"), true);
        }
    }

    private static void savePowers(LivingEntity entity) {
        // An existing snapshot is never replaced, so powers saved at use start or at the first
        // exposure survive a second exposure.
        if (hasStoredPowers(entity)) {
            return;
        }

        ListTag stored = new ListTag();
        for (MobEffectInstance instance : entity.m_21220_()) {
            MobEffect effect = instance.m_19544_();
            if (!isCompoundVPower(effect)) {
                continue;
            }

            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
            if (id == null) {
                continue;
            }

            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Id", id.toString());
            tag.m_128405_("Duration", instance.m_19557_());
            tag.m_128405_("Amplifier", instance.m_19564_());
            tag.m_128379_("Ambient", instance.m_19571_());
            tag.m_128379_("Visible", instance.m_19572_());
            tag.m_128379_("ShowIcon", instance.m_19575_());
            stored.add(tag);
        }

        // Nothing is written when no powers were found, which keeps hasStoredPowers false for
        // powerless entities.
        if (!stored.isEmpty()) {
            entity.getPersistentData().m_128365_(STORED_POWERS, stored);
        }
    }

    private static void stripStoredPowers(LivingEntity entity) {
        stripCurrentPowers(entity);
    }

    private static void stripCurrentPowers(LivingEntity entity) {
        // Effects are collected before any removal, so the active-effect collection is not changed
        // while it is being iterated.
        ArrayList<MobEffect> effects = new ArrayList<>();
        for (MobEffectInstance instance : entity.m_21220_()) {
            MobEffect effect = instance.m_19544_();
            if (isCompoundVPower(effect)) {
                effects.add(effect);
            }
        }

        for (MobEffect effect : effects) {
            entity.m_21195_(effect);
        }
        CompoundVPowerSelector.clearSelection(entity);
    }

    /**
     * An effect counts as a power if its class comes from the base mod, or if its registry
     * namespace is compound_v or compound_v_tweaks.
     */
    private static boolean isCompoundVPower(MobEffect effect) {
        if (effect instanceof CompoundVEffect || effect instanceof BadCompoundVEffect) {
            return true;
        }
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        return id != null && ("compound_v_tweaks".equals(id.m_135827_()) || "compound_v".equals(id.m_135827_()));
    }

    /**
     * Returns the display name of the first active effect of any kind whose id is in the protected
     * list. Returns null when the feature is off, the list is empty or nothing matches.
     */
    public static String firstAntiVProtectedPowerName(LivingEntity entity) {
        if (!CompoundVAddonConfig.ANTI_V_RESPECT_PROTECTED_POWERS.get()) {
            return null;
        }

        List<? extends String> protectedPowers = CompoundVAddonConfig.ANTI_V_PROTECTED_POWERS.get();
        if (protectedPowers.isEmpty()) {
            return null;
        }

        for (MobEffectInstance instance : entity.m_21220_()) {
            MobEffect effect = instance.m_19544_();
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
            if (id != null && matchesConfiguredId(protectedPowers, id)) {
                return DnaPowerTooltip.displayName(effect);
            }
        }
        return null;
    }

    /**
     * Id protection is checked first. Then, if tier protection is enabled, the first power effect
     * whose tier is listed blocks the injector.
     */
    public static String firstAntiVProtectedPowerNameForInjector(LivingEntity entity) {
        String configuredPower = firstAntiVProtectedPowerName(entity);
        if (configuredPower != null) {
            return configuredPower;
        }

        if (!CompoundVAddonConfig.ANTI_V_INJECTOR_RESPECT_PROTECTED_TIERS.get()) {
            return null;
        }

        List<? extends String> protectedTiers = CompoundVAddonConfig.ANTI_V_INJECTOR_PROTECTED_TIERS.get();
        if (protectedTiers.isEmpty()) {
            return null;
        }

        for (MobEffectInstance instance : entity.m_21220_()) {
            MobEffect effect = instance.m_19544_();
            if (!isCompoundVPower(effect)) {
                continue;
            }

            CompoundVEffect.PowerTier tier = tierFor(effect);
            if (tier != null && matchesConfiguredTier(protectedTiers, tier)) {
                return DnaPowerTooltip.displayName(effect);
            }
        }
        return null;
    }

    /**
     * Entries are trimmed and lowercased and may be a full id or just the path: "flight" matches
     * compound_v:flight and a path of the same name in any namespace.
     */
    private static boolean matchesConfiguredId(List<? extends String> configured, ResourceLocation id) {
        String full = id.toString().toLowerCase(Locale.ROOT);
        String path = id.m_135815_().toLowerCase(Locale.ROOT);
        for (String raw : configured) {
            if (raw == null) {
                continue;
            }
            String value = raw.trim().toLowerCase(Locale.ROOT);
            if (value.equals(full) || value.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Addon powers with a configured tier string use that string; all others ask the base mod,
     * falling back to its default tier if that lookup throws.
     */
    private static CompoundVEffect.PowerTier tierFor(MobEffect effect) {
        VPowerLibrary.Entry entry = CompoundVPowerSelector.entryForEffect(effect);
        if (entry != null && entry.addonPower()) {
            ForgeConfigSpec.ConfigValue<String> tierValue = CompoundVAddonConfig.ADDON_POWER_TIERS.get(entry.id());
            if (tierValue != null) {
                return parseTier(tierValue.get());
            }
        }

        try {
            return Config.getEffectTier(effect);
        } catch (RuntimeException ignored) {
            return Config.defaultPowerTier;
        }
    }

    /**
     * Accepts tier names in any case and with surrounding spaces, so " c " gives C. Unknown or
     * null text falls back to the base default, or to C when that default is null.
     */
    private static CompoundVEffect.PowerTier parseTier(String value) {
        if (value != null) {
            try {
                return CompoundVEffect.PowerTier.valueOf(value.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return Config.defaultPowerTier == null ? CompoundVEffect.PowerTier.C : Config.defaultPowerTier;
    }

    private static boolean matchesConfiguredTier(List<? extends String> configured, CompoundVEffect.PowerTier tier) {
        // Tier names are compared case-insensitively after each config entry is trimmed.
        String name = tier.name().toLowerCase(Locale.ROOT);
        for (String raw : configured) {
            if (raw == null) {
                continue;
            }
            String value = raw.trim().toLowerCase(Locale.ROOT);
            if (value.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
