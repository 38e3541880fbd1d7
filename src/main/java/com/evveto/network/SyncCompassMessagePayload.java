/*
 * Carries one message string as a custom packet keyed by TYPE.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: compass message. */
public record SyncCompassMessagePayload(String message) implements CustomPacketPayload {
    public static final Type<SyncCompassMessagePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_compass_message"));
    /**
     * The message is written and read as length-prefixed UTF-8 limited to 32767 characters.
     * Decoding a longer string also fails, so both ends share the same limit.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncCompassMessagePayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SyncCompassMessagePayload::message,
                    SyncCompassMessagePayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
