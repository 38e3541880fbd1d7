// Stand-in for the game's basic stream codecs over a netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.Tag;

/**
 * Provides stream codecs for primitives, VarInts, UTF-8 strings and size-prefixed lists, built
 * from the reader and writer helpers below. Over-long or malformed input fails with
 * IllegalArgumentException here, where the game throws netty's DecoderException. writeUtf and the
 * list encoder check no maximum, unlike the game, which rejects strings and lists that are too
 * long while writing.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);
    public static final StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(ByteBufCodecs::writeUtf, b -> readUtf(b, 32767));

    private ByteBufCodecs() {
    }

    public static ByteBuf writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static ByteBuf writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return buf.writeByte((int) value);
    }

    public static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalArgumentException("VarLong too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static ByteBuf writeUtf(ByteBuf buf, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        return buf.writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buf, int maxLength) {
        int n = readVarInt(buf);
        if (n < 0 || n > maxLength * 3) throw new IllegalArgumentException("String too long: " + n);
        byte[] bytes = new byte[n];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalArgumentException("String too long: " + s.length());
        return s;
    }

    public static void writeNbt(ByteBuf buf, CompoundTag tag) {
        try {
            tag.write(new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static CompoundTag readNbt(ByteBuf buf) {
        try {
            return (CompoundTag) Tag.read(Tag.TAG_COMPOUND, new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A list prefixed with its VarInt size. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> StreamCodec.of((buf, list) -> {
            writeVarInt(buf, list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int n = readVarInt(buf);
            if (n > maxSize) throw new IllegalArgumentException("List too long: " + n);
            List<V> out = new ArrayList<>(Math.min(n, 1024));
            for (int i = 0; i < n; i++) out.add(element.decode(buf));
            return out;
        });
    }
}
