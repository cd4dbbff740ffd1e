/*
 * Defines a wearable battery item whose charge lives in the stack's NBT under "CyberCharge". The
 * static helpers read, add and spend that charge, always clamped between zero and the configured
 * maximum. Using the item on the server tries to equip it as cyberware and reports the outcome in
 * the action bar.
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

public class BatteryBeltItem extends Item {
   private static final String CHARGE_TAG = "CyberCharge";
   public static final int MAX_CHARGE = 1000;
   /**
    * Charge amounts for a redstone refill; the block value is nine times the single value.
    */
   public static final int REDSTONE_CHARGE = 60;
   public static final int REDSTONE_BLOCK_CHARGE = 540;

   public BatteryBeltItem(Properties properties) {
      super(properties);
   }

   public static int getCharge(ItemStack stack) {
      // An empty stack, or one with no tag, reads as 0, and a stored value outside 0..maxCharge()
      // is clamped on read.
      return !stack.m_41619_() && stack.m_41782_() ? Math.max(0, Math.min(maxCharge(), stack.m_41784_().m_128451_("CyberCharge"))) : 0;
   }

   /**
    * Returns the change actually applied rather than the amount asked for. With charge 980 and max
    * 1000, adding 60 stores 1000 and returns 20. A negative amount drains the charge but never
    * below 0.
    */
   public static int addCharge(ItemStack stack, int amount) {
      int before = getCharge(stack);
      int after = Math.max(0, Math.min(maxCharge(), before + amount));
      stack.m_41784_().m_128405_("CyberCharge", after);
      return after - before;
   }

   /**
    * All or nothing: with 30 charge, asking for 50 returns false and leaves the charge unchanged.
    */
   public static boolean consumeCharge(ItemStack stack, int amount) {
      int charge = getCharge(stack);
      if (charge < amount) {
         return false;
      } else {
         stack.m_41784_().m_128405_("CyberCharge", charge - amount);
         return true;
      }
   }

   public static int maxCharge() {
      // Reads the config value, with a floor of 1, so the maximum is never zero or negative.
      return Math.max(1, CompoundVAddonConfig.CYBERWARE_BATTERY_MAX_CHARGE.get());
   }

   /**
    * Checks run in this order: cyberware enabled, then equip from the hand. Failing either gives a
    * message and the fail result.
    */
   public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.m_21120_(hand);
      if (player instanceof ServerPlayer serverPlayer) {
         if (!CyberwareHandler.cyberneticsEnabled()) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.disabled"), true);
            return InteractionResultHolder.m_19100_(stack);
         } else if (CyberwareHandler.equipFromHand(serverPlayer, stack)) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.equipped"), true);
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
         } else {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.full"), true);
            return InteractionResultHolder.m_19100_(stack);
         }
      } else {
         // Client side does nothing itself and returns the same result the server gives for a
         // successful equip.
         return InteractionResultHolder.m_19092_(stack, level.f_46443_);
      }
   }

   public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
      tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.battery_belt").m_130940_(ChatFormatting.GRAY));
      // Shows the clamped current charge against the configured maximum.
      tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.battery_belt.charge", new Object[]{getCharge(stack), maxCharge()}).m_130940_(ChatFormatting.GREEN));
      tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.battery_belt.use").m_130940_(ChatFormatting.DARK_AQUA));
      tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.battery_belt.reload").m_130940_(ChatFormatting.DARK_AQUA));
   }
}
