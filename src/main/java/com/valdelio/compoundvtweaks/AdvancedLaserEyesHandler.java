/*
 * Reworks the laser-eyes powers on the server by letting each player step a heat level that scales
 * the base effect's damage and fire chance, then running that base effect with the shared Config
 * values overridden for the duration of one call. runOriginalLaser is the per-activation entry
 * point. Each beam it fires is recorded in ACTIVE_BEAMS, where findClash and updateClash match it
 * against recent opposing beams. Charge builds up per pair in ACTIVE_CLASHES until detonateClash
 * explodes the contact point and puts both users on cooldown. onServerTick expires beams, clashes
 * and idle per-player state, and drives command-spawned test dummies that fire fixed beams into
 * the same clash system. All state sits in static concurrent maps keyed by entity UUID and shared
 * by every level.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.Config;
import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.registry.EffectReg;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Subscribed to the Forge event bus so that onServerTick receives server tick events.
 */
@Mod.EventBusSubscriber(modid = "compound_v_tweaks")
public final class AdvancedLaserEyesHandler
{
	private static final int THREAT_INTENSITY = 0;
	/**
	 * Heat levels run from 1 to 5, and new players start at 3, which is the level whose damage
	 * multiplier is exactly 1.0.
	 */
	private static final int MIN_INTENSITY = 1;
	private static final int MAX_INTENSITY = 5;
	private static final int DEFAULT_INTENSITY = 3;
	/**
	 * Persistent-data keys: one marks an entity as a clash dummy, and three store its fixed aim
	 * direction.
	 */
	private static final String LASER_DUMMY_TAG = "compound_v_tweaks.laser_clash_dummy";
	private static final String LASER_DUMMY_DIR_X = "compound_v_tweaks.laser_dir_x";
	private static final String LASER_DUMMY_DIR_Y = "compound_v_tweaks.laser_dir_y";
	private static final String LASER_DUMMY_DIR_Z = "compound_v_tweaks.laser_dir_z";
	/**
	 * A beam older than this many game ticks is ignored by clash checks and purged on tick, so a
	 * held beam must be re-fired within that window to stay clashable.
	 */
	private static final int BEAM_MEMORY_TICKS = 6;
	/**
	 * Used only when reading the configured overload duration throws IllegalStateException.
	 */
	private static final int DEFAULT_CLASH_OVERLOAD_TICKS = 100;
	/**
	 * Equals 1.45 squared, so two beams clash at a base gap of 1.45 blocks, widened by their
	 * combined power.
	 */
	private static final double CLASH_DISTANCE_SQR = 2.1025D;
	/**
	 * Each point of power difference pushes the contact point 0.85 blocks toward the weaker side,
	 * capped at 4.25 blocks, which a difference of 5 already reaches.
	 */
	private static final double CLASH_PUSH_BLOCKS_PER_HEAT = 0.85D;
	private static final double CLASH_MAX_PUSH_BLOCKS = 4.25D;
	private static final DustParticleOptions EYE_THREAT_PARTICLE = new DustParticleOptions(new Vector3f(1.0F, 0.03F, 0.0F), 1.08F);
	private static final DustParticleOptions CLASH_RED = new DustParticleOptions(new Vector3f(1.0F, 0.05F, 0.02F), 1.35F);
	private static final DustParticleOptions CLASH_GOLD = new DustParticleOptions(new Vector3f(1.0F, 0.78F, 0.18F), 1.25F);

	/**
	 * Per-player heat, cooldown and last-activity data, dropped after 400 idle ticks or once the
	 * power is lost.
	 */
	private static final Map<UUID, LaserState> STATES = new ConcurrentHashMap<>();
	/**
	 * At most one beam per entity UUID, replaced on every fire.
	 */
	private static final Map<UUID, ActiveBeam> ACTIVE_BEAMS = new ConcurrentHashMap<>();
	/**
	 * Clash progress per unordered pair of beam owners.
	 */
	private static final Map<ClashKey, ClashState> ACTIVE_CLASHES = new ConcurrentHashMap<>();
	/**
	 * Per-thread flag that is true only while runOriginalLaser is inside the base effect call;
	 * read via suppressOriginalLaserVisuals.
	 */
	private static final ThreadLocal<Boolean> SUPPRESS_ORIGINAL_LASER_VISUALS = ThreadLocal.withInitial(() -> false);

	private AdvancedLaserEyesHandler()
	{
	}

	/**
	 * True when the rework is enabled in config and the player currently has either the advanced
	 * or the basic laser eyes effect.
	 */
	public static boolean enabledFor(ServerPlayer player)
	{
		return CompoundVAddonConfig.ENABLE_ADVANCED_LASER_REWORK.get()
				&& (player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get()) || player.m_21023_(EffectReg.LASER_EYES_BASIC.get()));
	}

	public static boolean isLaserPower(String id)
	{
		return "laser_eyes_advanced".equals(id) || "laser_eyes_basic".equals(id);
	}

	public static boolean suppressOriginalLaserVisuals()
	{
		return Boolean.TRUE.equals(SUPPRESS_ORIGINAL_LASER_VISUALS.get());
	}

	/**
	 * Besides the rework checks, the selected power must be a laser entry whose own effect the
	 * player has right now.
	 */
	public static boolean shouldHandle(ServerPlayer player, VPowerLibrary.Entry entry)
	{
		return entry != null
				&& isLaserPower(entry.id())
				&& enabledFor(player)
				&& player.m_21023_(entry.effect().get());
	}

	/**
	 * Integer.signum makes any positive direction step up by exactly one and any negative one step
	 * down by one. Example: at heat 5, direction +3 clamps back to 5, so the "already maxed"
	 * message is shown instead of the mode line.
	 */
	public static void adjustIntensity(ServerPlayer player, int direction)
	{
		VPowerLibrary.Entry selected = CompoundVPowerSelector.selectedPower(player);
		if (!shouldHandle(player, selected))
			return;
		LaserState state = STATES.computeIfAbsent(player.m_20148_(), id -> new LaserState());
		int old = state.intensity;
		state.intensity = Mth.m_14045_(state.intensity + Integer.signum(direction), MIN_INTENSITY, MAX_INTENSITY);
		// Refreshing lastSeenTick keeps the 400-tick idle purge in onServerTick from dropping the
		// state.
		state.lastSeenTick = gameTime(player);
		if (old != state.intensity)
		{
			// For example, heat 4 gives "damage x1.45".
			String damage = "damage x" + formatMultiplier(damageMultiplier(state.intensity));
			player.m_5661_(Component.m_237113_("Laser mode " + state.intensity + "/" + MAX_INTENSITY + " " + intensityName(state.intensity) + "  " + damage).m_130940_(ChatFormatting.RED), true);
		}
		else
		{
			player.m_5661_(Component.m_237113_(state.intensity == MAX_INTENSITY ? "Laser heat already maxed." : "Laser heat already at minimum.").m_130940_(ChatFormatting.GRAY), true);
		}
		sendHud(player, state, statusText(state), 40);
	}

	/**
	 * Activations for powers this class does not handle go straight to the base effect with
	 * unchanged Config values.
	 */
	public static void runOriginalLaser(ServerPlayer player, CompoundVEffect effect, MobEffectInstance instance, ServerLevel level, boolean held)
	{
		VPowerLibrary.Entry selected = CompoundVPowerSelector.selectedPower(player);
		if (!shouldHandle(player, selected))
		{
			if (held)
				effect.holdActivate(player, instance.m_19564_(), level);
			else
				effect.activate(player, instance.m_19564_(), level);
			return;
		}
		LaserState state = STATES.computeIfAbsent(player.m_20148_(), id -> new LaserState());
		// held distinguishes a continuous hold from a single press and picks holdActivate or
		// activate below.
		state.holding = held;
		state.lastSeenTick = gameTime(player);

		// While overheated from a clash, nothing fires, and no beam is recorded.
		if (state.clashCooldownUntil > state.lastSeenTick)
		{
			if (held && player.f_19797_ % 8 == 0)
			{
				// Rounds the remaining ticks up to whole seconds, with a floor of 1. For example,
				// 21 ticks left gives (21 + 19) / 20 = 2 seconds.
				long seconds = Math.max(1L, (state.clashCooldownUntil - state.lastSeenTick + 19L) / 20L);
				sendHud(player, state, "Laser overheated " + seconds + "s", 16);
			}
			return;
		}

		boolean advanced = "laser_eyes_advanced".equals(selected.id());
		double multiplier = damageMultiplier(state.intensity);
		// If the flight handler consumes the activation to release a carried target, the normal
		// beam is skipped entirely.
		if (PoweredFlightHandler.laserReleaseCarriedTarget(player, multiplier, advanced))
		{
			sendHud(player, state, "Aerial execution", 24);
			PowerExposureSystem.recordPowerUse(player, advanced ? "advanced_laser_aerial_execution" : "laser_aerial_execution", state.intensity);
			return;
		}
		// Snapshots the global Config values so that the finally block below can restore them
		// after they are scaled for this one call.
		double oldBasicDamage = Config.laserBasicDamage;
		double oldAdvancedDamage = Config.laserAdvancedDamage;
		double oldBasicFireChance = Config.laserBasicFireChance;
		double oldAdvancedFireChance = Config.laserAdvancedFireChance;
		Config.LaserVisualMode oldVisualMode = Config.laserVisualMode;

		LaserEyeOverlaySettings overlay = LaserEyeOverlaySettings.read(player);
		Vec3 visualHit = laserVisualEndpoint(player, level, advanced);
		Vec3 start = player.m_146892_();
		Vec3 look = player.m_20252_(1.0F).m_82541_();
		// Beam width grows with heat. For example, basic at heat 3 gives 0.65 + 0.66 = 1.31, and
		// advanced at heat 5 gives 0.65 + 1.10 + 0.25 = 2.00. The result is clamped to 0.75–2.10.
		float widthScale = (float) Mth.m_14008_(0.65D + state.intensity * 0.22D + (advanced ? 0.25D : 0.0D), 0.75D, 2.10D);

		// The clash check runs before the base effect, so a clashing beam returns early and never
		// calls the base effect's damage.
		Clash clash = findClash(player, level, start, look, visualHit, state.intensity);
		if (clash != null)
		{
			Vec3 clashPoint = clash.point();
			// On overload, detonateClash has just removed this beam, so it is not re-recorded in
			// the same call.
			if (!clash.overloaded())
			{
				rememberBeam(player, level, start, clashPoint, look, state.intensity, overlay.red, overlay.green, overlay.blue);
			}

			// The clashing beam is drawn only up to the contact point and 0.55 wider than a normal
			// beam.
			FlightNetwork.sendColoredLaserBeam(player, clashPoint, overlay, widthScale + 0.55F, held ? 3 : 6);
			renderClash(level, clashPoint, clash.combinedPower(), look, clash.chargeTicks());
			if (held && player.f_19797_ % 8 == 0)
				sendHud(player, state, clash.overloaded() ? "Clash overload" : "Beam clash", 18);
			if (held && player.f_19797_ % 20 == 0)
				PowerExposureSystem.recordPowerUse(player, advanced ? "advanced_laser_clash" : "laser_clash", state.intensity);
			return;
		}

		try
		{
			// Only the selected variant's damage and fire chance are scaled. For example, an
			// advanced base damage of 10 at heat 5 becomes 20.5 for this call.
			if (advanced)
			{
				Config.laserAdvancedDamage = oldAdvancedDamage * multiplier;
				Config.laserAdvancedFireChance = scaledFireChance(oldAdvancedFireChance, state.intensity);
			}
			else
			{
				Config.laserBasicDamage = oldBasicDamage * multiplier;
				Config.laserBasicFireChance = scaledFireChance(oldBasicFireChance, state.intensity);
			}
			// Force particle mode and suppress the original visuals while the base effect runs.
			Config.laserVisualMode = Config.LaserVisualMode.PARTICLE;
			// Set only around the base effect call, so suppressOriginalLaserVisuals reports true
			// exactly while that effect runs on this thread.
			SUPPRESS_ORIGINAL_LASER_VISUALS.set(true);
			try
			{
				if (held)
					effect.holdActivate(player, instance.m_19564_(), level);
				else
					effect.activate(player, instance.m_19564_(), level);
			}
			finally
			{
				// Cleared in finally so that an exception from the base effect cannot leave
				// visuals suppressed for later calls on this thread.
				SUPPRESS_ORIGINAL_LASER_VISUALS.set(false);
			}
		}
		finally
		{
			// Restored unconditionally, so later activations and other code read the unscaled
			// Config values even if the base effect throws.
			Config.laserBasicDamage = oldBasicDamage;
			Config.laserAdvancedDamage = oldAdvancedDamage;
			Config.laserBasicFireChance = oldBasicFireChance;
			Config.laserAdvancedFireChance = oldAdvancedFireChance;
			Config.laserVisualMode = oldVisualMode;
		}

		// The beam is recorded with its visual endpoint so that opposing players' findClash can
		// see it over the next BEAM_MEMORY_TICKS ticks.
		rememberBeam(player, level, start, visualHit, look, state.intensity, overlay.red, overlay.green, overlay.blue);
		FlightNetwork.sendColoredLaserBeam(player, visualHit, overlay, widthScale, held ? 3 : 6);
		if (held && player.f_19797_ % 10 == 0)
			sendHud(player, state, statusText(state), 18);
		if (held && player.f_19797_ % 20 == 0)
			PowerExposureSystem.recordPowerUse(player, advanced ? "advanced_laser_eyes" : "laser_eyes", state.intensity <= MIN_INTENSITY ? 1 : state.intensity);
	}

	/**
	 * Casts to the first collider block within the variant's range, then looks for the first
	 * laser-hittable entity on that segment. The search box is the player's box stretched along
	 * the look vector by the segment length and grown by one block. Returns the entity hit
	 * position if any, otherwise the block endpoint.
	 */
	private static Vec3 laserVisualEndpoint(ServerPlayer player, ServerLevel level, boolean advanced)
	{
		int range = advanced ? Config.laserAdvancedRange : Config.laserBasicRange;
		Vec3 start = player.m_146892_();
		Vec3 look = player.m_20252_(1.0F).m_82541_();
		Vec3 end = laserEndpoint(level, player, start, look, range);
		AABB search = player.m_20191_().m_82369_(look.m_82490_(start.m_82554_(end))).m_82400_(1.0D);
		EntityHitResult entityHit = ProjectileUtil.m_37304_(level, player, start, end, search, AdvancedLaserEyesHandler::canHitWithLaser);
		return entityHit != null ? entityHit.m_82450_() : end;
	}

	/**
	 * Fluids are ignored, and on a miss the endpoint is the full range along the look vector.
	 */
	private static Vec3 laserEndpoint(ServerLevel level, Entity source, Vec3 start, Vec3 look, int range)
	{
		Vec3 fullEnd = start.m_82549_(look.m_82490_(range));
		BlockHitResult blockHit = level.m_45547_(new ClipContext(start, fullEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
		return blockHit.m_6662_() == HitResult.Type.MISS ? fullEnd : blockHit.m_82450_();
	}

	/**
	 * Returns null when clashes are disabled or no recent foreign beam in the same dimension
	 * qualifies. Otherwise it takes the qualifying beam whose segment passes closest to this one
	 * and hands it to updateClash.
	 */
	private static Clash findClash(Entity source, ServerLevel level, Vec3 start, Vec3 look, Vec3 end, int power)
	{
		if (!CompoundVAddonConfig.ADVANCED_LASER_BEAM_CLASHES.get())
			return null;

		long now = level.m_46467_();
		UUID sourceId = source.m_20148_();
		ActiveBeam bestOther = null;
		ClosestPoints bestPoints = null;

		for (ActiveBeam other : ACTIVE_BEAMS.values())
		{
			// A beam can never clash with its own owner's stored beam.
			if (other.owner().equals(sourceId))
				continue;
			if (!other.dimension().equals(level.m_46472_()))
				continue;
			if (now - other.tick() > BEAM_MEMORY_TICKS)
				continue;

			// Only beams roughly facing each other, each aimed toward the other's source, can clash.
			if (look.m_82526_(other.direction()) > -0.62D)
				continue;
			// Each source must lie within about 80 degrees (dot ≥ 0.18) of the other beam's
			// direction. Sources that nearly coincide skip that side's test.
			Vec3 toOtherSource = other.start().m_82546_(start);
			Vec3 toSource = start.m_82546_(other.start());
			if ((toOtherSource.m_82556_() > 0.001D && toOtherSource.m_82541_().m_82526_(look) < 0.18D)
					|| (toSource.m_82556_() > 0.001D && toSource.m_82541_().m_82526_(other.direction()) < 0.18D))
				continue;

			ClosestPoints points = closestPoints(start, end, other.start(), other.end());
			// For example, two heat-3 beams get 2.1025 + 0.48 = 2.5825, about a 1.61-block gap.
			double allowed = CLASH_DISTANCE_SQR + (power + other.power()) * 0.08D;
			// The strict less-than keeps the first beam found when two are equally close.
			if (points.distanceSqr() <= allowed && (bestPoints == null || points.distanceSqr() < bestPoints.distanceSqr()))
			{
				bestOther = other;
				bestPoints = points;
			}
		}

		if (bestOther == null)
			return null;

		return updateClash(source, level, start, look, power, bestOther, bestPoints);
	}

	/**
	 * Advances the pair's shared ClashState and computes the contact point, which is pushed toward
	 * the weaker side and kept between the two sources. It detonates once charge reaches the
	 * overload duration.
	 */
	private static Clash updateClash(Entity source, ServerLevel level, Vec3 start, Vec3 look, int power, ActiveBeam other, ClosestPoints points)
	{
		UUID sourceId = source.m_20148_();
		ClashKey key = ClashKey.of(sourceId, other.owner());
		ClashState state = ACTIVE_CLASHES.computeIfAbsent(key, ignored -> new ClashState());
		long now = level.m_46467_();
		// Both participants call this in the same tick for the same key, so this guard lets charge
		// rise only once per game tick. Charge is capped at four ticks past the overload
		// threshold.
		if (now > state.lastTick)
			state.chargeTicks = Math.min(clashOverloadTicks() + 4, state.chargeTicks + 1);
		state.lastTick = now;

		// ClashKey orders the two UUIDs, so both participants agree on which source is first. That
		// keeps the bias sign consistent whichever side makes the call.
		boolean sourceIsFirst = key.first().equals(sourceId);
		Vec3 firstStart = sourceIsFirst ? start : other.start();
		Vec3 secondStart = sourceIsFirst ? other.start() : start;
		int firstPower = sourceIsFirst ? power : other.power();
		int secondPower = sourceIsFirst ? other.power() : power;

		// The axis points from the first source to the second. When the sources coincide, the
		// caller's look vector is used with a unit length.
		Vec3 axis = secondStart.m_82546_(firstStart);
		double axisLength = axis.m_82553_();
		if (axisLength < 0.001D)
		{
			axis = look;
			axisLength = 1.0D;
		}
		else
		{
			axis = axis.m_82541_();
		}

		// Nearby beams from other users aimed along the same lane add their power to that side.
		if (CompoundVAddonConfig.ADVANCED_LASER_CLASH_TEAM_BEAMS.get())
		{
			// The first side collects allies aimed along the axis, and the second side collects
			// those aimed against it.
			firstPower += alliedBeamPower(level.m_46472_(), key.first(), key.second(), points.midpoint(), axis, now);
			secondPower += alliedBeamPower(level.m_46472_(), key.first(), key.second(), points.midpoint(), axis.m_82490_(-1.0D), now);
		}

		int combinedPower = Math.max(1, firstPower + secondPower);
		// For example, first power 5 against second power 3 gives +1.7 blocks along the axis,
		// toward the second source.
		double targetBias = Mth.m_14008_((firstPower - secondPower) * CLASH_PUSH_BLOCKS_PER_HEAT, -CLASH_MAX_PUSH_BLOCKS, CLASH_MAX_PUSH_BLOCKS);
		// Each call moves the stored bias 17% of the way to the target. Starting from 0 with a
		// target of 1.7, the first step reaches 0.289.
		state.bias += (targetBias - state.bias) * 0.17D;

		Vec3 pushed = points.midpoint().m_82549_(axis.m_82490_(state.bias));
		// The pushed point is projected onto the axis and clamped so it stays at least min(44% of
		// the gap, 2 blocks) from each source. A 10-block gap allows 2.0–8.0, and a 3-block gap
		// allows 1.32–1.68.
		double projected = pushed.m_82546_(firstStart).m_82526_(axis);
		double minDistance = Math.min(axisLength * 0.44D, 2.0D);
		double maxDistance = Math.max(minDistance, axisLength - minDistance);
		pushed = firstStart.m_82549_(axis.m_82490_(Mth.m_14008_(projected, minDistance, maxDistance)));
		state.point = pushed;

		if (state.chargeTicks >= clashOverloadTicks())
		{
			detonateClash(level, pushed, axis, combinedPower, key, key.first(), key.second(), firstPower, secondPower);
			return new Clash(pushed, points.distanceSqr(), other, state.chargeTicks, true, combinedPower);
		}

		return new Clash(pushed, points.distanceSqr(), other, state.chargeTicks, false, combinedPower);
	}

	/**
	 * Sums the power of other recent beams in the dimension whose direction is within about 42
	 * degrees of the side's push direction and which pass near the clash point. Both clash owners
	 * are excluded.
	 */
	private static int alliedBeamPower(ResourceKey<Level> dimension, UUID firstOwner, UUID secondOwner, Vec3 clashPoint, Vec3 sideDirection, long now)
	{
		if (sideDirection.m_82556_() < 0.001D)
			return 0;
		Vec3 direction = sideDirection.m_82541_();

		int bonus = 0;
		for (ActiveBeam beam : ACTIVE_BEAMS.values())
		{
			if (beam.owner().equals(firstOwner) || beam.owner().equals(secondOwner))
				continue;
			if (!beam.dimension().equals(dimension))
				continue;
			if (now - beam.tick() > BEAM_MEMORY_TICKS)
				continue;

			// Treat other Laser Eyes beams as allies only when they are pointed into the same
			// contested lane.
			if (beam.direction().m_82526_(direction) < 0.74D)
				continue;
			double distance = distancePointToSegment(clashPoint, beam.start(), beam.end());
			// The reach grows with power. For example, a heat-5 beam counts within 2.95 blocks.
			if (distance <= 2.15D + beam.power() * 0.16D)
				bonus += beam.power();
		}
		return bonus;
	}

	/**
	 * Projects the point onto the segment with t clamped to [0, 1]. A near-zero-length segment
	 * falls back to the distance from start.
	 */
	private static double distancePointToSegment(Vec3 point, Vec3 start, Vec3 end)
	{
		Vec3 segment = end.m_82546_(start);
		double lengthSqr = segment.m_82556_();
		if (lengthSqr <= 0.0000001D)
			return point.m_82554_(start);

		double t = Mth.m_14008_(point.m_82546_(start).m_82526_(segment) / lengthSqr, 0.0D, 1.0D);
		return point.m_82554_(start.m_82549_(segment.m_82490_(t)));
	}

	/**
	 * Replaces the entity's previous beam, stamping it with the current game time and clamping
	 * power to 1–5.
	 */
	private static void rememberBeam(Entity source, ServerLevel level, Vec3 start, Vec3 end, Vec3 look, int power, int red, int green, int blue)
	{
		ACTIVE_BEAMS.put(source.m_20148_(), new ActiveBeam(
				source.m_20148_(),
				level.m_46472_(),
				start,
				end,
				look.m_82541_(),
				Mth.m_14045_(power, MIN_INTENSITY, MAX_INTENSITY),
				red,
				green,
				blue,
				level.m_46467_()));
	}

	/**
	 * Purely visual effects whose amount and size scale with combined power and with charge, the
	 * fraction 0–1 of the overload duration. For example, power 6 at charge 0.5 gives 10 + 18 + 9
	 * = 37 sparks, clamped to 12–54.
	 */
	private static void renderClash(ServerLevel level, Vec3 point, int power, Vec3 axis, int chargeTicks)
	{
		double charge = Mth.m_14008_((double) chargeTicks / clashOverloadTicks(), 0.0D, 1.0D);
		int sparks = Mth.m_14045_(10 + power * 3 + (int) (charge * 18.0D), 12, 54);
		double orbRadius = 0.18D + power * 0.018D + charge * 0.34D;
		// Builds a basis perpendicular to the beam axis. A vertical axis has a zero cross product
		// with up, so x is used as the side vector.
		Vec3 forward = axis.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : axis.m_82541_();
		Vec3 side = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
		if (side.m_82556_() < 0.001D)
			side = new Vec3(1.0D, 0.0D, 0.0D);
		side = side.m_82541_();
		Vec3 up = side.m_82537_(forward).m_82541_();

		level.m_8767_(CLASH_RED, point.f_82479_, point.f_82480_, point.f_82481_, sparks, 0.16D + charge * 0.12D, 0.16D + charge * 0.12D, 0.16D + charge * 0.12D, 0.055D);
		level.m_8767_(CLASH_GOLD, point.f_82479_, point.f_82480_, point.f_82481_, Math.max(8, sparks / 2), 0.22D + charge * 0.16D, 0.22D + charge * 0.16D, 0.22D + charge * 0.16D, 0.04D);
		level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 8 + power + (int) (charge * 16.0D), 0.25D, 0.25D, 0.25D, 0.08D + charge * 0.05D);

		// Orb points rotate with game time, so successive ticks draw a spinning ring around the
		// contact point.
		double time = level.m_46467_() * 0.42D;
		int orbPoints = 10 + power + (int) (charge * 12.0D);
		for (int i = 0; i < orbPoints; i++)
		{
			double angle = time + i * (Math.PI * 2.0D / orbPoints);
			double bob = Math.sin(angle * 1.7D) * orbRadius * 0.55D;
			Vec3 orb = point.m_82549_(side.m_82490_(Math.cos(angle) * orbRadius)).m_82549_(up.m_82490_(Math.sin(angle) * orbRadius * 0.7D + bob * 0.25D));
			level.m_8767_(i % 2 == 0 ? CLASH_GOLD : CLASH_RED, orb.f_82479_, orb.f_82480_, orb.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}

		// Arcs alternate left and right, and their count grows by one per two points of power.
		for (int i = 0; i < 3 + power / 2; i++)
		{
			double sign = i % 2 == 0 ? 1.0D : -1.0D;
			Vec3 start = point.m_82549_(side.m_82490_(sign * orbRadius * 0.65D));
			Vec3 end = point.m_82549_(side.m_82490_(sign * (orbRadius + 0.7D + level.f_46441_.m_188500_() * (0.6D + charge))));
			end = end.m_82549_(up.m_82490_((level.f_46441_.m_188500_() - 0.5D) * (0.65D + charge)));
			renderClashArc(level, start, end, 3 + (int) (charge * 3.0D));
		}

		// The sound plays every fifth tick rather than every call.
		if (level.m_46467_() % 5L == 0L)
		{
			float volume = (float) (0.35D + charge * 0.85D);
			float pitch = (float) (1.18D + charge * 0.42D);
			level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_11739_, SoundSource.PLAYERS, volume, pitch);
		}

		// An extra burst appears only above 72% charge.
		if (charge > 0.72D && level.m_46467_() % 8L == 0L)
			level.m_8767_(ParticleTypes.f_123747_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
	}

	/**
	 * Draws segments + 1 jittered points from start to end, each displaced up to ±0.09 sideways
	 * and vertically. Every other point also gets a gold dust.
	 */
	private static void renderClashArc(ServerLevel level, Vec3 start, Vec3 end, int segments)
	{
		Vec3 delta = end.m_82546_(start);
		Vec3 side = delta.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
		if (side.m_82556_() < 0.001D)
			side = new Vec3(1.0D, 0.0D, 0.0D);
		side = side.m_82541_();

		for (int i = 0; i <= segments; i++)
		{
			double t = i / (double) segments;
			Vec3 point = start.m_82549_(delta.m_82490_(t)).m_82549_(side.m_82490_((level.f_46441_.m_188500_() - 0.5D) * 0.18D)).m_82520_(0.0D, (level.f_46441_.m_188500_() - 0.5D) * 0.18D, 0.0D);
			level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			if (i % 2 == 0)
				level.m_8767_(CLASH_GOLD, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
	}

	/**
	 * Ends the clash by clearing the pair entry and both beams so charge restarts from zero. It
	 * then applies cooldowns, spawns effects and an optional block explosion, and knocks back and
	 * damages entities within the radius, scaled by distance.
	 */
	private static void detonateClash(ServerLevel level, Vec3 point, Vec3 axis, int power, ClashKey key, UUID firstId, UUID secondId, int firstPower, int secondPower)
	{
		ACTIVE_CLASHES.remove(key);
		ACTIVE_BEAMS.remove(firstId);
		ACTIVE_BEAMS.remove(secondId);

		int sharedCooldown = CompoundVAddonConfig.ADVANCED_LASER_CLASH_POST_OVERLOAD_COOLDOWN_SECONDS.get();
		applyClashCooldown(level, firstId, sharedCooldown, "Clash cooldown");
		applyClashCooldown(level, secondId, sharedCooldown, "Clash cooldown");

		// The weaker side gets a separate overheat on top of the shared cooldown.
		int loserOverheat = CompoundVAddonConfig.ADVANCED_LASER_CLASH_LOSER_OVERHEAT_SECONDS.get();
		// applyClashCooldown keeps the later end tick, so the loser's lockout ends at whichever of
		// the two timers finishes last rather than their sum. Equal powers produce no loser.
		if (firstPower != secondPower && loserOverheat > 0)
			applyClashCooldown(level, firstPower < secondPower ? firstId : secondId, loserOverheat, "Laser overpowered");

		// For example, power 6 gives a radius of 4.64 and a base damage of 11.5. Power 1 is
		// clamped up to a radius of 3.0 and a damage of 6.
		double radius = Mth.m_14008_(2.6D + power * 0.34D, 3.0D, 7.0D);
		float damage = (float) (Mth.m_14008_(4.0D + power * 1.25D, 6.0D, 18.0D) * CompoundVAddonConfig.ADVANCED_LASER_CLASH_DAMAGE_MULTIPLIER.get());

		level.m_8767_(ParticleTypes.f_123812_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		level.m_8767_(ParticleTypes.f_123747_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.0D, 0.0D, 0.0D, 0.0D);
		level.m_8767_(CLASH_GOLD, point.f_82479_, point.f_82480_, point.f_82481_, 64 + power * 6, radius * 0.16D, radius * 0.16D, radius * 0.16D, 0.12D);
		level.m_8767_(CLASH_RED, point.f_82479_, point.f_82480_, point.f_82481_, 46 + power * 5, radius * 0.14D, radius * 0.14D, radius * 0.14D, 0.10D);
		level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 38 + power * 4, radius * 0.22D, radius * 0.18D, radius * 0.22D, 0.20D);
		level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, (float) (1.20D + power * 0.08D), 0.82F);

		// The block-affecting explosion runs only when no-grief is off, with its power clamped to
		// 0.8–3.
		if (!CompoundVAddonConfig.ADVANCED_LASER_CLASH_NO_GRIEF.get())
			level.m_255391_(null, point.f_82479_, point.f_82480_, point.f_82481_, (float) Mth.m_14008_(radius * 0.32D, 0.8D, 3.0D), false, Level.ExplosionInteraction.TNT);

		AABB area = new AABB(point, point).m_82400_(radius);
		for (Entity entity : level.m_6249_(null, area, candidate -> candidate.m_6084_() && candidate.m_20238_(point) <= radius * radius))
		{
			Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
			Vec3 away = center.m_82546_(point);
			// Falloff is linear from 1 at the point to 0 at the radius, measured from at least
			// 0.35 blocks. For example, a radius of 5 and a distance of 2.5 give 0.5.
			double distance = Math.max(0.35D, away.m_82553_());
			double falloff = Mth.m_14008_(1.0D - distance / radius, 0.0D, 1.0D);
			double knockbackScale = CompoundVAddonConfig.ADVANCED_LASER_CLASH_KNOCKBACK_MULTIPLIER.get();
			Vec3 push = away.m_82541_().m_82490_((1.15D + power * 0.08D) * falloff * knockbackScale).m_82520_(0.0D, (0.28D + falloff * 0.44D) * knockbackScale, 0.0D);
			entity.m_20256_(entity.m_20184_().m_82549_(push));
			entity.f_19864_ = true;

			if (entity instanceof LivingEntity living)
			{
				living.m_6469_(level.m_269111_().m_269425_(), damage * (float) falloff);
				// Ignition requires a combined power of at least 8. For example, power 9 burns for
				// 5 seconds.
				if (CompoundVAddonConfig.ADVANCED_LASER_CLASH_IGNITES_TARGETS.get() && power >= 8)
					living.m_20254_(2 + power / 3);
			}
		}
	}

	/**
	 * Applies only to players in this level, so dummies and absent owners get nothing. The end
	 * tick is game time plus seconds × 20, and an existing longer cooldown is never shortened.
	 */
	private static void applyClashCooldown(ServerLevel level, UUID owner, int seconds, String message)
	{
		if (seconds <= 0)
			return;
		Entity entity = level.m_8791_(owner);
		if (!(entity instanceof ServerPlayer player))
			return;
		LaserState state = STATES.computeIfAbsent(owner, id -> new LaserState());
		long until = level.m_46467_() + seconds * 20L;
		state.clashCooldownUntil = Math.max(state.clashCooldownUntil, until);
		state.lastSeenTick = level.m_46467_();
		sendHud(player, state, message + " " + seconds + "s", Math.max(20, seconds * 20));
	}

	/**
	 * Closest points between segments p1→q1 and p2→q2, with s and t as clamped parameters along
	 * each. Returns the midpoint of the two closest points and their squared distance.
	 */
	private static ClosestPoints closestPoints(Vec3 p1, Vec3 q1, Vec3 p2, Vec3 q2)
	{
		Vec3 d1 = q1.m_82546_(p1);
		Vec3 d2 = q2.m_82546_(p2);
		Vec3 r = p1.m_82546_(p2);
		double a = d1.m_82526_(d1);
		double e = d2.m_82526_(d2);
		double f = d2.m_82526_(r);

		// Both segments degenerate to points, so their midpoint and separation are returned
		// directly.
		if (a <= 0.0000001D && e <= 0.0000001D)
			return new ClosestPoints(p1.m_82549_(p2).m_82490_(0.5D), p1.m_82557_(p2));

		double s;
		double t;
		if (a <= 0.0000001D)
		{
			s = 0.0D;
			t = Mth.m_14008_(f / e, 0.0D, 1.0D);
		}
		else
		{
			double c = d1.m_82526_(r);
			if (e <= 0.0000001D)
			{
				t = 0.0D;
				s = Mth.m_14008_(-c / a, 0.0D, 1.0D);
			}
			else
			{
				double b = d1.m_82526_(d2);
				double denom = a * e - b * b;
				// Parallel segments give a zero denominator, so s is pinned to 0 and t follows
				// from it.
				s = denom != 0.0D ? Mth.m_14008_((b * f - c * e) / denom, 0.0D, 1.0D) : 0.0D;
				t = (b * s + f) / e;

				// If t falls outside the second segment, t is clamped and s is recomputed for that
				// endpoint.
				if (t < 0.0D)
				{
					t = 0.0D;
					s = Mth.m_14008_(-c / a, 0.0D, 1.0D);
				}
				else if (t > 1.0D)
				{
					t = 1.0D;
					s = Mth.m_14008_((b - c) / a, 0.0D, 1.0D);
				}
			}
		}

		Vec3 c1 = p1.m_82549_(d1.m_82490_(s));
		Vec3 c2 = p2.m_82549_(d2.m_82490_(t));
		return new ClosestPoints(c1.m_82549_(c2).m_82490_(0.5D), c1.m_82557_(c2));
	}

	/**
	 * Entity filter for the visual endpoint raycast: the entity must be alive and pickable.
	 */
	private static boolean canHitWithLaser(Entity entity)
	{
		return entity.m_6084_() && entity.m_6087_();
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event)
	{
		// Runs once per server tick at the END phase, using the overworld's game time for every
		// expiry check.
		if (event.phase != TickEvent.Phase.END)
			return;
		long now = event.getServer().m_129783_().m_46467_();

		ACTIVE_BEAMS.entrySet().removeIf(entry -> now - entry.getValue().tick() > BEAM_MEMORY_TICKS);
		ACTIVE_CLASHES.entrySet().removeIf(entry -> now - entry.getValue().lastTick > BEAM_MEMORY_TICKS);

		Iterator<Map.Entry<UUID, LaserState>> iterator = STATES.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<UUID, LaserState> entry = iterator.next();
			// Drops states untouched for 400 ticks (20 seconds).
			if (now - entry.getValue().lastSeenTick > 400L)
				iterator.remove();
		}
		// Players who still have state but no longer pass enabledFor lose it, and their HUD is
		// cleared with zeros and an empty status.
		for (ServerPlayer player : event.getServer().m_6846_().m_11314_())
		{
			LaserState state = STATES.get(player.m_20148_());
			if (state == null || enabledFor(player))
				continue;
			STATES.remove(player.m_20148_());
			FlightNetwork.sendAdvancedLaserHud(player, 0, 0, "", 0);
		}

		for (ServerLevel level : event.getServer().m_129785_())
			tickLaserDummies(level);
	}

	/**
	 * Spawns a zombie three blocks ahead, named and tagged as a dummy. It stores the player's
	 * current look vector in persistent data, which tickLaserDummies reads to fire a fixed beam
	 * every tick.
	 */
	public static int spawnLaserClashDummy(CommandSourceStack source) throws CommandSyntaxException
	{
		ServerPlayer player = source.m_81375_();
		ServerLevel level = player.m_284548_();
		Vec3 look = player.m_20252_(1.0F).m_82541_();
		Vec3 pos = player.m_20182_().m_82549_(look.m_82490_(3.0D));

		Zombie dummy = EntityType.f_20501_.m_20615_(level);
		// Returns 0 as the command result when the entity cannot be created.
		if (dummy == null)
		{
			source.m_81352_(Component.m_237113_("Could not create laser clash dummy."));
			return 0;
		}

		dummy.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_146908_(), player.m_146909_());
		dummy.m_5616_(player.m_6080_());
		dummy.m_21557_(true);
		dummy.m_20331_(true);
		dummy.m_20225_(true);
		dummy.m_21530_();
		dummy.m_6593_(Component.m_237113_("Laser Clash Dummy"));
		dummy.m_20340_(true);
		dummy.getPersistentData().m_128379_(LASER_DUMMY_TAG, true);
		dummy.getPersistentData().m_128347_(LASER_DUMMY_DIR_X, look.f_82479_);
		dummy.getPersistentData().m_128347_(LASER_DUMMY_DIR_Y, look.f_82480_);
		dummy.getPersistentData().m_128347_(LASER_DUMMY_DIR_Z, look.f_82481_);
		level.m_7967_(dummy);
		source.m_288197_(() -> Component.m_237113_("Spawned a laser clash dummy. Fire into its beam to test clashes."), true);
		return 1;
	}

	/**
	 * Discards every tagged mob in all loaded levels and returns how many were removed.
	 */
	public static int clearLaserClashDummies(CommandSourceStack source)
	{
		int removed = 0;
		for (ServerLevel level : source.m_81377_().m_129785_())
		{
			for (Entity entity : level.m_8583_())
			{
				if (entity instanceof Mob mob && isLaserDummy(mob))
				{
					mob.m_146870_();
					removed++;
				}
			}
		}
		// Copied into an effectively final local so the message lambda can capture it.
		int count = removed;
		source.m_288197_(() -> Component.m_237113_("Removed " + count + " laser clash dummy/dummies."), true);
		return removed;
	}

	/**
	 * Each tagged mob fires a beam at default heat and advanced range through the same findClash
	 * path as players. When not overloaded, the beam is recorded so players can clash with it.
	 */
	private static void tickLaserDummies(ServerLevel level)
	{
		for (Entity entity : level.m_8583_())
		{
			if (!(entity instanceof Mob mob) || !isLaserDummy(mob))
				continue;

			// The dummy's fire is cleared every tick.
			mob.m_20254_(0);
			Vec3 direction = laserDummyDirection(mob);
			// Missing direction keys read as zero, so a zero vector falls back to the mob's own
			// view direction.
			if (direction.m_82556_() < 0.001D)
				direction = mob.m_20154_();
			direction = direction.m_82541_();

			Vec3 start = mob.m_146892_();
			Vec3 end = laserEndpoint(level, mob, start, direction, Config.laserAdvancedRange);
			Clash clash = findClash(mob, level, start, direction, end, DEFAULT_INTENSITY);
			if (clash != null)
			{
				end = clash.point();
				renderClash(level, end, clash.combinedPower(), direction, clash.chargeTicks());
			}
			if (clash == null || !clash.overloaded())
				rememberBeam(mob, level, start, end, direction, DEFAULT_INTENSITY, 255, 32, 24);
			FlightNetwork.sendColoredLaserBeam(mob, end, 255, 32, 24, clash == null ? 1.35F : 1.85F, 3);
		}
	}

	private static boolean isLaserDummy(Mob mob)
	{
		return mob.getPersistentData().m_128471_(LASER_DUMMY_TAG);
	}

	private static Vec3 laserDummyDirection(Mob mob)
	{
		return new Vec3(mob.getPersistentData().m_128459_(LASER_DUMMY_DIR_X), mob.getPersistentData().m_128459_(LASER_DUMMY_DIR_Y), mob.getPersistentData().m_128459_(LASER_DUMMY_DIR_Z));
	}

	/**
	 * Heat 3 is the neutral 1.0. Heat 1 deals 8% of base damage and heat 5 deals 205%.
	 */
	private static double damageMultiplier(int intensity)
	{
		return switch (Mth.m_14045_(intensity, MIN_INTENSITY, MAX_INTENSITY))
		{
			case 1 -> 0.08D;
			case 2 -> 0.40D;
			case 3 -> 1.0D;
			case 4 -> 1.45D;
			case 5 -> 2.05D;
			default -> 1.0D;
		};
	}

	/**
	 * The scaled chance is clamped to a probability. For example, base 0.6 at heat 5 becomes 1.2
	 * and then 1.0, and heat 1 never ignites.
	 */
	private static double scaledFireChance(double baseChance, int intensity)
	{
		double scale = switch (Mth.m_14045_(intensity, MIN_INTENSITY, MAX_INTENSITY))
		{
			case 1 -> 0.0D;
			case 2 -> 0.25D;
			case 3 -> 1.0D;
			case 4 -> 1.35D;
			case 5 -> 2.0D;
			default -> 1.0D;
		};
		return Mth.m_14008_(baseChance * scale, 0.0D, 1.0D);
	}

	/**
	 * Heat is sent as intensity × 20 percent, and damage as the multiplier in percent, for example
	 * 205 at heat 5.
	 */
	private static void sendHud(ServerPlayer player, LaserState state, String status, int ticks)
	{
		int heatPercent = Mth.m_14045_(state.intensity * 100 / MAX_INTENSITY, 0, 100);
		int damagePercent = Mth.m_14045_((int) Math.round(damageMultiplier(state.intensity) * 100.0D), 0, 250);
		FlightNetwork.sendAdvancedLaserHud(player, heatPercent, damagePercent, status, ticks);
	}


	/**
	 * Threat display: two red dust points just below and ahead of the eyes, a periodic low sound,
	 * and mob frightening. A single press makes a bigger burst and a longer HUD message than each
	 * tick of a hold.
	 */
	private static void threaten(ServerPlayer player, ServerLevel level, LaserState state, boolean advanced, boolean held)
	{
		Vec3 look = player.m_20252_(1.0F).m_82541_();
		Vec3 eye = player.m_146892_();
		// The horizontal perpendicular to the look vector offsets the two eye glows 0.18 blocks to
		// each side. Looking straight up or down uses x instead.
		Vec3 side = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);
		if (side.m_82556_() < 0.001D)
			side = new Vec3(1.0D, 0.0D, 0.0D);
		side = side.m_82541_().m_82490_(0.18D);
		Vec3 glowBase = eye.m_82549_(look.m_82490_(0.22D)).m_82520_(0.0D, -0.08D, 0.0D);

		int count = held ? 2 : 5;
		level.m_8767_(EYE_THREAT_PARTICLE, glowBase.f_82479_ + side.f_82479_, glowBase.f_82480_ + side.f_82480_, glowBase.f_82481_ + side.f_82481_, count, 0.015D, 0.015D, 0.015D, 0.0D);
		level.m_8767_(EYE_THREAT_PARTICLE, glowBase.f_82479_ - side.f_82479_, glowBase.f_82480_ - side.f_82480_, glowBase.f_82481_ - side.f_82481_, count, 0.015D, 0.015D, 0.015D, 0.0D);
		if (player.f_19797_ % 8 == 0)
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_12374_, SoundSource.PLAYERS, 0.32F, advanced ? 0.55F : 0.70F);
		if (player.f_19797_ % 5 == 0 || !held)
			frightenMobs(player, level, look);

		if (held && player.f_19797_ % 10 == 0)
			sendHud(player, state, "Threaten: eyes only", 18);
		else if (!held)
			sendHud(player, state, "Threaten flash", 24);
		if (held && player.f_19797_ % 30 == 0)
			PowerExposureSystem.recordPowerUse(player, advanced ? "advanced_laser_threaten" : "laser_threaten", 1);
	}

	/**
	 * Each mob not allied to the player must be alive, within range, inside a cone of about 63
	 * degrees (dot ≥ 0.46) and in line of sight. Such a mob loses its target and is sent 7–11
	 * blocks directly away horizontally, with a small shove.
	 */
	private static void frightenMobs(ServerPlayer player, ServerLevel level, Vec3 look)
	{
		double range = CompoundVAddonConfig.ADVANCED_LASER_THREAT_RANGE.get();
		Vec3 eye = player.m_146892_();
		AABB area = player.m_20191_().m_82369_(look.m_82490_(range)).m_82377_(5.0D, 3.0D, 5.0D);
		for (Mob mob : level.m_6443_(Mob.class, area, candidate -> candidate.m_6084_() && !candidate.m_7307_(player)))
		{
			Vec3 mobCenter = mob.m_20182_().m_82520_(0.0D, mob.m_20206_() * 0.5D, 0.0D);
			Vec3 toMob = mobCenter.m_82546_(eye);
			double distance = toMob.m_82553_();
			if (distance < 0.1D || distance > range)
				continue;
			if (toMob.m_82541_().m_82526_(look) < 0.46D)
				continue;
			if (!player.m_142582_(mob))
				continue;

			Vec3 away = mob.m_20182_().m_82546_(player.m_20182_());
			// A mob standing at the player's horizontal position flees opposite the look direction
			// instead.
			if (away.m_165925_() < 0.01D)
				away = look.m_82490_(-1.0D);
			Vec3 run = new Vec3(away.f_82479_, 0.0D, away.f_82481_).m_82541_();
			Vec3 escape = mob.m_20182_().m_82549_(run.m_82490_(7.0D + level.f_46441_.m_188500_() * 4.0D));
			mob.m_6710_(null);
			mob.m_21573_().m_26519_(escape.f_82479_, escape.f_82480_, escape.f_82481_, 1.35D);
			mob.m_20256_(mob.m_20184_().m_82549_(run.m_82490_(0.14D)).m_82520_(0.0D, 0.05D, 0.0D));
			mob.f_19812_ = true;

			if (mob.f_19797_ % 10 == 0)
				level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.65D, mob.m_20189_(), 2, 0.2D, 0.2D, 0.2D, 0.01D);
		}
	}

	private static String formatMultiplier(double value)
	{
		// Locale.ROOT keeps a dot as the decimal separator whatever the server locale.
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static String statusText(LaserState state)
	{
		return state.intensity + "/" + MAX_INTENSITY + " " + intensityName(state.intensity);
	}

	private static String intensityName(int intensity)
	{
		return switch (Mth.m_14045_(intensity, MIN_INTENSITY, MAX_INTENSITY))
		{
			case 1 -> "Warning";
			case 2 -> "Sting";
			case 3 -> "Burn";
			case 4 -> "Sear";
			case 5 -> "Melt";
			default -> "Burn";
		};
	}

	/**
	 * The configured overload duration is clamped to 20–600 ticks.
	 */
	private static int clashOverloadTicks()
	{
		try
		{
			return Mth.m_14045_(CompoundVAddonConfig.ADVANCED_LASER_CLASH_OVERLOAD_TICKS.get(), 20, 600);
		}
		catch (IllegalStateException ignored)
		{
			return DEFAULT_CLASH_OVERLOAD_TICKS;
		}
	}

	private static long gameTime(ServerPlayer player)
	{
		return player.m_284548_().m_46467_();
	}

	/**
	 * Mutable per-player record stored in STATES. clashCooldownUntil is an absolute game tick.
	 */
	private static final class LaserState
	{
		private int intensity = DEFAULT_INTENSITY;
		private boolean holding;
		private long lastSeenTick;
		private long clashCooldownUntil;
	}

	/**
	 * Snapshot of one beam at the tick it was fired; power is already clamped to 1–5.
	 */
	private record ActiveBeam(UUID owner, ResourceKey<Level> dimension, Vec3 start, Vec3 end, Vec3 direction, int power, int red, int green, int blue, long tick)
	{
	}

	/**
	 * Result of one clash update. overloaded is true only on the call that triggered
	 * detonateClash.
	 */
	private record Clash(Vec3 point, double distanceSqr, ActiveBeam other, int chargeTicks, boolean overloaded, int combinedPower)
	{
	}

	/**
	 * Per-pair progress: the smoothed push bias along the axis, the accumulated charge ticks, and
	 * the last tick charge advanced.
	 */
	private static final class ClashState
	{
		private double bias;
		private int chargeTicks;
		private long lastTick;
		private Vec3 point = Vec3.f_82478_;
	}

	private record ClosestPoints(Vec3 midpoint, double distanceSqr)
	{
	}

	/**
	 * Unordered pair key, so (A, B) and (B, A) map to the same clash entry.
	 */
	private record ClashKey(UUID first, UUID second)
	{
		private static ClashKey of(UUID a, UUID b)
		{
			return a.compareTo(b) <= 0 ? new ClashKey(a, b) : new ClashKey(b, a);
		}
	}

}
