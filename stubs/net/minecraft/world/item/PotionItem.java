// Stand-in for Minecraft's PotionItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;

public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { // finishUsingItem
        if (!level.f_46443_) {
            // Every effect is added as a lasting effect here, whereas Minecraft applies
            // instantaneous ones at once and also awards a stat and an advancement.
            for (MobEffectInstance effect : PotionUtils.m_43547_(stack)) {
                entity.m_7292_(new MobEffectInstance(effect));
            }
        }
        if (entity instanceof Player player && player.m_150110_().f_35937_) return stack;
        stack.m_41774_(1);
        if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
        if (entity instanceof Player player) player.m_150109_().m_36054_(new ItemStack(Items.f_42590_));
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) { return 32; } // getUseDuration

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; } // getUseAnimation

    @Override
    public String m_5671_(ItemStack stack) { // getDescriptionId
        return PotionUtils.m_43579_(stack).m_43492_(m_5524_() + ".effect.");
    }
}
