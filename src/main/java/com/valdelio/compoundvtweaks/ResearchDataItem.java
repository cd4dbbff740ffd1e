/*
 * Item whose stack tag holds a research category id, a quality id and a subject string. create
 * writes all three; category and quality read them back through the enums' byId lookups. The
 * tooltip shows a blank line for stacks without a category, or otherwise the category, the
 * quality, the quality's target chance, a preview of four category entries and any subject.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class ResearchDataItem extends Item {
    public static final String CATEGORY = "ResearchCategory";
    public static final String QUALITY = "ResearchQuality";
    public static final String SUBJECT = "Subject";

    public ResearchDataItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(DnaResearchCategory category, ResearchQuality quality, String subject) {
        ItemStack stack = new ItemStack((ItemLike) ModItems.RESEARCH_DATA.get());
        stack.m_41784_().m_128359_(CATEGORY, category.id());
        stack.m_41784_().m_128359_(QUALITY, quality.id());
        stack.m_41784_().m_128359_(SUBJECT, subject);
        return stack;
    }

    /**
     * A stack counts as research only when it is this item and has a tag with the category key;
     * quality and subject are not checked.
     */
    public static boolean hasResearch(ItemStack stack) {
        return stack.m_150930_((Item) ModItems.RESEARCH_DATA.get()) && stack.m_41782_() && stack.m_41783_().m_128441_(CATEGORY);
    }

    public static DnaResearchCategory category(ItemStack stack) {
        return DnaResearchCategory.byId(stack.m_41782_() ? stack.m_41783_().m_128461_(CATEGORY) : "");
    }

    public static ResearchQuality quality(ItemStack stack) {
        // A stack without a tag, or with a missing or unknown id, resolves to CRUDE.
        return ResearchQuality.byId(stack.m_41782_() ? stack.m_41783_().m_128461_(QUALITY) : "");
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        if (!hasResearch(stack)) {
            tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.research_data.blank").m_130940_(ChatFormatting.GRAY));
            return;
        }
        DnaResearchCategory category = category(stack);
        ResearchQuality quality = quality(stack);
        tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.research_data.category", category.displayName()).m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.research_data.quality", quality.displayName()).m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.research_data.bias", quality.targetChance()).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.research_data.pool").m_130940_(ChatFormatting.GRAY));
        tooltip.addAll(DnaPowerTooltip.categoryPreview(category, 4));
        // The tag is present here because hasResearch passed, and an empty subject adds no line.
        String subject = stack.m_41783_().m_128461_(SUBJECT);
        if (!subject.isEmpty()) {
            tooltip.add(Component.m_237110_("tooltip.compound_v_tweaks.research_data.subject", subject).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
