/*
 * Item that opens the research handbook, plus the handbook's page data. Right-clicking on the
 * server sends the player a packet that opens the guide at its first page. The client screen then
 * reads pages by index through pageCount and page. Each call rebuilds the ten fixed pages, so
 * vanilla item names come from the live registry.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** The lab handbook: right-click opens its pages, which walk the chain from needle to Targeted V. */
public class ResearchGuideItem extends Item {
    /**
     * One handbook page: a heading and its text lines in display order.
     */
    public record GuidePage(String title, List<String> lines) {
    }

    public ResearchGuideItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            FlightNetwork.sendGuideScreen(serverPlayer, 0);
        }
        // sidedSuccess gives SUCCESS on the client, which plays the arm swing, and CONSUME on the
        // server, where the item stack is left unchanged.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Builds the full list just to count it; ten pages at present.
     */
    public static int pageCount() {
        return pages().size();
    }

    /**
     * Any index wraps instead of failing: with ten pages, -1 gives page 9, 10 gives page 0 and 23
     * gives page 3.
     */
    public static GuidePage page(int index) {
        List<GuidePage> pages = pages();
        return pages.get(Math.floorMod(index, pages.size()));
    }

    // Built on demand: the vanilla ingredients are named from the item registry.
    private static List<GuidePage> pages() {
        // Page order here is the order of indices, so page 0 is the lab overview that the item
        // opens on.
        return List.of(
                new GuidePage("The V Lab", List.of(
                        "Sterile Needle -> Blood Sample -> DNA Sequencer -> DNA Profile.",
                        "DNA Profile + Blank Data Drive -> Research Terminal -> Research Data.",
                        "Research Data + Unstable V Serum -> Chemical Tank -> Targeted V.",
                        "The Lab Bench and Specimen Jar make the serum's ingredients.")),
                new GuidePage("Blood Samples", List.of(
                        "Use a Sterile Needle on yourself, or on a mob or player.",
                        "It costs the subject a little health; a player at 2 hearts or less is too weak.",
                        "Powered subjects give V-positive samples with power markers.",
                        "Some powers refuse the needle.")),
                new GuidePage("DNA Sequencer", List.of(
                        "Put a Blood Sample in the input slot.",
                        "After 25 seconds it gives a DNA Profile.",
                        "The profile keeps the donor, the power markers and the compatibility.")),
                new GuidePage("Research Terminal", List.of(
                        "Insert a DNA Profile and a Blank Data Drive, then pick a category.",
                        "After 18 seconds the drive becomes Research Data; the profile stays.",
                        "Matching marker and 80+ compatibility: Perfected. Only one of them: Refined.",
                        "Neither: Stable at 58+ compatibility, else Crude.")),
                new GuidePage("Lab Bench", List.of(
                        "4 " + name(Items.f_42583_) + ", 2 " + name(Items.f_42576_) + ", 2 " + name(Items.f_42501_)
                                + ", 1 " + name(Items.f_42499_) + " -> 2 Synthetic Protein.",
                        "4 " + name(Items.f_42692_) + ", 2 " + name(Items.f_42525_) + ", 2 " + name(Items.f_151049_)
                                + ", 1 " + name(Items.f_42590_) + " -> 2 Mineral Stabilizer.",
                        "Brew Synthetic Protein into a Water Bottle: Protein Slurry.",
                        "Brew Protein Slurry with Mineral Stabilizer: Stabilized Slurry.")),
                new GuidePage("Specimen Jar", List.of(
                        "4 " + name(Items.f_151049_) + ", 2 " + name(Items.f_42584_) + ", 2 " + name(Items.f_42525_)
                                + ", 1 " + name(Items.f_42419_) + " -> V Residue.")),
                new GuidePage("Chemical Tank", List.of(
                        "Stabilized Slurry + V Residue -> Unstable V Serum.",
                        "Unstable V Serum + " + name(Items.f_42419_) + " -> Compound V.",
                        "Unstable V Serum + Research Data -> Targeted V.",
                        "Each mix takes 30 seconds.")),
                new GuidePage("Targeted V", List.of(
                        "Drink it to gain a permanent power, leaning to the data's category.",
                        "Crude 45%, Stable 65%, Refined 82%, Perfected 95% to land in the category.",
                        "It does nothing for someone who already has a Compound V power.")),
                new GuidePage("Stasis Pod", List.of(
                        "Anti-V stores a subject's powers while V Destabilization lasts.",
                        "Use the pod with Stabilized Slurry on you to start treatment.",
                        "It holds you for 75 seconds, then gives the stored powers back.")),
                new GuidePage("Power Dampener", List.of(
                        "Right-click the core to open its fuel slot.",
                        "Sneak right-click opens or closes the uranium shielding.",
                        "While open it burns fuel and suppresses Compound V powers nearby.",
                        "Fuel: Stabilized Slurry 8 min, " + name(Items.f_42419_) + " 4 min, " + name(Items.f_220224_)
                                + " 3 min, " + name(Items.f_42153_) + " 2 min, " + name(Items.f_42525_) + " 45 s.")));
    }

    /**
     * Shows an item by its registry path with underscores turned into spaces and the namespace
     * dropped, so a path of foo_bar reads foo bar; an item with no key shows "?".
     */
    private static String name(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return id == null ? "?" : id.m_135815_().replace('_', ' ');
    }
}
