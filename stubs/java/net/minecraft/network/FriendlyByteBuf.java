// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf with the number, UUID and NBT reads and writes that packet codecs use.
package net.minecraft.network;

import io.netty.buffer.*;
import java.io.*;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    protected final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public int readInt() { return source.readInt(); }
    public long readLong() { return source.readLong(); }

    public FriendlyByteBuf writeUUID(UUID id) { return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    /** Type id then payload; null is a lone TAG_END. */
    public FriendlyByteBuf writeNbt(Tag tag) {
        try {
            DataOutput out = new ByteBufOutputStream(source);
            out.writeByte(tag == null ? Tag.TAG_END : tag.getId());
            if (tag != null) tag.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag readNbt() {
        try {
            DataInput in = new ByteBufInputStream(source);
            byte id = in.readByte();
            // No size limit is applied here; Minecraft caps NBT read from a packet buffer.
            return id == Tag.TAG_END ? null : (CompoundTag) Tag.read(id, in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
