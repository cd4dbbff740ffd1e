/*
 * Runs the Bone Spikes power for players who hold its effect. setHolding(true) starts a charge in
 * CHARGING, keyed by UUID. setHolding(false) releases it: a short hold fires a three-spike volley,
 * a longer one a single heavy impaler. rupture raises a line of ground spikes ahead of the player.
 * Each server tick, every player's charge is refreshed, and dropped once the effect is gone. While
 * a charge exists, attacks on that player are reflected onto the attacker. Cooldowns are m_46467_
 * deadlines in two maps. Finishing a V1 item raises the effect to V1_AMPLIFIER.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BoneSpikesHandler {
    private static final int V1_AMPLIFIER = 2;
    /**
     * A release at or under this many ticks of holding counts as a tap and fires the volley.
     */
    private static final int TAP_THRESHOLD = 8;
    private static final int VOLLEY_COOLDOWN = 14;
    private static final int IMPALE_COOLDOWN = 34;
    private static final int RUPTURE_COOLDOWN = 95;
    /**
     * Present only between begin and release or removal; a player with no entry isn't charging.
     */
    private static final Map<UUID, ChargeState> CHARGING = new ConcurrentHashMap<>();
    /**
     * Volley and impaler share this deadline, so either shot blocks the next begin.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> RUPTURE_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Guards the reflected hit, so damage dealt inside onLivingAttacked can't trigger another
     * reflection from this handler.
     */
    private static boolean reflecting = false;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            tickCharge(player);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns are stamped in the running world's game time.
        COOLDOWN_UNTIL.clear();
        RUPTURE_COOLDOWN_UNTIL.clear();
    }

    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().m_9236_().f_46443_ || !event.getItem().m_150930_(ItemReg.V1.get())) {
            return;
        }
        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.BONE_SPIKES.get());
        if (current == null || current.m_19564_() >= V1_AMPLIFIER) {
            return;
        }
        // A negative duration is kept as is; otherwise it is raised to at least 72000 ticks (20 ×
        // 60 × 60).
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 20 * 60 * 60);
        MobEffectInstance upgraded = new MobEffectInstance(ModEffects.BONE_SPIKES.get(), duration, V1_AMPLIFIER, false, true, true);
        // With an empty curative item list, no curative item removes the upgraded effect.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("V1 amplified Bone Spikes."), true);
        }
    }

    @SubscribeEvent
    public void onLivingAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) {
            return;
        }
        ChargeState charge = CHARGING.get(player.m_20148_());
        MobEffectInstance effect = player.m_21124_(ModEffects.BONE_SPIKES.get());
        // Reflection needs an active charge, the effect, a LivingEntity from the source's m_7639_
        // and an attacker other than the player.
        if (reflecting || charge == null || effect == null || !(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == player) {
            return;
        }

        int amplifier = effect.m_19564_();
        reflecting = true;
        try {
            // Reflected damage is 3 + 1.5 per amplifier, e.g. 6 at amplifier 2; the flag is reset
            // in finally even if the call throws.
            attacker.m_6469_(player.m_269291_().m_269374_(player), 3.0F + amplifier * 1.5F);
        } finally {
            reflecting = false;
        }
        // The push uses the unit vector from the player to the attacker; only its x and z parts
        // are scaled, by 0.35, with a fixed 0.16 upward.
        Vec3 away = attacker.m_20182_().m_82546_(player.m_20182_()).m_82541_();
        attacker.m_5997_(away.f_82479_ * 0.35, 0.16, away.f_82481_ * 0.35);
        attacker.f_19812_ = true;
        player.m_284548_().m_8767_(ParticleTypes.f_123759_, attacker.m_20185_(), attacker.m_20186_() + attacker.m_20206_() * 0.5, attacker.m_20189_(), 10 + amplifier * 3, 0.22, 0.24, 0.22, 0.02);
    }

    public static void setHolding(ServerPlayer player, boolean holding) {
        MobEffectInstance effect = player.m_21124_(ModEffects.BONE_SPIKES.get());
        // Losing the effect also cancels any pending charge, so a later release does nothing.
        if (effect == null) {
            CHARGING.remove(player.m_20148_());
            return;
        }
        if (holding) {
            begin(player, effect.m_19564_());
        } else {
            release(player, effect.m_19564_());
        }
    }

    public static void rupture(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.BONE_SPIKES.get());
        if (effect == null) {
            return;
        }
        long gameTime = player.m_284548_().m_46467_();
        long cooldown = RUPTURE_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (cooldown > gameTime) {
            // Remaining ticks are rounded up to whole seconds, at least 1: 21 ticks left gives (21
            // + 19) / 20 = 2s.
            player.m_5661_(Component.m_237113_("Bone rupture reforming: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }

        // Rupture cancels any charge in progress, so its release fires nothing.
        CHARGING.remove(player.m_20148_());
        int amplifier = effect.m_19564_();
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_();
        Vec3 direction = new Vec3(look.f_82479_, 0.0, look.f_82481_).m_82541_();
        // A near-vertical look has almost no horizontal part, so the direction falls back to one
        // built from m_146908_ alone.
        if (direction.m_82556_() < 0.01) {
            direction = Vec3.m_82498_(0.0F, player.m_146908_());
        }
        // Spikes are spaced 1.35 apart; amplifier 2 gives 9 spikes out to 12.15, each with damage
        // 6 + 2 × 2 = 10.
        int count = 7 + amplifier;
        for (int index = 1; index <= count; index = index + 1) {
            Vec3 point = player.m_20182_().m_82549_(direction.m_82490_(1.35 * index));
            BlockPos spikePos = findGround(level, point);
            // Points with no ground found get no spike; the rest of the line still spawns.
            if (spikePos != null) {
                BoneGroundSpikeEntity spike = new BoneGroundSpikeEntity(level, player, spikePos.m_123341_() + 0.5, spikePos.m_123342_(), spikePos.m_123343_() + 0.5, player.m_146908_(), amplifier, 6.0F + amplifier * 2.0F);
                level.m_7967_(spike);
            }
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11708_, SoundSource.PLAYERS, 1.0F, 0.72F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144135_, SoundSource.PLAYERS, 0.75F, 0.65F);
        // The cooldown is set even if no spike spawned: 95 − 15 per amplifier with a floor of 45,
        // e.g. 65 at amplifier 2 and 45 from amplifier 4 up.
        RUPTURE_COOLDOWN_UNTIL.put(player.m_20148_(), gameTime + Math.max(45, 95 - amplifier * 15));
    }

    private static void begin(ServerPlayer player, int amplifier) {
        long gameTime = player.m_284548_().m_46467_();
        long cooldown = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (cooldown > gameTime) {
            // While on cooldown no charge is stored, so the matching release finds nothing and
            // fires nothing.
            player.m_5661_(Component.m_237113_("Bone Spikes reforming: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }
        // A second begin overwrites the entry and restarts the hold timer.
        CHARGING.put(player.m_20148_(), new ChargeState(gameTime, amplifier));
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11711_, SoundSource.PLAYERS, 0.55F, 1.35F);
    }

    private static void release(ServerPlayer player, int amplifier) {
        ChargeState charge = CHARGING.remove(player.m_20148_());
        if (charge == null) {
            return;
        }
        // Hold length comes from the stored start stamp, not from counting ticks.
        long held = player.m_284548_().m_46467_() - charge.startedAt;
        if (held <= TAP_THRESHOLD) {
            fireVolley(player, amplifier);
            // Volley cooldown is 14 − 2 per amplifier with a floor of 6, e.g. 10 at amplifier 2.
            COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + Math.max(6, 14 - amplifier * 2));
        } else {
            // The held value passed on is capped at 36, limiting the damage bonus; the cooldown is
            // 34 − 4 per amplifier with a floor of 18, e.g. 26 at amplifier 2.
            fireImpaler(player, amplifier, Math.min(held, 36L));
            COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + Math.max(18, 34 - amplifier * 4));
        }
    }

    private static void tickCharge(ServerPlayer player) {
        ChargeState charge = CHARGING.get(player.m_20148_());
        MobEffectInstance effect = player.m_21124_(ModEffects.BONE_SPIKES.get());
        if (charge == null || effect == null) {
            CHARGING.remove(player.m_20148_());
            return;
        }
        long held = player.m_284548_().m_46467_() - charge.startedAt;
        int amplifier = effect.m_19564_();
        // Particles every fourth tick of the hold, starting at held 0; the count is 3 + amplifier.
        if (held % 4L == 0L) {
            Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.58, 0.0);
            player.m_284548_().m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 3 + amplifier, 0.34, 0.42, 0.34, 0.01);
        }
        // 9 is the first hold length above TAP_THRESHOLD, so from here a release fires the
        // impaler.
        if (held == 9L) {
            player.m_5661_(Component.m_237113_("Bone guard grown."), true);
        }
    }

    private static void fireVolley(ServerPlayer player, int amplifier) {
        ServerLevel level = player.m_284548_();
        Vec3 direction = player.m_20252_(1.0F).m_82541_();
        // Three spikes are spread by −5.5, 0 and 5.5 degrees, each dealing 4.5 + 1.4 per amplifier
        // (7.3 at amplifier 2).
        for (float yaw : new float[] {-5.5F, 0.0F, 5.5F}) {
            BoneSpikeProjectileEntity spike = new BoneSpikeProjectileEntity(level, player, 4.5F + amplifier * 1.4F, amplifier, false);
            Vec3 shot = direction.m_82524_((float)Math.toRadians(yaw));
            spike.m_6686_(shot.f_82479_, shot.f_82480_, shot.f_82481_, 2.35F + amplifier * 0.16F, 1.0F);
            level.m_7967_(spike);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11708_, SoundSource.PLAYERS, 0.8F, 1.45F);
    }

    private static void fireImpaler(ServerPlayer player, int amplifier, long held) {
        ServerLevel level = player.m_284548_();
        Vec3 direction = player.m_20252_(1.0F).m_82541_();
        // Damage is 8 + 2.5 per amplifier + 0.08 per held tick; amplifier 2 held to the 36 cap
        // gives 8 + 5 + 2.88 = 15.88.
        BoneSpikeProjectileEntity spike = new BoneSpikeProjectileEntity(level, player, 8.0F + amplifier * 2.5F + held * 0.08F, amplifier, true);
        spike.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 2.1F + amplifier * 0.18F, 0.2F);
        level.m_7967_(spike);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144135_, SoundSource.PLAYERS, 0.95F, 0.7F);
        level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20188_() - 0.2, player.m_20189_(), 18 + amplifier * 4, 0.25, 0.2, 0.25, 0.05);
    }

    private static BlockPos findGround(ServerLevel level, Vec3 point) {
        // Casts from 2 above to 4 below the point against block colliders, ignoring fluids; a
        // block hit yields the position just above it.
        BlockHitResult hit = level.m_45547_(new ClipContext(point.m_82520_(0.0, 2.0, 0.0), point.m_82520_(0.0, -4.0, 0.0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return hit.m_82425_().m_7494_();
        }
        BlockPos base = BlockPos.m_274446_(point);
        // Fallback scan over the same span, top down: the first block failing m_60795_ whose upper
        // neighbour passes it gives that upper position.
        for (int y = 2; y >= -4; y = y - 1) {
            BlockPos floor = base.m_7918_(0, y, 0);
            BlockState state = level.m_8055_(floor);
            if (!state.m_60795_() && level.m_8055_(floor.m_7494_()).m_60795_()) {
                return floor.m_7494_();
            }
        }
        return null;
    }

    private static final class ChargeState {
        /**
         * The m_46467_ value when the charge began; release and tickCharge subtract it to get the
         * hold length.
         */
        private final long startedAt;
        private final int amplifier;

        private ChargeState(long startedAt, int amplifier) {
            this.startedAt = startedAt;
            this.amplifier = amplifier;
        }
    }
}
