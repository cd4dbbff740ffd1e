/*
 * Poses a humanoid model's part rotations each frame for players in powered or effect-driven
 * flight, using hand-tuned formulas or keyframed clips read from a bundled JSON animation
 * resource. apply tries its branches in priority order: an active cinematic, then the Stormfront
 * or Starlight hover, then an idle hover, then a clip that clipFor picks from the player's motion.
 * After any branch that posed the model it calls syncOverlayLayers. Clips are parsed once on first
 * use into a static cache, and a failed parse is remembered so it is not retried. renderPitch and
 * renderBank supply separate root angles for the renderer from the same mode and bank helpers.
 */
package com.valdelio.compoundvtweaks.client;

import blueduck.compound_v.registry.EffectReg;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdelio.compoundvtweaks.AerialExosuitItem;
import com.valdelio.compoundvtweaks.ClientFlightState;
import com.valdelio.compoundvtweaks.CompoundVAddonConfig;
import com.valdelio.compoundvtweaks.ModEffects;
import com.valdelio.compoundvtweaks.PoweredFlightMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SuperheroFlightPoseAnimator {
    private static final ResourceLocation ANIMATION = new ResourceLocation("compound_v_tweaks", "animations/superhero_flight_pack.animation.json");
    private static final String HOVER = "animation.superhero_flight_pack.flight_hover_controlled_loop";
    private static final String CRUISE = "animation.superhero_flight_pack.flight_cruise_loop";
    private static final String SPEED = "animation.superhero_flight_pack.flight_speed_streamline_loop";
    private static final String ASCEND = "animation.superhero_flight_pack.flight_ascend_loop";
    private static final String DIVE = "animation.superhero_flight_pack.flight_dive_loop";
    private static final String BANK_LEFT = "animation.superhero_flight_pack.flight_bank_left_loop";
    private static final String BANK_RIGHT = "animation.superhero_flight_pack.flight_bank_right_loop";

    /**
     * Parsed clips keyed by animation name; null until the first successful load, then reused on
     * every later frame.
     */
    private static Map<String, Clip> clips;
    /**
     * Set once loading fails or the resource is absent, after which clips() returns an empty map
     * without trying again.
     */
    private static boolean failedLoad;

    private SuperheroFlightPoseAnimator() {}

    /**
     * Every pose helper feeds each part's existing rotation into Mth.m_14179_ with the target, so
     * the result depends on what was already set on the model before this call.
     */
    public static void apply(HumanoidModel<?> model, LivingEntity entity, float ageInTicks) {
        if (!CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_SUPERHERO_ANIMATIONS.get()) return;
        if (!(entity instanceof AbstractClientPlayer player)) return;

        // A cinematic is checked before shouldPose, so it plays even when the player has none of
        // the flight effects.
        ClientFlightCinematics.Cinematic cinematic = ClientFlightCinematics.get(player.m_19879_());
        if (cinematic != null) {
            applyCinematic(model, player, cinematic, ageInTicks);
            syncOverlayLayers(model);
            return;
        }

        if (!shouldPose(player)) return;

        double speed = player.m_20184_().m_82553_();
        PoweredFlightMode mode = modeFor(player, speed);

        // Stormfront / Starlight: small hover pose
        if (isStormfront(player) || isStarlight(player)) {
            applyStormfrontHover(model, ageInTicks, mode, speed);
            syncOverlayLayers(model);
            return;
        }

        // Creative-style flying or near-still hover: idle hover pose
        if (isCreativeStyleFlying(player) || (mode == PoweredFlightMode.HOVER && Math.abs(player.m_20184_().f_82480_) < 0.08)) {
            applyIdleHover(model, ageInTicks);
            syncOverlayLayers(model);
            return;
        }

        Clip clip = clipFor(player);
        // Null when the clip map is empty or neither the chosen name nor HOVER is in it; the model
        // then keeps its angles and the overlays are not resynced.
        if (clip == null) return;
        float seconds = ageInTicks / 20f;
        // An ageInTicks of 50 gives 2.5 seconds. A looping 2-second clip samples at 0.5, and a
        // non-looping one stays on its last frame at 2.
        float time = clip.loop ? seconds % clip.length : Math.min(seconds, clip.length);
        Pose racingBodyBase = clip.pose("body", time);
        Pose racingLeftArmBase = clip.pose("left_arm", time);
        Pose racingRightArmBase = clip.pose("right_arm", time);
        Pose racingLeftLegBase = clip.pose("left_leg", time);
        Pose racingRightLegBase = clip.pose("right_leg", time);

        // Body and legs blend in slightly less than the arms
        applyBlockbenchPart(model.f_102810_, racingBodyBase, 0.85f);
        applyBlockbenchPart(model.f_102812_, racingLeftArmBase, 1.0f);
        applyBlockbenchPart(model.f_102811_, racingRightArmBase, 1.0f);
        applyBlockbenchPart(model.f_102814_, racingLeftLegBase, 0.90f);
        applyBlockbenchPart(model.f_102813_, racingRightLegBase, 0.90f);
        syncOverlayLayers(model);
    }

    /**
     * Passes each posed base part to m_104315_ on its overlay part: the head to f_102809_, and for
     * a PlayerModel each body and limb part to its own layer. Every posing branch in apply ends
     * here so the overlays follow.
     */
    private static void syncOverlayLayers(HumanoidModel<?> model) {
        model.f_102809_.m_104315_(model.f_102808_);
        if (model instanceof PlayerModel<?> playerModel) {
            playerModel.f_103378_.m_104315_(model.f_102810_);
            playerModel.f_103374_.m_104315_(model.f_102812_);
            playerModel.f_103375_.m_104315_(model.f_102811_);
            playerModel.f_103376_.m_104315_(model.f_102814_);
            playerModel.f_103377_.m_104315_(model.f_102813_);
        }
    }

    private static void applyCinematic(HumanoidModel<?> model, AbstractClientPlayer player,
                                       ClientFlightCinematics.Cinematic cinematic, float ageInTicks) {
        // The value from m_91296_ goes to ClientFlightCinematics.progress along with the cinematic
        // to produce p.
        float tp = Minecraft.m_91087_().m_91296_();
        float p = ClientFlightCinematics.progress(cinematic, tp);

        // Cinematic types other than 0, 1 and 2 leave the model untouched.
        switch (cinematic.type()) {
            case 0 -> {
                // Eased crouch and forward lean, trembling during the last part.
                float ease = p * p * (3f - 2f * p);
                // Zero up to p 0.6, after which the amplitude ramps linearly to 0.035 at p 1. At p
                // 0.8 it is 0.0175 times Mth.m_14031_ of the scaled age.
                float tremble = p > 0.6f ? Mth.m_14031_(ageInTicks * 3.4f) * 0.035f * ((p - 0.6f) / 0.4f) : 0f;
                applyRadians(model.f_102810_, 0.32f * ease + tremble, 0f, 0f, 1f);
                applyRadians(model.f_102808_, -0.22f * ease, 0f, 0f, 0.8f);
                applyRadians(model.f_102812_, 0.55f * ease + tremble, 0f, -0.4f * ease, 1f);
                applyRadians(model.f_102811_, 0.55f * ease - tremble, 0f, 0.4f * ease, 1f);
                applyRadians(model.f_102814_, -0.3f * ease, 0f, -0.04f * ease, 1f);
                applyRadians(model.f_102813_, -0.3f * ease, 0f, 0.04f * ease, 1f);
                // These offsets are added to the existing f_104201_ values and scaled by ease, so
                // at p 1 each of the four parts moves by 3.
                model.f_102810_.f_104201_ += 3f * ease;
                model.f_102808_.f_104201_ += 3f * ease;
                model.f_102812_.f_104201_ += 3f * ease;
                model.f_102811_.f_104201_ += 3f * ease;
            }
            case 1 -> {
                // Right arm raised overhead, fading back to neutral.
                float fade = 1f - p * p;
                applyRadians(model.f_102810_, -0.18f * fade, 0f, 0f, 1f);
                applyRadians(model.f_102808_, 0.25f * fade, 0f, 0f, 0.8f);
                applyRadians(model.f_102811_, -3.05f * fade, 0f, 0.12f * fade, 1f);
                applyRadians(model.f_102812_, 0.55f * fade, 0f, -0.18f * fade, 1f);
                applyRadians(model.f_102814_, 0.25f * fade, 0f, -0.04f, 1f);
                applyRadians(model.f_102813_, -0.12f * fade, 0f, 0.04f, 1f);
            }
            case 2 -> {
                // Crouch held, then eased back to neutral.
                float hold = p < 0.55f ? 1f : 1f - (p - 0.55f) / 0.45f;
                float ease = hold * hold * (3f - 2f * hold);
                applyRadians(model.f_102810_, 0.45f * ease, 0f, 0f, 1f);
                applyRadians(model.f_102808_, -0.35f * ease, 0f, 0f, 0.85f);
                applyRadians(model.f_102811_, 0.35f * ease, 0f, 0.30f * ease, 1f);
                applyRadians(model.f_102812_, 0.90f * ease, 0f, -0.70f * ease, 1f);
                applyRadians(model.f_102813_, -0.75f * ease, 0f, 0.06f * ease, 1f);
                applyRadians(model.f_102814_, 0.30f * ease, 0f, -0.06f * ease, 1f);
                model.f_102810_.f_104201_ += 4f * ease;
                model.f_102808_.f_104201_ += 4f * ease;
                model.f_102812_.f_104201_ += 4f * ease;
                model.f_102811_.f_104201_ += 4f * ease;
            }
            default -> {
            }
        }
    }

    /**
     * First gate: the player needs creative flight, advanced laser eyes, Stormfront or Starlight,
     * or must be wearing the aerial exosuit. Without one of these no flight pose applies.
     */
    private static boolean shouldPose(AbstractClientPlayer player) {
        if (!(player.m_21023_(EffectReg.CREATIVE_FLIGHT.get()) ||
                player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get()) ||
                isStormfront(player) ||
                isStarlight(player) ||
                AerialExosuitItem.isWearing(player))) {
            return false;
        }
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        // The local player is posed only while ClientFlightState is active or f_35935_ is set, so
        // simply being airborne is not enough.
        if (player == local) {
            return ClientFlightState.isActive() || player.m_150110_().f_35935_;
        }
        // Remote players: judged from abilities, elytra flight and airborne motion
        return player.m_150110_().f_35935_ || player.m_21255_() || (!player.m_20096_() && player.m_20184_().m_82556_() > 0.035);
    }

    /**
     * Checks run in a fixed order, so vertical motion wins over banking and banking wins over
     * speed. A vertical component of 0.2 picks ASCEND even in a strong bank, while a level player
     * at speed 0.5 with bank 0.1 gets CRUISE.
     */
    private static Clip clipFor(AbstractClientPlayer player) {
        Map<String, Clip> loaded = clips();
        if (loaded.isEmpty()) return null;
        Vec3 v = player.m_20184_();
        double speed = v.m_82553_();
        double bank = bankAmount(player, v);
        PoweredFlightMode mode = modeFor(player, speed);
        String name;
        if (isCreativeStyleFlying(player)) {
            name = HOVER;
        } else if (v.f_82480_ > 0.12) {
            name = ASCEND;
        } else if (v.f_82480_ < -0.16) {
            name = DIVE;
        } else if (bank < -0.24) {
            name = BANK_LEFT;
        } else if (bank > 0.24) {
            name = BANK_RIGHT;
        } else if (mode == PoweredFlightMode.HOVER || speed < 0.28) {
            name = HOVER;
        } else if (speed < 0.90) {
            name = CRUISE;
        } else {
            name = SPEED;
        }
        // Falls back to the HOVER clip when the chosen name is absent, and is still null if HOVER
        // is absent too.
        return loaded.getOrDefault(name, loaded.get(HOVER));
    }

    /**
     * Only the local player with active ClientFlightState can report modes other than HOVER and
     * CRUISE. Everyone else is classified by the f_35935_ flag and a speed cut at 0.35.
     */
    private static PoweredFlightMode modeFor(AbstractClientPlayer player, double speed) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (player == local && ClientFlightState.isActive()) {
            return ClientFlightState.mode();
        }
        if (player.m_150110_().f_35935_) {
            return PoweredFlightMode.HOVER;
        }
        return speed < 0.35 ? PoweredFlightMode.HOVER : PoweredFlightMode.CRUISE;
    }

    /**
     * Same gate as apply without the player-type check, for callers outside the model that must
     * decide whether to use the flight pose.
     */
    public static boolean shouldRenderFlightPose(AbstractClientPlayer player) {
        return CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_SUPERHERO_ANIMATIONS.get() && shouldPose(player);
    }

    /** Pitch for the model root while in the flight pose. */
    public static float renderPitch(AbstractClientPlayer player, float partialTick) {
        // Stormfront and Starlight get a near-upright root pitch: a look term of 40 before scaling
        // becomes 4.8, giving -10.8.
        if (isStormfront(player) || isStarlight(player)) {
            float look = Mth.m_14036_(player.m_146909_(), -45f, 45f) * 0.12f;
            return -6f - look;
        }
        PoweredFlightMode mode = modeFor(player, player.m_20184_().m_82553_());
        // Hover starts from -18 and every other mode from -78, then the look term is subtracted. A
        // term of 40 scales to 10, so a hover returns -28.
        float looking = mode == PoweredFlightMode.HOVER ? -18f : -78f;
        float look = Mth.m_14036_(player.m_146909_(), -55f, 45f) * 0.25f;
        return looking - look;
    }

    /**
     * The bank from bankAmount is negated and scaled by 10 for Stormfront and Starlight or 32
     * otherwise, then bounded to the same magnitude through Mth.m_14008_. A bank of 0.5 yields -5
     * or -16.
     */
    public static float renderBank(AbstractClientPlayer player) {
        if (isStormfront(player) || isStarlight(player)) {
            return (float) Mth.m_14008_(-bankAmount(player, player.m_20184_()) * 10f, -10f, 10f);
        }
        return (float) Mth.m_14008_(-bankAmount(player, player.m_20184_()) * 32f, -32f, 32f);
    }

    /**
     * Returns 0 when m_82556_ of the horizontal part is below 0.006, so near-still players never
     * bank. Otherwise it combines that part's m_82541_ with a side axis (cos yaw, 0, sin yaw),
     * where yaw is m_146908_ converted from degrees to radians. clipFor treats results beyond
     * ±0.24 as banking.
     */
    private static double bankAmount(AbstractClientPlayer player, Vec3 v) {
        Vec3 horizontal = new Vec3(v.f_82479_, 0, v.f_82481_);
        if (horizontal.m_82556_() < 0.006) return 0.0;
        float yaw = player.m_146908_() * ((float) Math.PI / 180f);
        Vec3 right = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        return horizontal.m_82541_().m_82526_(right);
    }

    /**
     * True during f_35935_ flight unless this is the local player driving ClientFlightState, whose
     * own mode applies instead.
     */
    private static boolean isCreativeStyleFlying(AbstractClientPlayer player) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        return player.m_150110_().f_35935_ && (player != local || !ClientFlightState.isActive());
    }

    /**
     * Low-strength pose with a slow oscillation from Mth.m_14031_ of ageInTicks * 0.18, scaled by
     * 0.035; the arms and legs are mirrored in z.
     */
    private static void applyIdleHover(HumanoidModel<?> model, float ageInTicks) {
        float a = Mth.m_14031_(ageInTicks * 0.18f) * 0.035f;
        applyRadians(model.f_102810_, a * 0.35f, 0f, 0f, 0.3f);
        applyRadians(model.f_102812_, -0.06f + a, 0f, -0.03f, 0.35f);
        applyRadians(model.f_102811_, -0.06f + a, 0f, 0.03f, 0.35f);
        applyRadians(model.f_102814_, a * -0.3f, 0f, -0.02f, 0.25f);
        applyRadians(model.f_102813_, a * 0.3f, 0f, 0.02f, 0.25f);
    }

    private static void applyStormfrontHover(HumanoidModel<?> model, float ageInTicks, PoweredFlightMode mode, double speed) {
        float a = Mth.m_14031_(ageInTicks * 0.22f) * 0.04f;
        // Arms spread an extra 0.08 when speed exceeds 0.65 or the mode is BURST.
        float charge = speed > 0.65 || mode == PoweredFlightMode.BURST ? 0.08f : 0.0f;
        applyRadians(model.f_102810_, a * 0.25f, 0f, 0f, 0.55f);
        applyRadians(model.f_102812_, 0.10f + a + charge, 0f, -0.27f - charge, 0.82f);
        applyRadians(model.f_102811_, 0.10f + a + charge, 0f, 0.27f + charge, 0.82f);
        applyRadians(model.f_102814_, 0.04f - a * 0.25f, 0f, -0.025f, 0.45f);
        applyRadians(model.f_102813_, 0.04f + a * 0.25f, 0f, 0.025f, 0.45f);
    }

    private static boolean isStormfront(AbstractClientPlayer player) {
        return player.m_21023_(EffectReg.STORMFRONT.get());
    }

    private static boolean isStarlight(AbstractClientPlayer player) {
        return player.m_21023_(ModEffects.STARLIGHT.get());
    }

    private static void applyPart(ModelPart part, Pose pose, float strength) {
        part.f_104203_ = Mth.m_14179_(strength, part.f_104203_, degrees(pose.x));
        part.f_104204_ = Mth.m_14179_(strength, part.f_104204_, degrees(pose.y));
        part.f_104205_ = Mth.m_14179_(strength, part.f_104205_, degrees(pose.z));
    }

    /**
     * Clip angles are stored in degrees, so each one goes through degrees() before being passed
     * with the strength to Mth.m_14179_.
     */
    private static void applyBlockbenchPart(ModelPart part, Pose pose, float strength) {
        part.f_104203_ = Mth.m_14179_(strength, part.f_104203_, degrees(pose.x));
        part.f_104204_ = Mth.m_14179_(strength, part.f_104204_, degrees(pose.y));
        part.f_104205_ = Mth.m_14179_(strength, part.f_104205_, degrees(pose.z));
    }

    /**
     * Same blend as applyBlockbenchPart, but the targets are already in radians, as the
     * hand-written poses supply them.
     */
    private static void applyRadians(ModelPart part, float x, float y, float z, float strength) {
        part.f_104203_ = Mth.m_14179_(strength, part.f_104203_, x);
        part.f_104204_ = Mth.m_14179_(strength, part.f_104204_, y);
        part.f_104205_ = Mth.m_14179_(strength, part.f_104205_, z);
    }

    private static Pose combine(Pose a, Pose b, Pose c) {
        return new Pose(a.x + b.x + c.x, a.y + b.y + c.y, a.z + b.z + c.z);
    }

    /**
     * An input of 90 gives about 1.5708.
     */
    private static float degrees(float value) {
        return value * ((float) Math.PI / 180f);
    }

    /**
     * Any RuntimeException during parsing marks the load as failed, and no later call retries it.
     * Examples are a missing "animations" object, a non-numeric keyframe key, or an array with
     * fewer than three entries.
     */
    private static Map<String, Clip> clips() {
        if (clips != null) return clips;
        if (failedLoad) return Map.of();
        try {
            Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(ANIMATION);
            if (resource.isEmpty()) {
                failedLoad = true;
                return Map.of();
            }
            try (BufferedReader reader = resource.get().m_215508_()) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject animations = root.getAsJsonObject("animations");
                // Clips go into a local map and are published to the static field only after every
                // entry parses, so a partial set is never cached.
                Map<String, Clip> loaded = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : animations.entrySet()) {
                    loaded.put(entry.getKey(), Clip.fromJson(entry.getValue().getAsJsonObject()));
                }
                clips = loaded;
                return clips;
            }
        } catch (RuntimeException | IOException ex) {
            failedLoad = true;
            return Map.of();
        }
    }

    private record Pose(float x, float y, float z) {
        private static final Pose ZERO = new Pose(0, 0, 0);

        private Pose scale(float scale) {
            return new Pose(x * scale, y * scale, z * scale);
        }
    }

    private record Clip(float length, boolean loop, Map<String, BoneTrack> bones) {
        private static Clip fromJson(JsonObject json) {
            // Missing animation_length defaults to 1 second and missing loop to false. The length
            // is raised to at least 0.05, so apply's modulo never runs against zero.
            float length = json.has("animation_length") ? json.get("animation_length").getAsFloat() : 1f;
            boolean loop = json.has("loop") && json.get("loop").getAsBoolean();
            Map<String, BoneTrack> bones = new HashMap<>();
            JsonObject boneJson = json.getAsJsonObject("bones");
            if (boneJson != null) {
                for (Map.Entry<String, JsonElement> entry : boneJson.entrySet()) {
                    bones.put(entry.getKey(), BoneTrack.fromJson(entry.getValue().getAsJsonObject()));
                }
            }
            return new Clip(Math.max(0.05f, length), loop, bones);
        }

        /**
         * A bone without a track returns ZERO, so the caller blends that part toward zero rotation
         * instead of skipping it.
         */
        private Pose pose(String boneName, float time) {
            BoneTrack track = bones.get(boneName);
            return track == null ? Pose.ZERO : track.pose(time);
        }
    }

    // Keyframe tracks are sampled with linear interpolation between neighbouring keyframes.
    private record BoneTrack(NavigableMap<Float, Pose> rotation) {
        /**
         * Only the rotation channel is read. Keys are parsed as float seconds, non-array values
         * are skipped, and the TreeMap keeps keyframes sorted by time.
         */
        private static BoneTrack fromJson(JsonObject json) {
            NavigableMap<Float, Pose> rotation = new TreeMap<>();
            JsonObject rotationJson = json.getAsJsonObject("rotation");
            if (rotationJson != null) {
                for (Map.Entry<String, JsonElement> entry : rotationJson.entrySet()) {
                    JsonElement value = entry.getValue();
                    if (!value.isJsonArray()) continue;
                    rotation.put(Float.parseFloat(entry.getKey()), poseFromArray(value));
                }
            }
            return new BoneTrack(rotation);
        }

        /**
         * Before the first key the first pose holds, and after the last key the last pose holds.
         * With keys 0 and 1 and a time of 0.25, progress is 0.25 between the two poses.
         */
        private Pose pose(float time) {
            if (rotation.isEmpty()) return Pose.ZERO;
            Map.Entry<Float, Pose> floor = rotation.floorEntry(time);
            Map.Entry<Float, Pose> ceil = rotation.ceilingEntry(time);
            if (floor == null) return rotation.firstEntry().getValue();
            if (ceil == null) return rotation.lastEntry().getValue();
            // A time exactly on a key is both floor and ceiling; returning here also keeps the
            // divisor below from being zero.
            if (floor.getKey().equals(ceil.getKey())) return floor.getValue();
            float progress = (time - floor.getKey()) / (ceil.getKey() - floor.getKey());
            return lerp(floor.getValue(), ceil.getValue(), progress);
        }
    }

    private static Pose poseFromArray(JsonElement element) {
        JsonArray array = element.getAsJsonArray();
        // Needs at least three numbers, read in order as x, y and z.
        return new Pose(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    private static Pose lerp(Pose from, Pose to, float progress) {
        // Progress first goes through Mth.m_14036_ with bounds 0 and 1, then feeds each axis.
        float t = Mth.m_14036_(progress, 0f, 1f);
        return new Pose(Mth.m_14179_(t, from.x, to.x), Mth.m_14179_(t, from.y, to.y), Mth.m_14179_(t, from.z, to.z));
    }
}
