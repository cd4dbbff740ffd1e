/*
 * Forge event handlers that enforce the cap on stacked permanent Compound V powers and add an
 * extra power when a drink grants none. At use start, the current power count is saved in the
 * entity's persistent data; at use finish, that value is read back, removed, and compared with the
 * new count. Right-clicking Compound V at or over the cap is cancelled before the drink can start.
 * On login, respawn and dimension change the selected power is re-read, and on the first two it is
 * also sent to the client.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.Config;
import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.registry.CompoundVEffectMatrix;
import blueduck.compound_v.registry.ItemReg;
import blueduck.compound_v.util.CompoundVEffectGiver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CompoundVStackingHandler {
	/**
	 * Persistent-data keys shared between the start and finish handlers; each finish handler
	 * removes its key after reading it.
	 */
	private static final String BEFORE_POWER_COUNT_KEY = "compound_v_tweaks.compound_v_before_power_count";
	private static final String BEFORE_TEMP_POWER_COUNT_KEY = "compound_v_tweaks.temp_v_before_power_count";

	@SubscribeEvent
	public void onRightClickCompoundV(PlayerInteractEvent.RightClickItem event) {
		if (!event.getItemStack().m_150930_(ItemReg.COMPOUND_V.get())) {
			return;
		}
		// Only the server decides on cancellation; the client-side event passes through unchanged.
		if (event.getLevel().f_46443_) {
			return;
		}

		int max = CompoundVPowerSelector.maxStackedPowers();
		int count = CompoundVPowerSelector.permanentPowerCount(event.getEntity());
		if (count < max) {
			return;
		}

		if (event.getEntity() instanceof ServerPlayer player) {
			player.m_5661_(Component.m_237110_("message.compound_v_tweaks.power_stack.full", count, max), true);
		}
		// Cancelling with FAIL stops the drink from starting, so no count is recorded and no power
		// is consumed.
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.FAIL);
	}

	@SubscribeEvent
	public void onCompoundVUseStart(LivingEntityUseItemEvent.Start event) {
		ItemStack stack = event.getItem();
		if (event.getEntity().m_9236_().f_46443_) {
			return;
		}
		// The count is taken before the base item applies anything, so the finish handler can tell
		// whether the drink added a power.
		if (stack.m_150930_(ItemReg.COMPOUND_V.get())) {
			event.getEntity().getPersistentData().m_128405_(BEFORE_POWER_COUNT_KEY, CompoundVPowerSelector.permanentPowerCount(event.getEntity()));
		} else if (stack.m_150930_(ItemReg.TEMP_V.get())) {
			event.getEntity().getPersistentData().m_128405_(BEFORE_TEMP_POWER_COUNT_KEY, temporaryCompoundVPowerCount(event.getEntity().m_21220_()));
		}
	}

	@SubscribeEvent
	public void onCompoundVUseFinish(LivingEntityUseItemEvent.Finish event) {
		if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		if (event.getItem().m_150930_(ItemReg.TEMP_V.get())) {
			handleTempVFinish(player);
			return;
		}
		if (!event.getItem().m_150930_(ItemReg.COMPOUND_V.get())) {
			return;
		}

		int max = CompoundVPowerSelector.maxStackedPowers();
		// The key is removed right after reading, so a stale count cannot carry over to a later
		// drink.
		int before = player.getPersistentData().m_128451_(BEFORE_POWER_COUNT_KEY);
		player.getPersistentData().m_128473_(BEFORE_POWER_COUNT_KEY);
		// Acts only when 0 < before < max: with max 3 and before 1, an after of 2 means the drink
		// already added a power and nothing more happens, while an after of 1 triggers
		// tryApplyStackedPower.
		if (before <= 0 || before >= max) {
			return;
		}

		int after = CompoundVPowerSelector.permanentPowerCount(player);
		if (after > before) {
			return;
		}
		if (after >= max) {
			player.m_5661_(Component.m_237110_("message.compound_v_tweaks.power_stack.full", after, max), true);
			return;
		}

		CompoundVPowerSelector.tryApplyStackedPower(player);
	}

	private static void handleTempVFinish(ServerPlayer player) {
		int before = player.getPersistentData().m_128451_(BEFORE_TEMP_POWER_COUNT_KEY);
		player.getPersistentData().m_128473_(BEFORE_TEMP_POWER_COUNT_KEY);
		int after = temporaryCompoundVPowerCount(player.m_21220_());
		// If the drink already added a temporary power, nothing more is given; otherwise one extra
		// giver is applied.
		if (after > before) {
			return;
		}

		CompoundVEffectGiver giver = randomAvailableTempPower(player);
		if (giver == null) {
			return;
		}

		giver.apply(player, false);
		VPowerLibrary.Entry entry = CompoundVPowerSelector.entryForEffect(giver.mobEffect);
		// The selection change and its message happen only for bindable library entries; the
		// giver's effect is applied either way.
		if (entry != null && CompoundVPowerSelector.isBindable(entry)) {
			CompoundVPowerSelector.setSelection(player, entry.id());
			player.m_5661_(Component.m_237110_("message.compound_v_tweaks.temp_v.extra_power", entry.displayName()), true);
		}
	}

	private static CompoundVEffectGiver randomAvailableTempPower(ServerPlayer player) {
		// The failure list is used when the random double falls below tempVBadOutcomeChance;
		// otherwise the normal power list is used. Givers whose effect the player already has are
		// excluded, and null is returned when none remain.
		List<CompoundVEffectGiver> source = player.m_217043_().m_188500_() < Config.tempVBadOutcomeChance
				? CompoundVEffectMatrix.FAILURE_MATRIX
				: CompoundVEffectMatrix.EFFECT_MATRIX;
		List<CompoundVEffectGiver> candidates = new ArrayList<>();
		for (CompoundVEffectGiver giver : source) {
			if (giver.mobEffect != null && player.m_21124_(giver.mobEffect) == null) {
				candidates.add(giver);
			}
		}
		return candidates.isEmpty() ? null : candidates.get(player.m_217043_().m_188503_(candidates.size()));
	}

	private static int temporaryCompoundVPowerCount(Iterable<MobEffectInstance> effects) {
		int count = 0;
		for (MobEffectInstance instance : effects) {
			// Counts Compound V effect instances whose m_267577_() is false.
			if (instance.m_19544_() instanceof CompoundVEffect && !instance.m_267577_()) {
				count++;
			}
		}
		return count;
	}

	@SubscribeEvent
	public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// The result of selectedPower is not used; the selected id is then sent through
			// FlightNetwork.
			CompoundVPowerSelector.selectedPower(player);
			FlightNetwork.sendSelectedPower(player, CompoundVPowerSelector.selectedId(player));
		}
	}

	@SubscribeEvent
	public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			CompoundVPowerSelector.selectedPower(player);
			FlightNetwork.sendSelectedPower(player, CompoundVPowerSelector.selectedId(player));
		}
	}

	@SubscribeEvent
	public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// Unlike login and respawn, a dimension change does not resend the selected id.
			CompoundVPowerSelector.selectedPower(player);
		}
	}
}
