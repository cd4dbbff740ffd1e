/*
 * Builds movement input on each call from ClientPossessionDriver's latest Command rather than from
 * keys. m_214106_ first clears every field it sets, then returns early unless a command exists,
 * the driver is active and a local player is present. A melee command whose attackId resolves to a
 * LivingEntity passing m_6084_() goes to meleeFootwork. Otherwise a goal drives steering. Both
 * paths turn a world-space XZ direction into components relative to the actor's yaw, and
 * shouldJump and floorAhead probe blocks in the actor's level to decide f_108572_ and whether to
 * stop.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Synthesizes a Minecraft {@link Input} for possession from the most recent
 * {@link ClientPossessionDriver.Command}: melee footwork around a live foe, otherwise
 * body-relative steering toward the command's goal.
 */
public class PossessionInput extends Input {

    @Override
    public void m_214106_(boolean movingSlowly, float impulseMultiplier) {
        // All eight fields are reset first, so each early return below leaves no movement left
        // over from the previous call.
        f_108568_ = false;
        f_108569_ = false;
        f_108570_ = false;
        f_108571_ = false;
        f_108567_ = 0.0F;
        f_108566_ = 0.0F;
        f_108572_ = false;
        f_108573_ = false;

        ClientPossessionDriver.Command command = ClientPossessionDriver.command();
        LocalPlayer actor = Minecraft.m_91087_().f_91074_;
        if (command == null || !ClientPossessionDriver.isActive() || actor == null) {
            return;
        }

        // combat mode 1: melee
        if (command.combat() == 1 && command.attackId() >= 0
                && Minecraft.m_91087_().f_91073_ != null) {
            // attackId is looked up in the client level; a missing entity, a non-LivingEntity or
            // one failing m_6084_() falls through to goal steering below.
            Entity foe = Minecraft.m_91087_().f_91073_.m_6815_(command.attackId());
            if (foe instanceof LivingEntity living && living.m_6084_()) {
                meleeFootwork(actor, living);
                // The melee branch returns early, so it repeats the m_20069_/m_5842_ check that
                // the goal path only reaches at the bottom.
                if (actor.m_20069_() || actor.m_5842_()) {
                    f_108572_ = true;
                }
                return;
            }
        }

        if (command.hasGoal()) {
            double gdx = command.gx() - actor.m_20185_();
            double gdz = command.gz() - actor.m_20189_();
            // dist is the squared horizontal distance, so the 0.08 threshold means steering stops
            // within about 0.28 blocks of the goal (sqrt 0.08 ≈ 0.283).
            double dist = gdx * gdx + gdz * gdz;
            if (dist > 0.08) {
                // World-space move vector -> body-relative WASD so the actor's own yaw determines
                // where MC applies it.
                double length = Math.sqrt(dist);
                double nx = gdx / length;
                double nz = gdz / length;
                double yaw = Math.toRadians(actor.m_146908_());
                double sin = Math.sin(yaw);
                double cos = Math.cos(yaw);
                // Example: at yaw 0 (sin 0, cos 1) a goal due +Z gives forward 1, strafe 0; at yaw
                // 90 (sin 1, cos 0) a goal due -X (nx = -1) also gives forward 1, strafe 0.
                float forward = (float) (nz * cos - nx * sin);
                float strafe = (float) (nx * cos + nz * sin);
                f_108567_ = forward;
                f_108566_ = strafe;
                // The boolean fields switch on only past a 0.1 dead zone, while the float fields
                // still carry the smaller components.
                f_108568_ = forward > 0.1F;
                f_108569_ = forward < -0.1F;
                f_108570_ = strafe > 0.1F;
                f_108571_ = strafe < -0.1F;
                // f_108572_ is set from shouldJump only while steering; inside the 0.08 threshold
                // it stays false unless the check below sets it.
                f_108572_ = shouldJump(actor, command);
            }
        }

        // This check runs whether or not there is a goal and overrides a false result from
        // shouldJump.
        if (actor.m_20069_() || actor.m_5842_()) {
            f_108572_ = true;
        }
    }

    /**
     * Player melee movement relative to the actor's yaw, with a sideways sway that flips every 16 ticks.
     * Also jumps while on the ground during part of the attack charge.
     */
    private void meleeFootwork(LocalPlayer actor, LivingEntity foe) {
        double dxF = foe.m_20185_() - actor.m_20185_();
        double dzF = foe.m_20189_() - actor.m_20189_();
        double dist = Math.sqrt(dxF * dxF + dzF * dzF);
        // When actor and foe are within 1e-3 horizontally no direction exists, so movement stays
        // cleared, but the charge check below still runs.
        if (dist > 1e-3) {
            double nfx = dxF / dist;
            double nfz = dzF / dist;
            // (px, pz) is the unit direction to the foe turned 90 degrees in the XZ plane, the
            // axis along which the sway moves.
            double px = -nfz;
            double pz = nfx;
            // The sign flips every 16 ticks of clientTick(), swinging the sway from one side of
            // the foe to the other.
            double sign = (ClientPossessionDriver.clientTick() / 16) % 2 == 0 ? 1.0 : -1.0;
            // Positive radial moves toward the foe: 0.9 when farther than 2.5, -0.35 (backing off)
            // nearer than 1.9, and 0.25 in between.
            double radial = dist > 2.5 ? 0.9 : (dist < 1.9 ? -0.35 : 0.25);
            double weave = 0.5;
            // While actor.f_20916_ is positive the mix becomes a full push toward the foe with a
            // smaller sway.
            if (actor.f_20916_ > 0) {
                radial = 1.0;
                weave = 0.2;
            }

            double mvx = px * sign * weave + nfx * radial;
            double mvz = pz * sign * weave + nfz * radial;
            // Because (px, pz) is perpendicular to the unit foe direction, the length is
            // sqrt(radial² + weave²); e.g. 0.9 and 0.5 give about 1.03, leaving roughly 0.87
            // toward and 0.49 sideways after normalizing.
            double mlen = Math.sqrt(mvx * mvx + mvz * mvz);
            if (mlen > 1e-4) {
                mvx /= mlen;
                mvz /= mlen;
            }
            // When m_20096_() holds and floorAhead finds no collision shape at the step point, the
            // move vector becomes zero, so both float fields end up 0 and no boolean is set.
            if (actor.m_20096_() && !floorAhead(actor, mvx, mvz)) {
                mvx = nfx * 0.0;
                mvz = nfz * 0.0;
            }
            double yaw = Math.toRadians(actor.m_146908_());
            double sin = Math.sin(yaw);
            double cos = Math.cos(yaw);
            f_108567_ = (float) (mvz * cos - mvx * sin);
            f_108566_ = (float) (mvx * cos + mvz * sin);
            f_108568_ = f_108567_ > 0.1F;
            f_108569_ = f_108567_ < -0.1F;
            f_108570_ = f_108566_ > 0.1F;
            f_108571_ = f_108566_ < -0.1F;
        }
        // The f_108572_ flag is set only while charge lies in [0.5, 0.88) and m_20096_() holds;
        // outside that window it keeps the value from the reset.
        float charge = actor.m_36403_(0.0F);
        if (actor.m_20096_() && charge >= 0.5F && charge < 0.88F) {
            f_108572_ = true;
        }
    }

    /**
     * Probes the block under a point 0.7 blocks along the move vector and 0.1 below the actor's Y,
     * returning true when that block's m_60812_ shape is not m_83281_(); callers pass a normalized
     * vector, so the probe lands 0.7 blocks out.
     */
    private static boolean floorAhead(LocalPlayer actor, double mvx, double mvz) {
        Level level = actor.m_9236_();
        BlockPos foot = BlockPos.m_274561_(actor.m_20185_() + mvx * 0.7, actor.m_20186_() - 0.1,
            actor.m_20189_() + mvz * 0.7);
        BlockPos under = foot.m_7495_();
        return !level.m_8055_(under).m_60812_(level, under).m_83281_();
    }

    /**
     * Jump toward an elevated goal, over a single-block wall in the move direction (feet blocked,
     * clearance two blocks up), or when the driver reports a gap ahead.
     */
    private static boolean shouldJump(LocalPlayer actor, ClientPossessionDriver.Command command) {
        // The 0.6 margin means a goal less than 0.6 above the actor never triggers this; e.g.
        // actor Y 64 and goal Y 64.5 falls through to the block checks.
        if (command.gy() > actor.m_20186_() + 0.6) {
            return true;
        }
        if (Minecraft.m_91087_().f_91073_ == null || !actor.m_20096_()) {
            return false;
        }
        double dx = command.gx() - actor.m_20185_();
        double dz = command.gz() - actor.m_20189_();
        // The Direction comes from the horizontal offset to the goal, so only one neighbouring
        // block of m_20183_() is probed, not the exact path.
        Direction moveDir = Direction.m_122366_(dx, 0, dz);
        BlockPos ahead = actor.m_20183_().m_121945_(moveDir);
        boolean feetBlocked = !actor.m_9236_().m_8055_(ahead)
            .m_60812_(actor.m_9236_(), ahead).m_83281_();
        boolean headClear = actor.m_9236_().m_8055_(ahead.m_6630_(2))
            .m_60812_(actor.m_9236_(), ahead.m_6630_(2)).m_83281_();
        // && binds tighter than ||, so gapAhead alone is enough to return true, regardless of the
        // two block checks.
        return feetBlocked && headClear || ClientPossessionDriver.gapAhead(actor, command);
    }
}
