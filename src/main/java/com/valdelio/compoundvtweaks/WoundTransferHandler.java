/*
 * Tracks, per player, a link to one living target and redirects the player's incoming attacks onto
 * that target. setHolding binds a target found by a ray from the player and stores it in LINKS. A
 * tick handler re-validates every link and draws particles along it. The attack handler cancels
 * the hit, damages the target with a scaled amount and, at amplifier 2 or more, chains smaller
 * hits to creatures nearby. Links end through sever, the target's death, loss of the effect, or a
 * backlash when the target can't be resolved, is dead, or is on another level or too far away;
 * finishing the V1 item raises an existing effect to amplifier 2.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class WoundTransferHandler {
    /**
     * Amplifier 2 is also the level at which onLivingAttacked starts chaining, so finishing V1 is
     * what unlocks chain damage.
     */
    private static final int V1_AMPLIFIER = 2;
    /**
     * Length in blocks of the ray used to pick a bind target.
     */
    private static final double RANGE = 18;
    /**
     * Compared against squared distance, so the effective limit is 48*48 = 2304.
     */
    private static final double MAX_LINK_DISTANCE = 48;
    /**
     * Blocks by which the primary target's bounding box is inflated to find chain victims.
     */
    private static final double CHAIN_RADIUS = 5.5;
    /**
     * Share of the redirected damage each chain victim takes, e.g. 10 redirected gives 3.6,
     * floored at 1.
     */
    private static final float CHAIN_DAMAGE_FRACTION = 0.36f;
    /**
     * Dust colours are RGB in 0..1 plus a particle scale; this one is used by linkVisuals.
     */
    private static final DustParticleOptions WOUND_LINE = new DustParticleOptions(new Vector3f(0.72f, 0.02f, 0.10f), 1.08f);
    private static final DustParticleOptions DARK_PULSE = new DustParticleOptions(new Vector3f(0.18f, 0.00f, 0.06f), 1.00f);
    private static final DustParticleOptions BRIGHT_CHAIN = new DustParticleOptions(new Vector3f(1.00f, 0.08f, 0.18f), 1.18f);
    /**
     * Keyed by the linked player's UUID; at most one target per player, so a new bind replaces the
     * old one.
     */
    private static final Map<UUID, WoundLink> LINKS = new ConcurrentHashMap<>();
    // Players whose incoming damage is currently being redirected, to avoid recursion.
    private static final Set<UUID> REDIRECTING = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so each link is checked once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Players without a link or effect just get their entry cleared in tickLink.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            tickLink(player);
        }
    }

    /**
     * Upgrades only an effect the entity already has; finishing V1 never grants Wound Transfer by
     * itself.
     */
    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!event.getItem().m_150930_(ItemReg.V1.get())) return;

        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.WOUND_TRANSFER.get());
        // Returning at amplifier 2 or above also keeps higher levels from being lowered.
        if (current == null || current.m_19564_() >= V1_AMPLIFIER) return;

        // A negative duration is kept as -1; otherwise at least 72000 ticks, e.g. 1200 remaining
        // becomes 72000 and 90000 stays 90000.
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 20 * 60 * 60);
        MobEffectInstance upgraded = new MobEffectInstance(ModEffects.WOUND_TRANSFER.get(), duration, V1_AMPLIFIER, false, true, true);
        // An empty curative item list means no item cures this effect.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);

        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("V1 amplified Wound Transfer."), true);
        }
    }

    @SubscribeEvent
    public void onLivingAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // In a cycle of links (A to B, B to A) the redirect returns to A while A is still in
        // REDIRECTING, so the hit lands on A normally instead of looping.
        if (player.m_9236_().f_46443_ || REDIRECTING.contains(player.m_20148_())) return;

        MobEffectInstance effect = player.m_21124_(ModEffects.WOUND_TRANSFER.get());
        WoundLink link = LINKS.get(player.m_20148_());
        // Either piece missing means the link is stale, so it is dropped and the attack proceeds
        // untouched.
        if (effect == null || link == null) {
            LINKS.remove(player.m_20148_());
            return;
        }

        LivingEntity target = resolve(player.m_284548_(), link.targetId);
        // The event is not cancelled here, so the player takes the original hit on top of the
        // backlash.
        if (target == null || !target.m_6084_() || !isValidLink(player, target)) {
            backlash(player, target, link, target == null ? "Wound Transfer snapped." : "Wound Transfer snapped from distance.");
            return;
        }

        event.setCanceled(true);
        // Scales by 18% per amplifier level: 10 damage at amplifier 0 stays 10, at amplifier 2
        // becomes 13.6.
        float redirected = event.getAmount() * (1.0f + effect.m_19564_() * 0.18f);
        REDIRECTING.add(player.m_20148_());
        // The finally block clears the guard even if damaging the target throws, so the player is
        // never left stuck in REDIRECTING.
        try {
            target.m_6469_(event.getSource(), redirected);
        } finally {
            REDIRECTING.remove(player.m_20148_());
        }
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 20, 0, false, false, false));
        transferVisuals(player.m_284548_(), player, target, effect.m_19564_(), redirected);
        // Uses the live effect's amplifier, not the one stored in the link.
        if (effect.m_19564_() >= 2) {
            chainDamage(player, target, event.getSource(), redirected, effect.m_19564_());
        }
        // A target killed by the redirected hit ends the link without a chat message.
        if (!target.m_6084_()) {
            sever(player, false);
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        UUID deadId = event.getEntity().m_20148_();
        // Iterates a snapshot of the entries; several players may be linked to the same target,
        // and each one is released and notified.
        for (Map.Entry<UUID, WoundLink> entry : new HashSet<>(LINKS.entrySet())) {
            if (!entry.getValue().targetId.equals(deadId)) continue;
            LINKS.remove(entry.getKey());
            // With no server reachable from the entity the link is still removed, just without a
            // message.
            ServerPlayer player = event.getEntity().m_20194_() == null ? null : event.getEntity().m_20194_().m_6846_().m_11259_(entry.getKey());
            if (player != null) {
                player.m_5661_(Component.m_237113_("Wound Transfer ended."), true);
            }
        }
    }

    /**
     * A false argument does nothing; releasing the hold keeps the link.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        if (!holding) return;
        MobEffectInstance effect = player.m_21124_(ModEffects.WOUND_TRANSFER.get());
        if (effect == null) {
            LINKS.remove(player.m_20148_());
            return;
        }
        // With no target found, any existing link is left as it was.
        LivingEntity target = findLookTarget(player);
        if (target == null) {
            player.m_5661_(Component.m_237113_("Look at a living target to bind Wound Transfer."), true);
            return;
        }
        // The amplifier is captured at bind time; backlash later uses this stored value even if
        // the effect changed.
        LINKS.put(player.m_20148_(), new WoundLink(target.m_20148_(), effect.m_19564_()));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 55, 0, false, false, false));
        bindVisuals(player.m_284548_(), player, target, effect.m_19564_());
        player.m_5661_(Component.m_237113_("Wound Transfer bound to " + target.m_5446_().getString() + "."), true);
    }

    public static void sever(ServerPlayer player) {
        sever(player, true);
    }

    /**
     * With no link to remove, the message variant falls through to setHolding, so calling the
     * public sever on an unlinked player tries to bind instead.
     */
    private static void sever(ServerPlayer player, boolean message) {
        WoundLink link = LINKS.remove(player.m_20148_());
        if (link == null) {
            if (message) setHolding(player, true);
            return;
        }
        LivingEntity target = resolve(player.m_284548_(), link.targetId);
        if (target != null) {
            // 55% of the entity's height is used throughout as a rough body centre.
            Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0);
            player.m_284548_().m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 18, 0.28, 0.30, 0.28, 0.03);
        }
        if (message) {
            player.m_5661_(Component.m_237113_("Wound Transfer severed."), true);
        }
    }

    /**
     * Validation runs every tick, but visuals and the 12-tick effect on the target are refreshed
     * only every 5 game ticks, so the effect never lapses between refreshes.
     */
    private static void tickLink(ServerPlayer player) {
        WoundLink link = LINKS.get(player.m_20148_());
        MobEffectInstance effect = player.m_21124_(ModEffects.WOUND_TRANSFER.get());
        if (link == null || effect == null) {
            LINKS.remove(player.m_20148_());
            return;
        }

        LivingEntity target = resolve(player.m_284548_(), link.targetId);
        // Same failure rules as onLivingAttacked, so a link breaks on the next tick even if the
        // player is never hit.
        if (target == null || !target.m_6084_() || !isValidLink(player, target)) {
            backlash(player, target, link, target == null ? "Wound Transfer snapped." : "Wound Transfer snapped from distance.");
            return;
        }

        if (player.m_284548_().m_46467_() % 5 == 0) {
            linkVisuals(player.m_284548_(), player, target, effect.m_19564_());
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 12, 0, false, false, false));
        }
    }

    private static LivingEntity findLookTarget(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0f);
        Vec3 end = start.m_82549_(look.m_82490_(RANGE));
        // Searches the player's box swept along the ray and inflated by 1, keeping only living
        // entities other than the player that pass the m_6084_ and m_142582_ checks, with a 0.25
        // pick margin.
        EntityHitResult hit = ProjectileUtil.m_150175_(
                player.m_9236_(),
                player,
                start,
                end,
                player.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.0D),
                entity -> entity instanceof LivingEntity candidate
                        && candidate != player
                        && candidate.m_6084_()
                        && player.m_142582_(candidate),
                0.25f
        );
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    private static LivingEntity resolve(ServerLevel level, UUID targetId) {
        // Non-living or unloaded entities resolve to null, which callers treat as a snapped link.
        Entity entity = level.m_8791_(targetId);
        return entity instanceof LivingEntity living ? living : null;
    }

    private static boolean isValidLink(ServerPlayer player, LivingEntity target) {
        // Requires the same level object and a squared distance within MAX_LINK_DISTANCE squared,
        // avoiding a square root.
        return target.m_9236_() == player.m_9236_() && target.m_20280_(player) <= MAX_LINK_DISTANCE * MAX_LINK_DISTANCE;
    }

    private static void chainDamage(ServerPlayer player, LivingEntity primaryTarget, DamageSource source, float redirectedDamage, int amplifier) {
        ServerLevel level = player.m_284548_();
        // The minimum of 1 keeps small redirected hits from producing zero-damage chains.
        float chainDamage = Math.max(1.0f, redirectedDamage * CHAIN_DAMAGE_FRACTION);
        // Amplifier 2 allows 4 chain hits; victims are taken in the order the level returns them.
        int maxChains = 2 + amplifier;
        int chained = 0;
        // The player and primary target are excluded, so chain hits never return to the linked
        // player through this path.
        for (LivingEntity nearby : level.m_6443_(LivingEntity.class, primaryTarget.m_20191_().m_82400_(CHAIN_RADIUS), living -> living.m_6084_() && living != player && living != primaryTarget)) {
            if (chained >= maxChains) break;
            // Chain hits reuse the original damage source.
            nearby.m_6469_(source, chainDamage);
            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 28, 0, false, true, true));
            branchVisuals(level, primaryTarget, nearby, amplifier);
            chained++;
        }
    }

    private static void backlash(ServerPlayer player, LivingEntity target, WoundLink link, String message) {
        LINKS.remove(player.m_20148_());
        int amplifier = link == null ? 0 : link.amplifier;
        // Duration shrinks 10 ticks per amplifier level, floored at 35: amplifier 0 gives 75, 2
        // gives 55, 4 or more gives 35.
        int duration = Math.max(35, 75 - amplifier * 10);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 0, false, true, true));
        // Self-damage is 3 minus 0.5 per level, floored at 1: amplifier 2 gives 2, amplifier 4 or
        // more gives 1.
        player.m_6469_(player.m_269291_().m_269425_(), Math.max(1.0f, 3.0f - amplifier * 0.5f));
        // target may be null here; snapVisuals skips the target-side particles in that case.
        snapVisuals(player.m_284548_(), player, target, amplifier);
        player.m_5661_(Component.m_237113_(message), true);
    }

    private static void bindVisuals(ServerLevel level, ServerPlayer player, LivingEntity target, int amplifier) {
        linkVisuals(level, player, target, amplifier);
        Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0);
        level.m_8767_(DARK_PULSE, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, 28 + amplifier * 8, 0.32, 0.38, 0.32, 0.02);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.45F, 1.65F);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 0.7F, 1.25F);
    }

    private static void transferVisuals(ServerLevel level, ServerPlayer player, LivingEntity target, int amplifier, float damage) {
        linkVisuals(level, player, target, amplifier);
        Vec3 playerCenter = player.m_20182_().m_82520_(0, player.m_20206_() * 0.55, 0);
        Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0);
        // Particle count follows the damage, truncated and floored at 2, e.g. 13.6 damage gives
        // 13.
        level.m_8767_(ParticleTypes.f_123798_, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, Math.max(2, (int) damage), 0.30, 0.35, 0.30, 0.08);
        level.m_8767_(DARK_PULSE, playerCenter.f_82479_, playerCenter.f_82480_, playerCenter.f_82481_, 6 + amplifier * 2, 0.18, 0.22, 0.18, 0.0);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12323_, SoundSource.PLAYERS, 0.5F, 0.72F);
    }

    private static void snapVisuals(ServerLevel level, ServerPlayer player, LivingEntity target, int amplifier) {
        Vec3 playerCenter = player.m_20182_().m_82520_(0, player.m_20206_() * 0.55, 0);
        level.m_8767_(DARK_PULSE, playerCenter.f_82479_, playerCenter.f_82480_, playerCenter.f_82481_, 24 + amplifier * 6, 0.32, 0.38, 0.32, 0.04);
        level.m_8767_(ParticleTypes.f_123762_, playerCenter.f_82479_, playerCenter.f_82480_, playerCenter.f_82481_, 16, 0.24, 0.25, 0.24, 0.03);
        // Only draws the severed branch and target burst when the target still resolves.
        if (target != null) {
            branchVisuals(level, player, target, amplifier);
            Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0);
            level.m_8767_(ParticleTypes.f_123762_, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, 16, 0.26, 0.26, 0.26, 0.03);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.28F, 0.55F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.45F, 0.65F);
    }

    private static void branchVisuals(ServerLevel level, LivingEntity startEntity, LivingEntity endEntity, int amplifier) {
        Vec3 start = startEntity.m_20182_().m_82520_(0, startEntity.m_20206_() * 0.55, 0);
        Vec3 end = endEntity.m_20182_().m_82520_(0, endEntity.m_20206_() * 0.55, 0);
        Vec3 line = end.m_82546_(start);
        // Amplifier 2 gives 11 points; index starts at 1, so the start point is skipped and the
        // end point is included.
        int steps = 7 + amplifier * 2;
        for (int index = 1; index <= steps; index++) {
            Vec3 point = start.m_82549_(line.m_82490_((double) index / steps));
            level.m_8767_(BRIGHT_CHAIN, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.018, 0.018, 0.018, 0.0);
        }
        level.m_8767_(DARK_PULSE, end.f_82479_, end.f_82480_, end.f_82481_, 7 + amplifier * 2, 0.18, 0.22, 0.18, 0.01);
    }

    private static void linkVisuals(ServerLevel level, ServerPlayer player, LivingEntity target, int amplifier) {
        // Starts at 56% of the player's height, slightly above the 55% used for the target end.
        Vec3 start = player.m_20182_().m_82520_(0, player.m_20206_() * 0.56, 0);
        Vec3 end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0);
        Vec3 line = end.m_82546_(start);
        // Amplifier 2 gives 15 evenly spaced points from just past the player to the target
        // centre.
        int steps = 9 + amplifier * 3;
        for (int index = 1; index <= steps; index++) {
            Vec3 point = start.m_82549_(line.m_82490_((double) index / steps));
            level.m_8767_(WOUND_LINE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.012, 0.012, 0.012, 0.0);
        }
    }

    /**
     * Immutable pair of target UUID and the amplifier recorded when the link was bound.
     */
    private static final class WoundLink {
        private final UUID targetId;
        private final int amplifier;

        private WoundLink(UUID targetId, int amplifier) {
            this.targetId = targetId;
            this.amplifier = amplifier;
        }
    }
}
