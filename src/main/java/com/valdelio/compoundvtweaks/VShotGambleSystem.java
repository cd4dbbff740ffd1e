/*
 * Carries out delayed V shot outcomes stored as game-time deadlines under two keys in each
 * player's persistent data. At the end of every server player tick a deadline that is due is
 * removed first and then acted on, so each one fires at most once. Death clears both keys, so
 * nothing pending fires after respawn.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class VShotGambleSystem
{
    public static final String BREAKTHROUGH_AT = "CompoundVTweaksVShotBreakthroughAt";
    public static final String FALSE_REJECTION_AT = "CompoundVTweaksVShotFalseRejectionAt";

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

        long gameTime = player.m_284548_().m_46467_();
        if (player.getPersistentData().m_128441_(FALSE_REJECTION_AT)
                && gameTime >= player.getPersistentData().m_128454_(FALSE_REJECTION_AT))
        {
            // Removed even if the player is dead, so a missed rejection is dropped, not retried.
            player.getPersistentData().m_128473_(FALSE_REJECTION_AT);
            if (player.m_6084_())
            {
                CompoundVShotItem.applyRejection(player);
                player.m_5661_(Component.m_237115_("message.compound_v_tweaks.v_shot.false_collapse").m_130940_(ChatFormatting.RED), true);
            }
        }

        if (player.getPersistentData().m_128441_(BREAKTHROUGH_AT)
                && gameTime >= player.getPersistentData().m_128454_(BREAKTHROUGH_AT))
        {
            player.getPersistentData().m_128473_(BREAKTHROUGH_AT);
            // The breakthrough is skipped if the player already has a power; if grantRandomPower
            // returns false, no surge or message follows.
            if (player.m_6084_() && !VSurgeSystem.hasCompoundVPower(player)
                    && CompoundVShotItem.grantRandomPower(player))
            {
                CompoundVShotItem.applySurge(player, Component.m_237115_("message.compound_v_tweaks.v_shot.breakthrough"));
            }
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event)
    {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        player.getPersistentData().m_128473_(BREAKTHROUGH_AT);
        player.getPersistentData().m_128473_(FALSE_REJECTION_AT);
    }
}
