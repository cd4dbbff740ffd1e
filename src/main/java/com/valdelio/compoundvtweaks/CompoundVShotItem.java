/*
 * Implements a drinkable Compound V shot that, on the server, either boosts a player who already
 * has a power or gambles on giving them one. Finishing the drink calls applyShot, which picks
 * among a surge, a granted power, or a failure outcome. The failure path branches into a temporary
 * power, a false awakening, an unstable mutation, a near-death breakthrough, or rejection
 * sickness, depending on config and a 0–99 roll. Durations come from config values in seconds,
 * multiplied by 20 and floored at 20. The false-awakening and breakthrough outcomes write
 * timestamps into the player's persistent data under fixed keys.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.effect.negative.BadCompoundVEffect;
import blueduck.compound_v.registry.CompoundVEffectMatrix;
import blueduck.compound_v.util.CompoundVEffectGiver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class CompoundVShotItem extends Item {
	/**
	 * Particle options built once and shared by every call; SURGE_DUST is used by surgeBurst and
	 * REJECTION_DUST by applyUnstableMutation.
	 */
	private static final DustParticleOptions SURGE_DUST = new DustParticleOptions(new Vector3f(0.15F, 0.78F, 1.0F), 1.25F);
	private static final DustParticleOptions REJECTION_DUST = new DustParticleOptions(new Vector3f(0.72F, 0.02F, 0.86F), 1.15F);

	public CompoundVShotItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, net.minecraft.world.entity.player.Player player, InteractionHand hand) {
		// When shots are disabled by config, the disabled message is sent only on the server side,
		// and the held stack is returned unchanged so nothing is consumed.
		if (!CompoundVAddonConfig.ENABLE_COMPOUND_V_SHOTS.get()) {
			if (!level.f_46443_) {
				player.m_5661_(Component.m_237115_("message.compound_v_tweaks.v_shot.disabled"), true);
			}
			return InteractionResultHolder.m_19100_(player.m_21120_(hand));
		}
		return ItemUtils.m_150959_(level, player, hand);
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		// Effects are applied only on the server and only to server players; the stack handling
		// below still runs on both sides.
		if (!level.f_46443_ && entity instanceof ServerPlayer player) {
			applyShot(player);
		}

		// Players for whom m_150110_().f_35937_ is true keep the stack and get no bottle.
		if (entity instanceof net.minecraft.world.entity.player.Player humanPlayer && !humanPlayer.m_150110_().f_35937_) {
			stack.m_41774_(1);
			ItemStack bottle = new ItemStack(Items.f_42590_);
			// If that was the last item, the bottle replaces the stack in hand; otherwise it goes
			// to the inventory, or is passed to m_36176_ when the inventory does not take it.
			if (stack.m_41619_()) {
				return bottle;
			}
			if (!humanPlayer.m_150109_().m_36054_(bottle)) {
				humanPlayer.m_36176_(bottle, false);
			}
		}
		return stack;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return 32;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.DRINK;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.compound_v_shot").m_130940_(ChatFormatting.AQUA));
		// The boost shows as a whole percentage and the duration in whole minutes: a multiplier of
		// 1.5 gives 50, and 150 seconds gives 2 because of integer division.
		tooltip.add(Component.m_237110_(
				"tooltip.compound_v_tweaks.compound_v_shot.boost",
				Math.round((CompoundVAddonConfig.COMPOUND_V_SHOT_BOOST_MULTIPLIER.get() - 1.0D) * 100.0D),
				CompoundVAddonConfig.COMPOUND_V_SHOT_DURATION_SECONDS.get() / 60).m_130940_(ChatFormatting.LIGHT_PURPLE));
		tooltip.add(Component.m_237110_(
				"tooltip.compound_v_tweaks.compound_v_shot.risk",
				CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.get()).m_130940_(ChatFormatting.RED));
	}

	/**
	 * A player who already has a Compound V power always gets a surge and never rolls for a new
	 * power.
	 */
	private static void applyShot(ServerPlayer player) {
		if (VSurgeSystem.hasCompoundVPower(player)) {
			applySurge(player, Component.m_237115_("message.compound_v_tweaks.v_shot.surge"));
			return;
		}

		// The chance is one in N, where N is clamped to at least 1 so the bound is never zero; N
		// of 4 succeeds on a roll of 0 out of 0–3, i.e. 25%. If the roll wins but grantRandomPower
		// finds no candidate, the player still takes the failure path.
		int chance = Math.max(1, CompoundVAddonConfig.COMPOUND_V_SHOT_POWER_CHANCE.get());
		if (player.m_217043_().m_188503_(chance) == 0 && grantRandomPower(player)) {
			applySurge(player, Component.m_237115_("message.compound_v_tweaks.v_shot.awakened"));
		} else {
			applyExpandedFailure(player);
		}
	}

	static void applySurge(ServerPlayer player, Component message) {
		// Seconds are converted to ticks with a floor of one second: 300 gives 6000, and 0 or a
		// negative value gives 20.
		applySurge(player, message, Math.max(20, CompoundVAddonConfig.COMPOUND_V_SHOT_DURATION_SECONDS.get() * 20));
	}

	static void applySurge(ServerPlayer player, Component message, int duration) {
		// Only the V_SURGE effect follows the given duration; the two vanilla effects below are
		// fixed at 500 ticks and are added without particles or an icon.
		player.m_7292_(new MobEffectInstance(ModEffects.V_SURGE.get(), duration, 0, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 500, 0, false, false, false));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 500, 0, false, false, false));
		player.m_5661_(message.m_6881_().m_130940_(ChatFormatting.AQUA), true);
		surgeBurst(player);
	}

	static void applyRejection(ServerPlayer player) {
		// The first four effects share the sickness duration, while the fifth is fixed at 900
		// ticks.
		int duration = Math.max(20, CompoundVAddonConfig.COMPOUND_V_SHOT_SICKNESS_SECONDS.get() * 20);
		player.m_7292_(new MobEffectInstance(ModEffects.V_REJECTION.get(), duration, 0, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, duration, 1, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, duration, 2, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 1, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 900, 1, false, true, true));

		// A fatal chance of 0 or less turns the extra effect off; a value such as 10 adds it on a
		// one-in-10 roll, for 360 ticks at amplifier 1.
		int fatalChance = Math.max(0, CompoundVAddonConfig.COMPOUND_V_SHOT_FATAL_REJECTION_CHANCE.get());
		if (fatalChance > 0 && player.m_217043_().m_188503_(fatalChance) == 0) {
			player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 18 * 20, 1, false, true, true));
		}

		player.m_5661_(Component.m_237115_("message.compound_v_tweaks.v_shot.rejected").m_130940_(ChatFormatting.RED), true);
		player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11914_, SoundSource.PLAYERS, 0.8F, 0.55F);
		player.m_284548_().m_8767_(ModParticles.BLOOD_MIST.get(), player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.5D, player.m_20189_(), 10, 0.35D, 0.4D, 0.35D, 0.015D);
	}

	/**
	 * With the expanded gamble off, every failure is plain rejection.
	 */
	private static void applyExpandedFailure(ServerPlayer player) {
		if (!CompoundVAddonConfig.COMPOUND_V_SHOT_EXPANDED_GAMBLE.get()) {
			applyRejection(player);
			return;
		}

		// The bands over 0–99 are nominally 18 dormant spark, 16 false awakening, 16 unstable
		// mutation, 8 near-death and 42 rejection. Dormant spark and false awakening return false
		// when no temporary power is free, so a roll under 18 can fall through to false awakening
		// and then to unstable mutation, and a roll of 18–33 can fall through to unstable
		// mutation.
		int roll = player.m_217043_().m_188503_(100);
		if (roll < 18 && applyDormantSpark(player)) {
			return;
		}
		if (roll < 34 && applyFalseAwakening(player)) {
			return;
		}
		if (roll < 50) {
			applyUnstableMutation(player);
			return;
		}
		if (roll < 58) {
			applyNearDeathBreakthrough(player);
			return;
		}
		applyRejection(player);
	}

	/**
	 * The granted power and the surge share the same duration, so both end together; this returns
	 * false without side effects when no power is available.
	 */
	private static boolean applyDormantSpark(ServerPlayer player) {
		int duration = Math.max(20, CompoundVAddonConfig.COMPOUND_V_SHOT_DORMANT_SPARK_SECONDS.get() * 20);
		if (!applyTemporaryPower(player, duration)) {
			return false;
		}
		applySurge(player, Component.m_237115_("message.compound_v_tweaks.v_shot.dormant_spark"), duration);
		player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 10 * 20, 0, false, false, false));
		return true;
	}

	private static boolean applyFalseAwakening(ServerPlayer player) {
		int duration = Math.max(20, CompoundVAddonConfig.COMPOUND_V_SHOT_FALSE_AWAKENING_SECONDS.get() * 20);
		if (!applyTemporaryPower(player, duration)) {
			return false;
		}
		// Records m_46467_() plus the power's duration as a long under this key; the method itself
		// applies no rejection.
		player.getPersistentData().m_128356_("CompoundVTweaksVShotFalseRejectionAt", player.m_284548_().m_46467_() + duration);
		applySurge(player, Component.m_237115_("message.compound_v_tweaks.v_shot.false_awakening"), duration);
		return true;
	}

	private static void applyUnstableMutation(ServerPlayer player) {
		// The dormant-spark setting is capped at 90 seconds here before the tick conversion: 120
		// gives 1800 ticks, and 0 gives the 20-tick floor. No power is granted on this path, only
		// effects and visuals.
		int duration = Math.max(20, Math.min(CompoundVAddonConfig.COMPOUND_V_SHOT_DORMANT_SPARK_SECONDS.get(), 90) * 20);
		player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, 2, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, duration, 2, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, duration, 1, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, duration, 0, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, duration, 0, false, false, false));
		player.m_5661_(Component.m_237115_("message.compound_v_tweaks.v_shot.unstable_mutation").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
		player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.75F, 1.8F);
		player.m_284548_().m_8767_(REJECTION_DUST, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.55D, player.m_20189_(), 44, 0.45D, 0.5D, 0.45D, 0.06D);
		player.m_284548_().m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.5D, player.m_20189_(), 28, 0.45D, 0.45D, 0.45D, 0.08D);
		player.m_284548_().m_8767_(ModParticles.STORM_SPARK.get(), player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.5D, player.m_20189_(), 18, 0.4D, 0.5D, 0.4D, 0.05D);
	}

	private static void applyNearDeathBreakthrough(ServerPlayer player) {
		int duration = Math.max(20, CompoundVAddonConfig.COMPOUND_V_SHOT_SICKNESS_SECONDS.get() * 20);
		// The full rejection runs first, including its own fatal roll, and the effects and message
		// below are added on top of it.
		applyRejection(player);
		player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 22 * 20, 1, false, true, true));
		// This effect is capped at 1500 ticks: a sickness setting of 120 seconds (2400 ticks) is
		// cut to 1500.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, Math.min(duration, 75 * 20), 1, false, true, true));
		// Stores m_46467_() plus the uncapped sickness duration under the breakthrough key.
		player.getPersistentData().m_128356_("CompoundVTweaksVShotBreakthroughAt", player.m_284548_().m_46467_() + duration);
		player.m_5661_(Component.m_237115_("message.compound_v_tweaks.v_shot.near_death").m_130940_(ChatFormatting.DARK_PURPLE), true);
		player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.35F, 1.85F);
	}

	/**
	 * Candidates are givers with a non-null effect that is not a BadCompoundVEffect, that
	 * VPowerLibrary knows by id, and that the player does not already have. It returns false when
	 * none remain, and the caller then treats the shot as a failure.
	 */
	static boolean grantRandomPower(ServerPlayer player) {
		List<CompoundVEffectGiver> candidates = new ArrayList<>();
		for (CompoundVEffectGiver giver : CompoundVEffectMatrix.EFFECT_MATRIX) {
			MobEffect effect = giver.mobEffect;
			if (effect == null || effect instanceof BadCompoundVEffect || VPowerLibrary.byId(effectId(effect)) == null) {
				continue;
			}
			if (player.m_21124_(effect) == null) {
				candidates.add(giver);
			}
		}

		if (candidates.isEmpty()) {
			return false;
		}

		CompoundVEffectGiver giver = candidates.get(player.m_217043_().m_188503_(candidates.size()));
		giver.apply(player, true);

		// The power is made the selected one only when it maps to a library entry that the
		// selector accepts as bindable.
		VPowerLibrary.Entry entry = CompoundVPowerSelector.entryForEffect(giver.mobEffect);
		if (entry != null && CompoundVPowerSelector.isBindable(entry)) {
			CompoundVPowerSelector.setSelection(player, entry.id());
		}
		return true;
	}

	/**
	 * Unlike grantRandomPower, this adds the library entry's effect directly with a limited
	 * duration rather than going through a giver.
	 */
	private static boolean applyTemporaryPower(ServerPlayer player, int duration) {
		VPowerLibrary.Entry entry = randomPowerEntry(player);
		if (entry == null) {
			return false;
		}
		player.m_7292_(new MobEffectInstance(entry.effect().get(), duration, 0, false, true, true));
		if (CompoundVPowerSelector.isBindable(entry)) {
			CompoundVPowerSelector.setSelection(player, entry.id());
		}
		player.m_5661_(Component.m_237113_(entry.displayName()).m_130940_(ChatFormatting.AQUA), true);
		return true;
	}

	private static VPowerLibrary.Entry randomPowerEntry(ServerPlayer player) {
		List<VPowerLibrary.Entry> candidates = new ArrayList<>();
		for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
			if (player.m_21023_(entry.effect().get())) {
				continue;
			}
			// These three ids are never offered as temporary powers, and effects the player
			// already has are skipped so that a new power is always picked.
			if ("generic".equals(entry.id()) || "luck".equals(entry.id()) || "night_vision".equals(entry.id())) {
				continue;
			}
			candidates.add(entry);
		}
		return candidates.isEmpty() ? null : candidates.get(player.m_217043_().m_188503_(candidates.size()));
	}

	/**
	 * A linear scan that matches effect objects by identity and returns the first match.
	 */
	private static String effectId(MobEffect effect) {
		for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
			if (entry.effect().get() == effect) {
				return entry.id();
			}
		}
		return "";
	}

	private static void surgeBurst(ServerPlayer player) {
		var level = player.m_284548_();
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.85F, 1.75F);
		// The shockwave is spawned with a count of 0 just above the feet; the other sprays are
		// centred at fractions of the player's height, with spread scaled by width and height.
		level.m_8767_(ModParticles.V_SHOCKWAVE.get(), player.m_20185_(), player.m_20186_() + 0.1D, player.m_20189_(), 0, 0.45D, 0.0D, 0.0D, 1.0D);
		level.m_8767_(ModParticles.V_ENERGY.get(), player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.5D, player.m_20189_(), 48, player.m_20205_() * 0.45D, player.m_20206_() * 0.55D, player.m_20205_() * 0.45D, 0.07D);
		level.m_8767_(ModParticles.GOLD_MOTE.get(), player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.75D, player.m_20189_(), 14, player.m_20205_() * 0.4D, player.m_20206_() * 0.35D, player.m_20205_() * 0.4D, 0.03D);
		level.m_8767_(SURGE_DUST, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.6D, player.m_20189_(), 38, player.m_20205_() * 0.55D, player.m_20206_() * 0.45D, player.m_20205_() * 0.55D, 0.05D);
		level.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.55D, player.m_20189_(), 22, player.m_20205_() * 0.5D, player.m_20206_() * 0.4D, player.m_20205_() * 0.5D, 0.08D);
	}
}
