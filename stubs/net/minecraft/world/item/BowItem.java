// Stand-in for Minecraft's BowItem (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/**
 * Fires one arrow on the vanilla power curve but, unlike Minecraft, ignores enchantments, never
 * makes a critical arrow, leaves the bow undamaged and accepts only the single ammo item it
 * searches for.
 */
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use: draws with an arrow carried, or in creative
        ItemStack stack = player.m_21120_(hand);
        if (!player.m_150110_().f_35937_ && player.m_150109_().m_18947_(Items.f_42412_) == 0) return InteractionResultHolder.m_19100_(stack);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { // releaseUsing: one arrow along the view, full power at 20 ticks
        if (!(entity instanceof Player player)) return;
        float drawn = (m_8105_(stack) - timeLeft) / 20.0F;
        float power = Math.min((drawn * drawn + drawn * 2.0F) / 3.0F, 1.0F);
        boolean creative = player.m_150110_().f_35937_;
        Inventory inventory = player.m_150109_();
        int slot = 0;
        while (slot < inventory.m_6643_() && !inventory.m_8020_(slot).m_150930_(Items.f_42412_)) slot++;
        if (power < 0.1F || !creative && slot == inventory.m_6643_()) return;
        if (!level.f_46443_) {
            Arrow arrow = new Arrow(level, player);
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
            if (creative) arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            level.m_7967_(arrow);
        }
        if (!creative) inventory.m_8020_(slot).m_41774_(1);
    }

    @Override
    public int m_8105_(ItemStack stack) { return 72000; } // getUseDuration

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; } // getUseAnimation
}
