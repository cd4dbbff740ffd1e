/*
 * Adds periodic particle effects around players on the server, chosen by which mod and Compound V
 * effects they carry. At the END phase of a player tick, onPlayerTick filters out players and
 * ticks and asks auraFor for one aura particle. It scatters a small burst of that particle around
 * the body, then calls emitSignature for extra per-power bursts. auraFor picks at most one
 * particle by priority, while emitSignature tests its powers independently, so several signatures
 * can stack on one pass.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class PowerAuraHandler {

    /**
     * Fixed dust colours and sizes that emitSignature uses for cryokinesis, telekinesis and
     * aimlock; they are built once and shared by every call.
     */
    private static final DustParticleOptions CRYO_DUST = new DustParticleOptions(new Vector3f(0.55F, 0.9F, 1.0F), 0.95F);
    private static final DustParticleOptions TELEKINETIC_DUST = new DustParticleOptions(new Vector3f(0.5F, 0.18F, 1.0F), 0.95F);
    private static final DustParticleOptions AIM_DUST = new DustParticleOptions(new Vector3f(0.2F, 1.0F, 0.75F), 0.85F);

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase and only ServerPlayer instances pass, so client-side player objects
        // are skipped and each server player is handled once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // The modulo limits effects to one tick in 30, so counter values 0, 30 and 60 pass and 1
        // to 29 do not; a player suppressed by VDampenerSystem gets nothing, and so does one for
        // whom either of the first two checks is true.
        if (player.m_5833_() || player.m_20145_() || (player.f_19797_ % 30) != 0 || VDampenerSystem.isSuppressed(player)) {
            return;
        }

        ParticleOptions aura = auraFor(player);
        // A null result means none of the listed powers is present, and that also skips
        // emitSignature below.
        if (aura == null) {
            return;
        }

        ServerLevel level = player.m_284548_();
        RandomSource random = player.m_217043_();
        // count is 1 plus a random draw bounded by 2.
        int count = 1 + random.m_188503_(2);
        // Each axis is jittered around the player: with a draw of 0.9 and m_20205_() of 0.6, x
        // shifts by (0.9 - 0.5) × 0.6 × 1.3 = 0.312; y starts 0.25 above m_20186_() and rises by
        // the draw times 0.85 of m_20206_().
        level.m_8767_(
                aura,
                player.m_20185_() + (random.m_188500_() - 0.5D) * player.m_20205_() * 1.3D,
                player.m_20186_() + 0.25D + random.m_188500_() * player.m_20206_() * 0.85D,
                player.m_20189_() + (random.m_188500_() - 0.5D) * player.m_20205_() * 1.3D,
                count,
                0.04D, 0.06D, 0.04D,
                0.012D
        );
        // Reached only when an aura was found; every power emitSignature checks also appears in
        // auraFor, so each of its branches can still run.
        emitSignature(player, level);
    }

    // The first matching power decides the aura particle.
    private static ParticleOptions auraFor(Player player) {
        // Order is priority: a player with both V_SURGE and CRYOKINESIS shows V_ENERGY, because
        // the cryokinesis check is never reached.
        if (player.m_21023_(ModEffects.V_SURGE.get())) return ModParticles.V_ENERGY.get();
        if (player.m_21023_(ModEffects.STARLIGHT.get())
                || player.m_21023_(ModEffects.ANGELIC_DOMINION.get())
                || player.m_21023_(ModEffects.BRIGHTSTAR.get())) return ModParticles.GOLD_MOTE.get();
        if (player.m_21023_(ModEffects.THERMAL_OVERLOAD.get())
                || player.m_21023_(EffectReg.PYROKINESIS.get())
                || player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get())) return ModParticles.EMBER_SPARK.get();
        if (player.m_21023_(EffectReg.CRYOKINESIS.get())) return ParticleTypes.f_175821_;
        if (player.m_21023_(EffectReg.STORMFRONT.get())
                || player.m_21023_(ModEffects.PLASMA_THREADING.get())) return ModParticles.STORM_SPARK.get();
        if (player.m_21023_(ModEffects.BLOOD_CONTROL.get())
                || player.m_21023_(ModEffects.FLESH_FORGE.get())
                || player.m_21023_(EffectReg.LIFESTEAL.get())
                || player.m_21023_(ModEffects.HEMOPHAGE.get())
                || player.m_21023_(ModEffects.ALTER_EGO.get())) return ModParticles.BLOOD_MIST.get();
        // This group returns V_ENERGY, the same particle as V_SURGE, but only when none of the
        // earlier groups matched.
        if (player.m_21023_(ModEffects.CRYSTAL_CHOIR.get())
                || player.m_21023_(ModEffects.CONSTRUCT_SKIN.get())
                || player.m_21023_(EffectReg.TELEKINESIS.get())
                || player.m_21023_(EffectReg.AIMLOCK.get())) return ModParticles.V_ENERGY.get();
        if (player.m_21023_(EffectReg.SLIME.get())) return ParticleTypes.f_123753_;
        if (player.m_21023_(EffectReg.SIZE_CONTROL_ADVANCED.get())) return ParticleTypes.f_123759_;
        return null;
    }

    /**
     * Each power is tested on its own with no early return, so a player holding several gets every
     * matching burst. Most bursts centre on a point 0.55 of m_20206_() above m_20182_().
     */
    private static void emitSignature(ServerPlayer player, ServerLevel level) {
        Vec3 center = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.55D, 0.0D);
        RandomSource random = player.m_217043_();

        if (player.m_21023_(EffectReg.CRYOKINESIS.get())) {
            level.m_8767_(CRYO_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 5, 0.34D, 0.48D, 0.34D, 0.01D);
            level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_ + 0.15D, center.f_82481_, 4, 0.32D, 0.45D, 0.32D, 0.0D);
        }
        if (player.m_21023_(EffectReg.PYROKINESIS.get())) {
            // Pyrokinesis bursts start 0.35 along m_20154_() from m_146892_() and are then lowered
            // by 0.35.
            Vec3 hand = player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.35D)).m_82520_(0.0D, -0.35D, 0.0D);
            level.m_8767_(ParticleTypes.f_123744_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 5, 0.18D, 0.12D, 0.18D, 0.015D);
            level.m_8767_(ModParticles.EMBER_SPARK.get(), hand.f_82479_, hand.f_82480_, hand.f_82481_, 3, 0.14D, 0.10D, 0.14D, 0.0D);
        }
        if (player.m_21023_(EffectReg.LIFESTEAL.get())) {
            level.m_8767_(ModParticles.BLOOD_MIST.get(), center.f_82479_, center.f_82480_ + 0.15D, center.f_82481_, 5, 0.36D, 0.42D, 0.36D, 0.012D);
        }
        if (player.m_21023_(EffectReg.TELEKINESIS.get())) {
            // phase grows by 0.18 per unit of m_46467_() and is offset by m_19879_() × 11, so
            // different players' rings are out of step; a value of 100 with id 2 gives (100 + 22)
            // × 0.18 = 21.96.
            double phase = (level.m_46467_() + player.m_19879_() * 11) * 0.18D;
            for (int i = 0; i < 3; i++) {
                // Three motes are spaced 2π/3 apart on a circle of radius 0.42, each bobbing by up
                // to 0.08 around a height 0.25 above center.
                double angle = phase + i * Math.PI * 2.0D / 3.0D;
                Vec3 mote = center.m_82520_(Math.cos(angle) * 0.42D, 0.25D + Math.sin(phase + i) * 0.08D, Math.sin(angle) * 0.42D);
                level.m_8767_(TELEKINETIC_DUST, mote.f_82479_, mote.f_82480_, mote.f_82481_, 1, 0.01D, 0.01D, 0.01D, 0.0D);
            }
        }
        if (player.m_21023_(EffectReg.AIMLOCK.get())) {
            Vec3 eyes = player.m_146892_();
            level.m_8767_(AIM_DUST, eyes.f_82479_, eyes.f_82480_ - 0.05D, eyes.f_82481_, 2, 0.09D, 0.04D, 0.09D, 0.0D);
            // The second aimlock particle is added only when the random boolean draw is true.
            if (random.m_188499_()) {
                level.m_8767_(ParticleTypes.f_175830_, eyes.f_82479_, eyes.f_82480_ - 0.08D, eyes.f_82481_, 1, 0.08D, 0.04D, 0.08D, 0.0D);
            }
        }
        if (player.m_21023_(EffectReg.SLIME.get())) {
            level.m_8767_(ParticleTypes.f_123753_, center.f_82479_, center.f_82480_ - 0.25D, center.f_82481_, 3, 0.32D, 0.08D, 0.32D, 0.01D);
        }
        if (player.m_21023_(EffectReg.SIZE_CONTROL_ADVANCED.get())) {
            level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.32D, 0.42D, 0.32D, 0.01D);
        }
    }
}
