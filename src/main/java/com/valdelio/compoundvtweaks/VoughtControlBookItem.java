/*
 * Defines a single-stack, epic-rarity item that, when used on the server, asks FlightNetwork to
 * open the control book screen for that player; the client side only reports the use.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class VoughtControlBookItem extends Item {
    public VoughtControlBookItem(Properties properties) {
        super(properties.m_41497_(Rarity.EPIC).m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the logical server with a ServerPlayer sends the screen request; the client call
        // does nothing but return.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            FlightNetwork.sendControlBookScreen(serverPlayer);
        }
        // The result's success flag depends on level.f_46443_, which is true on the client, so the
        // two sides report the use differently.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Both tooltip lines are translation keys resolved on the client; the second is drawn in a
        // different colour from the first.
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.vought_control_book").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.vought_control_book.admin").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
