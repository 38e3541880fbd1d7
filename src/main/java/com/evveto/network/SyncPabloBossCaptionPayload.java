/*
 * Sends one caption text for the boss under the sync_pablo_boss_caption id.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPabloBossCaptionPayload(String text) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncPabloBossCaptionPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_pablo_boss_caption"));
    /**
     * The text is written as length-prefixed UTF-8. STRING_UTF8 caps the length, so a longer
     * caption fails to encode rather than being truncated. A zero-length text round-trips as a
     * payload with no characters.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPabloBossCaptionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, SyncPabloBossCaptionPayload::text,
                    SyncPabloBossCaptionPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
