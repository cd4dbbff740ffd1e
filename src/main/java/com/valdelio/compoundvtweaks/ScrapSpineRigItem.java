/*
 * An item that, when used, tries to fit itself as cyberware through CyberwareHandler and reports
 * the outcome with a translatable message. Use runs in order: it returns early for anything but a
 * ServerPlayer, then checks the global cybernetics switch, then tries equipFromHand. The tooltip
 * adds a gray description line and a dark-aqua usage line.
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
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ScrapSpineRigItem extends Item {
    public ScrapSpineRigItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only a ServerPlayer runs the equip logic; any other player gets the stack back through
        // m_19092_ with level.f_46443_, the same call the equip branch uses.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // When cybernetics are off, the stack is returned untouched through m_19100_ together with
        // the disabled message.
        if (!CyberwareHandler.cyberneticsEnabled()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.disabled"), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // Any false result from equipFromHand is reported with the full message key.
        if (CyberwareHandler.equipFromHand(serverPlayer, stack)) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.equipped"), true);
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.full"), true);
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.scrap_spine_rig").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.scrap_spine_rig.use").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
