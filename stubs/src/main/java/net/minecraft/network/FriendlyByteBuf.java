// Stand-in for the game's packet buffer: a growable heap ByteBuf with the game's helper reads and writes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;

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

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }

    public CompoundTag readNbt() { return ByteBufCodecs.readNbt(this); }

    public FriendlyByteBuf writeNbt(CompoundTag tag) { ByteBufCodecs.writeNbt(this, tag); return this; }
}
