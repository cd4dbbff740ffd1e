package com.valdelio.compoundvtweaks;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Drives the alter ego: the windup before it surfaces, the takeover itself and
 * the panic combat brain that fights while it holds the body.
 */
public class AlterEgoHandler {

    private static final DustParticleOptions DARK_VEIN = new DustParticleOptions(
            new Vector3f(0.42f, 0.02f, 0.06f), 1.15f);
    private static final DustParticleOptions PANIC_GLOW = new DustParticleOptions(
            new Vector3f(0.95f, 0.06f, 0.18f), 1.0f);

    /** UUID → ticks remaining in current windup. Removed when takeover begins. */
    private static final Map<UUID, Integer> WINDUP_TICKS = new ConcurrentHashMap<>();
    /** UUID → ticks remaining in current takeover. */
    private static final Map<UUID, Integer> TAKEOVER_TICKS = new ConcurrentHashMap<>();
    /** UUID → world game time after which another takeover is allowed. */
    private static final Map<UUID, Long> NEXT_TAKEOVER_TICK = new ConcurrentHashMap<>();
    /** UUID → world game time after which another melee swipe is allowed. */
    private static final Map<UUID, Long> NEXT_SWIPE_TICK = new ConcurrentHashMap<>();
    /** UUID → world game time after which another arrow shot is allowed. */
    private static final Map<UUID, Long> NEXT_SHOOT_TICK = new ConcurrentHashMap<>();
    /** UUID → world game time after which another splash potion is allowed. */
    private static final Map<UUID, Long> NEXT_POTION_TICK = new ConcurrentHashMap<>();
    /** UUID → next tick for a spoken whisper. */
    private static final Map<UUID, Long> NEXT_WHISPER_TICK = new ConcurrentHashMap<>();
    /** UUID → UUID of the entity the Alter Ego is currently hunting. */
    private static final Map<UUID, UUID> HUNT_TARGETS = new ConcurrentHashMap<>();
    /** UUID → navigation state. */
    private static final Map<UUID, NavState> NAV_STATE = new ConcurrentHashMap<>();
    /** UUID → struggle progress, decays during an uncontrolled takeover. */
    private static final Map<UUID, Float> STRUGGLE_PROGRESS = new ConcurrentHashMap<>();
    /** UUID → consecutive takeover ticks without a target. */
    private static final Map<UUID, Integer> NO_TARGET_TICKS = new ConcurrentHashMap<>();

    /** UUID → persona temperament during the current takeover. */
    private static final Map<UUID, AlterEgoPersona.Temperament> CURRENT_TEMPERAMENT = new ConcurrentHashMap<>();
    /** Players whose takeover was started on purpose rather than by the alter ego. */
    private static final Set<UUID> CONTROLLED_TAKEOVERS = ConcurrentHashMap.newKeySet();

    // ─────────────────────────────────────────────────────────────────────────
    //  Windup and takeover
    // ─────────────────────────────────────────────────────────────────────────

    /** Begin a visible Alter Ego windup. */
    private static void beginWindup(ServerPlayer player, int windupTicks,
                                    boolean lastStand, long cooldownTicks) {
        UUID id = player.m_20148_();
        if (WINDUP_TICKS.containsKey(id) || TAKEOVER_TICKS.containsKey(id)) return;

        long gt = player.m_284548_().m_46467_();
        long nextAllowed = NEXT_TAKEOVER_TICK.getOrDefault(id, 0L);
        if (gt < nextAllowed && !lastStand) return;

        WINDUP_TICKS.put(id, windupTicks);
        NEXT_TAKEOVER_TICK.put(id, gt + cooldownTicks);

        player.m_5661_(Component.m_237113_(lastStand
                        ? "You're dying. Something else answers."
                        : "Something inside you is waking up...")
                .m_130940_(ChatFormatting.DARK_RED), true);
        if (lastStand) {
            sayAlter(player, "You can't survive this. But I can.", true);
        }
        player.m_284548_().m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215762_, SoundSource.PLAYERS, 0.75F, 0.7F);
    }

    /** Per-tick: drives the dark-vein visual and transitions windup → takeover. */
    private static void tickWindup(ServerPlayer player) {
        UUID id = player.m_20148_();
        Integer ticks = WINDUP_TICKS.get(id);
        if (ticks == null) return;

        ServerLevel level = player.m_284548_();

        Vec3 chestPos = player.m_20182_().m_82520_(0, player.m_20206_() * 0.55, 0);
        level.m_8767_(DARK_VEIN,
                chestPos.f_82479_, chestPos.f_82480_, chestPos.f_82481_,
                3, 0.34, 0.45, 0.34, 0.015);

        if (ticks % 10 == 0) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_215762_, SoundSource.PLAYERS,
                    0.45F, 0.55F + (45 - Math.min(45, ticks)) * 0.010F);
        }

        if (ticks <= 1) {
            WINDUP_TICKS.remove(id);
            startTakeover(player, false);
        } else {
            WINDUP_TICKS.put(id, ticks - 1);
        }
    }

    /** Promote the windup to a real takeover. */
    private static void startTakeover(ServerPlayer player, boolean controlled) {
        int amp = amplifier(player);
        int baseDurTicks = Math.max(80, CompoundVAddonConfig.ALTER_EGO_TAKEOVER_DURATION_SECONDS.get() * 20);
        int scaledDur = controlled
                ? baseDurTicks
                : baseDurTicks
                        + amp * 20 * 5
                        + player.m_217043_().m_188503_(Math.max(1, baseDurTicks / 3));

        UUID id = player.m_20148_();
        TAKEOVER_TICKS.put(id, scaledDur);

        if (controlled) {
            CONTROLLED_TAKEOVERS.add(id);
            HUNT_TARGETS.remove(id);
        } else {
            CONTROLLED_TAKEOVERS.remove(id);
            AlterEgoPersona persona = AlterEgoPersona.get(player);
            persona.onSurface();

            // Acquire the first target immediately.
            NO_TARGET_TICKS.remove(id);
            LivingEntity target = findPanicTarget(player, 18.0);
            if (target != null) {
                HUNT_TARGETS.put(id, target.m_20148_());
                sayAlter(player, persona.line(AlterEgoPersona.Topic.GREETING,
                        target.m_7755_().getString()), true);
            } else {
                HUNT_TARGETS.remove(id);
                sayAlter(player, persona.line(AlterEgoPersona.Topic.GREETING, null), true);
            }
            persona.save(player);
        }

        // Gear up for the fight
        if (!controlled) {
            equipBestArmor(player);
            addKnockbackResist(player);
        }

        // Schedule first whisper
        NEXT_WHISPER_TICK.put(id, player.m_284548_().m_46467_() + 45L
                + player.m_217043_().m_188503_(60));

        sendVisual(player, scaledDur);
        player.m_21153_(player.m_21233_());
        player.m_5661_(Component.m_237113_(controlled
                ? "You release the other self."
                : "Your alter ego takes over.")
                .m_130940_(ChatFormatting.RED), true);

        // Apply the boosted effect set once
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_,
                /*ticks*/ 70, strengthAmplifier(player, controlled), false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                /*ticks*/ 70, controlled && v1Extra(player) ? 2 : 1, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                /*ticks*/ 70, controlled && v1Extra(player) ? 1 : 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_,
                /*ticks*/ 90, 0, false, false, true));

        // Arrival burst
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12363_, SoundSource.PLAYERS, 0.85F, 0.6F);
        level.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                24, 0.50, 0.70, 0.50, 0.035);
        level.m_8767_(PANIC_GLOW,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                14, 0.42, 0.58, 0.42, 0.020);
    }

    /**
     * Per-tick during takeover: refresh effects and particles, decay the
     * struggle progress and run the panic brain.
     */
    private static void tickTakeover(ServerPlayer player) {
        UUID id = player.m_20148_();
        int ticks = TAKEOVER_TICKS.getOrDefault(id, 0);
        if (ticks <= 1) {
            endTakeover(player);
            return;
        }
        TAKEOVER_TICKS.put(id, ticks - 1);

        // Refresh the visual every second and the status effects every 35 ticks
        if (player.f_19797_ % 20 == 0) {
            sendVisual(player, ticks);
        }
        boolean controlled = CONTROLLED_TAKEOVERS.contains(id);
        if (player.f_19797_ % 35 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_,
                    /*ticks*/ 60, strengthAmplifier(player, controlled), false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                    /*ticks*/ 60, controlled && v1Extra(player) ? 2 : 1, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                    /*ticks*/ 60, controlled && v1Extra(player) ? 1 : 0, false, false, true));
        }

        // Visual: dark veins on the chest, occasional blood mist
        ServerLevel level = player.m_284548_();
        Vec3 chestPos = player.m_20182_().m_82520_(0, player.m_20206_() * 0.58, 0);
        level.m_8767_(DARK_VEIN,
                chestPos.f_82479_, chestPos.f_82480_, chestPos.f_82481_,
                3, 0.32, 0.44, 0.32, 0.025);
        if (player.f_19797_ % 9 == 0) {
            level.m_8767_((SimpleParticleType) ModParticles.BLOOD_MIST.get(),
                    chestPos.f_82479_, chestPos.f_82480_, chestPos.f_82481_,
                    2, 0.28, 0.34, 0.28, 0.010);
        }

        if (controlled) return;

        // Struggle progress decays while the alter ego holds the body.
        STRUGGLE_PROGRESS.computeIfPresent(id, (a, b) -> Math.max(0f, b - 1.5f));

        AlterEgoPersona persona = AlterEgoPersona.get(player);
        CURRENT_TEMPERAMENT.put(id, persona.temperament());
        maybeWhisper(player);

        // Panic mode: pick the best nearby threat and fight it. Gives up after
        // a while without any target.
        LivingEntity target = findPanicTarget(player, 18.0);
        if (target == null) {
            NAV_STATE.remove(id);
            clearMining(player);
            int idle = NO_TARGET_TICKS.merge(id, 1, Integer::sum);
            if (idle >= 30) {
                sayAlter(player, "...quiet again. For now.", true);
                endTakeover(player);
            }
            return;
        }

        NO_TARGET_TICKS.remove(id);
        HUNT_TARGETS.put(id, target.m_20148_());

        tickPanicCombat(player, target);
    }


    // ─────────────────────────────────────────────────────────────────────────
    //  Panic brain — nearest threat, pearl gap-close, throw splashes, heal, shield
    // ─────────────────────────────────────────────────────────────────────────

    private static void tickPanicCombat(ServerPlayer player, LivingEntity target) {
        UUID id = player.m_20148_();
        double distance = player.m_20270_(target);
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        boolean desperate = player.m_21223_() <= player.m_21233_() * 0.35f;

        // 1) Ender pearl gap-close when the target is far away.
        if (distance > 13.0) {
            if (tryGapClosePearl(player, target, distance)) return;
        }

        // 2) Emergency heal when low on health.
        if (desperate) tryHeal(player);

        // 3) Splash potion at mid range.
        if (distance <= 9.0 && player.m_142582_(target)
                && now >= NEXT_POTION_TICK.getOrDefault(id, 0L)
                && findThrowablePotionSlot(player) >= 0) {
            if (throwSplashPotion(player, target)) {
                NEXT_POTION_TICK.put(id, now + 100L);
                return;
            }
        }

        // 4) Weapon decision. Pick a bow/crossbow if one is available and the
        // target is at bow range; otherwise melee.
        boolean rangedReady = hasRangedWeapon(player) && distance > 8.0 && player.m_142582_(target);
        selectCombatItem(player, distance, false, rangedReady);

        // 5) Offhand item.
        ensureOffhand(player, desperate);

        // 6) Axe-specific bonus: if the target is guarding, prefer axe vs shielded target.
        if (!rangedReady && target.m_21254_()) {
            int axeSlot = bestAxeSlot(player);
            if (axeSlot >= 0) equipSlotInMainHand(player, axeSlot);
        }

        // 7) Move + attack.
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        if (rangedReady) {
            lookAt(player, center);
            if (distance > 14.0) {
                navigate(player, center, false, 196.0);
            } else {
                NAV_STATE.remove(id);
            }
        } else if (distance > 2.6) {
            navigate(player, center, false, 6.5);
        } else {
            NAV_STATE.remove(id);
            lookAt(player, center);
        }
        if (usesClientPossession(player)) {
            recordClientCombat(player, target, distance, false, rangedReady);
        } else {
            boolean swung = tryCombat(player, target, distance, false);

            // 8) Shield raise/lower.
            maybeRaiseShield(player, target, distance, false, swung);
        }
    }

    private static LivingEntity findPanicTarget(ServerPlayer player, double radius) {
        AABB box = player.m_20191_().m_82377_(radius, 5.0, radius);
        LivingEntity best = null;
        double bestScore = -Double.MAX_VALUE;
        for (LivingEntity e : player.m_284548_().m_6443_(LivingEntity.class, box,
                LivingEntity::m_6084_)) {
            if (!isPanicTarget(player, e)) continue;
            double score = -Math.sqrt(e.m_20280_(player));
            if (e instanceof Player) score += 12.0;
            score += (1.0 - e.m_21223_() / Math.max(1f, e.m_21233_())) * 4.0;
            if (score > bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }

    private static boolean isPanicTarget(ServerPlayer player, LivingEntity e) {
        if (e == player || !e.m_6084_() || e instanceof ArmorStand) return false;
        if (e.m_7307_(player)) return false;
        if (e instanceof Player other) return !other.m_7500_() && !other.m_5833_();
        return e instanceof Enemy;
    }

    private static void recordClientCombat(ServerPlayer player, LivingEntity target, double distance,
                                           boolean desperate, boolean rangedReady) {
        if (distance <= 3.4) {
            equipSlotInMainHand(player, bestMeleeSlot(player));
            recordCombat(player, target, 1);
        } else if (rangedReady && distance <= 28.0 && player.m_142582_(target)) {
            int bowSlot = bestRangedSlot(player);
            if (bowSlot >= 0) equipSlotInMainHand(player, bowSlot);
            recordCombat(player, target, 2);
        } else if (desperate && !shieldInHand(player).m_41619_() && distance < 6.0) {
            recordCombat(player, target, 3);
        }
    }

    private static boolean tryCombat(ServerPlayer player, LivingEntity target,
                                     double distance, boolean desperate) {
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();

        // 1) Melee swipe — target is within reach.
        if (distance <= 3.3) {
            long nextSwipe = NEXT_SWIPE_TICK.getOrDefault(id, 0L);
            if (now >= nextSwipe) {
                player.m_5810_();
                swipe(player, target);
                NEXT_SWIPE_TICK.put(id, now + 12L);
                return true;
            }
            return false;
        }

        // 2) Splash potion at mid range.
        if (distance <= 9.0 && now >= NEXT_POTION_TICK.getOrDefault(id, 0L)
                && player.m_142582_(target)) {
            if (throwSplashPotion(player, target)) {
                NEXT_POTION_TICK.put(id, now + 80L);
                return true;
            }
        }

        // 3) Ranged shot.
        if (distance <= 32.0 && now >= NEXT_SHOOT_TICK.getOrDefault(id, 0L)
                && player.m_142582_(target)) {
            boolean shot = shootBow(player, target);
            if (shot) {
                // Faster repeat at low health.
                NEXT_SHOOT_TICK.put(id, now + (desperate ? 24L : 30L));
                // Gate melee alongside ranged so they don't layer.
                NEXT_SWIPE_TICK.put(id, now + 14L);
                return true;
            }
        }
        return false;
    }

    private static boolean shootBow(ServerPlayer player, LivingEntity target) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_USE_RANGED.get()) return false;
        int bowSlot = bestRangedSlot(player);
        if (bowSlot >= 0) equipSlotInMainHand(player, bowSlot);
        ItemStack bowStack = rangedWeaponInHand(player);
        if (bowStack.m_41619_()) return false;

        // Need at least one arrow in inventory (creative players don't consume).
        boolean creative = player.m_150110_().f_35937_;
        int arrowSlot = creative ? -1 : findArrowSlot(player);
        if (!creative && arrowSlot < 0) return false;

        ServerLevel level = player.m_284548_();
        lookAt(player, target.m_146892_());

        Arrow arrow = new Arrow(level, player);
        Vec3 eye = player.m_146892_();
        Vec3 tgt = target.m_146892_();
        double dx = tgt.f_82479_ - eye.f_82479_;
        double dz = tgt.f_82481_ - eye.f_82481_;
        double dist = Math.sqrt(dx * dx + dz * dz);
        double dy = tgt.f_82480_ - eye.f_82480_ + dist * 0.12;
        arrow.m_6034_(eye.f_82479_, eye.f_82480_ - 0.1, eye.f_82481_);
        arrow.m_6686_(dx, dy, dz, 2.6F, 1.0F);

        // Apply the weapon's Power, Punch and Flame enchantments.
        int power = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bowStack);
        if (power > 0) arrow.m_36781_(arrow.m_36789_() + power * 0.50 + 0.5);
        int punch = EnchantmentHelper.m_44843_(Enchantments.f_44989_, bowStack);
        if (punch > 0) arrow.m_36735_(punch);
        if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bowStack) > 0) {
            arrow.m_20254_(100);
        }

        // Damage multiplier.
        arrow.m_36781_(arrow.m_36789_() * damageMultiplier(player));

        if (creative) arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        level.m_7967_(arrow);

        if (!creative) {
            player.m_150109_().m_8020_(arrowSlot).m_41774_(1);
        }
        bowStack.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F,
                0.85F + player.m_217043_().m_188501_() * 0.25F);
        sayAlter(player, "Hold still.", false);
        return true;
    }

    private static boolean isRangedWeapon(ItemStack stack) {
        return stack.m_41720_() instanceof BowItem
                || stack.m_41720_() instanceof CrossbowItem;
    }

    private static ItemStack rangedWeaponInHand(ServerPlayer player) {
        if (isRangedWeapon(player.m_21205_())) return player.m_21205_();
        if (isRangedWeapon(player.m_21206_())) return player.m_21206_();
        return ItemStack.f_41583_;
    }

    private static int findArrowSlot(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(Items.f_42412_)) return i;
        }
        return -1;
    }

    private static boolean hasRangedWeapon(ServerPlayer player) {
        boolean hasAmmo = player.m_150110_().f_35937_ || findArrowSlot(player) >= 0;
        if (!hasAmmo || !CompoundVAddonConfig.ALTER_EGO_CAN_USE_RANGED.get()) return false;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (isRangedWeapon(player.m_150109_().m_8020_(i))) return true;
        }
        return false;
    }

    private static void selectCombatItem(ServerPlayer player, double distance,
                                         boolean desperate, boolean rangedReady) {
        boolean wantRanged = rangedReady && (distance > 4.5 || (desperate && distance > 2.5));
        int slot = wantRanged ? bestRangedSlot(player) : bestMeleeSlot(player);
        equipSlotInMainHand(player, slot);
    }

    private static boolean equipSlotInMainHand(ServerPlayer player, int slot) {
        if (slot < 0) return false;
        Inventory inv = player.m_150109_();
        if (slot >= inv.m_6643_() || inv.m_8020_(slot).m_41619_()) return false;
        if (slot == inv.f_35977_) {
            syncSelectedItem(player);
            return true;
        }
        if (slot >= 0 && slot < 9) {
            inv.f_35977_ = slot;
        } else {
            // Outside the hotbar: swap the item into the selected slot.
            ItemStack desired = inv.m_8020_(slot);
            ItemStack held = inv.m_8020_(inv.f_35977_);
            inv.m_6836_(inv.f_35977_, desired);
            inv.m_6836_(slot, held);
        }
        syncSelectedItem(player);
        return true;
    }

    private static void syncSelectedItem(ServerPlayer player) {
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();
        player.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(player.m_150109_().f_35977_));
        player.f_19864_ = true;
    }

}
