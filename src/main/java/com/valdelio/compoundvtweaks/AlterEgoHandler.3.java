package com.valdelio.compoundvtweaks;

import com.mojang.datafixers.util.Pair;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

public class AlterEgoHandler {
    private static final Map<UUID, Long> NEXT_SWIPE_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_HEAL_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_PEARL_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> CROUCH_EMOTE_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, AlterEgoPersona.Temperament> CURRENT_TEMPERAMENT = new ConcurrentHashMap<>();

    /** Slot of the best sword or axe, counting Sharpness. */
    private static int bestMeleeSlot(ServerPlayer player) {
        int best = -1;
        int bestScore = Integer.MIN_VALUE;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            int score;
            if (stack.m_41720_() instanceof SwordItem sword) {
                score = 100 + (int) (sword.m_43299_() * 10);
            } else if (stack.m_41720_() instanceof AxeItem axe) {
                score = 60 + (int) (axe.m_41008_() * 10);
            } else {
                continue;
            }
            score += EnchantmentHelper.m_44843_(Enchantments.f_44977_, stack) * 5;
            if (score > bestScore) {
                bestScore = score;
                best = i;
            }
        }
        return best;
    }

    /** Slot of the axe with the highest attack damage. */
    private static int bestAxeSlot(ServerPlayer player) {
        int best = -1;
        float bestDmg = 0f;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof AxeItem axe && axe.m_41008_() > bestDmg) {
                bestDmg = axe.m_41008_();
                best = i;
            }
        }
        return best;
    }

    /** Puts a shield (or a totem when dying) in the offhand. */
    private static void ensureOffhand(ServerPlayer player, boolean lowHealth) {
        Inventory inv = player.m_150109_();
        ItemStack off = inv.f_35976_.get(0);
        if (lowHealth) {
            if (off.m_150930_(Items.f_42747_)) return;
            int totem = findItemSlot(player, Items.f_42747_);
            if (totem >= 0) {
                swapIntoOffhand(player, totem);
                return;
            }
        }
        if (off.m_41720_() instanceof ShieldItem) return;
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof ShieldItem) {
                swapIntoOffhand(player, i);
                return;
            }
        }
    }

    private static void swapIntoOffhand(ServerPlayer player, int slot) {
        Inventory inv = player.m_150109_();
        ItemStack want = inv.m_8020_(slot);
        inv.m_6836_(slot, inv.f_35976_.get(0));
        inv.f_35976_.set(0, want);
        syncSelectedItem(player);
    }

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** Swaps inventory armor in whenever it scores higher than what is worn. */
    private static void equipBestArmor(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack worn = player.m_6844_(slot);
            int bestScore = armorScore(worn, slot);
            int bestIdx = -1;
            for (int i = 0; i < inv.m_6643_(); i++) {
                int score = armorScore(inv.m_8020_(i), slot);
                if (score > bestScore) {
                    bestScore = score;
                    bestIdx = i;
                }
            }
            if (bestIdx >= 0) {
                ItemStack better = inv.m_8020_(bestIdx);
                inv.m_6836_(bestIdx, worn);
                player.m_8061_(slot, better);
            }
        }
    }

    /** Defense + toughness weighted higher than enchantments; -1 for anything that doesn't fit the slot. */
    private static int armorScore(ItemStack stack, EquipmentSlot slot) {
        if (stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot) {
            int score = armor.m_40404_() * 10 + (int) (armor.m_40405_() * 4);
            score += EnchantmentHelper.m_44843_(Enchantments.f_44965_, stack) * 3;
            score += EnchantmentHelper.m_44843_(Enchantments.f_44969_, stack);
            return score;
        }
        return -1;
    }

    /** Poise: fixed id so the modifier is added only once. */
    private static final UUID KB_RESIST_ID = UUID.fromString("6f3c9b2a-7e41-4a1d-9d2e-2a7b1c5e8f10");

    private static void addKnockbackResist(ServerPlayer player) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22278_);
        if (attr != null && attr.m_22111_(KB_RESIST_ID) == null) {
            attr.m_22118_(new AttributeModifier(KB_RESIST_ID, "Alter ego poise", 0.5,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    private static void removeKnockbackResist(ServerPlayer player) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22278_);
        if (attr != null) attr.m_22120_(KB_RESIST_ID);
    }

    private static int bestRangedSlot(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof BowItem) return i;
        }
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof CrossbowItem) return i;
        }
        return -1;
    }

    private static void driveAwayFromTarget(ServerPlayer player, Vec3 toTarget, double distance) {
        Vec3 away = new Vec3(-toTarget.f_82479_, 0.0, -toTarget.f_82481_);
        if (away.m_82556_() < 0.001) return;
        Vec3 dir = away.m_82541_();
        if (usesClientPossession(player)) {
            recordDrive(player, player.m_20182_().m_82520_(dir.f_82479_ * 4, 0, dir.f_82481_ * 4), distance < 8.0);
            return;
        }
        double speed = distance < 6.0 ? 0.34 : 0.22;
        player.m_6858_(distance < 8.0);
        double y = player.m_20096_() ? Math.max(player.m_20184_().f_82480_, 0.0) : player.m_20184_().f_82480_;
        player.m_20256_(player.m_20184_().m_82490_(0.3).m_82520_(dir.f_82479_ * speed, y, dir.f_82481_ * speed));
        player.f_19864_ = true;
        player.f_19812_ = true;
    }

    /** Eats the best food in the inventory, at most once per cooldown. */
    private static boolean tryHeal(ServerPlayer player) {
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        if (now < NEXT_HEAL_TICK.getOrDefault(id, 0L)) return false;
        int slot = bestFoodSlot(player);
        if (slot < 0) return false;
        ItemStack food = player.m_150109_().m_8020_(slot);
        FoodProperties props = food.getFoodProperties(player);
        if (props == null) return false;

        equipSlotInMainHand(player, slot);
        food = player.m_21205_();
        NEXT_HEAL_TICK.put(id, now + 40); // two seconds between meals.
        player.m_36324_().m_38712_(food.m_41720_(), food);
        for (Pair<MobEffectInstance, Float> effect : props.m_38749_()) {
            if (effect.getFirst() != null && player.m_217043_().m_188501_() < effect.getSecond()) {
                player.m_7292_(new MobEffectInstance(effect.getFirst()));
            }
        }
        player.m_5634_(4.0f);
        if (!player.m_150110_().f_35937_) food.m_41774_(1);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11912_, SoundSource.PLAYERS, 0.7f, 0.9f);
        sayAlter(player, "Not yet. We are not done.", false);
        return true;
    }

    private static int bestFoodSlot(ServerPlayer player) {
        int best = -1;
        int bestScore = Integer.MIN_VALUE;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.getFoodProperties(player) != null) {
                int score = stack.getFoodProperties(player).m_38744_();
                if (stack.m_150930_(Items.f_42437_)) score += 100;
                else if (stack.m_150930_(Items.f_42436_)) score += 60;
                if (score > bestScore) {
                    bestScore = score;
                    best = i;
                }
            }
        }
        return best;
    }

    /** Pearls toward a distant target in sight, to close the gap. */
    private static boolean tryGapClosePearl(ServerPlayer player, LivingEntity target, double distance) {
        if (!(distance < 13.0) && player.m_142582_(target)) {
            return throwPearl(player, target.m_146892_());
        }
        return false;
    }

    /** A pearl away from a point-blank threat. */
    private static boolean tryEscapePearl(ServerPlayer player, LivingEntity target, double distance) {
        if (distance > 6.0) return false;
        Vec3 away = player.m_20182_().m_82549_(player.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(12));
        return throwPearl(player, away.m_82520_(0, 2, 0));
    }

    private static boolean throwPearl(ServerPlayer player, Vec3 aim) {
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        if (now < NEXT_PEARL_TICK.getOrDefault(id, 0L)) return false;
        int slot = findItemSlot(player, Items.f_42584_);
        if (slot < 0 && !player.m_150110_().f_35937_) return false;
        if (slot >= 0) equipSlotInMainHand(player, slot);

        ServerLevel level = player.m_284548_();
        ThrownEnderpearl pearl = new ThrownEnderpearl(level, player);
        Vec3 from = player.m_146892_();
        double dx = aim.f_82479_ - from.f_82479_;
        double dz = aim.f_82481_ - from.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double dy = aim.f_82480_ - from.f_82480_ + horizontal * 0.18; // arc for distance.
        pearl.m_6686_(dx, dy, dz, 1.5f, 1.0f);
        level.m_7967_(pearl);
        if (!player.m_150110_().f_35937_) player.m_21205_().m_41774_(1);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        NEXT_PEARL_TICK.put(id, now + 60); // three seconds between pearls.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11857_, SoundSource.PLAYERS, 0.8f, 0.7f);
        return true;
    }

    /** Throws a harmful splash or lingering potion at the target. */
    private static boolean throwSplashPotion(ServerPlayer player, LivingEntity target) {
        player.m_20148_();
        int slot = findThrowablePotionSlot(player);
        if (slot < 0) return false;
        equipSlotInMainHand(player, slot);
        ItemStack potion = player.m_150109_().m_8020_(slot);
        if (player.m_21205_().m_150930_(Items.f_42736_) || player.m_21205_().m_150930_(Items.f_42739_)) {
            potion = player.m_21205_();
        }

        ServerLevel level = player.m_284548_();
        lookAt(player, target.m_146892_());
        ThrownPotion thrown = new ThrownPotion(level, player);
        thrown.m_37446_(potion.m_255036_(1));
        // Aim slightly above so the arc falls onto the target.
        thrown.m_37251_(player, player.m_146909_(), player.m_146908_(), -20.0f, 0.5f, 1.0f);
        level.m_7967_(thrown);
        if (!player.m_150110_().f_35937_) potion.m_41774_(1);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12437_, SoundSource.PLAYERS, 0.7f, 0.9f);
        sayAlter(player, "Choke on it.", false);
        return true;
    }

    private static int findThrowablePotionSlot(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if ((stack.m_150930_(Items.f_42736_) || stack.m_150930_(Items.f_42739_))
                    && isHarmfulPotion(stack)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isHarmfulPotion(ItemStack stack) {
        for (MobEffectInstance effect : PotionUtils.m_43547_(stack)) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) return true;
        }
        return false;
    }

    private static int findItemSlot(ServerPlayer player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) return i;
        }
        return -1;
    }

    /** Classic pillar for height when the target is above. */
    private static void maybePillarUp(ServerPlayer player, LivingEntity target, double distance) {
        if (!CompoundVAddonConfig.ALTER_EGO_CAN_PLACE_BLOCKS.get()
                || !player.m_20096_() || distance > 4.0) {
            return;
        }
        double yDelta = target.m_20186_() - player.m_20186_();
        if (yDelta < 2.5) return;
        player.m_20334_(player.m_20184_().f_82479_ * 0.2, 0.42,
                player.m_20184_().f_82481_ * 0.2);
        player.f_19812_ = true;
        player.f_19864_ = true;
        tryPlaceSupportBlock(player, player.m_20183_());
    }

    // --- shield ------------------------------------------------------

    /** Raises the shield against ranged mobs, or up close when low on health; lowers it once attacked. */
    private static void maybeRaiseShield(ServerPlayer player, LivingEntity target, double distance,
                                         boolean lowHealth, boolean attacked) {
        ItemStack shield = shieldInHand(player);
        if (shield.m_41619_()) {
            equipShield(player);
            shield = shieldInHand(player);
        }
        if (attacked || shield.m_41619_()) {
            if (player.m_6117_() && player.m_21211_().m_41720_() instanceof ShieldItem) {
                player.m_5810_();
            }
            return;
        }
        boolean threatened = (lowHealth && distance <= 6.0)
                || target instanceof RangedAttackMob;
        if (threatened && !player.m_6117_()) {
            lookAt(player, target.m_146892_());
            player.m_6672_(player.m_21205_().m_41720_() instanceof ShieldItem
                    ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        }
    }

    private static ItemStack shieldInHand(ServerPlayer player) {
        if (player.m_21206_().m_41720_() instanceof ShieldItem) return player.m_21206_();
        if (player.m_21205_().m_41720_() instanceof ShieldItem) return player.m_21205_();
        return ItemStack.f_41583_;
    }

    private static boolean equipShield(ServerPlayer player) {
        int slot = findShieldSlot(player);
        return equipSlotInMainHand(player, slot);
    }

    private static int findShieldSlot(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof ShieldItem) return i;
        }
        return -1;
    }

    // --- ejecución -------------------------------------------------------

    private static void swipe(ServerPlayer player, LivingEntity target) {
        equipSlotInMainHand(player, bestMeleeSlot(player));

        // Sometimes hop off the ground when not already falling.
        boolean airborneCrit = !player.m_20096_() && player.m_20184_().f_82480_ < 0.0;
        if (!airborneCrit && player.m_20096_() && player.m_217043_().m_188501_() < 0.4f) {
            player.m_20256_(player.m_20184_().m_82520_(0, 0.42, 0));
            player.f_19812_ = true;
            player.f_19864_ = true;
        }

        float before = target.m_21223_();
        player.m_5706_(target);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35, 0, false, true, true));
        // A bare-handed hit that did no damage gets a fallback hit.
        if (player.m_21205_().m_41619_() && target.m_21223_() >= before) {
            int amp = amplifier(player);
            target.m_6469_(player.m_269291_().m_269075_(player),
                    (4.0f + amp * 1.5f) * damageMultiplier(player));
        }
        applyPlaystyle(player, target);

        ServerLevel level = player.m_284548_();
        Vec3 hit = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0);
        level.m_8767_(ParticleTypes.f_123798_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 8, 0.25, 0.22, 0.25, 0.1);
        level.m_8767_((SimpleParticleType) ModParticles.BLOOD_MIST.get(), hit.f_82479_, hit.f_82480_, hit.f_82481_,
                8, 0.22, 0.22, 0.22, 0.02);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12316_, SoundSource.PLAYERS, 0.75f, 0.65f + player.m_217043_().m_188501_() * 0.25f);
    }

    /** Personalidad aplicada activamente según el temperamento del alter ego. */
    private static void applyPlaystyle(ServerPlayer player, LivingEntity target) {
        AlterEgoPersona.Temperament temperament = CURRENT_TEMPERAMENT.get(player.m_20148_());
        if (temperament == null) return;

        switch (temperament) {
            case WRATHFUL -> {
                // Más ataques: reducir cooldown entre golpes
                NEXT_SWIPE_TICK.put(player.m_20148_(),
                        player.m_284548_().m_46467_() + 8);
            }
            case GREEDY -> {
                // Roba items del target ocasionalmente
                if (!target.m_21205_().m_41619_() && player.m_217043_().m_188501_() < 0.3f) {
                    ItemStack stolen = target.m_21205_().m_41777_();
                    target.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                    if (!player.m_150109_().m_36054_(stolen)) {
                        player.m_36176_(stolen, false);
                    }
                    sayAlter(player, "I'll take that.", true);
                }
            }
            case VAIN -> {
                // Se detiene a luchar si el target está bajo
                if (target.m_21223_() <= target.m_21233_() * 0.3f
                        && player.m_217043_().m_188501_() < 0.5f) {
                    // No sigue presionando, mantiene distancia
                    Vec3 back = player.m_20182_().m_82546_(target.m_20182_())
                            .m_82541_().m_82490_(0.4);
                    player.m_20334_(back.f_82479_, 0.2, back.f_82481_);
                    player.f_19864_ = true;
                    sayAlter(player, "Not yet. I'm enjoying this.", true);
                }
            }
            default -> {
            }
        }
    }

    /** Toggles crouching every two ticks until the crouch emote ends. */
    private static void tickEmotes(ServerPlayer player) {
        Long until = CROUCH_EMOTE_UNTIL.get(player.m_20148_());
        if (until == null) return;
        long now = player.m_284548_().m_46467_();
        if (now >= until) {
            CROUCH_EMOTE_UNTIL.remove(player.m_20148_());
            player.m_20260_(false);
            return;
        }
        player.m_20260_(now / 2 % 2 == 0);
    }
}
