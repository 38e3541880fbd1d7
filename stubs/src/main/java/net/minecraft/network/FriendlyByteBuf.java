// Stand-in for the game's packet buffer: a growable heap ByteBuf with the game's helper reads and writes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    /** A new buffer holding a copy of the readable bytes of the source. */
    public FriendlyByteBuf(ByteBuf source) {
        this();
        writeBytes(source, source.readerIndex(), source.readableBytes());
    }

    public int readVarInt() { return ByteBufCodecs.readVarInt(this); }

    public FriendlyByteBuf writeVarInt(int value) { ByteBufCodecs.writeVarInt(this, value); return this; }

    public long readVarLong() { return ByteBufCodecs.readVarLong(this); }

    public FriendlyByteBuf writeVarLong(long value) { ByteBufCodecs.writeVarLong(this, value); return this; }

    public String readUtf() { return readUtf(32767); }

    public String readUtf(int maxLength) { return ByteBufCodecs.readUtf(this, maxLength); }

    public FriendlyByteBuf writeUtf(String s) { ByteBufCodecs.writeUtf(this, s); return this; }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too long: " + s.length());
        return writeUtf(s);
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }

    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }

    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }

    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }

    public CompoundTag readNbt() { return ByteBufCodecs.readNbt(this); }

    public FriendlyByteBuf writeNbt(CompoundTag tag) { ByteBufCodecs.writeNbt(this, tag); return this; }
}
