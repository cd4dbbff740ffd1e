/*
 * Server orders arrive through accept, which stores one Command plus an 8-tick lease counted on
 * this class's own clientTick. At the START phase of each client tick, onClientTick advances that
 * counter and, while the lease holds, swaps the player's f_108618_ for the shared PossessionInput
 * and calls steer. steer aims, sets sprint, hands a live target to fight and drives block
 * breaking. release puts the saved input back and aborts mining when the lease lapses, or right
 * away on death (m_21224_ or health ≤ 0). Control therefore lasts only while active orders keep
 * arriving within 8 ticks.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Takes over the local player's input, aim, mining and fighting while a
 * possession command from the server is active.
 */
@Mod.EventBusSubscriber(modid = "compound_v_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientPossessionDriver {
    /**
     * combat values 1, 2 and 3 select the branches in fight; 0 skips target lookup altogether. An
     * attackId below 0 means no target. gx/gy/gz are read only when hasGoal is true, and mine only
     * when hasMine is true.
     */
    public record Command(
            boolean hasGoal,
            double gx,
            double gy,
            double gz,
            boolean sprint,
            boolean hasMine,
            BlockPos mine,
            int attackId,
            int combat
    ) {
    }

    private static final PossessionInput POSSESSION_INPUT = new PossessionInput();
    /**
     * null means no order. The volatile field makes a reference written by accept visible to
     * whichever thread runs the tick handler.
     */
    private static volatile Command command;
    /**
     * This counts START phases and keeps counting even while there is no player, so a lease still
     * runs out.
     */
    private static long clientTick;
    /**
     * This is the last clientTick at which the current command is honoured. The command field
     * itself stays set after the lease lapses; only isActive turns false.
     */
    private static long activeUntil;
    /**
     * The player's own input object is held here while POSSESSION_INPUT is installed; otherwise it
     * is null.
     */
    private static Input savedInput;
    /**
     * This is the block whose breaking steer started. steer uses it to tell a continued block from
     * a new one, and release uses it to abort once.
     */
    private static BlockPos miningNow;

    private ClientPossessionDriver() {
    }

    public static void accept(boolean active, boolean hasGoal, double gx, double gy, double gz, boolean sprint,
                              boolean hasMine, BlockPos mine, int attackId, int combat) {
        if (!active) {
            command = null;
            activeUntil = 0L;
            return;
        }
        command = new Command(hasGoal, gx, gy, gz, sprint, hasMine, mine, attackId, combat);
        // For example, accept at clientTick 100 gives activeUntil 108. Steering then runs on ticks
        // 101 to 108, and release happens at 109 unless another active order arrives.
        activeUntil = clientTick + 8L;
    }

    public static Command command() {
        return command;
    }

    public static long clientTick() {
        return clientTick;
    }

    public static boolean isActive() {
        return command != null && clientTick <= activeUntil;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        clientTick++;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        // Death clears the order outright instead of waiting out the remaining lease.
        if (player.m_21224_() || player.m_21223_() <= 0.0F) {
            command = null;
            activeUntil = 0L;
            release(player);
            return;
        }
        // release runs on every idle tick; its checks make it do nothing unless POSSESSION_INPUT
        // is installed or a block is being broken.
        if (!isActive()) {
            release(player);
            return;
        }
        engage(player);
        steer(mc, player, command);
    }

    private static void engage(LocalPlayer player) {
        // The identity check keeps the first saved input. Saving again on later ticks would store
        // POSSESSION_INPUT itself and lose the player's real input.
        if (player.f_108618_ != POSSESSION_INPUT) {
            savedInput = player.f_108618_;
            player.f_108618_ = POSSESSION_INPUT;
        }
    }

    private static void release(LocalPlayer player) {
        if (player.f_108618_ == POSSESSION_INPUT && savedInput != null) {
            player.f_108618_ = savedInput;
            savedInput = null;
        }
        if (miningNow != null) {
            Minecraft.m_91087_().f_91072_.m_105276_();
            miningNow = null;
        }
    }

    private static void steer(Minecraft mc, LocalPlayer player, Command cmd) {
        // A target needs a nonzero combat value, an attackId ≥ 0 and a level. An id that resolves
        // to nothing, or to a non-LivingEntity, falls through to aiming at the mine block or the
        // goal.
        Entity live = cmd.combat() != 0 && cmd.attackId() >= 0 && mc.f_91073_ != null
                ? mc.f_91073_.m_6815_(cmd.attackId()) : null;
        if (live instanceof LivingEntity foe) {
            Vec3 aim = cmd.combat() == 2 ? leadAim(player, foe) : foe.m_146892_();
            faceToward(player, aim, 45.0F);
        } else if (cmd.hasMine()) {
            faceToward(player, Vec3.m_82512_(cmd.mine()), 22.0F);
        } else if (cmd.hasGoal()) {
            // Using the player's own m_20188_ as the goal height makes dy 0, so pitch eases back
            // to level while yaw turns.
            faceToward(player, new Vec3(cmd.gx(), player.m_20188_(), cmd.gz()), 22.0F);
        }

        // Sprint on a plain move goal, over a gap ahead, or when rushing a distant
        // melee target; never while mining or without enough food.
        boolean enoughFood = player.m_36324_().m_38702_() > 6;
        boolean meleeRush = cmd.combat() == 1 && live instanceof LivingEntity
                && player.m_20270_((Entity) live) > 1.9F;
        player.m_6858_(enoughFood && !cmd.hasMine()
                && ((cmd.combat() == 0 && cmd.sprint() && cmd.hasGoal()) || gapAhead(player, cmd) || meleeRush));

        // Without a live target, any shield in use is lowered on every tick.
        if (live instanceof LivingEntity foe) {
            fight(mc, player, foe, cmd.combat());
        } else {
            stopBlocking(mc, player);
        }

        // Mining runs only with combat 0. A new block first aborts the previous one through
        // m_105276_ and then starts with m_105269_; the same block keeps calling m_105283_ each
        // tick.
        if (cmd.hasMine() && cmd.combat() == 0 && mc.f_91072_ != null) {
            BlockPos target = cmd.mine();
            Direction face = nearestFace(player, target);
            if (!target.equals(miningNow)) {
                mc.f_91072_.m_105276_();
                mc.f_91072_.m_105269_(target, face);
                miningNow = target;
            } else {
                mc.f_91072_.m_105283_(target, face);
            }
            player.m_6674_(InteractionHand.MAIN_HAND);
        } else if (miningNow != null && mc.f_91072_ != null) {
            mc.f_91072_.m_105276_();
            miningNow = null;
        }
    }

    /**
     * In melee, reach is 3.6. It strikes at m_36403_ ≥ 0.92 and raises an OFF_HAND ShieldItem only
     * below 0.5; anything else lowers the shield. Use is started only when m_6117_ is false, so it
     * is not requested again each tick.
     */
    private static void fight(Minecraft mc, LocalPlayer player, LivingEntity foe, int combat) {
        if (mc.f_91072_ == null) {
            return;
        }
        switch (combat) {
            case 1 -> { // melee: strike when charged, shield only while recharging the swing
                boolean inReach = player.m_20270_(foe) <= 3.6F;
                float charged = player.m_36403_(0.0F);
                if (inReach && charged >= 0.92F) {
                    stopBlocking(mc, player);
                    mc.f_91072_.m_105223_(player, foe);
                    player.m_6674_(InteractionHand.MAIN_HAND);
                } else if (inReach && charged < 0.5F
                        && player.m_21206_().m_41720_() instanceof ShieldItem) {
                    if (!player.m_6117_()) {
                        mc.f_91072_.m_233721_(player, InteractionHand.OFF_HAND);
                    }
                } else {
                    stopBlocking(mc, player);
                }
            }
            case 2 -> { // bow: draw, then release once fully drawn
                stopBlocking(mc, player);
                if (player.m_21205_().m_41720_() instanceof BowItem) {
                    if (!player.m_6117_()) {
                        mc.f_91072_.m_233721_(player, InteractionHand.MAIN_HAND);
                    } else if (player.m_21252_() >= 20) {
                        // Draw time from m_21252_ must reach 20 before m_105277_ lets the arrow
                        // go.
                        mc.f_91072_.m_105277_(player);
                    }
                }
            }
            case 3 -> { // evade: shield up whenever a shield is carried
                // The item from m_21206_ is checked first, so OFF_HAND wins when both hands hold a
                // ShieldItem. This branch never lowers the shield itself.
                InteractionHand shieldHand = player.m_21206_().m_41720_() instanceof ShieldItem
                        ? InteractionHand.OFF_HAND
                        : player.m_21205_().m_41720_() instanceof ShieldItem
                        ? InteractionHand.MAIN_HAND : null;
                if (shieldHand != null) {
                    if (!player.m_6117_()) {
                        mc.f_91072_.m_233721_(player, shieldHand);
                    }
                }
            }
            default -> {
            }
        }
    }

    private static void stopBlocking(Minecraft mc, LocalPlayer player) {
        // Use is ended only when m_21211_'s item is a ShieldItem, so a drawing bow is not cut
        // short here.
        if (mc.f_91072_ != null && player.m_6117_()
                && player.m_21211_().m_41720_() instanceof ShieldItem) {
            mc.f_91072_.m_105277_(player);
        }
    }

    /** First-order target leading for arrows (v≈2.6 b/t, gravity 0.05/t). */
    private static Vec3 leadAim(LocalPlayer player, LivingEntity foe) {
        double dist = player.m_20270_(foe);
        double arrowSpeed = 2.6D;
        // Flight time comes from the current distance. For example, dist 13 gives 5 ticks. A foe
        // moving 0.2 per tick in x is then led by 1.0, and y rises by half the foe's height plus
        // 0.05·25·0.5 = 0.625.
        double flight = dist / arrowSpeed;
        Vec3 vel = foe.m_20184_();
        double x = foe.m_20185_() + vel.f_82479_ * flight;
        double z = foe.m_20189_() + vel.f_82481_ * flight;
        double y = foe.m_20186_() + foe.m_20206_() * 0.5D + vel.f_82480_ * flight
                + 0.05D * flight * flight * 0.5D;
        return new Vec3(x, y, z);
    }

    private static void faceToward(LocalPlayer player, Vec3 target, float maxStepDegrees) {
        // Turn toward the target by at most maxStepDegrees per call; body and head follow the yaw.
        double dx = target.f_82479_ - player.m_20185_();
        double dy = target.f_82480_ - player.m_20188_();
        double dz = target.f_82481_ - player.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Subtracting 90 gives 0 for a target due +z and 90 for one due −x.
        float wantYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        float wantPitch = (float) (-Math.toDegrees(Math.atan2(dy, horizontal)));
        float yaw = approachAngle(player.m_146908_(), wantYaw, maxStepDegrees);
        // The wanted pitch is negative for targets above the eye. It is clamped to ±65 before
        // stepping, so the view never tilts past that.
        float pitch = approachAngle(player.m_146909_(), Mth.m_14036_(wantPitch, -65.0F, 65.0F), maxStepDegrees);
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        player.f_20883_ = yaw;
        player.f_20885_ = yaw;
    }

    private static float approachAngle(float current, float target, float maxStepDegrees) {
        // delta goes through m_14177_ and is then limited to ±maxStepDegrees. For example, a delta
        // of 60 with step 22 turns by 22. The sum is returned without being wrapped again.
        float delta = Mth.m_14177_(target - current);
        delta = Mth.m_14036_(delta, -maxStepDegrees, maxStepDegrees);
        return current + delta;
    }

    /**
     * This is false unless the player is on ground (m_20096_), a level exists and the command has
     * a goal. The y of 0 passed to m_122366_ keeps the chosen direction horizontal.
     */
    public static boolean gapAhead(LocalPlayer player, Command cmd) {
        if (!player.m_20096_() || Minecraft.m_91087_().f_91073_ == null || cmd == null || !cmd.hasGoal()) {
            return false;
        }
        Level level = player.m_9236_();
        Direction dir = Direction.m_122366_(cmd.gx() - player.m_20185_(), 0.0D, cmd.gz() - player.m_20189_());
        BlockPos ahead = player.m_20183_().m_121945_(dir);
        boolean passable = level.m_8055_(ahead).m_60812_(level, ahead).m_83281_();
        boolean hole = level.m_8055_(ahead.m_7495_()).m_60812_(level, ahead.m_7495_()).m_83281_();
        // For example, with the player at y 64, a goal at gy 63 still counts but 62.9 does not.
        boolean sameLevelGoal = cmd.gy() >= player.m_20186_() - 1.0D;
        return passable && hole && sameLevelGoal;
    }

    private static Direction nearestFace(LocalPlayer player, BlockPos pos) {
        // The vector runs from the block center to the player's m_146892_ point, and m_122366_
        // picks the face from it.
        Vec3 toPlayer = player.m_146892_().m_82546_(Vec3.m_82512_(pos));
        return Direction.m_122366_(toPlayer.f_82479_, toPlayer.f_82480_, toPlayer.f_82481_);
    }

}
