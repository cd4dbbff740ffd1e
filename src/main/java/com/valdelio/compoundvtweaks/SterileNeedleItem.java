/*
 * Draws a blood sample either from the user, when the needle is used in the air, or from a living
 * entity it is used on. Both paths end in collectSample on the server. That method refuses
 * protected subjects unless the config bypass applies, and refuses to drain players at 4 health or
 * less. Otherwise it deals 2 damage to the subject, costs the needle 1 durability, gives the
 * collector a DnaData sample and puts the item on cooldown. Collectors for whom m_7500_ is true
 * skip the health floor and both costs.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SterileNeedleItem extends Item {
    public SterileNeedleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack needle = player.m_21120_(hand);
        // The client just reports success; the sample is created only on the server.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(needle);
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19098_(needle);
        }
        // For a self-sample, the collector and the subject are the same player.
        return collectSample(serverPlayer, serverPlayer, hand, needle)
                ? InteractionResultHolder.m_19096_(needle)
                : InteractionResultHolder.m_19100_(needle);
    }

    @Override
    public InteractionResult m_6880_(ItemStack needle, Player player, LivingEntity target, InteractionHand hand) {
        if (player.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        return collectSample(serverPlayer, target, hand, needle)
                ? InteractionResult.CONSUME
                : InteractionResult.FAIL;
    }

    private boolean collectSample(ServerPlayer collector, LivingEntity subject, InteractionHand hand, ItemStack needle) {
        // Protection is checked first, so even collectors who skip the costs are blocked unless
        // the bypass applies.
        if (DnaData.hasProtectedSamplePower(subject) && !canBypassProtectedSampling(collector)) {
            collector.m_5661_(Component.m_237110_("message.compound_v_tweaks.dna.protected_power",
                    subject.m_5446_(), DnaData.firstProtectedSamplePowerName(subject)), true);
            return false;
        }
        if (!collector.m_7500_() && subject instanceof Player victim && victim.m_21223_() <= 4.0F) {
            collector.m_5661_(Component.m_237115_("message.compound_v_tweaks.dna.too_weak"), true);
            return false;
        }

        if (!collector.m_7500_()) {
            subject.m_6469_(subject.m_269291_().m_269264_(), 2.0F);
            // The callback runs only if the needle breaks, notifying about the hand that held it.
            needle.m_41622_(1, collector, broken -> broken.m_21190_(hand));
        }

        ItemStack sample = DnaData.createBloodSample(collector, subject);
        // If the inventory has no room, the sample is dropped instead of being lost.
        if (!collector.m_150109_().m_36054_(sample)) {
            collector.m_36176_(sample, false);
        }
        // The 40-tick cooldown applies to this item type, covering every needle the collector
        // holds, not just this stack.
        collector.m_36335_().m_41524_(this, 40);
        collector.m_5661_(Component.m_237110_("message.compound_v_tweaks.dna.sample_taken_from",
                subject.m_5446_()), true);
        return true;
    }

    private static boolean canBypassProtectedSampling(ServerPlayer collector) {
        // The bypass needs the config switch on, and also either m_7500_ or permission level 2.
        return CompoundVAddonConfig.DNA_SAMPLE_PROTECTION_OP_BYPASS.get()
                && (collector.m_7500_() || collector.m_20310_(2));
    }
}
