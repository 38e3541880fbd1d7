/*
 * Sends the quest data as one opaque string under the sync_quests id; the codec does not parse it.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncQuestsPayload(String questsBlob) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncQuestsPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_quests"));

    /**
     * The whole blob is a single length-prefixed UTF-8 string, so its size is bounded by
     * STRING_UTF8's length cap. Encoding fails if the quest data outgrows that cap.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncQuestsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SyncQuestsPayload::questsBlob,
                    SyncQuestsPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
