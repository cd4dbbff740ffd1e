/*
 * Turns a server player's power exposure into escalating Vought pressure: action-bar warnings,
 * timed spawns of armed response mobs and power suppression while those mobs are close. Every
 * end-of-tick player event on the server first cleans up old response mobs nearby, then checks
 * exposure against three thresholds. Checks run every 20 ticks for suppression and every 100 ticks
 * for warnings and spawns. Per-player cooldowns are held as absolute level times in two static
 * maps shared across all players. Response mobs are found again only through a persistent-data
 * marker and a spawn-time tag written when they are created.
 */
package com.valdelio.compoundvtweaks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class VoughtAlertHandler {
    private static final String RESPONSE_MARKER = "compound_v_tweaks.vought_response";
    private static final String RESPONSE_SPAWN_TIME = "compound_v_tweaks.vought_response_spawn_time";
    /**
     * Exposure thresholds: below 35 nothing happens, from 80 response teams and suppression apply,
     * and from 130 the stronger "wanted" variants are used.
     */
    private static final int SUSPICIOUS_EXPOSURE = 35;
    private static final int EXPOSED_EXPOSURE = 80;
    private static final int WANTED_EXPOSURE = 130;
    /**
     * Cooldowns are measured in level time ticks: 3600 for warnings, 8400 (7 * 60 * 20) for
     * exposed responses and 4800 for wanted responses.
     */
    private static final long WARNING_INTERVAL = 60 * 60;
    private static final long EXPOSED_RESPONSE_INTERVAL = 7 * 60 * 20;
    private static final long WANTED_RESPONSE_INTERVAL = 4 * 60 * 20;
    private static final Map<UUID, Long> NEXT_WARNING_AT = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_RESPONSE_AT = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only once per tick, at the END phase, and only for server-side players.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // When the exposure system is off, both cooldowns are dropped, and marked mobs are cleaned
        // up so none stay around.
        if (!PowerExposureSystem.isEnabled()) {
            NEXT_WARNING_AT.remove(player.m_20148_());
            NEXT_RESPONSE_AT.remove(player.m_20148_());
            cleanupNearbyResponseMobs(player);
            return;
        }
        // Spectators and creative players skip every later step, including the cleanup.
        if (player.m_5833_() || player.f_8941_.m_9290_() == GameType.CREATIVE) {
            return;
        }
        // Cleanup runs every tick for each eligible player, before the exposure checks, so aging
        // and removal happen even at low exposure.
        cleanupNearbyResponseMobs(player);

        int exposure = PowerExposureSystem.getExposure(player);
        // Falling below the suspicious threshold clears the warning cooldown, so the next rise
        // warns at once.
        if (exposure < SUSPICIOUS_EXPOSURE) {
            NEXT_WARNING_AT.remove(player.m_20148_());
            return;
        }
        if (exposure >= EXPOSED_EXPOSURE && player.f_19797_ % 20 == 0) {
            dampenNearResponse(player, exposure);
        }
        // Warnings and spawns are checked only on ticks that are multiples of 100, which spaces
        // out the area searches and spawn attempts.
        if (player.f_19797_ % 100 != 0) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        warn(player, exposure, now);
        if (exposure >= EXPOSED_EXPOSURE) {
            maybeSendResponse(player, exposure, now);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns are stamped in the running world's game time.
        NEXT_WARNING_AT.clear();
        NEXT_RESPONSE_AT.clear();
    }

    private static void warn(ServerPlayer player, int exposure, long now) {
        // A player with no entry defaults to 0, so the first check always passes.
        long next = NEXT_WARNING_AT.getOrDefault(player.m_20148_(), 0L);
        if (now < next) {
            return;
        }
        // The cooldown is stamped before the label check, so a "Suspicious" label also uses up the
        // interval, silently.
        NEXT_WARNING_AT.put(player.m_20148_(), now + WARNING_INTERVAL);

        String label = PowerExposureSystem.label(exposure);
        if ("Suspicious".equals(label)) {
            return;
        }
        ChatFormatting color = PowerExposureSystem.labelColor(exposure);
        // Labels other than "Wanted" and "Exposed" fall to the default rumour message. Passing
        // true to the message call marks it as an action-bar message.
        Component message = switch (label) {
            case "Wanted" -> Component.m_237113_("Vought alert: response teams are tracking your signature.").m_130940_(color);
            case "Exposed" -> Component.m_237113_("Vought alert: witnesses have a usable description.").m_130940_(color);
            default -> Component.m_237113_("Vought surveillance: rumors are starting to spread.").m_130940_(color);
        };
        player.m_5661_(message, true);
    }

    private static void maybeSendResponse(ServerPlayer player, int exposure, long now) {
        if (!CompoundVAddonConfig.voughtResponseTeamsEnabled()) {
            return;
        }
        ServerLevel level = player.m_284548_();
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            return;
        }
        // Spawning stops if 6 or more living marked mobs are within 96 blocks. The cap is checked
        // before a batch, so 5 nearby plus a wanted batch of 3 can reach 8.
        if (nearbyResponseCount(player) >= 6) {
            return;
        }

        long interval = exposure >= WANTED_EXPOSURE ? WANTED_RESPONSE_INTERVAL : EXPOSED_RESPONSE_INTERVAL;
        long next = NEXT_RESPONSE_AT.getOrDefault(player.m_20148_(), 0L);
        if (now < next) {
            return;
        }
        // The next-response time is stamped before spawning, so a batch where every spawn fails
        // still starts the cooldown.
        NEXT_RESPONSE_AT.put(player.m_20148_(), now + interval);

        boolean wanted = exposure >= WANTED_EXPOSURE;
        // Wanted players get 3 mobs and exposed players get 2. With wanted and index 2,
        // createResponseMob picks the other entity type.
        int count = wanted ? 3 : 2;
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            Mob mob = createResponseMob(level, wanted, i);
            if (mob != null && spawnNear(player, mob, wanted)) {
                spawned++;
            }
        }
        // The sound and message are sent only if at least one mob was actually placed; the wanted
        // variant uses a lower pitch.
        if (spawned > 0) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12170_.m_203334_(), SoundSource.HOSTILE, 0.85F,
                    wanted ? 0.55F : 0.75F);
            player.m_5661_(Component.m_237113_(wanted ? "Vought response team deployed." : "Vought security is closing in.")
                    .m_130940_(wanted ? ChatFormatting.RED : ChatFormatting.GOLD), true);
        }
    }

    private static int nearbyResponseCount(ServerPlayer player) {
        return player.m_284548_().m_6443_(Mob.class, player.m_20191_().m_82400_(96.0),
                mob -> mob.m_6084_() && mob.getPersistentData().m_128471_(RESPONSE_MARKER)).size();
    }

    private static Mob createResponseMob(ServerLevel level, boolean wanted, int index) {
        // The first entity type is used only for the third slot of a wanted batch (index % 3 ==
        // 2); every other slot uses the second type.
        Mob mob = wanted && index % 3 == 2 ? EntityType.f_20493_.m_20615_(level) : EntityType.f_20513_.m_20615_(level);
        if (mob == null) {
            return null;
        }
        if (mob instanceof Vindicator vindicator) {
            vindicator.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
            vindicator.m_6593_(Component.m_237113_("Vought Dampener Enforcer"));
        } else if (mob instanceof Pillager pillager) {
            pillager.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
            pillager.m_6593_(Component.m_237113_(wanted ? "Vought Field Agent" : "Vought Security"));
        }
        mob.m_20340_(false);
        mob.m_21530_();
        // The marker and spawn time are the only link back to these mobs, and the count,
        // suppression and cleanup all depend on them.
        mob.getPersistentData().m_128379_(RESPONSE_MARKER, true);
        mob.getPersistentData().m_128356_(RESPONSE_SPAWN_TIME, level.m_46467_());
        // Both effects are hidden from particles: one lasts 360 ticks, the other 12000 ticks at
        // amplifier 1 for exposed and 0 for wanted.
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30 * 12, 0, false, false, true));
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 10 * 60 * 20, wanted ? 0 : 1, false, false, true));
        // Each attribute is set only if the mob has it, which avoids a null dereference on types
        // without that attribute.
        if (mob.m_21051_(Attributes.f_22277_) != null) {
            mob.m_21051_(Attributes.f_22277_).m_22100_(wanted ? 34.0D : 26.0D);
        }
        if (mob.m_21051_(Attributes.f_22281_) != null) {
            mob.m_21051_(Attributes.f_22281_).m_22100_(wanted ? 4.0D : 2.0D);
        }
        if (mob.m_21051_(Attributes.f_22276_) != null) {
            // After the third attribute is set, the mob's current value is reset to m_21233_(), so
            // it spawns at the new level.
            mob.m_21051_(Attributes.f_22276_).m_22100_(wanted ? 18.0D : 14.0D);
            mob.m_21153_(mob.m_21233_());
        }
        return mob;
    }

    private static boolean spawnNear(ServerPlayer player, Mob mob, boolean wanted) {
        ServerLevel level = player.m_284548_();
        RandomSource random = level.f_46441_;
        // Up to 18 random tries on a ring around the player. Wanted mobs land 24 to 41 blocks away
        // and exposed mobs 28 to 49 blocks away, at the surface height of the chosen column.
        for (int attempt = 0; attempt < 18; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2.0D;
            int distance = wanted ? 24 + random.m_188503_(18) : 28 + random.m_188503_(22);
            int x = player.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // A candidate is skipped if it is outside the world border, in an unloaded area or
            // fails isSpawnable.
            if (!level.m_6857_().m_61937_(pos) || !level.m_46749_(pos) || !isSpawnable(level, pos)) {
                continue;
            }
            mob.m_7678_(x + 0.5D, y, z + 0.5D, random.m_188501_() * 360.0F, 0.0F);
            // The mob is added to the level, aimed at the player, only after the level check on
            // its placed position passes; otherwise the next attempt moves it again.
            if (level.m_45786_(mob)) {
                mob.m_6710_(player);
                level.m_7967_(mob);
                return true;
            }
        }
        return false;
    }

    private static boolean isSpawnable(ServerLevel level, BlockPos pos) {
        // Needs the block below to pass its state check, two block-state checks at the spot and
        // above it, and no fluid at the spot or below it.
        return level.m_8055_(pos.m_7495_()).m_280296_()
                && level.m_8055_(pos).m_60795_()
                && level.m_8055_(pos.m_7494_()).m_60795_()
                && level.m_6425_(pos).m_76178_()
                && level.m_6425_(pos.m_7495_()).m_76178_();
    }

    private static void dampenNearResponse(ServerPlayer player, int exposure) {
        // Suppression needs both the response team switch and the dampener option.
        if (!CompoundVAddonConfig.voughtResponseTeamsEnabled() || !CompoundVAddonConfig.ENABLE_VOUGHT_RESPONSE_DAMPENERS.get()) {
            return;
        }
        // A mob counts as close if it is alive and marked, inside the 8-block box, and either
        // passes the m_142582_ check against the player or is within a squared distance of 16 (4
        // blocks).
        boolean closeResponse = !player.m_284548_().m_6443_(Mob.class, player.m_20191_().m_82400_(8.0),
                mob -> mob.m_6084_()
                        && mob.getPersistentData().m_128471_(RESPONSE_MARKER)
                        && (mob.m_142582_(player) || mob.m_20280_(player) < 16.0))
                .isEmpty();
        if (!closeResponse) {
            return;
        }
        VDampenerSystem.applyFocusedSuppression(player.m_284548_(), player, exposure >= WANTED_EXPOSURE ? 0.75D : 0.45D);
        // This is called only on ticks divisible by 20, so the message appears on ticks divisible
        // by 80, about every fourth call.
        if (player.f_19797_ % 80 == 0) {
            player.m_5661_(Component.m_237113_("Vought dampener cuffs are disrupting your powers.")
                    .m_130940_(exposure >= WANTED_EXPOSURE ? ChatFormatting.RED : ChatFormatting.GOLD), true);
        }
    }

    private static void cleanupNearbyResponseMobs(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // Lifetime is converted from seconds to ticks with a floor of 600 ticks; for example, a
        // 10-second setting becomes 200 and is raised to 600.
        long maxAge = Math.max(20L * 30L, CompoundVAddonConfig.VOUGHT_RESPONSE_LIFETIME_SECONDS.get() * 20L);
        boolean responseTeamsEnabled = CompoundVAddonConfig.voughtResponseTeamsEnabled();
        for (Mob mob : level.m_6443_(Mob.class, player.m_20191_().m_82400_(128.0),
                mob -> mob.getPersistentData().m_128471_(RESPONSE_MARKER))) {
            // With response teams switched off, every marked mob within 128 blocks is removed,
            // whatever its age.
            if (!responseTeamsEnabled) {
                mob.m_146870_();
                continue;
            }
            long spawnedAt = mob.getPersistentData().m_128454_(RESPONSE_SPAWN_TIME);
            // A marked mob without a positive spawn time gets the current time, so its lifetime
            // starts counting from this pass.
            if (spawnedAt <= 0L) {
                mob.getPersistentData().m_128356_(RESPONSE_SPAWN_TIME, now);
            } else if (now - spawnedAt > maxAge) {
                mob.m_146870_();
            }
        }
    }
}
