/*
 * Event listeners that weaken damage, knockback and long falls for ServerPlayers that
 * CyberwareHandler.hasScrapSpineRig reports as fitted. Every reduction calls triggerAssist, which
 * first notifies the client through FlightNetwork and then spawns cyan dust, a second particle
 * burst and a sound at the player.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class ScrapSpineRigHandler {
    /**
     * Dust colour as RGB floats, with a particle scale of 0.85.
     */
    private static final DustParticleOptions RIG_CYAN = new DustParticleOptions(new Vector3f(0.24F, 0.90F, 1.00F), 0.85F);

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !CyberwareHandler.hasScrapSpineRig(player)) {
            return;
        }

        // Cuts damage by 14%, so a 10-point hit becomes 8.6.
        event.setAmount(event.getAmount() * 0.86F);
        triggerAssist(player, 24);
    }

    @SubscribeEvent
    public void onKnockback(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !CyberwareHandler.hasScrapSpineRig(player)) {
            return;
        }

        // Keeps 68% of the strength, so 0.5 becomes 0.34.
        event.setStrength(event.getStrength() * 0.68F);
        triggerAssist(player, 18);
    }

    @SubscribeEvent
    public void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !CyberwareHandler.hasScrapSpineRig(player)) {
            return;
        }

        // Only falls longer than 3 blocks are shortened, by 2, so a 5.0 fall counts as 3.0; falls
        // of 3 or less get neither the change nor the assist effects.
        if (event.getDistance() > 3.0F) {
            event.setDistance(Math.max(0.0F, event.getDistance() - 2.0F));
            triggerAssist(player, 22);
        }
    }

    private static void triggerAssist(ServerPlayer player, int ticks) {
        // The tick count differs by trigger: 24 for damage, 18 for knockback and 22 for falls.
        FlightNetwork.sendScrapSpineRigAssist(player, ticks);

        ServerLevel level = player.m_284548_();
        double x = player.m_20185_();
        double y = player.m_20186_() + player.m_20206_() * 0.62D;
        double z = player.m_20189_();

        // Eight cyan dust particles spread 0.22, 0.42 and 0.22 around the point, followed by three
        // of a second type.
        level.m_8767_(RIG_CYAN, x, y, z, 8, 0.22D, 0.42D, 0.22D, 0.02D);
        level.m_8767_(ParticleTypes.f_175830_, x, y, z, 3, 0.18D, 0.25D, 0.18D, 0.04D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12011_, SoundSource.PLAYERS, 0.28F, 1.35F);
    }
}
