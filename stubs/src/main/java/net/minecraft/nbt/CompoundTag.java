// Stand-in for the game's compound NBT tag: named tags in insertion order.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    /**
     * Keeps keys in insertion order, so write and toString follow it; the game's compound keeps
     * them in a hash map instead.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    /**
     * This stub stores a null tag, where the game's compound throws IllegalArgumentException for
     * one.
     */
    @Nullable
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }

    @Nullable
    public Tag get(String key) { return tags.get(key); }

    public void putByte(String key, byte v) { put(key, ByteTag.valueOf(v)); }
    public void putShort(String key, short v) { put(key, ShortTag.valueOf(v)); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf(v)); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putIntArray(String key, int[] v) { put(key, new IntArrayTag(v)); }

    public void putUUID(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        putIntArray(key, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4;
    }

    public UUID getUUID(String key) {
        int[] a = getIntArray(key);
        if (a.length != 4) throw new IllegalArgumentException("No UUID under " + key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private NumericTag num(String key) {
        return tags.get(key) instanceof NumericTag n ? n : IntTag.valueOf(0);
    }

    public byte getByte(String key) { return num(key).getAsByte(); }
    public short getShort(String key) { return num(key).getAsShort(); }
    public int getInt(String key) { return num(key).getAsInt(); }
    public long getLong(String key) { return num(key).getAsLong(); }
    public float getFloat(String key) { return num(key).getAsFloat(); }
    public double getDouble(String key) { return num(key).getAsDouble(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0];
    }

    /** The compound under the key, or a new empty one (not stored) when absent. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under the key when its elements have the given type (or it is empty), else a new empty list. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    public void remove(String key) { tags.remove(key); }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.put(k, v.copy()));
        return c;
    }

    @Override
    public String getAsString() { return toString(); }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
