// Stand-in for Minecraft's single-value NBT tags (ByteTag, IntTag, LongTag, FloatTag, DoubleTag, StringTag, IntArrayTag), one class keyed by type id.
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;
import java.util.stream.Collectors;

final class ValueTag implements Tag {
    final byte id;
    final Object value; // Byte, Integer, Long, Float, Double, String or int[]

    ValueTag(int id, Object value) { this.id = (byte) id; this.value = value; }

    @Override public byte getId() { return id; }
    @Override public Tag copy() { return value instanceof int[] a ? new ValueTag(id, a.clone()) : this; }

    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte((Byte) value);
            case TAG_INT -> out.writeInt((Integer) value);
            case TAG_LONG -> out.writeLong((Long) value);
            case TAG_FLOAT -> out.writeFloat((Float) value);
            case TAG_DOUBLE -> out.writeDouble((Double) value);
            case TAG_STRING -> out.writeUTF((String) value);
            default -> {
                int[] a = (int[]) value;
                out.writeInt(a.length);
                for (int i : a) out.writeInt(i);
            }
        }
    }

    static ValueTag read(int id, DataInput in) throws IOException {
        Object v = switch (id) {
            case TAG_BYTE -> in.readByte();
            case TAG_INT -> in.readInt();
            case TAG_LONG -> in.readLong();
            case TAG_FLOAT -> in.readFloat();
            case TAG_DOUBLE -> in.readDouble();
            case TAG_STRING -> in.readUTF();
            case TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield a;
            }
            // Short, byte array and long array tags fail here, though Minecraft reads them.
            default -> throw new IOException("Unsupported NBT tag type " + id);
        };
        return new ValueTag(id, v);
    }

    static String quote(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }

    @Override public String toString() {
        return switch (id) {
            case TAG_BYTE -> value + "b";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            case TAG_STRING -> quote((String) value);
            case TAG_INT_ARRAY -> Arrays.stream((int[]) value).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
            default -> String.valueOf(value);
        };
    }
}
