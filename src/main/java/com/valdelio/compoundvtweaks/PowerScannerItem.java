/*
 * Item that reports a living entity's Compound V effects and Anti-V state to the user. Used on an
 * entity, it scans that entity. Used in the air, it scans the user when the flag check on the user
 * holds, or else the closest entity within 16 blocks that has Compound V effects, power lock or
 * stored powers. scan sends a header to the action bar, then builds lists of power lines and
 * status lines and sends them through FlightNetwork.sendScannerScreen. Every server-side use
 * starts a 40-tick cooldown on the item, and the client side does nothing but return a result.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.effect.negative.BadCompoundVEffect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public class PowerScannerItem extends Item {
    private static final double SCAN_RANGE = 16.0D;

    public PowerScannerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Only the server scans, and the returned result is built from the level's client flag.
        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            scan(serverPlayer, target);
            player.m_36335_().m_41524_(this, 40);
        }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            LivingEntity target = player.m_6144_() ? player : findNearestPoweredEntity(level, player);
            if (target == null) {
                player.m_5661_(Component.m_237115_("message.compound_v_tweaks.scanner.no_target"), true);
            } else {
                scan(serverPlayer, target);
            }
            // The cooldown applies even when no target was found, so a failed search also has to
            // wait.
            player.m_36335_().m_41524_(this, 40);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.power_scanner").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.power_scanner.use").m_130940_(ChatFormatting.DARK_AQUA));
    }

    private static LivingEntity findNearestPoweredEntity(Level level, Player player) {
        // The box grows by 16 on every side, so its corners reach farther than 16 blocks.
        AABB area = player.m_20191_().m_82400_(SCAN_RANGE);
        // The user is excluded from the search, and null is returned when nothing in the box
        // qualifies.
        return level.m_6443_(LivingEntity.class, area, entity -> entity != player && isInteresting(entity)).stream()
                .min(Comparator.comparingDouble(entity -> entity.m_20280_(player)))
                .orElse(null);
    }

    private static boolean isInteresting(LivingEntity entity) {
        // Anti-V state is checked first; after that, both good and bad Compound V effect types
        // qualify.
        if (AntiVPowerSystem.isPowerLocked(entity) || AntiVPowerSystem.hasStoredPowers(entity)) {
            return true;
        }
        for (MobEffectInstance instance : entity.m_21220_()) {
            var effect = instance.m_19544_();
            if (effect instanceof CompoundVEffect || effect instanceof BadCompoundVEffect) {
                return true;
            }
        }
        return false;
    }

    /**
     * A target with no powers gets the "No active" status, and each Anti-V status is added on its
     * own, so one scan can list up to three statuses.
     */
    private static void scan(ServerPlayer player, LivingEntity target) {
        Component name = target.m_5446_().m_6881_().m_130940_(ChatFormatting.AQUA);
        player.m_5661_(Component.m_237110_("message.compound_v_tweaks.scanner.header", name).m_130940_(ChatFormatting.GOLD), true);

        List<String> powers = new ArrayList<>();
        for (MobEffectInstance instance : target.m_21220_()) {
            var effect = instance.m_19544_();
            if (effect instanceof CompoundVEffect || effect instanceof BadCompoundVEffect) {
                powers.add(powerName(effect) + powerDetails(instance));
            }
        }

        List<String> statuses = new ArrayList<>();
        if (powers.isEmpty()) {
            statuses.add("No active Compound V powers detected.");
        }
        if (AntiVPowerSystem.isPowerLocked(target)) {
            statuses.add("Anti-V residue active.");
        }
        if (AntiVPowerSystem.hasStoredPowers(target)) {
            statuses.add("Archived old powers detected for stasis recovery.");
        }
        FlightNetwork.sendScannerScreen(player, target.m_5446_().getString(), powers, statuses);
    }

    /**
     * A level is shown only above amplifier 0, so amplifier 2 gives " 3". A negative duration
     * shows as permanent; otherwise the duration is divided by 20 with a minimum of 1, so 300
     * gives " / 15s" and 10 gives " / 1s". Example result: "Speedster 3 / 15s".
     */
    private static String powerDetails(MobEffectInstance instance) {
        String level = instance.m_19564_() > 0 ? " " + (instance.m_19564_() + 1) : "";
        String duration = instance.m_19557_() < 0 ? " / permanent" : " / " + Math.max(1, instance.m_19557_() / 20) + "s";
        return level + duration;
    }

    private static String powerName(MobEffect effect) {
        // Only the registry path is matched, not the namespace. An unregistered effect gets the
        // fixed fallback, and an unlisted path is title-cased.
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (id == null) {
            return "Unknown Compound V effect";
        }
        return switch (id.m_135815_()) {
            case "generic" -> "Baseline Compound V";
            case "deep" -> "Aquatic Adaptation";
            case "speedster" -> "Speedster";
            case "atom_charging" -> "Atomic Charging";
            case "night_vision" -> "Thermal Vision";
            case "teleport" -> "Teleportation";
            case "invisibility" -> "Invisibility";
            case "levitation" -> "Levitation";
            case "invincible" -> "Invincibility";
            case "creative_flight" -> "Powered Flight";
            case "laser_eyes_basic" -> "Laser Eyes";
            case "laser_eyes_advanced" -> "Advanced Laser Eyes";
            case "shrink" -> "Shrink";
            case "enlarge" -> "Enlarge";
            case "energy_absorption" -> "Power Absorption";
            case "sonic_scream" -> "Sonic Scream";
            case "head_pop" -> "Cranial Rupture";
            case "enhanced_regen" -> "Enhanced Regeneration";
            case "density" -> "Density Shift";
            case "spider" -> "Spider Physiology";
            case "instakill" -> "Lethal Touch";
            case "mind_control" -> "Mind Control";
            case "berserker" -> "Berserker";
            case "projectile_immunity" -> "Projectile Immunity";
            case "star_power" -> "Star Power";
            case "chest_blast" -> "Chest Blast";
            case "leap" -> "Leap";
            case "explosive" -> "Explosive";
            case "healing" -> "Healing";
            case "mimic" -> "Mimic";
            case "petrifying_gaze" -> "Petrifying Gaze";
            case "stormfront" -> "Stormfront";
            case "forcefield" -> "Forcefield";
            case "luck" -> "Luck";
            case "plasma_threading" -> "Plasma Threading";
            case "construct_skin" -> "Construct Skin";
            case "bone_spikes" -> "Bone Spikes";
            case "wound_transfer" -> "Wound Transfer";
            case "hemophage" -> "Hemophage";
            case "slowness" -> "Failed V: Slowness";
            case "floating" -> "Failed V: Floating";
            case "uncontrolled_teleport" -> "Failed V: Uncontrolled Teleport";
            case "blindness" -> "Failed V: Blindness";
            case "magnetism" -> "Failed V: Magnetism";
            case "radioactive_decay" -> "Failed V: Radioactive Decay";
            default -> titleCase(id.m_135815_());
        };
    }

    /**
     * Splits on underscores, skips empty segments and capitalises only the first letter of each
     * word: "super_strength" becomes "Super Strength" and "a__b" becomes "A B".
     */
    private static String titleCase(String path) {
        String[] words = path.split("_");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return builder.toString();
    }
}
