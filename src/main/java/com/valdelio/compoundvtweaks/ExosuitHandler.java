/*
 * Keeps one exosuit state per player on the server, holding the selected ability, integrity, hold
 * and scroll input flags, and cooldown expiry times for each ability. A state is made by equip, or
 * made lazily by ensureArmorState once the full armor set is worn with the feature enabled. The
 * server tick drops the state as soon as the set or the config no longer allows it. Input comes
 * through setHolding and cycleAbility: scrolling during a hold picks an ability, and a short tap
 * fires it. Hurt events scale damage and wear integrity down until the set breaks, and sync pushes
 * the visual state out through FlightNetwork.
 */
package com.valdelio.compoundvtweaks;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

/**
 * Server-side exosuit state, keyed by player UUID. Suits start in Hydraulic Slam mode.
 */
public class ExosuitHandler {
    public static final int MAX_INTEGRITY = 100;

    /**
     * A release counts as a tap when at most this many game ticks passed since the press and no
     * scroll happened; a press at tick 100 fires on release at 108 but not at 109.
     */
    private static final int TAP_TICKS = 8;
    /**
     * Gold marks hurt and slam bursts, blue the idle aura, taser beam, guard and miss spot, and
     * green the uranium pulse.
     */
    private static final DustParticleOptions SUIT_GOLD = new DustParticleOptions(new Vector3f(0.95f, 0.68f, 0.16f), 1.05f);
    private static final DustParticleOptions SUIT_BLUE = new DustParticleOptions(new Vector3f(0.25f, 0.85f, 1f), 1.05f);
    private static final DustParticleOptions URANIUM_GREEN = new DustParticleOptions(new Vector3f(0.42f, 1f, 0.18f), 1.2f);

    /**
     * An entry exists from equip or ensureArmorState until remove or unequipForRack deletes it;
     * the tick handler, getIntegrity and hasSuit(LivingEntity) treat its presence as having a
     * suit.
     */
    private static final Map<UUID, SuitState> ACTIVE = new ConcurrentHashMap<>();

    public static void equip(ServerPlayer player) { equip(player, maxIntegrity()); }

    /**
     * Refuses with a message when the feature is off or the full set is not worn. An existing
     * state is reused, so its cooldowns survive, but the selection resets, both input flags clear
     * and integrity is clamped to 1..maxIntegrity: 0 becomes 1, and 250 with a max of 100 becomes
     * 100.
     */
    public static void equip(ServerPlayer player, int integrity) {
        if (!CompoundVAddonConfig.ENABLE_EXOSUIT.get()) { player.m_5661_(Component.m_237115_("message.compound_v_tweaks.feature.exosuit_disabled"), true); return; }
        if (!GolemExosuitArmorItem.isWearingFullSet(player)) { player.m_5661_(Component.m_237115_("message.compound_v_tweaks.exosuit.needs_armor"), true); return; }
        SuitState state = ACTIVE.computeIfAbsent(player.m_20148_(), ignored -> new SuitState());
        state.selected = ExosuitAbility.HYDRAULIC_SLAM;
        state.holding = state.scrolled = false;
        state.integrity = Mth.m_14045_(integrity, 1, maxIntegrity());
        SuitInvisibilityHelper.enable(player, SuitInvisibilityHelper.Source.EXOSUIT);
        sync(player);
    }

    /**
     * This overload only reads and never creates state; the ServerPlayer overload goes through
     * ensureArmorState, so it can silently create and sync a new state, and it also needs m_6084_
     * to pass.
     */
    public static boolean hasSuit(LivingEntity entity) { return CompoundVAddonConfig.ENABLE_EXOSUIT.get() && (ACTIVE.containsKey(entity.m_20148_()) || GolemExosuitArmorItem.isWearingFullSet(entity)); }
    public static boolean hasSuit(ServerPlayer player) { return ensureArmorState(player, false) != null; }
    public static int getIntegrity(ServerPlayer player) { SuitState s = ACTIVE.get(player.m_20148_()); return s == null ? 0 : s.integrity; }

    /**
     * Drops the state and its visuals without touching the armor, returning integrity clamped to
     * at least 1 for a tracked suit and 0 when there was none, so callers can tell the two apart.
     */
    public static int unequipForRack(ServerPlayer player) {
        SuitState state = ACTIVE.remove(player.m_20148_());
        if (state == null) return 0;
        SuitInvisibilityHelper.disable(player, SuitInvisibilityHelper.Source.EXOSUIT);
        FlightNetwork.sendExosuitVisual(player, false, 0, 0);
        return Mth.m_14045_(state.integrity, 1, maxIntegrity());
    }

    /**
     * A press stamps the game time and clears scrolled. On release, an unscrolled tap fires the
     * ability, a scrolled hold confirms the selection, and a long hold without scrolling only
     * re-syncs. A release with no recorded press is ignored.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        SuitState state = ensureArmorState(player, false);
        if (state == null) return;
        long now = player.m_284548_().m_46467_();
        if (holding) {
            state.holding = true;
            state.scrolled = false;
            state.holdStartedAt = now;
            player.m_5661_(Component.m_237113_("Exosuit: hold V + mouse wheel to select."), true);
            sync(player);
            return;
        }
        if (!state.holding) return;
        state.holding = false;
        long duration = now - state.holdStartedAt;
        // A short press without scrolling fires the selected ability.
        if (!state.scrolled && duration <= TAP_TICKS) activateSelected(player, state);
        else if (state.scrolled) player.m_5661_(Component.m_237113_("Exosuit selected: " + state.selected.displayName()), true);
        sync(player);
    }

    /**
     * Acts only during a hold; setting scrolled is what stops the following release from firing,
     * however short the hold was.
     */
    public static void cycleAbility(ServerPlayer player, int direction) {
        SuitState state = ensureArmorState(player, false);
        if (state == null || !state.holding) return;
        state.selected = state.selected.cycle(direction);
        state.scrolled = true;
        player.m_5661_(Component.m_237113_("Exosuit selected: " + state.selected.displayName()), true);
        sync(player);
    }

    /**
     * Runs once per tick, on the END phase, for every online player. A full set worn with no entry
     * gets one here with the announce message and sound. An entry whose set or config is gone is
     * removed while the armor stays on.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            SuitState state = ACTIVE.get(player.m_20148_());
            boolean fullSet = GolemExosuitArmorItem.isWearingFullSet(player);

            // A worn full set without tracked state starts a new suit.
            if (state == null && fullSet) {
                state = ensureArmorState(player, true);
            }

            if (state == null) continue;

            if (CompoundVAddonConfig.ENABLE_EXOSUIT.get() && fullSet) {
                if (!player.m_6084_()) { remove(player); continue; }
                SuitInvisibilityHelper.refresh(player, SuitInvisibilityHelper.Source.EXOSUIT);
                // Short effects, refreshed every tick while the set is worn.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 45, 1, false, false, true));
                // Each effect lasts 45 ticks, so all three run out within 45 ticks after the state
                // stops being refreshed.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 45, 1, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 45, 0, false, false, true));
                // Every 40 ticks of the player's own counter, the visual state is re-sent and a
                // blue burst spawns at 52% of height, so clients refresh even when nothing
                // changed.
                if (player.f_19797_ % 40 == 0) {
                    sync(player);
                    Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * 0.52, 0);
                    player.m_284548_().m_8767_(SUIT_BLUE, center.f_82479_, center.f_82480_, center.f_82481_, 5, .38, .42, .38, .02);
                }
            } else {
                remove(player);
            }
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // The ServerPlayer overload of hasSuit is chosen here, so a wearer without an entry gets
        // one on the first hit. Damage drops to 58%, and integrity wear uses that reduced value: a
        // 10 damage hit becomes 5.8.
        if (event.getEntity() instanceof ServerPlayer player && hasSuit(player)) {
            event.setAmount(event.getAmount() * 0.58f);
            damageSuit(player, event.getAmount());
            if (player.f_19797_ % 8 == 0) player.m_284548_().m_8767_(SUIT_GOLD, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.55, player.m_20189_(), 7, .4, .45, .4, .035);
        }
        // The +2 bonus for a suited attacker is added after the reduction and after integrity
        // wear. Between two suited players, a 10 damage hit lands as 7.8 while the suit is worn
        // down only for 5.8.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker && hasSuit(attacker)) event.setAmount(event.getAmount() + 2f);
    }

    /**
     * Each hit costs at least one point, so even 0.3 damage costs 1. At zero or below the armor
     * pieces are emptied and the state is removed. Between 1 and 25, a warning shows only on ticks
     * divisible by 12; 30 integrity after a 5.8 hit ends at 24 or 25, inside that range.
     */
    private static void damageSuit(ServerPlayer player, float reducedDamage) {
        SuitState state = ACTIVE.get(player.m_20148_());
        if (state == null) return;
        state.integrity -= Math.max(1, Mth.m_14167_(reducedDamage));
        if (state.integrity <= 0) {
            breakArmorSet(player);
            remove(player);
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.exosuit.destroyed"), true);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, .9f, .55f);
            player.m_284548_().m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + player.m_20206_() * .55, player.m_20189_(), 26, .42, .55, .42, .04);
        } else if (state.integrity <= 25 && player.f_19797_ % 12 == 0) {
            player.m_5661_(Component.m_237110_("message.compound_v_tweaks.exosuit.integrity", state.integrity, maxIntegrity()), true);
        }
    }

    /**
     * Both events first pass hasSuit(ServerPlayer), so they act only while the feature is on, the
     * full set is worn and m_6084_ passes.
     */
    @SubscribeEvent public void onLivingDeath(LivingDeathEvent event) { if (event.getEntity() instanceof ServerPlayer player && hasSuit(player)) remove(player); }
    @SubscribeEvent public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) { if (event.getEntity() instanceof ServerPlayer player && hasSuit(player)) remove(player); }

    /**
     * Cooldowns store absolute game-time expiry, and a missing entry reads as 0, meaning ready.
     * Remaining time rounds up to whole seconds with a floor of 1, so 21 ticks left shows
     * (21+19)/20 = 2s. The cooldown starts after the ability runs, even when Taser Net finds no
     * target.
     */
    private static void activateSelected(ServerPlayer player, SuitState state) {
        long now = player.m_284548_().m_46467_();
        long cooldownUntil = state.cooldowns.getOrDefault(state.selected, 0L);
        if (cooldownUntil > now) {
            player.m_5661_(Component.m_237113_(state.selected.displayName() + " cooling: " + Math.max(1, (cooldownUntil - now + 19) / 20) + "s"), true);
            return;
        }
        switch (state.selected) {
            case HYDRAULIC_SLAM -> hydraulicSlam(player);
            case TASER_NET -> taserNet(player);
            case KINETIC_GUARD -> kineticGuard(player);
            case URANIUM_PULSE -> uraniumPulse(player);
        }
        state.cooldowns.put(state.selected, now + state.selected.cooldownTicks());
    }

    /**
     * Searches a box centred 2.35 units along the look vector and .75 up, grown by 2.7, 1.45 and
     * 2.7. Targets scoring below .25 on the m_82526_ check against the look vector are skipped.
     * Each remaining target takes 8 damage and a push, and the hit count only changes the sound
     * pitch.
     */
    private static void hydraulicSlam(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        player.m_146892_();
        Vec3 look = player.m_20252_(1f).m_82541_();
        Vec3 center = player.m_20182_().m_82549_(look.m_82490_(2.35)).m_82520_(0, .75, 0);
        int hits = 0;
        for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(center, center).m_82377_(2.7, 1.45, 2.7), living -> living != player && living.m_6084_())) {
            Vec3 toTarget = target.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            if (toTarget.m_82526_(look) < .25) continue;
            target.m_6469_(player.m_269291_().m_269075_(player), 8f);
            target.m_5997_(look.f_82479_ * .82, .32, look.f_82481_ * .82);
            target.f_19812_ = true;
            hits++;
        }
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        level.m_8767_(SUIT_GOLD, center.f_82479_, center.f_82480_, center.f_82481_, 45, 1.35, .45, 1.35, .08);
        level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 18, .9, .35, .9, .05);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, .85f, hits > 0 ? .72f : 1.1f);
    }

    /**
     * Looks up to 16 blocks ahead. A miss shows a message and a small burst 3.5 blocks ahead. A
     * hit deals 4 damage, applies three 120-tick effects and draws a 16-point blue beam to 55% of
     * the target's height.
     */
    private static void taserNet(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        LivingEntity target = findLookTarget(player, 16, .75f);
        if (target == null) { player.m_5661_(Component.m_237113_("No target for Taser Net."), true); stateMissVisual(level, player); return; }
        target.m_6469_(player.m_269291_().m_269425_(), 4f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 2, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 120, 0, false, false, false));
        beam(level, player.m_146892_(), target.m_20182_().m_82520_(0, target.m_20206_() * .55, 0), SUIT_BLUE, 16);
        level.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + target.m_20206_() * .55, target.m_20189_(), 32, .38, .55, .38, .12);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12521_, SoundSource.PLAYERS, .55f, 1.75f);
    }

    private static void kineticGuard(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 130, 3, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 130, 1, false, true, true));
        Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * .55, 0);
        level.m_8767_(SUIT_BLUE, center.f_82479_, center.f_82480_, center.f_82481_, 48, .72, .82, .72, .04);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, .8f, .72f);
        player.m_5661_(Component.m_237113_("Kinetic Guard online."), true);
    }

    /**
     * Hits every other living entity found around the player with radius 6. Targets that
     * VDampenerSystem reports as holding power take 9 damage instead of 5, then get three effects
     * and a push away from the player.
     */
    private static void uraniumPulse(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * .5, 0);
        double radius = 6.0D;
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius), living -> living != player && living.m_6084_())) {
            target.m_6469_(player.m_269291_().m_269425_(), VDampenerSystem.hasCompoundVPower(target) ? 9f : 5f);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 4, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 120, 2, false, true, true));
            Vec3 away = target.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            target.m_5997_(away.f_82479_ * .45, .16, away.f_82481_ * .45);
            target.f_19812_ = true;
        }
        level.m_8767_(URANIUM_GREEN, center.f_82479_, center.f_82480_, center.f_82481_, 90, 2.5, 1.1, 2.5, .12);
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 38, 1.8, .75, 1.8, .16);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1f, .55f);
        player.m_5661_(Component.m_237113_("Uranium Pulse discharged."), true);
    }

    /**
     * Casts from m_146892_ along the look vector for range units, inside a search area built from
     * the player's box, the scaled look vector and an extra 1.15. Entities failing m_6084_ or
     * m_142582_ are excluded, and null means nothing qualified.
     */
    private static LivingEntity findLookTarget(ServerPlayer player, double range, float inflation) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1f);
        Vec3 end = start.m_82549_(look.m_82490_(range));
        EntityHitResult hit = ProjectileUtil.m_150175_(player.m_9236_(), player, start, end,
                player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.15),
                entity -> entity instanceof LivingEntity living && living != player && living.m_6084_() && player.m_142582_(living), inflation);
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }
    /**
     * Places count single particles at fractions i/count of the way from start to end, with i
     * starting at 1, so the end gets a particle and the start does not.
     */
    private static void beam(ServerLevel level, Vec3 start, Vec3 end, DustParticleOptions particle, int count) {
        Vec3 delta = end.m_82546_(start);
        for (int i = 1; i <= count; i++) {
            Vec3 pos = start.m_82549_(delta.m_82490_(i / (double) count));
            level.m_8767_(particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, .018, .018, .018, 0);
        }
    }
    private static void stateMissVisual(ServerLevel level, ServerPlayer player) { Vec3 end = player.m_146892_().m_82549_(player.m_20252_(1f).m_82490_(3.5)); level.m_8767_(SUIT_BLUE, end.f_82479_, end.f_82480_, end.f_82481_, 8, .1, .1, .1, .02); level.m_5594_(null, player.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, .55f, 1.4f); }
    /**
     * The ability is sent as its ordinal, so reordering ExosuitAbility changes the index the
     * client receives. No entry sends the same inactive 0, 0 message as remove.
     */
    private static void sync(ServerPlayer player) { SuitState s = ACTIVE.get(player.m_20148_()); FlightNetwork.sendExosuitVisual(player, s != null, s == null ? 0 : s.selected.ordinal(), 100); }
    /**
     * Floors the configured value at 1, so clamps to 1..maxIntegrity never get an empty range.
     */
    public static int maxIntegrity() { return Math.max(1, CompoundVAddonConfig.EXOSUIT_MAX_INTEGRITY.get()); }

    /**
     * Returns null unless the feature is on, the full set is worn and m_6084_ passes. A missing
     * entry is created at full integrity and synced, and announce only adds the message and sound.
     * Invisibility is re-enabled on every successful call, not only on creation.
     */
    private static SuitState ensureArmorState(ServerPlayer player, boolean announce) {
        if (!CompoundVAddonConfig.ENABLE_EXOSUIT.get() || !GolemExosuitArmorItem.isWearingFullSet(player) || !player.m_6084_()) return null;
        SuitState state = ACTIVE.get(player.m_20148_());
        if (state == null) {
            state = new SuitState();
            state.selected = ExosuitAbility.HYDRAULIC_SLAM;
            state.integrity = maxIntegrity();
            ACTIVE.put(player.m_20148_(), state);
            if (announce) {
                player.m_5661_(Component.m_237110_("message.compound_v_tweaks.exosuit.armor_online", state.integrity, maxIntegrity()), true);
                player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12009_, SoundSource.PLAYERS, .7f, .9f);
            }
            sync(player);
        }
        SuitInvisibilityHelper.enable(player, SuitInvisibilityHelper.Source.EXOSUIT);
        return state;
    }
    /**
     * Only slots holding GolemExosuitArmorItem are cleared; other items stay.
     */
    private static void breakArmorSet(ServerPlayer player) {
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41720_() instanceof GolemExosuitArmorItem) player.m_8061_(slot, ItemStack.f_41583_);
        }
    }
    private static void remove(ServerPlayer player) { ACTIVE.remove(player.m_20148_()); SuitInvisibilityHelper.disable(player, SuitInvisibilityHelper.Source.EXOSUIT); FlightNetwork.sendExosuitVisual(player, false, 0, 0); }
    /**
     * holdStartedAt is the game time of the last press, and cooldowns maps each used ability to
     * the game time it is ready again.
     */
    private static final class SuitState { private ExosuitAbility selected = ExosuitAbility.HYDRAULIC_SLAM; private int integrity = ExosuitHandler.maxIntegrity(); private boolean holding; private boolean scrolled; private long holdStartedAt; private final EnumMap<ExosuitAbility, Long> cooldowns = new EnumMap<>(ExosuitAbility.class); }
}
