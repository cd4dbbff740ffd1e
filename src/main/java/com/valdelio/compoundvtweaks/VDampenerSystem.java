/*
 * Suppresses entities that carry Compound V power effects. applyField and applyFocusedSuppression
 * both lead into suppress, which stamps an expiry game time in SUPPRESSED_UNTIL, counts repeated
 * hits in EXPOSURE, and applies the suppression effect plus debuffs, periodic damage and
 * particles. isSuppressed reads that stamp and falls back to the V_SUPPRESSION effect. The event
 * handlers use it to undo cancelled attacks, scale damage and healing, and strip flight and other
 * powers from suppressed players every tick. Both maps are keyed by entity UUID and shared by
 * every caller through ConcurrentHashMap.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.effect.negative.BadCompoundVEffect;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

public class VDampenerSystem
{
    private static final DustParticleOptions FIELD_PARTICLE =
            new DustParticleOptions(new Vector3f(0.45F, 1.0F, 0.2F), 1.15F);
    private static final DustParticleOptions FAILURE_PARTICLE =
            new DustParticleOptions(new Vector3f(1.0F, 0.06F, 0.08F), 0.95F);
    /**
     * Game time after which the stamp-based suppression lapses; isSuppressed drops expired entries
     * when it reads them, and onServerStopping clears all of them.
     */
    private static final Map<UUID, Long> SUPPRESSED_UNTIL = new ConcurrentHashMap<>();
    /**
     * Number of suppress calls per entity, capped at 160; it raises the amplifier and damage, and
     * only onPlayerTick removes entries.
     */
    private static final Map<UUID, Integer> EXPOSURE = new ConcurrentHashMap<>();

    public static void applyField(ServerLevel level, Vec3 center, double radius)
    {
        if (!CompoundVAddonConfig.ENABLE_POWER_DAMPENER.get()) return;

        // A zero-size box at the center grown by radius on every axis, so the box is a cube; the
        // real distance used below gives entities in its corners closeness 0.
        AABB area = new AABB(center, center).m_82400_(radius);
        for (LivingEntity living : level.m_6443_(LivingEntity.class, area, LivingEntity::m_6084_))
        {
            // Entities that are already suppressed stay targets even after their power effects are
            // gone, so suppression keeps refreshing while they stand in the field.
            if (!hasCompoundVPower(living) && !isSuppressed(living)) continue;
            if (living instanceof ServerPlayer player && HazmatSuitHandler.protectFromRadiation(player)) continue;
            if (ModCompat.protectsFromDampenerRadiation(living)) continue;
            double distance = Math.sqrt(living.m_20238_(center));
            // Clamped to 0..1, and a radius below 1 is treated as 1. E.g. distance 3 in radius 8
            // gives 1 - 3/8 = 0.625, which is amplifier 1 unless exposure exceeds 18.
            double closeness = 1.0 - Math.min(1.0, distance / Math.max(1.0, radius));
            suppress(level, living, closeness);
        }
    }

    public static boolean isSuppressed(LivingEntity entity)
    {
        // An unexpired stamp wins; an expired one is removed here, and the V_SUPPRESSION effect,
        // which lasts 45 ticks against the 35-tick stamp, then decides.
        Long until = SUPPRESSED_UNTIL.get(entity.m_20148_());
        long gameTime = entity.m_9236_().m_46467_();
        if (until != null && until > gameTime) return true;
        if (until != null) SUPPRESSED_UNTIL.remove(entity.m_20148_());
        return entity.m_21023_(ModEffects.V_SUPPRESSION.get());
    }

    public static boolean hasCompoundVPower(LivingEntity entity)
    {
        for (MobEffectInstance instance : entity.m_21220_())
        {
            // Returns true on the first matching active effect; an entity with no effects gives
            // false.
            if (isCompoundVPowerEffect(instance.m_19544_())) return true;
        }
        return false;
    }

    public static void applyFocusedSuppression(ServerLevel level, LivingEntity living, double strength)
    {
        if (!living.m_6084_()) return;
        // strength is clamped into 0..1 and used as closeness, so a value above 0.72 gives
        // amplifier 2 even on the first exposure.
        suppress(level, living, Math.max(0.0, Math.min(1.0, strength)));
    }

    // Runs last so attacks on suppressed entities go through even if a power cancelled them
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onLivingAttack(LivingAttackEvent event)
    {
        if (!isSuppressed(event.getEntity())) return;
        event.setCanceled(false);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event)
    {
        // Both checks can apply: a suppressed attacker hitting a suppressed target turns 10 damage
        // into 10 × 0.08 × 1.35 = 1.08.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker && isSuppressed(attacker))
        {
            event.setAmount(event.getAmount() * 0.08F);
        }
        if (isSuppressed(event.getEntity()))
        {
            event.setAmount(event.getAmount() * 1.35F);
        }
    }

    @SubscribeEvent
    public void onLivingHeal(LivingHealEvent event)
    {
        if (isSuppressed(event.getEntity()))
        {
            // Suppressed entities keep 8% of any healing, e.g. 5 becomes 0.4.
            event.setAmount(event.getAmount() * 0.08F);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        // Only the end phase on the server side runs, so each player is handled once per tick.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!isSuppressed(player))
        {
            Long until = SUPPRESSED_UNTIL.get(player.m_20148_());
            if (until == null || player.m_284548_().m_46467_() > until + 60L)
                EXPOSURE.remove(player.m_20148_());
            return;
        }

        // Repeated every tick, not only when a field calls suppress, so powers turned back on
        // between calls are cut again.
        PoweredFlightHandler.stop(player);
        SpeedsterRevampHandler.suppress(player);
        FleshForgeHandler.suppress(player);
        removePowerBuffs(player);
        // Creative players keep their flight abilities; for others both ability flags are cleared
        // before m_6885_ is called.
        if (!player.m_7500_())
        {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event)
    {
        // Cooldowns are stamped in the running world's game time.
        SUPPRESSED_UNTIL.clear();
    }

    private static void suppress(ServerLevel level, LivingEntity living, double closeness)
    {
        long gameTime = level.m_46467_();
        var id = living.m_20148_();
        // The stamp runs 35 ticks from now, so a field has to call again within that window to
        // keep it active.
        SUPPRESSED_UNTIL.put(id, gameTime + 35L);
        int exposure = Math.min(160, EXPOSURE.getOrDefault(id, 0) + 1);
        EXPOSURE.put(id, exposure);
        // Stronger suppression with longer exposure or closer to the field's center
        int amplifier = exposure > 18 || closeness > 0.72 ? 2 : exposure > 8 || closeness > 0.38 ? 1 : 0;
        // Only the suppression effect shows particles and an icon; the three companion vanilla
        // effects below are hidden, and all four last 45 ticks.
        living.m_7292_(new MobEffectInstance(ModEffects.V_SUPPRESSION.get(), 45, amplifier, false, true, true));
        living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 45, 5, false, false, false));
        living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, Math.min(5, 2 + amplifier), false, false, false));
        living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 45, 3 + amplifier, false, false, false));
        if (amplifier >= 1)
        {
            // An extra hidden 70-tick effect from amplifier 1 upward.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 70, 0, false, false, false));
        }

        // Players get the same power shutdown as in onPlayerTick at once, without waiting for
        // their next tick.
        if (living instanceof ServerPlayer player)
        {
            PoweredFlightHandler.stop(player);
            SpeedsterRevampHandler.suppress(player);
            FleshForgeHandler.suppress(player);
            removePowerBuffs(player);
        }

        // Damage and sound happen only when f_19797_ is a multiple of 20.
        if (living.f_19797_ % 20 == 0)
        {
            double baseDamage = CompoundVAddonConfig.POWER_DAMPENER_DAMAGE_PER_SECOND.get();
            // Players take more than other entities. With a configured base of 2, amplifier 1 and
            // exposure 10: a player takes 2 + 1.28 + min(2.54, 1.8) = 5.08, any other entity 0.9 +
            // 0.54 + min(1.46, 0.8) = 2.24.
            float damage = living instanceof Player
                    ? (float) (baseDamage + amplifier * baseDamage * 0.64
                    + Math.min(baseDamage * 1.27, exposure * 0.18))
                    : (float) (baseDamage * 0.45 + amplifier * baseDamage * 0.27
                    + Math.min(baseDamage * 0.73, exposure * 0.08));
            // A base of 0 gives 0 damage, so no hurt call is made, though the sound below still
            // plays.
            if (damage > 0.0F)
            {
                living.m_6469_(level.m_269111_().m_269425_(), damage);
            }
            level.m_5594_(null, living.m_20183_(), SoundEvents.f_11738_,
                    SoundSource.BLOCKS, 0.45F, 0.45F);
        }

        // Field particles when f_19797_ is a multiple of 4, spread to the entity's size; the dust
        // count grows with amplifier as 7, 10 or 13.
        if (living.f_19797_ % 4 == 0)
        {
            Vec3 pos = living.m_20182_().m_82520_(0.0, living.m_20206_() * 0.55, 0.0);
            level.m_8767_(FIELD_PARTICLE, pos.f_82479_, pos.f_82480_, pos.f_82481_, 7 + amplifier * 3,
                    living.m_20205_() * 0.5, living.m_20206_() * 0.35, living.m_20205_() * 0.5, 0.045);
            level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3 + amplifier,
                    living.m_20205_() * 0.35, living.m_20206_() * 0.25, living.m_20205_() * 0.35, 0.08);
        }
        // Red failure dust when f_19797_ is a multiple of 10, a fixed 4 particles near head
        // height.
        if (living.f_19797_ % 10 == 0)
        {
            Vec3 pos = living.m_20182_().m_82520_(0.0, living.m_20206_() * 0.72, 0.0);
            level.m_8767_(FAILURE_PARTICLE, pos.f_82479_, pos.f_82480_, pos.f_82481_, 4,
                    0.18, 0.22, 0.18, 0.02);
        }
    }

    private static void removePowerBuffs(ServerPlayer player)
    {
        // Removes nine specific vanilla effects outright, whatever applied them.
        player.m_21195_(MobEffects.f_19596_);
        player.m_21195_(MobEffects.f_19600_);
        player.m_21195_(MobEffects.f_19606_);
        player.m_21195_(MobEffects.f_19605_);
        player.m_21195_(MobEffects.f_19617_);
        player.m_21195_(MobEffects.f_19609_);
        player.m_21195_(MobEffects.f_19611_);
        player.m_21195_(MobEffects.f_19603_);
        player.m_21195_(MobEffects.f_19607_);
    }

    private static boolean isCompoundVPowerEffect(MobEffect effect)
    {
        // Checked in order: the Compound V effect classes, then VPowerLibrary entries, then any
        // effect registered under the compound_v namespace; an effect with no registry key fails
        // the last check.
        if (effect instanceof CompoundVEffect || effect instanceof BadCompoundVEffect) return true;
        for (var entry : VPowerLibrary.entries())
        {
            if (entry.effect().get() == effect) return true;
        }
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        return key != null && "compound_v".equals(key.m_135827_());
    }
}
