/*
 * Item that applies Anti-V exposure to another living entity on interaction. On the server the
 * checks run in order: protected powers by id or tier, then an optional health ceiling, then the
 * exposure itself. Each refusal sends an action-bar message to a server player and consumes the
 * interaction without using durability. On success it plays a sound, confirms, and takes one
 * durability point unless the player's f_35937_ ability flag is set.
 */
package com.valdelio.compoundvtweaks;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AntiVInjectorItem extends Item {
    public AntiVInjectorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // On the client the interaction reports success with no side effects; all checks run on
        // the server.
        if (player.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }

        String blockedBy = AntiVPowerSystem.firstAntiVProtectedPowerNameForInjector(target);
        if (blockedBy != null) {
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_5661_(Component.m_237110_("message.compound_v_tweaks.antiv.injector_resisted", target.m_5446_(), Component.m_237113_(blockedBy)), true);
            }
            return InteractionResult.CONSUME;
        }

        // Health is in half-hearts, so the configured heart limit is doubled
        double maxHearts = CompoundVAddonConfig.ANTI_V_INJECTOR_MAX_TARGET_HEALTH_HEARTS.get();
        // With a 5-heart limit, targets above 10 health are refused with a sound: 10.5 is
        // rejected, exactly 10 passes.
        if (CompoundVAddonConfig.ANTI_V_INJECTOR_REQUIRES_WEAKENED_TARGET.get() && target.m_21223_() > maxHearts * 2.0D) {
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_5661_(Component.m_237110_("message.compound_v_tweaks.antiv.injector_too_healthy", target.m_5446_(), Component.m_237113_(formatHearts(maxHearts))), true);
            }
            player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 0.45F, 1.2F);
            return InteractionResult.CONSUME;
        }

        // exposeFromInjector repeats the protection check and can still refuse. blockedBy is
        // always null at this point, so the message uses the generic text.
        if (!AntiVPowerSystem.exposeFromInjector(target, 900)) {
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_5661_(Component.m_237110_("message.compound_v_tweaks.antiv.injector_resisted", target.m_5446_(), blockedBy == null ? Component.m_237113_("their powers") : Component.m_237113_(blockedBy)), true);
            }
            return InteractionResult.CONSUME;
        }

        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12011_, SoundSource.PLAYERS, 0.8F, 1.6F);
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_5661_(Component.m_237115_("message.compound_v_tweaks.antiv.injected"), true);
        }
        if (!player.m_150110_().f_35937_) {
            stack.m_41622_(1, player, useUser -> useUser.m_21190_(hand));
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Whole numbers within 0.001 print without decimals (5.0 gives "5"); others print with one
     * decimal under Locale.ROOT, so the separator is always a dot (2.5 gives "2.5").
     */
    private static String formatHearts(double hearts) {
        if (Math.abs(hearts - Math.rint(hearts)) < 0.001D) {
            return Integer.toString((int) Math.rint(hearts));
        }
        return String.format(Locale.ROOT, "%.1f", hearts);
    }
}
