/*
 * Runs a server-side ability kit tied to the Crystal Choir effect. A held input charges, and its
 * release either fires a fan of shard projectiles (a short tap) or raises a line of ground spikes
 * (a longer hold). A separate bloom call rings the player with spikes and, at amplifier 2 or
 * higher, opens a timed cathedral state. Event handlers add retaliation when the player is
 * attacked, projectile reflection during a long hold, hit echoes during the cathedral state, and
 * the V1 item upgrade. Per-player state lives in static UUID-keyed maps stamped in world game
 * time, while marks live in each target's persistent NBT. Resonance, clamped to 0–100, rises from
 * nearly every action and scales damage, counts and radii.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

/**
 * The handlers are instance methods, so an instance must be registered on the Forge event bus;
 * setHolding, cathedralBloom and markOrShatter are static entry points callable without it.
 */
public class CrystalChoirHandler {
    /**
     * The amplifier the V1 upgrade sets; every `amplifier >= V1_AMPLIFIER` test unlocks the larger
     * bloom and the cathedral state.
     */
    private static final int V1_AMPLIFIER = 2;
    /**
     * In ticks: a release after at most 8 held ticks is a tap (shard volley), anything longer
     * counts as a guard that can reflect projectiles and ends in a spike wall.
     */
    private static final int TAP_THRESHOLD = 8;
    /**
     * Base cooldowns in ticks, each shortened by amplifier down to a floor; for example the shard
     * cooldown at amplifier 2 is max(7, 16 - 4) = 12.
     */
    private static final int SHARD_COOLDOWN = 16;
    private static final int WALL_COOLDOWN = 42;
    private static final int BLOOM_COOLDOWN = 120;
    /**
     * Upper clamp for resonance, applied on every read and write.
     */
    private static final int MAX_RESONANCE = 100;
    /**
     * Base cathedral length in ticks; cathedralBloom adds half the pre-bloom resonance on top.
     */
    private static final int CATHEDRAL_STATE_TICKS = 170;

    /**
     * Keys in the target's persistent NBT: owning player UUID, mark expiry game time, amplifier at
     * marking, and a per-target shatter cooldown.
     */
    private static final String MARK_OWNER = "compound_v_tweaks.crystal_mark_owner";
    private static final String MARK_UNTIL = "compound_v_tweaks.crystal_mark_until";
    private static final String MARK_POWER = "compound_v_tweaks.crystal_mark_power";
    private static final String SHATTER_COOLDOWN_UNTIL = "compound_v_tweaks.crystal_shatter_until";

    /**
     * Cyan dust marks ordinary casts; the violet one below marks charged guards, the cathedral
     * state, tuned blooms and shatters.
     */
    private static final DustParticleOptions CRYSTAL_DUST = new DustParticleOptions(new Vector3f(0.42F, 0.94F, 1.0F), 1.0F);
    private static final DustParticleOptions VIOLET_DUST = new DustParticleOptions(new Vector3f(0.74F, 0.32F, 1.0F), 1.0F);

    /**
     * An entry exists only while the input is held and the charge began; removing it is what
     * cancels a charge.
     */
    private static final Map<UUID, ChargeState> CHARGING = new ConcurrentHashMap<>();
    /**
     * Shared by taps and walls, so either release blocks the next charge.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> BLOOM_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> RETALIATE_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * May hold raw values; reads go through resonance(), which clamps.
     */
    private static final Map<UUID, Integer> RESONANCE = new ConcurrentHashMap<>();
    /**
     * Game time at which the cathedral state ends; a past value means inactive.
     */
    private static final Map<UUID, Long> CATHEDRAL_UNTIL = new ConcurrentHashMap<>();

    // Guards against echo damage re-triggering the cathedral echo
    private static boolean echoing;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Filtering to the END phase makes tickPlayer run once per server tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            tickPlayer(player);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns are stamped in the running world's game time.
        COOLDOWN_UNTIL.clear();
        // RETALIATE_COOLDOWN_UNTIL is cleared here together with the other cooldown maps.
        BLOOM_COOLDOWN_UNTIL.clear();
        RETALIATE_COOLDOWN_UNTIL.clear();
    }

    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        // Server side only, and only when the finished item is V1.
        if (event.getEntity().m_9236_().f_46443_ || !event.getItem().m_150930_(ItemReg.V1.get())) {
            return;
        }

        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.CRYSTAL_CHOIR.get());
        // The effect must already be present; at amplifier 2 or above this returns early, so
        // drinking V1 again does not reset the duration.
        if (current == null || current.m_19564_() >= V1_AMPLIFIER) {
            return;
        }

        // A negative (infinite) duration stays -1; otherwise the duration is raised to at least
        // 72000 ticks, e.g. 1200 remaining becomes 72000 while 90000 is kept.
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 72000);
        MobEffectInstance upgraded = new MobEffectInstance(ModEffects.CRYSTAL_CHOIR.get(), duration, V1_AMPLIFIER, false, true, true);
        // With an empty curative list, items that normally clear effects through Forge's curative
        // mechanism leave this one in place.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);

        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("V1 tuned Crystal Choir into a cathedral bloom."), true);
        }
    }

    @SubscribeEvent
    public void onLivingAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) {
            return;
        }

        MobEffectInstance effect = player.m_21124_(ModEffects.CRYSTAL_CHOIR.get());
        // Needs the effect and a living attacker other than the player; damage with no living
        // source entity is ignored.
        if (effect == null || !(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == player) {
            return;
        }

        // A successful reflection cancels the attack, so it replaces retaliation instead of adding
        // to it.
        if (tryPrismReflect(event, player, effect)) {
            return;
        }

        long gameTime = player.m_284548_().m_46467_();
        if (RETALIATE_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L) > gameTime) {
            return;
        }

        int amplifier = effect.m_19564_();
        // Cooldown is max(14, 34 - 5a) ticks: 34 at amplifier 0, 24 at 2, and it reaches the 14
        // floor from 4.
        RETALIATE_COOLDOWN_UNTIL.put(player.m_20148_(), gameTime + Math.max(14, 34 - amplifier * 5));

        // Thorns damage is 2 + 1.2a, e.g. 4.4 at amplifier 2, dealt as coming from the player.
        attacker.m_6469_(player.m_269291_().m_269374_(player), 2.0F + amplifier * 1.2F);
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 45 + amplifier * 12, 0, false, true, true));

        // Horizontal push away from the player with a fixed 0.12 upward component; the flag set
        // after it accompanies every velocity change in this class.
        Vec3 away = attacker.m_20182_().m_82546_(player.m_20182_()).m_82541_();
        attacker.m_5997_(away.f_82479_ * 0.32, 0.12, away.f_82481_ * 0.32);
        attacker.f_19812_ = true;

        ServerLevel level = player.m_284548_();
        Vec3 center = attacker.m_20182_().m_82520_(0, attacker.m_20206_() * 0.54D, 0);
        level.m_8767_(CRYSTAL_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 14 + amplifier * 4, 0.25, 0.30, 0.25, 0.035);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 5 + amplifier, 0.18, 0.2, 0.18, 0.03);

        // Marks for 55 + 12a ticks; if this player already marked the attacker, the hit also
        // shatters.
        markOrShatter(player, attacker, amplifier, 55 + amplifier * 12, 5);
        gainResonance(player, 4 + amplifier, "Thorns rang back");
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // The echoing flag stops the echo's own hurt calls from re-entering; only hits whose
        // causing entity is a server player count.
        if (echoing || event.getEntity().m_9236_().f_46443_ || !(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }

        MobEffectInstance effect = player.m_21124_(ModEffects.CRYSTAL_CHOIR.get());
        // Echoes only while the cathedral state is running.
        if (effect == null || !cathedralActive(player)) {
            return;
        }

        LivingEntity original = event.getEntity();
        int amplifier = effect.m_19564_();
        // Echo takes 0.28 + 0.04a of the original damage, at least 1.5; a 10-damage hit at
        // amplifier 2 echoes 3.6.
        float echoDamage = Math.max(1.5F, event.getAmount() * (0.28F + amplifier * 0.04F));
        int echoed = 0;
        // Set before the loop and reset in finally, so an exception from a hurt call cannot leave
        // echoes disabled.
        echoing = true;
        try {
            // Searches the original victim's box grown by 3.4 + 0.35a blocks, excluding the player
            // and that victim.
            for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class,
                    original.m_20191_().m_82400_(3.4D + amplifier * 0.35D),
                    entity -> entity.m_6084_() && entity != player && entity != original)) {
                target.m_6469_(player.m_269291_().m_269425_(), echoDamage);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 55 + amplifier * 10, 0, false, true, true));
                markOrShatter(player, target, amplifier, 80 + amplifier * 12, 2);
                echoed++;
                // Caps echoes at 4 + a targets, six at amplifier 2.
                if (echoed >= 4 + amplifier) {
                    break;
                }
            }
        } finally {
            echoing = false;
        }

        // Resonance rises by one per echoed target; with no targets nothing is shown or gained.
        if (echoed > 0) {
            Vec3 center = original.m_20182_().m_82520_(0, original.m_20206_() * 0.58D, 0);
            player.m_284548_().m_8767_(VIOLET_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 18 + echoed * 4, 0.32, 0.34, 0.32, 0.035);
            gainResonance(player, echoed, "Cathedral echo");
        }
    }

    /**
     * Input entry point; without the effect any charge is dropped, so a later release does
     * nothing.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        MobEffectInstance effect = player.m_21124_(ModEffects.CRYSTAL_CHOIR.get());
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

    /**
     * Bloom entry point with its own cooldown map, independent of the tap and wall cooldown.
     */
    public static void cathedralBloom(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.CRYSTAL_CHOIR.get());
        if (effect == null) {
            return;
        }

        long gameTime = player.m_284548_().m_46467_();
        long cooldown = BLOOM_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (cooldown > gameTime) {
            // Remaining ticks are shown as seconds rounded up: 21 ticks gives (21 + 19) / 20 = 2s,
            // and the floor keeps it at least 1.
            player.m_5661_(Component.m_237113_("Crystal Choir still resonating: "
                    + Math.max(1, (cooldown - gameTime + 19) / 20) + "s"), true);
            return;
        }

        // Drops any charge in progress, so releasing the held input afterwards fires nothing.
        CHARGING.remove(player.m_20148_());
        int amplifier = effect.m_19564_();
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_();
        // Resonance is read once before this bloom's own gain, so the gain does not enlarge this
        // cast.
        int resonance = resonance(player);
        boolean tuned = resonance >= 70;
        // At amplifier 2 with resonance 60: 18 + 3 = 21 spikes on a radius of 5.8 + 1.08 = 6.88
        // blocks.
        int count = (amplifier >= V1_AMPLIFIER ? 18 : 10) + resonance / 20;
        double radius = (amplifier >= V1_AMPLIFIER ? 5.8D : 3.8D) + resonance * 0.018D;
        float damage = (float) ((5.5F + amplifier * 2.2F) * damageMultiplier(player, amplifier));

        // Ring of spikes around the player
        for (int index = 0; index < count; index++) {
            // Spikes sit at equal angles around the circle, and each spike's yaw is the negated
            // angle in degrees.
            double angle = Math.PI * 2.0D * index / count;
            Vec3 point = center.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
            // A null ground position skips that spike, so the ring can have gaps over ledges or
            // open air.
            BlockPos spikePos = findGround(level, point);
            if (spikePos != null) {
                float yaw = (float) Math.toDegrees(-angle);
                CrystalGroundSpikeEntity spike = new CrystalGroundSpikeEntity(
                        level,
                        player,
                        spikePos.m_123341_() + 0.5D,
                        spikePos.m_123342_(),
                        spikePos.m_123343_() + 0.5D,
                        yaw,
                        amplifier,
                        damage
                );
                level.m_7967_(spike);
            }
        }

        // Independent of the spikes, every living entity within radius + 1.25 blocks of the
        // player's box takes direct damage, two effects, a mark and a shove.
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius + 1.25D),
                entity -> entity.m_6084_() && entity != player)) {
            target.m_6469_(player.m_269291_().m_269425_(), (float) ((4.0F + amplifier * 1.8F) * damageMultiplier(player, amplifier)));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 120 + amplifier * 20, 0, false, true, true));
            // The second effect's level is 1 + a, capped at 3.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 95 + amplifier * 12, Math.min(3, 1 + amplifier), false, true, true));
            markOrShatter(player, target, amplifier, 130 + amplifier * 20, 5);
            Vec3 shove = target.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            target.m_5997_(shove.f_82479_ * 0.42, 0.18, shove.f_82481_ * 0.42);
            target.f_19812_ = true;
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.05F, 0.62F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.6F, 1.35F);
        level.m_8767_(tuned ? VIOLET_DUST : CRYSTAL_DUST, center.f_82479_, center.f_82480_ + 0.7D, center.f_82481_,
                amplifier >= V1_AMPLIFIER ? 112 : 54, radius * 0.24D, 0.82D, radius * 0.24D, 0.08D);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.75D, center.f_82481_,
                amplifier >= V1_AMPLIFIER ? 46 : 20, radius * 0.18D, 0.60D, radius * 0.18D, 0.065D);

        // Gains 12 + 3a resonance; the label only signals whether the cathedral opened.
        gainResonance(player, 12 + amplifier * 3, amplifier >= V1_AMPLIFIER ? "Cathedral state awakened" : "Cathedral bloom");
        if (amplifier >= V1_AMPLIFIER) {
            // Cathedral lasts 170 + resonance/2 ticks from pre-bloom resonance, e.g. 200 ticks at
            // resonance 60, alongside a self effect of 120 + resonance/2 ticks.
            CATHEDRAL_UNTIL.put(player.m_20148_(), gameTime + CATHEDRAL_STATE_TICKS + resonance / 2L);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120 + resonance / 2, 0, false, false, true));
        }
        // Bloom cooldown is max(55, 120 - 18a), 84 ticks at amplifier 2.
        BLOOM_COOLDOWN_UNTIL.put(player.m_20148_(), gameTime + Math.max(55, BLOOM_COOLDOWN - amplifier * 18));
    }

    private static void begin(ServerPlayer player, int amplifier) {
        long gameTime = player.m_284548_().m_46467_();
        long cooldown = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        // Starting is refused while the shared tap/wall cooldown runs, so no charge entry is
        // created.
        if (cooldown > gameTime) {
            player.m_5661_(Component.m_237113_("Crystal Choir retuning: "
                    + Math.max(1, (cooldown - gameTime + 19) / 20) + "s"), true);
            return;
        }

        // Overwrites any earlier charge, restarting the hold timer.
        CHARGING.put(player.m_20148_(), new ChargeState(gameTime, amplifier));
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.62F, 1.55F);
    }

    private static void release(ServerPlayer player, int amplifier) {
        // Removing before branching makes a second release without a new begin a no-op.
        ChargeState charge = CHARGING.remove(player.m_20148_());
        if (charge == null) {
            return;
        }

        // A short tap fires shards; a longer hold raises a wall of spikes
        long held = player.m_284548_().m_46467_() - charge.startedAt;
        if (held <= TAP_THRESHOLD) {
            fireShardVolley(player, amplifier);
            // Cooldowns are stamped from release time, so holding longer does not eat into them.
            COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + Math.max(7, SHARD_COOLDOWN - amplifier * 2));
        } else {
            // Hold length is capped at 38 ticks before it scales spike damage.
            raiseCrystalChoir(player, amplifier, Math.min(held, 38L));
            // Wall cooldown is max(20, 42 - 5a), 32 ticks at amplifier 2.
            COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + Math.max(20, WALL_COOLDOWN - amplifier * 5));
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.CRYSTAL_CHOIR.get());
        if (effect == null) {
            // Non-short-circuit `|` ensures all three removals run; the zeroed HUD is sent only on
            // the tick when state is first found.
            boolean hadState = CHARGING.remove(player.m_20148_()) != null | RESONANCE.remove(player.m_20148_()) != null | CATHEDRAL_UNTIL.remove(player.m_20148_()) != null;
            if (hadState) {
                FlightNetwork.sendCrystalChoirHud(player, 0, 0, "", 0);
            }
            return;
        }

        int amplifier = effect.m_19564_();
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * 0.64D, 0);
        boolean cathedral = cathedralActive(player);
        // Idle aura pulses every 12 ticks, twice as often during the cathedral.
        if (player.f_19797_ % (cathedral ? 6 : 12) == 0) {
            level.m_8767_(cathedral ? VIOLET_DUST : CRYSTAL_DUST, center.f_82479_, center.f_82480_, center.f_82481_,
                    cathedral ? 7 + amplifier * 2 : 3 + amplifier, 0.38D, 0.45D, 0.38D, 0.014D);
        }

        // Outside the cathedral and while not charging, resonance drops by 1 every 40 ticks, so
        // 100 fades to 0 in 4000 ticks.
        if (!cathedral && player.f_19797_ % 40 == 0 && resonance(player) > 0 && !CHARGING.containsKey(player.m_20148_())) {
            setResonance(player, Math.max(0, resonance(player) - 1));
        }

        ChargeState charge = CHARGING.get(player.m_20148_());
        // Cathedral text wins over the primed-shatter hint at resonance 85 or more; a guard hold
        // overrides both below.
        String action = cathedral ? "Echoing hits to nearby targets" : (resonance(player) >= 85 ? "Harmonic shatter primed" : "");
        if (charge == null) {
            // Without a charge the HUD refreshes every 10 ticks with a 20-tick display time.
            if (player.f_19797_ % 10 == 0) {
                sendHud(player, action, 20);
            }
            return;
        }

        long held = level.m_46467_() - charge.startedAt;
        // Charge particles every 4 held ticks, turning violet once past the tap threshold.
        if (held % 4 == 0) {
            level.m_8767_(held > TAP_THRESHOLD ? VIOLET_DUST : CRYSTAL_DUST, center.f_82479_, center.f_82480_, center.f_82481_,
                    6 + amplifier * 2, 0.48D, 0.55D, 0.48D, 0.02D);
            level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.12D, center.f_82481_, 2 + amplifier, 0.22D, 0.25D, 0.22D, 0.0D);
        }
        if (held > TAP_THRESHOLD) {
            // A short 8-tick effect re-applied each tick keeps it alive only while the guard is
            // held.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 8, 0, false, false, true));
            action = "Prism guard: reflecting shots";
        }
        // Fires on the single tick where held first exceeds the threshold (held 9).
        if (held == TAP_THRESHOLD + 1) {
            player.m_5661_(Component.m_237113_("Crystal guard harmonized."), true);
        }

        if (player.f_19797_ % 5 == 0) {
            sendHud(player, action, 18);
        }
    }

    /**
     * Fires one shard per yaw offset from the look direction, each scaled by damageMultiplier.
     */
    private static void fireShardVolley(ServerPlayer player, int amplifier) {
        ServerLevel level = player.m_284548_();
        Vec3 direction = player.m_20252_(1.0F).m_82541_();
        int resonance = resonance(player);
        boolean cathedral = cathedralActive(player);
        // Seven shards over ±15° during the cathedral or at resonance 85+, five over ±10° at
        // amplifier 2 or resonance 55+, otherwise three over ±6°.
        float[] yawOffsets = cathedral || resonance >= 85
                ? new float[]{-15.0F, -10.0F, -5.0F, 0.0F, 5.0F, 10.0F, 15.0F}
                : (amplifier >= V1_AMPLIFIER || resonance >= 55
                ? new float[]{-10.0F, -5.0F, 0.0F, 5.0F, 10.0F}
                : new float[]{-6.0F, 0.0F, 6.0F});

        for (float yaw : yawOffsets) {
            // Only the centre shard can be heavy, needing the cathedral or resonance 70+, and it
            // gets +2 base damage.
            boolean heavy = Math.abs(yaw) < 0.1F && (cathedral || resonance >= 70);
            CrystalShardProjectileEntity shard = new CrystalShardProjectileEntity(
                    level,
                    player,
                    (float) ((4.4F + amplifier * 1.4F + (heavy ? 2.0F : 0.0F)) * damageMultiplier(player, amplifier)),
                    amplifier,
                    heavy
            );
            // The offset is converted from degrees to radians before rotating the look direction.
            Vec3 shot = direction.m_82524_((float) Math.toRadians(yaw));
            // Launch speed grows with amplifier as 2.45 + 0.18a; the last argument stays 0.85.
            shard.m_6686_(shot.f_82479_, shot.f_82480_, shot.f_82481_, 2.45F + amplifier * 0.18F, 0.85F);
            level.m_7967_(shard);
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144050_, SoundSource.PLAYERS, 0.75F, 1.35F);
        level.m_8767_(CRYSTAL_DUST, player.m_20185_(), player.m_20188_() - 0.12D, player.m_20189_(), 16 + amplifier * 4, 0.22D, 0.20D, 0.22D, 0.035D);
        // A volley always adds 2 resonance; the label changes at resonance 70+.
        gainResonance(player, 2, resonance >= 70 ? "Volley split" : "Shard volley");
    }

    private static void raiseCrystalChoir(ServerPlayer player, int amplifier, long held) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_();
        // The look vector is flattened onto the horizontal plane so the wall stands level whatever
        // the pitch.
        Vec3 forward = new Vec3(look.f_82479_, 0.0D, look.f_82481_).m_82541_();
        // Looking straight up or down leaves an almost zero flat vector, so the direction is
        // rebuilt from the player's yaw.
        if (forward.m_82556_() < 0.01D) {
            forward = Vec3.m_82498_(0.0F, player.m_146908_());
        }
        // Horizontal perpendicular to forward; the spikes are spread along it.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        // The wall is centred 2.15 blocks in front of the player.
        Vec3 base = player.m_20182_().m_82549_(forward.m_82490_(2.15D));
        int resonance = resonance(player);
        // Count is 5 + a + resonance/35, e.g. 9 at amplifier 2 with resonance 70.
        int count = 5 + amplifier + resonance / 35;
        double spacing = 0.72D;

        // Line of spikes across the player's facing direction
        for (int index = 0; index < count; index++) {
            // Offsets are symmetric about the centre: five spikes at 0.72 spacing sit at -1.44,
            // -0.72, 0, 0.72 and 1.44.
            double offset = (index - (count - 1) * 0.5D) * spacing;
            Vec3 point = base.m_82549_(right.m_82490_(offset));
            BlockPos spikePos = findGround(level, point);
            if (spikePos != null) {
                CrystalGroundSpikeEntity spike = new CrystalGroundSpikeEntity(
                        level,
                        player,
                        spikePos.m_123341_() + 0.5D,
                        spikePos.m_123342_(),
                        spikePos.m_123343_() + 0.5D,
                        player.m_146908_() + 90.0F,
                        amplifier,
                        (float) ((4.5F + amplifier * 1.6F + held * 0.06F) * damageMultiplier(player, amplifier))
                );
                level.m_7967_(spike);
            }
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144242_, SoundSource.PLAYERS, 0.95F, 0.82F);
        level.m_8767_(VIOLET_DUST, base.f_82479_, base.f_82480_ + 0.35D, base.f_82481_, 30 + amplifier * 8, 0.75D, 0.35D, 0.35D, 0.055D);
        // Gain is 4 + count/2 using the planned count, including spikes skipped for lack of
        // ground.
        gainResonance(player, 4 + count / 2, "Prism guard raised");
    }

    /**
     * Public so other code holding the owner can mark targets; a second mark from the same owner
     * before expiry also shatters.
     */
    public static void markOrShatter(LivingEntity owner, LivingEntity target, int amplifier, int duration, int resonanceGain) {
        // Only server-player owners mark, never themselves, and only on the server side.
        if (!(owner instanceof ServerPlayer player) || target == player || target.m_9236_().f_46443_) {
            return;
        }

        long gameTime = player.m_284548_().m_46467_();
        CompoundTag tag = target.getPersistentData();
        // Counts as marked only if this same player owns the mark and its expiry has not passed.
        boolean alreadyMarked = tag.m_128403_(MARK_OWNER)
                && tag.m_128342_(MARK_OWNER).equals(player.m_20148_())
                && tag.m_128454_(MARK_UNTIL) >= gameTime;

        // Hitting a target already marked by this player shatters the mark
        if (alreadyMarked && tag.m_128454_(SHATTER_COOLDOWN_UNTIL) <= gameTime) {
            // Shatter strength is the greater of the new and stored amplifier, so a strong earlier
            // mark is not weakened.
            harmonicShatter(player, target, Math.max(amplifier, tag.m_128451_(MARK_POWER)));
            // Each target can shatter at most once per 18 ticks.
            tag.m_128356_(SHATTER_COOLDOWN_UNTIL, gameTime + 18L);
        }

        // The mark is always rewritten, taking over another player's mark and extending the
        // expiry.
        tag.m_128362_(MARK_OWNER, player.m_20148_());
        tag.m_128356_(MARK_UNTIL, gameTime + duration);
        tag.m_128405_(MARK_POWER, amplifier);

        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, duration, 0, false, true, true));
        // The label reads "Harmonic shatter" whenever the mark existed, even if the shatter
        // cooldown blocked the burst.
        gainResonance(player, resonanceGain, alreadyMarked ? "Harmonic shatter" : "Target marked");
    }

    private static void harmonicShatter(ServerPlayer player, LivingEntity target, int amplifier) {
        ServerLevel level = player.m_284548_();
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.52D, 0);
        // Radius is 2.25 + 0.25a + 0.006 × resonance, e.g. 3.05 blocks at amplifier 2 with
        // resonance 50.
        double radius = 2.25D + amplifier * 0.25D + resonance(player) * 0.006D;
        float damage = (float) ((3.0F + amplifier * 1.15F) * damageMultiplier(player, amplifier));

        for (LivingEntity nearby : level.m_6443_(LivingEntity.class,
                target.m_20191_().m_82400_(radius),
                entity -> entity.m_6084_() && entity != player)) {
            // The marked target is not damaged again but still receives the effects and shove.
            if (nearby != target) {
                nearby.m_6469_(player.m_269291_().m_269425_(), damage);
            }
            // Effect level is min(2, amplifier).
            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55 + amplifier * 8, Math.min(2, amplifier), false, true, true));
            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60 + amplifier * 8, 0, false, true, true));
            Vec3 shove = nearby.m_20182_().m_82546_(target.m_20182_()).m_82541_();
            nearby.m_5997_(shove.f_82479_ * 0.24, 0.12, shove.f_82481_ * 0.24);
            nearby.f_19812_ = true;
        }

        level.m_5594_(null, target.m_20183_(), SoundEvents.f_144050_, SoundSource.PLAYERS, 0.85F, 0.72F);
        level.m_8767_(VIOLET_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 34 + amplifier * 8, 0.36D, 0.38D, 0.36D, 0.06D);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 16 + amplifier * 4, 0.28D, 0.3D, 0.28D, 0.08D);
    }

    private static boolean tryPrismReflect(LivingAttackEvent event, ServerPlayer player, MobEffectInstance effect) {
        ChargeState charge = CHARGING.get(player.m_20148_());
        // Reflection needs an active guard, meaning a charge held past the tap threshold.
        if (charge == null || player.m_284548_().m_46467_() - charge.startedAt <= TAP_THRESHOLD) {
            return false;
        }

        Entity direct = event.getSource().m_7640_();
        // Only hits whose direct source is a projectile can be reflected; melee falls through to
        // retaliation.
        if (!(direct instanceof Projectile projectile)) {
            return false;
        }

        int amplifier = effect.m_19564_();
        // Chance is 0.58 + 0.08a + 0.0025 × resonance, e.g. 0.99 at amplifier 2 with resonance
        // 100.
        if (player.m_217043_().m_188501_() > 0.58F + amplifier * 0.08F + resonance(player) * 0.0025F) {
            return false;
        }

        // Cancelling the attack prevents the damage, and the incoming projectile is removed.
        event.setCanceled(true);
        projectile.m_146870_();

        // With no living shooter the projectile is still blocked but no shard is returned.
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity living ? living : null;
        if (attacker != null && attacker != player) {
            CrystalShardProjectileEntity shard = new CrystalShardProjectileEntity(
                    player.m_284548_(),
                    player,
                    (float) ((4.0F + amplifier * 1.2F) * damageMultiplier(player, amplifier)),
                    amplifier,
                    resonance(player) >= 65
            );
            // The counter-shard is aimed from the player's eye position to the shooter's.
            Vec3 direction = attacker.m_146892_().m_82546_(player.m_146892_()).m_82541_();
            shard.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 2.25F + amplifier * 0.12F, 0.45F);
            player.m_284548_().m_7967_(shard);
            markOrShatter(player, attacker, amplifier, 70 + amplifier * 12, 4);
        }

        Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * 0.62D, 0);
        player.m_284548_().m_8767_(CRYSTAL_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 22 + amplifier * 6, 0.5D, 0.56D, 0.5D, 0.05D);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11985_, SoundSource.PLAYERS, 0.8F, 1.6F);
        gainResonance(player, 6 + amplifier, "Projectile reflected");
        return true;
    }

    private static boolean cathedralActive(ServerPlayer player) {
        long until = CATHEDRAL_UNTIL.getOrDefault(player.m_20148_(), 0L);
        return until > player.m_284548_().m_46467_();
    }

    /**
     * Remaining cathedral ticks for the HUD, 0 once expired.
     */
    private static int cathedralTicks(ServerPlayer player) {
        long until = CATHEDRAL_UNTIL.getOrDefault(player.m_20148_(), 0L);
        return (int) Math.max(0L, until - player.m_284548_().m_46467_());
    }

    private static int resonance(ServerPlayer player) {
        return Math.max(0, Math.min(MAX_RESONANCE, RESONANCE.getOrDefault(player.m_20148_(), 0)));
    }

    private static void setResonance(ServerPlayer player, int value) {
        RESONANCE.put(player.m_20148_(), Math.max(0, Math.min(MAX_RESONANCE, value)));
    }

    private static void gainResonance(ServerPlayer player, int amount, String action) {
        // Negative amounts are ignored; every gain also refreshes the HUD for 45 ticks.
        setResonance(player, resonance(player) + Math.max(0, amount));
        sendHud(player, action, 45);
    }

    private static double damageMultiplier(ServerPlayer player, int amplifier) {
        // Resonance 100, cathedral active and amplifier 2 give 1 + 0.45 + 0.32 + 0.08 = 1.85.
        return 1.0D + resonance(player) * 0.0045D + (cathedralActive(player) ? 0.32D : 0.0D) + amplifier * 0.04D;
    }

    private static void sendHud(ServerPlayer player, String action, int ticks) {
        // A null action is sent as an empty string.
        FlightNetwork.sendCrystalChoirHud(player, resonance(player), cathedralTicks(player), action == null ? "" : action, ticks);
    }

    private static BlockPos findGround(ServerLevel level, Vec3 point) {
        // Ray from 2 blocks above to 4 below, hitting collision shapes and ignoring fluids.
        BlockHitResult hit = level.m_45547_(new ClipContext(
                point.m_82520_(0, 2.0D, 0),
                point.m_82520_(0, -4.0D, 0),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null
        ));

        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // Spikes stand in the block above the one the ray hit.
            return hit.m_82425_().m_7494_();
        }

        // Fallback: scan downward for a solid block with air above it
        BlockPos base = BlockPos.m_274446_(point);
        // Scans from 2 above down to 4 below, taking the highest non-air block with air directly
        // above it.
        for (int y = 2; y >= -4; y--) {
            BlockPos floor = base.m_7918_(0, y, 0);
            BlockState state = level.m_8055_(floor);
            if (!state.m_60795_() && level.m_8055_(floor.m_7494_()).m_60795_()) {
                return floor.m_7494_();
            }
        }
        // Null when neither the ray nor the scan finds ground, and callers then skip the spike.
        return null;
    }

    /**
     * Charge record; startedAt is the game time the hold began and drives every tap, guard and
     * wall decision.
     */
    private static final class ChargeState {
        private final long startedAt;
        private final int amplifier;

        private ChargeState(long startedAt, int amplifier) {
            this.startedAt = startedAt;
            this.amplifier = amplifier;
        }
    }
}
