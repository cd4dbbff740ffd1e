/*
 * Helmet-type armor item that can be put on directly by using it from the hand. Using it requires
 * the scanner-glasses config option to be on and the stack in EquipmentSlot.HEAD to pass m_41619_.
 * On failure, a translated message is sent and the held stack is returned through m_19100_. On
 * success, a copy goes into the head slot and the held stack is reduced. Tooltips add two
 * translated lines.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class ScannerGlassesItem extends ArmorItem {
    /**
     * Fixed material shared by every instance. m_7366_ gives 1 for the helmet type and 0 for any
     * other, and both float values are 0.
     */
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return 80;
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return type == ArmorItem.Type.HELMET ? 1 : 0;
        }

        @Override
        public int m_6646_() {
            return 10;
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
            return "compound_v_tweaks:scanner_glasses";
        }

        @Override
        public float m_6651_() {
            return 0.0F;
        }

        @Override
        public float m_6649_() {
            return 0.0F;
        }
    };

    public ScannerGlassesItem(Item.Properties properties) {
        super(MATERIAL, ArmorItem.Type.HELMET, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level,
                                                      Player player,
                                                      InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The config check comes first, so with the feature off nothing is equipped even when the
        // head slot would allow it. The message is sent only when level.f_46443_ is false, while
        // the result is returned either way.
        if (!CompoundVAddonConfig.ENABLE_SCANNER_GLASSES.get()) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.compound_v_tweaks.feature.scanner_glasses_disabled"), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        ItemStack currentHelmet = player.m_6844_(EquipmentSlot.HEAD);
        // A head stack that fails m_41619_ stops the equip, so whatever is worn is never
        // overwritten.
        if (!currentHelmet.m_41619_()) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.compound_v_tweaks.scanner_glasses.slot_blocked"), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // The copy is made with m_41777_ and m_41764_(1) before m_41774_(1) alters the held stack,
        // so the worn item is taken from the untouched stack.
        ItemStack wornGlasses = stack.m_41777_();
        wornGlasses.m_41764_(1);
        player.m_8061_(EquipmentSlot.HEAD, wornGlasses);
        stack.m_41774_(1);
        if (!level.f_46443_) {
            player.m_5661_(Component.m_237115_("message.compound_v_tweaks.scanner_glasses.equipped"), true);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        // Both tooltip lines are translation keys, one gray and one dark aqua, added regardless of
        // config state.
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.scanner_glasses").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.scanner_glasses.use")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }
}
