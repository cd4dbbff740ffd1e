/*
 * Defines a chestplate-only armor item for the aerial exosuit, built on a private armor material
 * whose values are the same for every armor type. A static helper reports whether an entity's
 * chest slot holds the registered exosuit frame item. The hover text adds two translated lines: a
 * gray description and a dark aqua line about the wings.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class AerialExosuitItem extends ArmorItem {
    /**
     * Every method ignores the type argument, so any slot using this material would get the same
     * numbers, but only the chestplate uses it.
     */
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        @Override public int m_266425_(Type type) { return 540; }
        @Override public int m_7366_(Type type) { return 7; }
        @Override public int m_6646_() { return 10; }
        @Override public SoundEvent m_7344_() { return SoundEvents.f_11679_; }
        @Override public Ingredient m_6230_() {
            return Ingredient.m_43929_(Items.f_42714_);
        }
        @Override public String m_6082_() { return "compound_v_tweaks:aerial_exosuit"; }
        @Override public float m_6651_() { return 1.5f; }
        @Override public float m_6649_() { return 0.05f; }
    };

    public AerialExosuitItem(Properties properties) {
        // The material and chest slot are fixed here, so callers supply only item properties.
        super(MATERIAL, Type.CHESTPLATE, properties);
    }

    public static boolean isWearing(LivingEntity entity) {
        // The check compares against the registered frame item instead of testing for this class,
        // so another instance of this class registered under a different item would not count.
        return entity.m_6844_(EquipmentSlot.CHEST).m_150930_(ModItems.AERIAL_EXOSUIT_FRAME.get());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Translation keys are used instead of literal text, so the wording comes from language
        // files.
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.aerial_exosuit").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.aerial_exosuit.wings").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
