/*
 * Draws colored laser beams once per frame, after translucent blocks, for each active beam entry
 * in ClientColoredLaserBeams whose entity is loaded. The client tick hook advances that registry.
 * The render hook reads it, finds two eye origins and pulsing widths per user, and draws three
 * nested layers per eye plus a flare at the hit point. Each drawn beam leaves a record of its
 * origin, end, color and age, and renderBeamClashes uses these after the loop to mark pairs of
 * beams that pass close together. All geometry goes through renderBeam, quad and vertex into one
 * buffer, which is flushed once at the end.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.LaserEyeOverlaySettings;
import com.valdelio.compoundvtweaks.ModParticles;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "compound_v_tweaks", value = Dist.CLIENT)
public final class ColoredLaserBeamRenderer {

    private ColoredLaserBeamRenderer() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Advancing only at END makes the registry tick once per client tick, not once for each
        // phase.
        if (event.phase == TickEvent.Phase.END) {
            ClientColoredLaserBeams.tick();
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This event fires at several stages each frame, so returning on every other stage keeps
        // beams from being drawn more than once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // With no level or no active beams there is nothing to draw, and the buffer is never
        // opened.
        if (level == null || ClientColoredLaserBeams.active().isEmpty()) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        // Every quad of the frame, including flares and clash effects, goes to this one consumer,
        // and the same render type is flushed at the end of the method.
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110502_());

        poseStack.m_85836_();
        // Translating by the negative camera position lets all beam math use world coordinates
        // while vertices end up camera-relative; this push must stay paired with the pop before
        // the flush.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float partialTick = event.getPartialTick();
        // Each record holds ten floats: origin x, y, z, end x, y, z, red, green, blue and age, the
        // index layout renderBeamClashes reads.
        List<float[]> liveBeams = new ArrayList<>();

        for (Map.Entry<Integer, ClientColoredLaserBeams.BeamInfo> entry : ClientColoredLaserBeams.active()) {
            // The key is an entity id; a beam whose entity is not loaded in this level is skipped
            // and adds no clash record.
            Entity user = level.m_6815_(entry.getKey());
            if (user == null) {
                continue;
            }

            ClientColoredLaserBeams.BeamInfo info = entry.getValue();
            // Only players have per-player overlay settings; any other entity passes null, and
            // eyePositions falls back to its default offsets.
            LaserEyeOverlaySettings laserSettings = user instanceof AbstractClientPlayer player
                    ? ClientLaserEyeOverlaySettings.settingsFor(player)
                    : null;
            Vec3 end = new Vec3(info.hitX, info.hitY, info.hitZ);
            Vec3[] eyes = eyePositions(user, laserSettings, partialTick);
            float age = user.f_19797_ + partialTick;
            // pulse swings between 0.84 and 1.0 on a sine of the interpolated age and scales core
            // and glow together; haze has its own slower wave, from 0.76 to 1.0.
            float pulse = 0.92F + Mth.m_14031_(age * 0.55F) * 0.08F;
            // Widths grow linearly with widthScale and act as half-widths: at widthScale 1 and
            // full pulse, core is 0.047, glow 0.133 and haze 0.235 blocks.
            float core = (0.035F + info.widthScale * 0.012F) * pulse;
            float glow = (0.105F + info.widthScale * 0.028F) * pulse;
            float haze = (0.19F + info.widthScale * 0.045F) * (0.88F + Mth.m_14031_((age * 0.34F) + 1.0F) * 0.12F);

            // Each eye gets three coaxial layers: a core in the beam color at alpha 238, then
            // wider, whiter and fainter glow (alpha 138) and haze (alpha 58) shells.
            for (Vec3 eye : eyes) {
                renderBeam(consumer, matrix, eye, end, info.red, info.green, info.blue, 238, core);
                renderBeam(consumer, matrix, eye, end, brighten(info.red, 55), brighten(info.green, 55),
                        brighten(info.blue, 55), 138, glow);
                renderBeam(consumer, matrix, eye, end, brighten(info.red, 105), brighten(info.green, 105),
                        brighten(info.blue, 105), 58, haze);
            }

            // The flare is drawn once per beam at the hit point, not once per eye.
            renderImpactFlare(consumer, matrix, level, end, info, age, pulse);

            // The clash origin is the midpoint of the two eyes; eyePositions always returns
            // exactly two entries, which this indexing relies on.
            Vec3 laserOrigin = eyes[0].m_82549_(eyes[1]).m_82490_(0.5D);
            liveBeams.add(new float[]{(float) laserOrigin.f_82479_, (float) laserOrigin.f_82480_, (float) laserOrigin.f_82481_,
                    (float) end.f_82479_, (float) end.f_82480_, (float) end.f_82481_, info.red, info.green, info.blue, age});
        }

        // Clashes are tested only after every record is collected, so beams from different
        // entities in this frame are compared.
        renderBeamClashes(consumer, matrix, level, liveBeams);

        poseStack.m_85849_();
        bufferSource.m_109912_(RenderType.m_110502_());
    }

    /**
     * Draws a small vertical flame at the hit point as two stacked layers, jittered by up to 0.02
     * blocks per axis, and sometimes spawns an ember particle.
     */
    private static void renderImpactFlare(VertexConsumer consumer, Matrix4f matrix, ClientLevel level, Vec3 end,
                                          ClientColoredLaserBeams.BeamInfo info, float age, float pulse) {
        // flameHeight is passed as renderBeam's width, so it sets the flame's thickness; its
        // factor swings between 0.85 and 1.0.
        float flameHeight = (0.16F + info.widthScale * 0.05F) * (0.85F + Mth.m_14031_(age * 1.7F) * 0.15F);
        Vec3 drift = new Vec3(
                Mth.m_14031_(age * 2.3F) * 0.02D,
                Mth.m_14089_(age * 2.0F) * 0.02D,
                Mth.m_14031_(age * 1.8F) * 0.02D);
        // clean and tip lie 0.06 above and below the drifted hit point, so the segment is 0.12
        // long, just over renderBeam's 0.1-block minimum.
        Vec3 clean = end.m_82549_(drift).m_82520_(0.0D, 0.06D, 0.0D);
        Vec3 tip = end.m_82549_(drift).m_82492_(0.0D, 0.06D, 0.0D);
        renderBeam(consumer, matrix, clean, tip, brighten(info.red, 130), brighten(info.green, 130),
                brighten(info.blue, 130), 165, flameHeight);
        renderBeam(consumer, matrix, clean, tip, 255, 255, 255, 90, flameHeight * 0.45F);
        // Each beam has a 30% chance per rendered frame to spawn one spark, so the particle rate
        // rises with frame rate rather than tick rate.
        if (level.f_46441_.m_188501_() < 0.3F) {
            level.m_7106_(ModParticles.EMBER_SPARK.get(),
                    end.f_82479_, end.f_82480_, end.f_82481_,
                    (level.f_46441_.m_188500_() - 0.5D) * 0.18D,
                    level.f_46441_.m_188500_() * 0.14D,
                    (level.f_46441_.m_188500_() - 0.5D) * 0.18D);
        }
    }

    /**
     * Tests each unordered pair once (j starts after i), so n beams cost n(n-1)/2 segment tests; a
     * pair whose closest points are within sqrt(0.45), about 0.67 blocks, gets a clash effect at
     * their midpoint.
     */
    private static void renderBeamClashes(VertexConsumer consumer, Matrix4f matrix, ClientLevel level, List<float[]> beams) {
        for (int i = 0; i < beams.size(); i++) {
            for (int j = i + 1; j < beams.size(); j++) {
                float[] a = beams.get(i);
                float[] b = beams.get(j);
                Vec3[] closest = closestPoints(
                        new Vec3(a[0], a[1], a[2]), new Vec3(a[3], a[4], a[5]),
                        new Vec3(b[0], b[1], b[2]), new Vec3(b[3], b[4], b[5]));
                double distanceSqr = closest[0].m_82557_(closest[1]);
                if (distanceSqr > 0.45D) {
                    continue;
                }

                Vec3 center = closest[0].m_82549_(closest[1]).m_82490_(0.5D);
                // Summing both ages keeps the clash animating while both beams live; clashPulse
                // ranges from 0.8 to 1.0.
                float sharedAge = a[9] + b[9];
                float clashPulse = 0.8F + Mth.m_14031_(sharedAge * 2.6F) * 0.2F;
                // Channels are averaged, then brightened by 90: red 200 and 40 average to 120,
                // which becomes 210.
                int red = brighten((int) ((a[6] + b[6]) * 0.5F), 90);
                int green = brighten((int) ((a[7] + b[7]) * 0.5F), 90);
                int blue = brighten((int) ((a[8] + b[8]) * 0.5F), 90);
                // Three crossing streaks sit 2.094 radians (a third of a turn) apart in phase,
                // each a thin white core inside a wider tinted shell through the center.
                for (int k = 0; k < 3; k++) {
                    float phase = sharedAge * 0.35F + k * 2.094F;
                    Vec3 offset = new Vec3(Mth.m_14089_(phase) * 0.4D, Mth.m_14031_(phase * 1.3F) * 0.32D, Mth.m_14031_(phase) * 0.4D);
                    renderBeam(consumer, matrix, center.m_82546_(offset), center.m_82549_(offset), 255, 255, 255, 175, 0.05F * clashPulse);
                    renderBeam(consumer, matrix, center.m_82546_(offset), center.m_82549_(offset), red, green, blue, 90, 0.13F * clashPulse);
                }
                // This 0.2-block vertical segment is wide and faint (width 0.34 times the pulse,
                // alpha 50), so it reads as a glow blob, and its length clears the 0.1 minimum.
                Vec3 vertical = new Vec3(0.0D, 0.1D, 0.0D);
                renderBeam(consumer, matrix, center.m_82546_(vertical), center.m_82549_(vertical), red, green, blue, 50, 0.34F * clashPulse);
                if (level.f_46441_.m_188501_() < 0.45F) {
                    level.m_7106_(ModParticles.STORM_SPARK.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                            (level.f_46441_.m_188500_() - 0.5D) * 0.4D,
                            (level.f_46441_.m_188500_() - 0.5D) * 0.4D,
                            (level.f_46441_.m_188500_() - 0.5D) * 0.4D);
                }
            }
        }
    }

    /**
     * Finds the closest points between segments p1-p2 and q1-q2 as p1+s·d1 and q1+t·d2, with s and
     * t clamped to [0,1]; if either segment's squared length is under 1e-6, the two start points
     * are returned unchanged.
     */
    private static Vec3[] closestPoints(Vec3 p1, Vec3 p2, Vec3 q1, Vec3 q2) {
        Vec3 d1 = p2.m_82546_(p1);
        Vec3 d2 = q2.m_82546_(q1);
        Vec3 r = p1.m_82546_(q1);
        double a = d1.m_82526_(d1);
        double e = d2.m_82526_(d2);
        double f = d2.m_82526_(r);
        if (a < 0.000001D || e < 0.000001D) {
            return new Vec3[]{p1, q1};
        }
        double c = d1.m_82526_(r);
        double b = d1.m_82526_(d2);
        double denom = a * e - b * b;
        // Near-parallel segments (denom near zero) fix s at 0. Example: p (0,0,0) to (2,0,0) and q
        // (1,-1,1) to (1,1,1) give a=4, e=4, b=0, c=-2, f=2, so s=0.5 and t=0.5, points (1,0,0)
        // and (1,0,1), distance squared 1, no clash.
        double s = denom > 0.000001D ? Mth.m_14008_((b * f - c * e) / denom, 0.0D, 1.0D) : 0.0D;
        // If t falls outside [0,1], it is clamped and s is recomputed against that endpoint of the
        // second segment.
        double t = (b * s + f) / e;
        if (t < 0.0D) {
            t = 0.0D;
            s = Mth.m_14008_(-c / a, 0.0D, 1.0D);
        } else if (t > 1.0D) {
            t = 1.0D;
            s = Mth.m_14008_((b - c) / a, 0.0D, 1.0D);
        }
        return new Vec3[]{p1.m_82549_(d1.m_82490_(s)), q1.m_82549_(d2.m_82490_(t))};
    }

    /**
     * Moves the interpolated eye point along the look vector by -offsetZ and up by -offsetY, then
     * returns two points offset by plus and minus offsetX along a horizontal perpendicular.
     */
    private static Vec3[] eyePositions(Entity user, LaserEyeOverlaySettings settings, float partialTick) {
        Vec3 eyes = user.m_20299_(partialTick);
        Vec3 look = user.m_20252_(partialTick).m_82541_();
        // This perpendicular's length is the horizontal part of look, so it nears zero when
        // looking straight up or down; the fallback then builds it from yaw.
        Vec3 right = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);
        if (right.m_82556_() < 0.001D) {
            // Yaw is interpolated between its previous and current values in degrees; yaw 0 gives
            // (-1, 0, 0).
            float yaw = (float) Math.toRadians(Mth.m_14179_(partialTick, user.f_19859_, user.m_146908_()));
            right = new Vec3(-Mth.m_14089_(yaw), 0.0D, -Mth.m_14031_(yaw));
        }

        // Without settings, the points sit 0.18 forward, 0.02 up and 0.16 to each side of the eye
        // point.
        double offsetX = settings == null ? 0.16D : settings.offsetX;
        double offsetY = settings == null ? -0.02D : settings.offsetY;
        double offsetZ = settings == null ? -0.18D : settings.offsetZ;
        // Normalizing before scaling makes offsetX the exact sideways distance, so the default
        // points are 0.32 apart.
        right = right.m_82541_().m_82490_(offsetX);
        Vec3 origin = eyes.m_82549_(look.m_82490_(-offsetZ)).m_82520_(0.0D, -offsetY, 0.0D);
        return new Vec3[]{origin.m_82549_(right), origin.m_82546_(right)};
    }

    /**
     * Draws a segment as an open square tube of four length-wise quads with no end caps, each face
     * 2·width across; segments shorter than 0.1 blocks are skipped.
     */
    private static void renderBeam(VertexConsumer consumer, Matrix4f matrix, Vec3 start, Vec3 end,
                                   int red, int green, int blue, int alpha, float width) {
        Vec3 forward = end.m_82546_(start);
        if (forward.m_82556_() < 0.01D) {
            return;
        }

        Vec3 axis = forward.m_82541_();
        // The helper must not be parallel to the axis or the cross product collapses, so beams
        // with |y| above 0.985 use the x axis instead of y.
        Vec3 helper = Math.abs(axis.f_82480_) > 0.985D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 side = axis.m_82537_(helper).m_82541_().m_82490_(width);
        // up is perpendicular to both axis and side, giving an orthogonal frame for the tube's
        // cross-section.
        Vec3 up = axis.m_82537_(side).m_82541_().m_82490_(width);

        Vec3 s1 = start.m_82549_(side).m_82549_(up);
        Vec3 s2 = start.m_82549_(side).m_82546_(up);
        Vec3 s3 = start.m_82546_(side).m_82546_(up);
        Vec3 s4 = start.m_82546_(side).m_82549_(up);
        Vec3 e1 = end.m_82549_(side).m_82549_(up);
        Vec3 e2 = end.m_82549_(side).m_82546_(up);
        Vec3 e3 = end.m_82546_(side).m_82546_(up);
        Vec3 e4 = end.m_82546_(side).m_82549_(up);

        // The four faces go around the tube: the +side face, the -side face, the +up face and the
        // -up face.
        quad(consumer, matrix, s1, s2, e2, e1, red, green, blue, alpha);
        quad(consumer, matrix, s3, s4, e4, e3, red, green, blue, alpha);
        quad(consumer, matrix, s4, s1, e1, e4, red, green, blue, alpha);
        quad(consumer, matrix, s2, s3, e3, e2, red, green, blue, alpha);
    }

    private static void quad(VertexConsumer consumer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             int red, int green, int blue, int alpha) {
        vertex(consumer, matrix, a, red, green, blue, alpha);
        vertex(consumer, matrix, b, red, green, blue, alpha);
        vertex(consumer, matrix, c, red, green, blue, alpha);
        vertex(consumer, matrix, d, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 pos,
                               int red, int green, int blue, int alpha) {
        // Each vertex carries only a position, transformed by the camera-relative matrix, and a
        // color.
        consumer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_5752_();
    }

    /**
     * Adds to a color channel and clamps to 0-255, so 220 plus 55 gives 255.
     */
    private static int brighten(int value, int amount) {
        return Mth.m_14045_(value + amount, 0, 255);
    }
}
