// Stand-in for Minecraft's EnchantmentHelper (Minecraft can't be had here): only what this mod calls.
// Levels are read from the stack's "Enchantments" list; no enchantment here has a combat effect of its own.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) { // getItemEnchantmentLevel
        if (stack.m_41619_()) return 0;
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (enchantment.id().equals(entry.m_128461_("id"))) return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
        }
        return 0;
    }

    public static float m_44833_(ItemStack stack, MobType type) { // getDamageBonus
        int sharpness = m_44843_(Enchantments.f_44977_, stack);
        return sharpness > 0 ? 1.0F + Math.max(0, sharpness - 1) * 0.5F : 0.0F;
    }

    public static void m_44823_(LivingEntity target, Entity attacker) { // doPostHurtEffects: none here
    }

    public static void m_44896_(LivingEntity attacker, Entity target) { // doPostDamageEffects: fire aspect sets the target alight
        int fire = m_44843_(Enchantments.f_44981_, attacker.m_21205_());
        if (fire > 0) target.m_20254_(fire * 4);
    }
}
