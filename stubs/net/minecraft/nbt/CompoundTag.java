// Stand-in for Minecraft's CompoundTag (Minecraft can't be had here): named NBT values with real typed storage.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    /**
     * The set is read-only here, whereas Minecraft returns the map's live key set, so removing
     * through it changes the tag.
     */
    public Set<String> m_128431_() { return Collections.unmodifiableSet(tags.keySet()); } // getAllKeys

    public Tag m_128365_(String key, Tag value) { // put
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); } // putByte

    public void m_128376_(String key, short v) { tags.put(key, ShortTag.m_129258_(v)); } // putShort

    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); } // putInt

    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); } // putLong

    public void m_128350_(String key, float v) { tags.put(key, FloatTag.m_128566_(v)); } // putFloat

    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); } // putDouble

    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); } // putString

    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128266_((byte) (v ? 1 : 0))); } // putBoolean

    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); } // putLongArray

    public void m_128362_(String key, UUID id) { // putUUID (four ints, most significant first)
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean m_128403_(String key) { // hasUUID
        return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4;
    }

    public UUID m_128342_(String key) { // getUUID
        // A missing entry, or one that is not an int array, reads as four zeros and yields a UUID
        // instead of failing, whereas Minecraft throws.
        int[] a = tags.get(key) instanceof IntArrayTag t ? t.m_128648_() : new int[4];
        if (a.length != 4) throw new IllegalArgumentException("Could not read UUID from " + key);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public Tag m_128423_(String key) { return tags.get(key); } // get

    public byte m_128435_(String key) { // getTagType
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.m_7060_();
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains

    public boolean m_128425_(String key, int type) { // contains (with type; 99 = any number)
        byte actual = m_128435_(key);
        if (actual == type) return true;
        return type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte m_128445_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7063_(); } // getByte

    public int m_128451_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7047_(); } // getInt

    public long m_128454_(String key) { NumericTag n = number(key); return n == null ? 0L : n.m_7046_(); } // getLong

    public float m_128457_(String key) { NumericTag n = number(key); return n == null ? 0.0F : n.m_7057_(); } // getFloat

    public double m_128459_(String key) { NumericTag n = number(key); return n == null ? 0.0 : n.m_7061_(); } // getDouble

    public boolean m_128471_(String key) { NumericTag n = number(key); return n != null && n.m_7063_() != 0; } // getBoolean

    public String m_128461_(String key) { // getString
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    public long[] m_128467_(String key) { // getLongArray
        // The result is a copy, and putLongArray also stored a copy, so writes to either array
        // never reach the tag, whereas in Minecraft both share the tag's own array.
        return tags.get(key) instanceof LongArrayTag a ? a.m_128851_() : new long[0];
    }

    public CompoundTag m_128469_(String key) { // getCompound
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) { // getList
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == elementType)) return l;
        return new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); } // remove

    public boolean m_128456_() { return tags.isEmpty(); } // isEmpty

    public CompoundTag m_128391_(CompoundTag other) { // merge
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag oc && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(oc);
            } else {
                tags.put(e.getKey(), e.getValue().m_6426_());
            }
        }
        return this;
    }

    @Override
    public byte m_7060_() { return TAG_COMPOUND; } // getId

    @Override
    public CompoundTag m_6426_() { // copy
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public String m_7916_() { return toString(); } // getAsString

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
