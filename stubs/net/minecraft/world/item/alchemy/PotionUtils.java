// Stand-in for Minecraft's PotionUtils (Minecraft can't be had here): only what this mod calls.
// A stack's potion is kept in its tag under "Potion" (the potion's name).
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public final class PotionUtils {
    private PotionUtils() {
    }

    public static Potion m_43579_(ItemStack stack) { // getPotion
        CompoundTag tag = stack.m_41783_();
        return tag == null || !tag.m_128441_("Potion") ? Potions.f_43598_ : Potion.m_43489_(tag.m_128461_("Potion"));
    }

    public static ItemStack m_43549_(ItemStack stack, Potion potion) { // setPotion
        if (potion == Potions.f_43598_) stack.m_41749_("Potion");
        else stack.m_41784_().m_128359_("Potion", potion.name());
        return stack;
    }

    public static List<MobEffectInstance> m_43547_(ItemStack stack) { // getMobEffects
        return m_43579_(stack).m_43488_();
    }
}
