/*
 * Defines a four-piece armor set backed by one shared anonymous ArmorMaterial. Each piece passes
 * its slot type to ArmorItem along with that material. isWearingFullSet lets other code test for
 * the whole set, and every piece shows the same two tooltip lines.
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

public class GolemExosuitArmorItem extends ArmorItem {

    /**
     * Every piece uses this single material. The switch expressions cover every armor Type, so
     * each slot gets its own value from both per-slot tables (360 to 520 and 3 to 8).
     */
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        @Override
        public int m_266425_(Type type) {
            return switch (type) {
                case HELMET -> 360;
                case CHESTPLATE -> 520;
                case LEGGINGS -> 480;
                case BOOTS -> 400;
            };
        }

        @Override
        public int m_7366_(Type type) {
            return switch (type) {
                case HELMET -> 3;
                case CHESTPLATE -> 8;
                case LEGGINGS -> 6;
                case BOOTS -> 3;
            };
        }

        @Override
        public int m_6646_() {
            return 8;
        }

        @Override
        public SoundEvent m_7344_() {
            return SoundEvents.f_11677_;
        }

        @Override
        public Ingredient m_6230_() {
            return Ingredient.m_43929_(Items.f_42416_);
        }

        @Override
        public String m_6082_() {
            return "compound_v_tweaks:golem_exosuit";
        }

        @Override
        public float m_6651_() {
            return 2.0F;
        }

        @Override
        public float m_6649_() {
            return 0.08F;
        }
    };

    public GolemExosuitArmorItem(Type type, Item.Properties properties) {
        super(MATERIAL, type, properties);
    }

    /**
     * All four slots must hold the matching exosuit item. An empty slot or any other item returns
     * false, and the checks stop at the first mismatch.
     */
    public static boolean isWearingFullSet(LivingEntity entity) {
        return entity.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.GOLEM_EXOSUIT_HELMET.get())
                && entity.m_6844_(EquipmentSlot.CHEST).m_150930_(ModItems.GOLEM_EXOSUIT_CHESTPLATE.get())
                && entity.m_6844_(EquipmentSlot.LEGS).m_150930_(ModItems.GOLEM_EXOSUIT_LEGGINGS.get())
                && entity.m_6844_(EquipmentSlot.FEET).m_150930_(ModItems.GOLEM_EXOSUIT_BOOTS.get());
    }

    /**
     * Adds the same two translated lines whatever the stack or flag: a gray general line, then a
     * dark aqua line for the full-set bonus.
     */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.golem_exosuit")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.golem_exosuit.full_set")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }
}
