// Stand-in for the game's UUID helpers.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /** A UUID as two longs (16 bytes). */
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buf, id) -> {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
    }, buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }

    /** The UUID an offline server gives a player name. */
    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

}
