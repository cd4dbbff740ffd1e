/*
 * Item that carries a research category and a quality in its stack data, and on use grants a
 * permanent power chosen by rollEffect. The roll tries the stack's category with a chance set by
 * quality.targetChance(). If that fails it can fall back to other categories. Each candidate
 * passes through randomFrom and canRollTargetedPower, which apply namespace switches, block and
 * allow lists and, optionally, zero weights from normalWeight and addonWeight. Entities that
 * hasCompVAlready accepts get nothing, and the tooltip reads the same two stored ids back.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.Config;
import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.registry.EffectReg;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TargetedVItem extends Item {
    public static final String CATEGORY = "TargetCategory";
    public static final String QUALITY = "TargetQuality";

    public TargetedVItem(Properties properties) {
        super(properties);
    }

    /**
     * Writes category.id() and quality.id() as strings under the CATEGORY and QUALITY keys, which
     * category and quality read back with the same keys.
     */
    public static ItemStack create(DnaResearchCategory category, ResearchQuality quality) {
        ItemStack stack = new ItemStack(ModItems.TARGETED_V.get());
        stack.m_41784_().m_128359_(CATEGORY, category.id());
        stack.m_41784_().m_128359_(QUALITY, quality.id());
        return stack;
    }

    public static DnaResearchCategory category(ItemStack stack) {
        // When m_41782_ is false, byId is handed the empty string, so the result for a bare stack
        // depends entirely on byId.
        return DnaResearchCategory.byId(stack.m_41782_() ? stack.m_41783_().m_128461_(CATEGORY) : "");
    }

    public static ResearchQuality quality(ItemStack stack) {
        return ResearchQuality.byId(stack.m_41782_() ? stack.m_41783_().m_128461_(QUALITY) : "");
    }

    @Override public int m_8105_(ItemStack stack) { return 40; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }
    @Override public SoundEvent m_6023_() { return SoundEvents.f_11970_; }
    @Override public SoundEvent m_6061_() { return SoundEvents.f_11970_; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // With ENABLE_TARGETED_V off, m_6672_ is never called, so the stack is handed back through
        // m_19100_ and m_5922_ is not reached. The message is sent only where level.f_46443_ is
        // false.
        if (!CompoundVAddonConfig.ENABLE_TARGETED_V.get()) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.compound_v_tweaks.targeted_v.disabled"), true);
            }
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The base behaviour runs first. Every branch below then decides what stack to return on
        // its own.
        super.m_5922_(stack, level, entity);

        // Nothing is rolled if level.f_46443_ is true or the entity already holds a power.
        // Execution still reaches the final return, so the item is replaced by ItemStack.f_41583_
        // unless the entity is a Player with m_150110_().f_35937_ set.
        if (!level.f_46443_ && !hasCompVAlready(entity)) {
            DnaResearchCategory category = category(stack);
            ResearchQuality quality = quality(stack);
            MobEffect effect = rollEffect(level, category, quality);
            if (effect == null) {
                if (entity instanceof Player player) {
                    player.m_5661_(Component.m_237115_("message.compound_v_tweaks.targeted_v.no_allowed_powers"), true);
                }
                // A null roll returns the stack untouched for any entity when
                // TARGETED_V_CONSUME_ON_FAILED_ROLL is off. Otherwise it follows the same
                // keep-or-replace rule as the final return.
                if (!CompoundVAddonConfig.TARGETED_V_CONSUME_ON_FAILED_ROLL.get()) return stack;
                return entity instanceof Player player && player.m_150110_().f_35937_ ? stack : ItemStack.f_41583_;
            }

            // Duration -1 makes the power permanent
            MobEffectInstance instance = new MobEffectInstance(effect, -1, 0, false, false, false);
            // An empty curative list means no item is registered as a cure for this instance.
            instance.setCurativeItems(new ArrayList<>());
            entity.m_7292_(instance);

            if (entity instanceof Player player) {
                // The message names the stack's category even when the effect came from the
                // fallback over other categories.
                player.m_5661_(Component.m_237110_("message.compound_v_tweaks.targeted_v.applied", category.displayName()), true);
            }
        }

        return entity instanceof Player player && player.m_150110_().f_35937_ ? stack : ItemStack.f_41583_;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        DnaResearchCategory category = category(stack);
        ResearchQuality quality = quality(stack);
        tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.targeted_v.category", category.displayName()).m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.targeted_v.quality", quality.displayName()).m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.targeted_v.bias", quality.targetChance()).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.targeted_v.pool").m_130940_(ChatFormatting.GRAY));
        // Adds the category preview after the fixed lines, passing 5 as its size argument.
        tooltip.addAll(DnaPowerTooltip.categoryPreview(category, 5));
    }

    private static MobEffect rollEffect(Level level, DnaResearchCategory category, ResearchQuality quality) {
        // The draw from m_188503_(100) is compared with quality.targetChance(). Only a lower draw
        // tries the stack's own category first. If randomFrom finds nothing allowed there, it
        // returns null and the fallback below runs.
        if (level.f_46441_.m_188503_(100) < quality.targetChance()) {
            MobEffect targeted = randomFrom(level, category.effects());
            if (targeted != null) return targeted;
        }
        // The loop makes categories.length random picks with replacement, so one category can be
        // tried twice and another never. For example, with 4 categories, 4 draws might hit A, A,
        // C, A and skip B and D.
        if (CompoundVAddonConfig.TARGETED_V_FALLBACK_TO_ANY_CATEGORY.get()) {
            DnaResearchCategory[] categories = DnaResearchCategory.values();
            for (int i = 0; i < categories.length; i++) {
                DnaResearchCategory category2 = categories[level.f_46441_.m_188503_(categories.length)];
                MobEffect fallback = randomFrom(level, category2.effects());
                if (fallback != null) return fallback;
            }
        }
        // Reached when the bias draw missed and the fallback was off or found nothing. The stack's
        // category is still used here, so with fallback off a missed draw can still land in it.
        // Targeted rules stay on, so an empty filtered list gives null and the no_allowed_powers
        // path.
        return randomFrom(level, category.effects());
    }

    private static MobEffect randomFrom(Level level,
                                        List<RegistryObject<MobEffect>> effects) {
        return randomFrom(level, effects, true);
    }

    private static MobEffect randomFrom(Level level,
                                        List<RegistryObject<MobEffect>> effects,
                                        boolean applyTargetedRules) {
        // Each RegistryObject is resolved before filtering. When applyTargetedRules is false the
        // filter keeps everything.
        List<MobEffect> allowed = effects.stream()
                .map(RegistryObject::get)
                .filter(effect -> !applyTargetedRules || canRollTargetedPower(effect))
                .toList();
        // With rules on, an empty filtered list yields null so rollEffect can try another source.
        // With rules off, the pick is made from the unfiltered list.
        if (allowed.isEmpty()) return applyTargetedRules ? null : effects.get(level.f_46441_.m_188503_(effects.size())).get();
        return allowed.get(level.f_46441_.m_188503_(allowed.size()));
    }

    /**
     * Checks run in a fixed order, and the first failing one rejects the power. An unregistered
     * effect is rejected, then namespace switches apply, then the LASER_EYES_ADVANCED block, then
     * the block list, which wins over the allow list. An empty allow list admits every remaining
     * id.
     */
    public static boolean canRollTargetedPower(MobEffect effect) {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (id == null) return false;

        boolean addonPower = "compound_v_tweaks".equals(id.m_135827_());
        boolean originalPower = "compound_v".equals(id.m_135827_());
        if (originalPower && !CompoundVAddonConfig.TARGETED_V_ALLOW_ORIGINAL_POWERS.get()) return false;
        if (addonPower && !CompoundVAddonConfig.TARGETED_V_ALLOW_ADDON_POWERS.get()) return false;
        if (CompoundVAddonConfig.TARGETED_V_BLOCK_HOMELANDER.get() && effect == EffectReg.LASER_EYES_ADVANCED.get()) {
            return false;
        }
        if (matchesConfiguredId(CompoundVAddonConfig.TARGETED_V_BLOCKED_POWERS.get(), id)) return false;
        List<? extends String> allowed = CompoundVAddonConfig.TARGETED_V_ALLOWED_POWERS.get();
        if (!allowed.isEmpty() && !matchesConfiguredId(allowed, id)) return false;
        // With RESPECT_ZERO_WEIGHTS off, weights are ignored completely.
        if (!CompoundVAddonConfig.TARGETED_V_RESPECT_ZERO_WEIGHTS.get()) return true;
        int weight = normalWeight(effect);
        // Only a weight of exactly 0 excludes a power. Any other value, including a negative one,
        // lets it through.
        return weight != 0;
    }

    /**
     * Entries are trimmed and nulls count as empty. An entry matches either the full
     * namespace:path text or the bare path. So " compound_v:leap " and "leap" both match
     * compound_v:leap, and "leap" would also match that path in any other namespace.
     */
    private static boolean matchesConfiguredId(List<? extends String> values, ResourceLocation id) {
        String full = id.toString();
        String path = id.m_135815_();
        for (String value : values) {
            String normalized = value == null ? "" : value.trim();
            if (normalized.equals(full) || normalized.equals(path)) return true;
        }
        return false;
    }

    /**
     * An addon weight of 0 or more is returned directly, since -1 from addonWeight means the
     * effect is not an addon power. A configured negative addon weight also falls through the
     * chain: with -3 the effect matches none of the Config checks and gets 1.
     */
    private static int normalWeight(MobEffect effect) {
        int addonWeight = addonWeight(effect);
        if (addonWeight >= 0) return addonWeight;
        if (effect == EffectReg.CREATIVE_FLIGHT.get()) return Config.weightCreativeFlight;
        if (effect == EffectReg.LASER_EYES_BASIC.get()) return Config.weightLaserEyesBasic;
        if (effect == EffectReg.LASER_EYES_ADVANCED.get()) return Config.weightLaserEyesAdvanced;
        if (effect == EffectReg.LEAP.get()) return Config.weightLeap;
        if (effect == EffectReg.ENHANCED_REGEN.get()) return Config.weightEnhancedRegen;
        if (effect == EffectReg.HEALING.get()) return Config.weightHealing;
        if (effect == EffectReg.SPEEDSTER.get()) return Config.weightSpeedster;
        if (effect == EffectReg.INVINCIBLE.get()) return Config.weightInvincible;
        if (effect == EffectReg.PROJECTILE_IMMUNITY.get()) return Config.weightProjectileImmunity;
        if (effect == EffectReg.DENSITY.get()) return Config.weightDensity;
        if (effect == EffectReg.CHEST_BLAST.get()) return Config.weightChestBlast;
        if (effect == EffectReg.STAR_POWER.get()) return Config.weightStarPower;
        if (effect == EffectReg.POWER_ABSORPTION.get()) return Config.weightPowerAbsorption;
        if (effect == EffectReg.EXPLOSIVE.get()) return Config.weightExplosive;
        if (effect == EffectReg.STORMFRONT.get()) return Config.weightStormfront;
        if (effect == EffectReg.MIND_CONTROL.get()) return Config.weightMindControl;
        if (effect == EffectReg.SONIC_SCREAM.get()) return Config.weightSonicScream;
        if (effect == EffectReg.TELEPORT.get()) return Config.weightTeleport;
        if (effect == EffectReg.PETRIFYING_GAZE.get()) return Config.weightPetrifyingGaze;
        if (effect == EffectReg.MIMIC.get()) return Config.weightMimic;
        if (effect == EffectReg.LUCK.get()) return Config.weightLuck;
        if (effect == EffectReg.AIMLOCK.get()) return Config.weightAimlock;
        if (effect == EffectReg.CRYOKINESIS.get()) return Config.weightCryokinesis;
        if (effect == EffectReg.LIFESTEAL.get()) return Config.weightLifesteal;
        if (effect == EffectReg.PYROKINESIS.get()) return Config.weightPyrokinesis;
        if (effect == EffectReg.SIZE_CONTROL_ADVANCED.get()) return Config.weightSizeControlAdvanced;
        if (effect == EffectReg.SLIME.get()) return Config.weightSlime;
        if (effect == EffectReg.TELEKINESIS.get()) return Config.weightTelekinesis;
        // Effects with no known weight count as 1, so the zero-weight rule never excludes them.
        return 1;
    }

    /**
     * Some powers use a single configured value, while others read the normal field of their
     * weights group. -1 marks an effect outside this list.
     */
    private static int addonWeight(MobEffect effect) {
        if (effect == ModEffects.BLOOD_CONTROL.get()) return CompoundVAddonConfig.BLOOD_CONTROL_WEIGHT.get();
        if (effect == ModEffects.THERMAL_OVERLOAD.get()) return CompoundVAddonConfig.THERMAL_OVERLOAD_WEIGHT.get();
        if (effect == ModEffects.PLASMA_THREADING.get()) return CompoundVAddonConfig.PLASMA_THREADING_WEIGHT.get();
        if (effect == ModEffects.CONSTRUCT_SKIN.get()) return CompoundVAddonConfig.CONSTRUCT_SKIN_WEIGHT.get();
        if (effect == ModEffects.BONE_SPIKES.get()) return CompoundVAddonConfig.BONE_SPIKES_WEIGHT.get();
        if (effect == ModEffects.WOUND_TRANSFER.get()) return CompoundVAddonConfig.WOUND_TRANSFER_WEIGHT.get();
        if (effect == ModEffects.FLESH_FORGE.get()) return CompoundVAddonConfig.FLESH_FORGE_WEIGHT.get();
        if (effect == ModEffects.HEMOPHAGE.get()) return CompoundVAddonConfig.HEMOPHAGE_WEIGHT.get();
        if (effect == ModEffects.CRYSTAL_CHOIR.get()) return CompoundVAddonConfig.CRYSTAL_CHOIR_WEIGHTS.normal.get();
        if (effect == ModEffects.ANGELIC_DOMINION.get()) return CompoundVAddonConfig.ANGELIC_DOMINION_WEIGHTS.normal.get();
        if (effect == ModEffects.SWAPSTEP.get()) return CompoundVAddonConfig.SWAPSTEP_WEIGHTS.normal.get();
        if (effect == ModEffects.ORE_SIGHT.get()) return CompoundVAddonConfig.ORE_SIGHT_WEIGHTS.normal.get();
        if (effect == ModEffects.IMPACT_LANDING.get()) return CompoundVAddonConfig.IMPACT_LANDING_WEIGHTS.normal.get();
        if (effect == ModEffects.STARLIGHT.get()) return CompoundVAddonConfig.STARLIGHT_WEIGHTS.normal.get();
        if (effect == ModEffects.SERPENT.get()) return CompoundVAddonConfig.SERPENT_WEIGHTS.normal.get();
        if (effect == ModEffects.PERFECT_LIVE_FORM.get()) return CompoundVAddonConfig.PERFECT_LIVE_FORM_WEIGHTS.normal.get();
        if (effect == ModEffects.DIMENSIONAL_DRIFT.get()) return CompoundVAddonConfig.DIMENSIONAL_DRIFT_WEIGHTS.normal.get();
        if (effect == ModEffects.BRIGHTSTAR.get()) return CompoundVAddonConfig.BRIGHTSTAR_WEIGHTS.normal.get();
        if (effect == ModEffects.VEGETATIVE_NECROSIS.get()) return CompoundVAddonConfig.VEGETATIVE_NECROSIS_WEIGHTS.normal.get();
        if (effect == ModEffects.VERDANT_BLOOM.get()) return CompoundVAddonConfig.VERDANT_BLOOM_WEIGHTS.normal.get();
        if (effect == ModEffects.TOXIC_BLOOM.get()) return CompoundVAddonConfig.TOXIC_BLOOM_WEIGHTS.normal.get();
        if (effect == ModEffects.LAMPLIGHTER.get()) return CompoundVAddonConfig.LAMPLIGHTER_WEIGHTS.normal.get();
        if (effect == ModEffects.ROLLING_RAMPAGE.get()) return CompoundVAddonConfig.ROLLING_RAMPAGE_WEIGHTS.normal.get();
        if (effect == ModEffects.FIRECRACKER.get()) return CompoundVAddonConfig.FIRECRACKER_WEIGHTS.normal.get();
        if (effect == ModEffects.NOIR_VISIONS.get()) return CompoundVAddonConfig.NOIR_VISIONS_WEIGHTS.normal.get();
        if (effect == ModEffects.SILK_WEAVER.get()) return CompoundVAddonConfig.SILK_WEAVER_WEIGHTS.normal.get();
        if (effect == ModEffects.ALTER_EGO.get()) return CompoundVAddonConfig.ALTER_EGO_WEIGHTS.normal.get();
        if (effect == ModEffects.DOPPELGANGER.get()) return CompoundVAddonConfig.DOPPELGANGER_WEIGHTS.normal.get();
        return -1;
    }

    /**
     * First scans every active effect for any CompoundVEffect instance. It then also checks
     * LASER_EYES_ADVANCED and CREATIVE_FLIGHT through m_21023_.
     */
    private static boolean hasCompVAlready(LivingEntity entity) {
        for (MobEffectInstance effect : entity.m_21220_()) {
            if (effect.m_19544_() instanceof CompoundVEffect) return true;
        }
        return entity.m_21023_(EffectReg.LASER_EYES_ADVANCED.get()) || entity.m_21023_(EffectReg.CREATIVE_FLIGHT.get());
    }
}
