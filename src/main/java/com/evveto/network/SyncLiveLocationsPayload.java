/*
 * Carries one string under the sync_live_locations id; the codec only moves the UTF-8 text and
 * does not look inside it, so any structure in the string is up to the code that builds and reads
 * it.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncLiveLocationsPayload(String blob) implements CustomPacketPayload {
    public static final Type<SyncLiveLocationsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_live_locations"));

    /**
     * Writes the string as length-prefixed UTF-8, and decode wraps the text it reads in a new
     * record. A string longer than STRING_UTF8's length cap fails to encode rather than being cut
     * short.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncLiveLocationsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SyncLiveLocationsPayload::blob,
                    SyncLiveLocationsPayload::new
            );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
