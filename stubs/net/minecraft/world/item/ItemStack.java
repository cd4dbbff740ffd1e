// Stand-in for Minecraft's ItemStack (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.function.Consumer;

/**
 * Keeps item, count and tag as Minecraft does but has no Forge capabilities or pop time, so
 * copying, comparing and saving consider only item, count and tag.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0); // EMPTY

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    private boolean emptyItem() {
        return item == null || item == Items.f_41852_;
    }

    public boolean m_41619_() { return this == f_41583_ || emptyItem() || count <= 0; } // isEmpty

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; } // getItem

    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount

    public void m_41764_(int value) { if (this != f_41583_) count = value; } // setCount

    public void m_41774_(int amount) { m_41764_(count - amount); } // shrink

    public void m_41769_(int amount) { m_41764_(count + amount); } // grow

    public ItemStack m_41620_(int amount) { // split
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() { // copy
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack copy() { return m_41777_(); }

    public ItemStack m_255036_(int newCount) { // copyWithCount
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(newCount);
        return copy;
    }

    public boolean m_150930_(Item other) { return m_41720_() == other; } // is(Item)

    public boolean m_204117_(TagKey<Item> tagKey) { return tagKey.contains(m_41720_()); } // is(TagKey)

    public boolean m_41782_() { return tag != null; } // hasTag

    public CompoundTag m_41783_() { return tag; } // getTag

    public CompoundTag m_41784_() { // getOrCreateTag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag value) { tag = value; } // setTag

    public CompoundTag m_41737_(String key) { // getTagElement
        return tag != null && tag.m_128425_(key, Tag.TAG_COMPOUND) ? tag.m_128469_(key) : null;
    }

    public void m_41749_(String key) { // removeTagKey
        if (tag == null) return;
        tag.m_128473_(key);
        if (tag.m_128456_()) tag = null;
    }

    public int m_41741_() { return m_41720_().m_41459_(); } // getMaxStackSize

    public boolean m_41753_() { return m_41741_() > 1 && !m_41768_(); } // isStackable

    public int m_41776_() { return m_41720_().m_41462_(); } // getMaxDamage

    public boolean m_41763_() { return !m_41619_() && m_41776_() > 0 && (tag == null || !tag.m_128471_("Unbreakable")); } // isDamageableItem

    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; } // isDamaged

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); } // getDamageValue

    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); } // setDamageValue

    /**
     * Adds the full amount and ignores the random source and player, whereas Minecraft lets
     * Unbreaking skip points of damage and reports the change to a server player's advancement
     * trigger.
     */
    public boolean m_220157_(int amount, RandomSource random, ServerPlayer player) { // hurt: true when it broke
        if (!m_41763_() || amount <= 0) return false;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) { // hurtAndBreak
        if (entity.m_9236_().f_46443_ || !m_41763_()) return;
        ServerPlayer player = entity instanceof ServerPlayer sp ? sp : null;
        if (player != null && player.m_150110_().f_35937_) return;
        if (m_220157_(amount, entity.m_217043_(), player)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    public ListTag m_41785_() { // getEnchantmentTags
        return tag != null ? tag.m_128437_("Enchantments", Tag.TAG_COMPOUND) : new ListTag();
    }

    public void m_41663_(Enchantment enchantment, int level) { // enchant
        CompoundTag root = m_41784_();
        if (!root.m_128425_("Enchantments", Tag.TAG_LIST)) root.m_128365_("Enchantments", new ListTag());
        ListTag list = root.m_128437_("Enchantments", Tag.TAG_COMPOUND);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", enchantment.id());
        entry.m_128376_("lvl", (short) level);
        list.add(entry);
        root.m_128365_("Enchantments", list);
    }

    public net.minecraft.world.food.FoodProperties getFoodProperties(LivingEntity entity) {
        return m_41720_().getFoodProperties(this, entity);
    }

    public float m_41691_(net.minecraft.world.level.block.state.BlockState state) { return m_41720_().m_8102_(this, state); } // getDestroySpeed

    public boolean m_41788_() { // hasCustomHoverName
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", Tag.TAG_STRING);
    }

    /**
     * Shows the stored name as literal text, whereas Minecraft parses it as a JSON text component
     * and falls back to the item's name when parsing fails.
     */
    public Component m_41786_() { // getHoverName
        if (m_41788_()) return Component.m_237113_(m_41737_("display").m_128461_("Name"));
        return m_41720_().m_7626_(this);
    }

    public CompoundTag m_41739_(CompoundTag out) { // save
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null && !m_41619_()) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /**
     * Nothing here catches a failure while reading; Minecraft's of catches any runtime exception,
     * such as one from a malformed id, and returns the empty stack.
     */
    public static ItemStack m_41712_(CompoundTag in) { // of
        if (!in.m_128441_("id")) return f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", Tag.TAG_COMPOUND)) stack.tag = in.m_128469_("tag").m_6426_();
        return stack;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); } // isSameItem

    public static boolean m_150942_(ItemStack a, ItemStack b) { // isSameItemSameTags
        if (a.m_41720_() != b.m_41720_()) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.tag == null ? b.tag == null : a.tag.equals(b.tag);
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) { // matches
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public void m_41666_(net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) { // inventoryTick
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
