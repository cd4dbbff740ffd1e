/*
 * Draws animated blue-white lightning lines around players who have the stormfront effect or the
 * client stormfront visual, once the level's translucent blocks are drawn. onRenderLevel checks
 * the stage and config, shifts the pose stack into camera-relative space, and asks shouldRender
 * about each player before renderPlayerBolts places that player's bolts. Bolt endpoints start at
 * four body anchors and follow either a hover path that drops toward the ground or a streamer path
 * trailing behind fast motion. drawBolt splits each bolt into jittered segments, and
 * renderLightningLine writes vertex pairs into one shared line buffer that is flushed after all
 * players.
 */
package com.valdelio.compoundvtweaks.client;

import blueduck.compound_v.registry.EffectReg;

import com.valdelio.compoundvtweaks.ClientFlightState;
import com.valdelio.compoundvtweaks.CompoundVAddonConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Registered on the Forge event bus for the client side only.
 */
@Mod.EventBusSubscriber(modid = "compound_v_tweaks", value = Dist.CLIENT)
public final class ClientStormfrontLightningRenderer {
	/**
	 * Holds only static handlers and helpers, so it is never instantiated.
	 */
	private ClientStormfrontLightningRenderer() {
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// The event fires once per stage each frame, so drawing at a single stage keeps bolts from
		// being emitted several times per frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
			return;
		}

		if (!CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_STORMFRONT_LIGHTNING.get()) {
			return;
		}

		Minecraft minecraft = Minecraft.m_91087_();
		// A loaded level and a local player are both required, and drawing also stops when the
		// options flag checked here is set.
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
			return;
		}

		PoseStack poseStack = event.getPoseStack();
		Vec3 cameraPos = event.getCamera().m_90583_();
		MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
		VertexConsumer consumer = buffers.m_6299_(RenderType.m_110504_());
		float partialTick = event.getPartialTick();

		// The push and the translation by the negative camera position let every helper work in
		// world coordinates, and the matching pop restores the stack for later renderers.
		poseStack.m_85836_();
		poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
		// Line width is global render state, so it is set back to 1.0 after the loop.
		RenderSystem.lineWidth(2.5F);

		for (AbstractClientPlayer player : minecraft.f_91073_.m_6907_()) {
			if (!shouldRender(player, minecraft)) {
				continue;
			}

			renderPlayerBolts(poseStack, consumer, player, partialTick);
		}

		RenderSystem.lineWidth(1.0F);
		poseStack.m_85849_();
		// Ending the batch draws the queued lines of every player in one go.
		buffers.m_109912_(RenderType.m_110504_());
	}

	private static boolean shouldRender(AbstractClientPlayer player, Minecraft minecraft) {
		boolean stormfrontVisual = ClientPoweredFlightVisuals.isStormfrontActive(player.m_19879_());
		// A player qualifies through either the server-side effect or the client-side visual keyed
		// by entity id.
		if (!player.m_21023_(EffectReg.STORMFRONT.get()) && !stormfrontVisual) {
			return false;
		}

		if (player.m_20145_()) {
			return false;
		}

		// The local player is skipped when this camera-type check passes.
		if (player == minecraft.f_91074_ && minecraft.f_91066_.m_92176_().m_90612_()) {
			return false;
		}

		// For the local player, flight is read directly from ClientFlightState, the abilities flag
		// or the m_21255_ state, with no motion test.
		if (player == minecraft.f_91074_) {
			return stormfrontVisual || ClientFlightState.isActive() || player.m_150110_().f_35935_
					|| player.m_21255_();
		}

		// Other players can also qualify through a motion test: airborne with squared speed above
		// 0.035, about 0.187 blocks per tick.
		return stormfrontVisual
				|| player.m_150110_().f_35935_
				|| player.m_21255_()
				|| (!player.m_20096_() && player.m_20184_().m_82556_() > 0.035);
	}

	private static void renderPlayerBolts(PoseStack poseStack, VertexConsumer consumer, AbstractClientPlayer player, float partialTick) {
		Vec3[] anchors = anchors(player, partialTick);
		int density = Mth.m_14045_(CompoundVAddonConfig.POWERED_FLIGHT_STORMFRONT_LIGHTNING_DENSITY.get(), 0, 12);
		// anchors always has four entries, so at most four bolts are drawn even though density
		// allows up to 12.
		int bolts = Math.min(anchors.length, density);
		// Density 0 returns here, so not even the connecting arc is drawn.
		if (bolts <= 0) {
			return;
		}

		// Tick count plus partial tick gives a continuous time that drives wobble and the noise
		// frames.
		double age = player.f_19797_ + partialTick;
		Vec3 motion = player.m_20184_();
		double speed = motion.m_82553_();
		// Above 0.28 blocks per tick, bolts switch from hover style to streamers trailing behind
		// the motion.
		boolean streamerMode = speed > 0.28;
		// With squared speed above 0.0025, trail points against the motion with length 1.35 +
		// min(2.8, 1.5 * speed); speed 0.2 gives 1.65. Slower players get a short 0.35 offset
		// behind their facing.
		Vec3 trail = motion.m_82556_() > 0.0025
				? motion.m_82541_().m_82490_(-(1.35 + Math.min(2.8, speed * 1.5)))
				: forward(player).m_82490_(-0.35);
		for (int i = 0; i < bolts; i++) {
			Vec3 start = anchors[i];
			Vec3 end = streamerMode
					? flightStreamerEnd(player, start, motion, i, age)
					: hoverBoltEnd(player, start, trail, i, age);
			// Mixing both UUID halves with a per-index multiple gives each bolt of each player its
			// own stable shape.
			long seed = player.m_20148_().getMostSignificantBits() ^ player.m_20148_().getLeastSignificantBits() ^ (i * 0x9E3779B97F4A7C15L);
			// Streamers use 7 or 8 segments and hover bolts 8 to 10, alternating by index.
			drawBolt(poseStack, consumer, start, end, seed, age, streamerMode ? 7 + (i % 2) : 8 + (i % 3));
		}

		// Indices 0 and 1 exist even when only one bolt was drawn, so a six-segment arc between
		// these anchors is always added.
		Vec3 leftHand = anchors[0];
		Vec3 rightHand = anchors[1];
		drawBolt(poseStack, consumer, leftHand, rightHand, player.m_20148_().getLeastSignificantBits() ^ 0x5DEECE66DL, age, 6);

		if (streamerMode) {
			renderFlightWake(poseStack, consumer, player, anchors, motion, age);
		}
	}

	private static Vec3[] anchors(AbstractClientPlayer player, float partialTick) {
		Vec3 pos = interpolatedPosition(player, partialTick);
		Vec3 right = right(player);
		Vec3 forward = forward(player);
		double height = player.m_20206_();
		Vec3 torso = pos.m_82520_(0.0, height * 0.62, 0.0);
		// Anchors 0 and 1 sit 0.62 to either side of a point at 62% of the height, 0.12 forward
		// and 0.08 lower; anchors 2 and 3 sit 0.26 to each side, 0.08 back and 0.2 above the feet.
		return new Vec3[] {
				torso.m_82549_(right.m_82490_(-0.62)).m_82549_(forward.m_82490_(0.12)).m_82520_(0.0, -0.08, 0.0),
				torso.m_82549_(right.m_82490_(0.62)).m_82549_(forward.m_82490_(0.12)).m_82520_(0.0, -0.08, 0.0),
				pos.m_82549_(right.m_82490_(-0.26)).m_82549_(forward.m_82490_(-0.08)).m_82520_(0.0, 0.20, 0.0),
				pos.m_82549_(right.m_82490_(0.26)).m_82549_(forward.m_82490_(-0.08)).m_82520_(0.0, 0.20, 0.0)
		};
	}

	private static Vec3 hoverBoltEnd(AbstractClientPlayer player, Vec3 start, Vec3 trail, int index, double age) {
		Vec3 right = right(player);
		double speed = player.m_20184_().m_82553_();
		// Reach grows with speed inside 2.8 to 7.5; speed 0.2 gives 2.8 + 0.27 = 3.07.
		double reach = Mth.m_14008_(2.8 + speed * 1.35, 2.8, 7.5);
		double wobble = Math.sin(age * 0.37 + index * 1.9) * 0.45;
		Vec3 natural = start.m_82549_(trail)
				.m_82549_(right.m_82490_(((index % 2 == 0) ? -1.0 : 1.0) * (0.35 + wobble * 0.25)))
				.m_82520_(0.0, -reach, 0.0);

		// The raycast hits block colliders and ignores fluids; on a hit the end snaps 0.06 above
		// the hit point with a small sideways wobble, so bolts land on the ground.
		BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(start, natural, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
		if (hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
			return hit.m_82450_().m_82549_(right.m_82490_(wobble * 0.18)).m_82520_(0.0, 0.06, 0.0);
		}

		return natural;
	}

	private static Vec3 flightStreamerEnd(AbstractClientPlayer player, Vec3 start, Vec3 motion, int index, double age) {
		Vec3 travel = motion.m_82556_() > 0.001 ? motion.m_82541_() : player.m_20154_().m_82541_();
		// Crossing travel with up gives a horizontal side axis; for near-vertical travel it
		// collapses, so the yaw-based right vector is used instead.
		Vec3 right = travel.m_82537_(new Vec3(0.0, 1.0, 0.0));

		if (right.m_82556_() < 0.001) {
			right = right(player);
		} else {
			right = right.m_82541_();
		}

		double speed = motion.m_82553_();
		// The tail runs back along travel, 2.3 + 3.1 * speed capped at 9.5; speed 0.5 gives 3.85.
		double tail = Mth.m_14008_(2.3 + speed * 3.1, 2.3, 9.5);
		double side = ((index % 2 == 0) ? -1.0 : 1.0) * (0.28 + Math.sin(age * 0.42 + index) * 0.22);
		double drop = Mth.m_14008_(0.18 + speed * 0.18, 0.18, 1.15);

		return start.m_82546_(travel.m_82490_(tail))
				.m_82549_(right.m_82490_(side))
				.m_82520_(0.0, -drop, 0.0);
	}

	private static void renderFlightWake(PoseStack poseStack, VertexConsumer consumer, AbstractClientPlayer player, Vec3[] anchors, Vec3 motion, double age) {
		Vec3 travel = motion.m_82556_() > 0.001 ? motion.m_82541_() : player.m_20154_().m_82541_();
		Vec3 right = travel.m_82537_(new Vec3(0.0, 1.0, 0.0));
		if (right.m_82556_() < 0.001) {
			right = right(player);
		} else {
			right = right.m_82541_();
		}

		// Partial tick 1.0 gives the current-tick position rather than the interpolated one used
		// by the anchors.
		Vec3 center = interpolatedPosition(player, 1.0F).m_82520_(0.0, player.m_20206_() * 0.48, 0.0);
		double speed = motion.m_82553_();
		// Each later wake bolt starts 0.55 and ends 0.95 further back, and a third one appears
		// only above speed 0.90.
		int wakeBolts = speed > 0.90 ? 3 : 2;
		for (int i = 0; i < wakeBolts; i++) {
			double near = 0.9 + i * 0.55;
			double far = 2.0 + i * 0.95 + Math.min(2.4, speed);
			Vec3 start = center.m_82546_(travel.m_82490_(near)).m_82549_(right.m_82490_(Math.sin(age * 0.55 + i) * 0.55)).m_82520_(0.0, Math.cos(age * 0.33 + i) * 0.25, 0.0);
			Vec3 end = center.m_82546_(travel.m_82490_(far)).m_82549_(right.m_82490_(Math.sin(age * 0.61 + i + 1.7) * 0.85)).m_82520_(0.0, -0.15 - i * 0.18, 0.0);
			long seed = player.m_20148_().getMostSignificantBits() ^ (i * -4417276706812531889L);
			drawBolt(poseStack, consumer, start, end, seed, age, 5);
		}
	}

	private static void drawBolt(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, long seed, double age, int segments) {
		Vec3 delta = end.m_82546_(start);
		// Bolts shorter than 0.1 blocks, a squared length under 0.01, are skipped.
		if (delta.m_82556_() < 0.01) {
			return;
		}

		Vec3 side = new Vec3(-delta.f_82481_, 0.0, delta.f_82479_);
		if (side.m_82556_() < 0.001) {
			// A purely vertical bolt has no horizontal perpendicular, so the x axis is used; lift
			// is then perpendicular to both the bolt and side.
			side = new Vec3(1.0, 0.0, 0.0);
		} else {
			side = side.m_82541_();
		}
		Vec3 lift = delta.m_82541_().m_82537_(side).m_82541_();

		Vec3 prev = start;
		for (int i = 1; i <= segments; i++) {
			double t = (double) i / (double) segments;
			// Jitter is strongest around the middle of the bolt
			double middleWeight = 1.0 - Math.abs(t - 0.5) * 1.55;
			// Jitter runs from 0.40 at the midpoint down toward the ends; at t = 1 the weight is
			// 0.225, giving 0.06 + 0.0765 = 0.1365, so even the last point is displaced.
			double jitter = 0.06 + Math.max(0.0, middleWeight) * 0.34;
			Vec3 offset = side.m_82490_(noise(seed, i, 0, age) * jitter)
					.m_82549_(lift.m_82490_(noise(seed, i, 1, age) * jitter * 0.62));
			Vec3 point = start.m_82549_(delta.m_82490_(t)).m_82549_(offset);
			// Each segment is drawn twice in the same place: a translucent blue pass, then an
			// opaque near-white core.
			renderLightningLine(poseStack, consumer, prev, point, 0.48F, 0.88F, 1.0F, 0.78F);
			renderLightningLine(poseStack, consumer, prev, point, 0.96F, 0.98F, 1.0F, 1.0F);

			// Every third segment gets a short fork from its end point, for example segments 3 and
			// 6 of an 8-segment bolt.
			if (i % 3 == 0) {
				Vec3 forkEnd = point.m_82549_(side.m_82490_(noise(seed, i, 2, age) * 0.55)).m_82549_(lift.m_82490_(noise(seed, i, 3, age) * 0.35));
				renderLightningLine(poseStack, consumer, point, forkEnd, 0.38F, 0.78F, 1.0F, 0.65F);
			}

			prev = point;
		}
	}

	private static void renderLightningLine(PoseStack poseStack, VertexConsumer consumer, Vec3 from, Vec3 to, float r, float g, float b, float a) {
		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Matrix3f normal = poseStack.m_85850_().m_252943_();
		Vec3 direction = to.m_82546_(from);
		// A zero-length segment gets an up normal so a zero vector is never normalized.
		if (direction.m_82556_() < 0.0001) {
			direction = new Vec3(0.0, 1.0, 0.0);
		} else {
			direction = direction.m_82541_();
		}
		consumer.m_252986_(pose, (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_).m_85950_(r, g, b, a).m_252939_(normal, (float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_).m_5752_();
		consumer.m_252986_(pose, (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_).m_85950_(r, g, b, a).m_252939_(normal, (float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_).m_5752_();
	}

	private static Vec3 interpolatedPosition(AbstractClientPlayer player, float partialTick) {
		// Blends the previous-tick and current coordinates by partialTick so bolts follow the
		// player smoothly between ticks.
		return new Vec3(
				Mth.m_14139_(partialTick, player.f_19854_, player.m_20185_()),
				Mth.m_14139_(partialTick, player.f_19855_, player.m_20186_()),
				Mth.m_14139_(partialTick, player.f_19856_, player.m_20189_())
		);
	}

	private static Vec3 right(AbstractClientPlayer player) {
		// The yaw-based right vector and forward below are perpendicular horizontal unit vectors.
		float yaw = player.m_146908_() * ((float) Math.PI / 180.0F);
		return new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
	}

	private static Vec3 forward(AbstractClientPlayer player) {
		float yaw = player.m_146908_() * ((float) Math.PI / 180.0F);
		return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
	}

	// Deterministic pseudo-random value in [-1, 1] that changes in discrete steps over time
	private static double noise(long seed, int segment, int axis, double age) {
		// The floor holds each value for about 1.39 ticks (1 / 0.72), so the jitter flickers in
		// steps instead of sliding.
		double frame = Math.floor(age * 0.72);
		// Segment, axis and frame each shift the phase, so nearby inputs give unrelated-looking
		// values.
		double value = seed * 0.000000000013D + segment * 12.9898 + axis * 78.233 + frame * 3.113;
		return Math.sin(value) * Math.cos(value * 0.73 + 1.91);
	}
}
