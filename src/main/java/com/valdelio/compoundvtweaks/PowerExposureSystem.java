/*
 * Keeps a per-player public exposure score in the player's persistent data, rising when powers are
 * used where they can be seen. recordPowerUse looks at nearby witnesses, nearby villagers and the
 * power source, then hands an increase to the private addExposure. That method clamps the score to
 * 0..200, stores it, and calls maybeMessage, which shows an action-bar line whenever the score
 * moves into a different tier. A static concurrent map keyed by player UUID holds message
 * cooldowns for all players. The config flag gates recording and messaging, but clearExposure
 * ignores it.
 */
package com.valdelio.compoundvtweaks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public final class PowerExposureSystem {
    /**
     * Key for the score inside the "PlayerPersisted" compound that persistentData returns.
     */
    private static final String EXPOSURE_KEY = "compound_v_tweaks.power_exposure";
    /**
     * Upper clamp applied in addExposure, so the top tier ("Wanted" from 130) always stays
     * reachable.
     */
    private static final int MAX_EXPOSURE = 200;
    /**
     * Blocks added to each side of the player's bounding box when searching for witnesses.
     */
    private static final int WITNESS_RANGE = 30;
    /**
     * Player UUID mapped to a level time; before that time, a change that stays in the same tier
     * gets past no further in maybeMessage.
     */
    private static final Map<UUID, Long> MESSAGE_COOLDOWN_UNTIL = new ConcurrentHashMap<>();

    private PowerExposureSystem() {
    }

    /**
     * Non-players always read as 0, and a stored negative value is also reported as 0.
     */
    public static int getExposure(LivingEntity entity) {
        if (!(entity instanceof Player player)) {
            return 0;
        }
        return Math.max(0, persistentData(player).m_128451_(EXPOSURE_KEY));
    }

    /**
     * Tier thresholds, which labelColor must match: 34 is "Unknown", 35 "Suspicious", 80
     * "Exposed", 130 "Wanted".
     */
    public static String label(int exposure) {
        if (exposure >= 130) {
            return "Wanted";
        }
        if (exposure >= 80) {
            return "Exposed";
        }
        if (exposure >= 35) {
            return "Suspicious";
        }
        return "Unknown";
    }

    public static ChatFormatting labelColor(int exposure) {
        if (exposure >= 130) {
            return ChatFormatting.RED;
        }
        if (exposure >= 80) {
            return ChatFormatting.GOLD;
        }
        if (exposure >= 35) {
            return ChatFormatting.YELLOW;
        }
        return ChatFormatting.DARK_GRAY;
    }

    public static void recordPowerUse(ServerPlayer player, String source, int baseAmount) {
        if (!isEnabled() || player.m_5833_() || baseAmount <= 0) {
            return;
        }

        ServerLevel level = player.m_284548_();
        int witnesses = countWitnesses(player, level);
        boolean publicArea = isPublicArea(player, level);
        boolean obviousAtDistance = isObviousAtDistance(source);
        // Power use with nobody watching, away from villagers and with a source that is not
        // visible from afar raises nothing.
        if (witnesses == 0 && !publicArea && !obviousAtDistance) {
            return;
        }

        // Witnesses add 2 each, capped at 10 from five witnesses onward. With base 8, three
        // witnesses give 8+6=14 and seven give 8+10=18. With no witnesses (reached only for a
        // public area or an obvious source), a quarter of the base is used with a minimum of 1, so
        // base 8 gives 2. A public area then adds 4.
        int increase = witnesses == 0 ? Math.max(1, baseAmount / 4) : baseAmount + Math.min(10, witnesses * 2);
        if (publicArea) {
            increase += 4;
        }
        addExposure(player, increase, witnesses, source);
    }

    /**
     * Public entry with no witness count; a negative amount lowers the score, which stops at 0.
     */
    public static int addExposure(ServerPlayer player, int amount, String source) {
        if (!isEnabled()) {
            return getExposure(player);
        }
        return addExposure(player, amount, 0, source);
    }

    public static boolean isEnabled() {
        return CompoundVAddonConfig.voughtExposureEnabled();
    }

    /**
     * Removes the key outright and returns the raw stored value, even if it was negative.
     */
    public static int clearExposure(ServerPlayer player) {
        CompoundTag data = persistentData(player);
        int old = data.m_128451_(EXPOSURE_KEY);
        data.m_128473_(EXPOSURE_KEY);
        return old;
    }

    private static int addExposure(ServerPlayer player, int amount, int witnesses, String source) {
        CompoundTag data = persistentData(player);
        int old = Math.max(0, data.m_128451_(EXPOSURE_KEY));
        // Clamp example: an old value of 190 plus 25 becomes 200, and 10 minus 30 becomes 0.
        int next = Math.max(0, Math.min(MAX_EXPOSURE, old + amount));
        data.m_128405_(EXPOSURE_KEY, next);
        // Runs after the write, so the message matches the stored value.
        maybeMessage(player, old, next, witnesses, source);
        return next;
    }

    private static void maybeMessage(ServerPlayer player, int oldExposure, int newExposure, int witnesses, String source) {
        if (!isEnabled()) {
            return;
        }
        String oldLabel = label(oldExposure);
        String newLabel = label(newExposure);
        long now = player.m_284548_().m_46467_();
        // A tier change ignores the cooldown. Otherwise the cooldown blocks the call, and a
        // non-crossing call that gets through only moves the cooldown forward.
        boolean crossed = !oldLabel.equals(newLabel);
        long cooldownUntil = MESSAGE_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (!crossed && now < cooldownUntil) {
            return;
        }
        // The cooldown is renewed to now plus 80 on every call that passes the check, whether or
        // not a message follows.
        MESSAGE_COOLDOWN_UNTIL.put(player.m_20148_(), now + 80L);

        if (crossed) {
            player.m_5661_(Component.m_237113_("Public exposure: " + newLabel).m_130940_(labelColor(newExposure)), true);
        }
    }

    /**
     * Flight and sonic boom sources count even with no witness and no villagers nearby.
     */
    private static boolean isObviousAtDistance(String source) {
        return "powered_flight".equals(source)
                || "powered_flight_boost".equals(source)
                || "powered_flight_breach".equals(source)
                || "powered_flight_crater_slam".equals(source)
                || "sonic_boom".equals(source);
    }

    private static int countWitnesses(ServerPlayer player, ServerLevel level) {
        AABB area = player.m_20191_().m_82400_(WITNESS_RANGE);
        int witnesses = 0;
        // The predicate excludes the player itself. Players count only when they also pass the
        // flag check and canWitness. Villagers and iron golems need only canWitness, and any other
        // mob is ignored.
        for (LivingEntity living : level.m_6443_(LivingEntity.class, area, candidate -> candidate.m_6084_() && !candidate.m_7306_(player))) {
            if (living instanceof ServerPlayer otherPlayer) {
                if (!otherPlayer.m_5833_() && canWitness(player, otherPlayer)) {
                    witnesses++;
                }
            } else if ((living instanceof Villager || living instanceof IronGolem) && canWitness(player, living)) {
                witnesses++;
            }
        }
        return witnesses;
    }

    private static boolean canWitness(ServerPlayer player, LivingEntity witness) {
        // Either test is enough, so a witness under 100.0 by this distance measure counts without
        // the second check.
        return player.m_20280_(witness) < 100.0D || witness.m_142582_(player);
    }

    private static boolean isPublicArea(ServerPlayer player, ServerLevel level) {
        // Any matching villager within 48 blocks of the bounding box counts, a wider reach than
        // the 30 used for witnesses.
        return !level.m_6443_(Villager.class, player.m_20191_().m_82400_(48.0D), LivingEntity::m_6084_).isEmpty();
    }

    private static CompoundTag persistentData(Player player) {
        CompoundTag root = player.getPersistentData();
        // Putting the compound back into the root makes a newly created compound part of the root,
        // so later writes to it are kept.
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        root.m_128365_("PlayerPersisted", persisted);
        return persisted;
    }
}
