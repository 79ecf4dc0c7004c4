// Stand-in for Minecraft's CompoundTag: named NBT tags; typed getters answer 0/false/"" or a new tag for missing or mistyped keys.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void remove(String key) { tags.remove(key); }

    public void putBoolean(String key, boolean v) { put(key, new ValueTag(TAG_BYTE, (byte) (v ? 1 : 0))); }
    public void putInt(String key, int v) { put(key, new ValueTag(TAG_INT, v)); }
    public void putLong(String key, long v) { put(key, new ValueTag(TAG_LONG, v)); }
    public void putFloat(String key, float v) { put(key, new ValueTag(TAG_FLOAT, v)); }
    public void putDouble(String key, double v) { put(key, new ValueTag(TAG_DOUBLE, v)); }
    public void putString(String key, String v) { put(key, new ValueTag(TAG_STRING, v)); }

    /** Stored as four ints, most significant first. */
    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        put(key, new ValueTag(TAG_INT_ARRAY, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public boolean hasUUID(String key) { return tags.get(key) instanceof ValueTag v && v.value instanceof int[] a && a.length == 4; }

    public UUID getUUID(String key) {
        if (!hasUUID(key)) throw new IllegalArgumentException("No UUID under " + key);
        int[] a = (int[]) ((ValueTag) tags.get(key)).value;
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** Type 99 matches any numeric tag. */
    public boolean contains(String key, int type) {
        int t = tags.containsKey(key) ? tags.get(key).getId() : TAG_END;
        return t == type || type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }

    private Number number(String key) { return tags.get(key) instanceof ValueTag v && v.value instanceof Number n ? n : 0; }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public String getString(String key) { return tags.get(key) instanceof ValueTag v && v.value instanceof String s ? s : ""; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** An empty new list unless the stored list is empty or holds elements of the given type. */
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public void write(DataOutput out) throws IOException {
        for (var e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    /**
     * Reads with no size or depth limit, unlike Minecraft, which tracks both with an NbtAccounter.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag c = new CompoundTag();
        for (byte id; (id = in.readByte()) != TAG_END; ) c.tags.put(in.readUTF(), Tag.read(id, in));
        return c;
    }

    @Override public String toString() {
        return tags.entrySet().stream().map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : ValueTag.quote(e.getKey())) + ":" + e.getValue())
            .collect(Collectors.joining(",", "{", "}"));
    }
}
