/*
 * Carries one serialized string as a custom packet keyed by TYPE; the record does not read or
 * check its contents.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: blob serializado de fran_angry. */
public record SyncFranAngryPayload(String angryBlob) implements CustomPacketPayload {
    public static final Type<SyncFranAngryPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_fran_angry"));
    /**
     * There is a single STRING_UTF8 field, written as a VarInt length prefix and UTF-8 bytes and
     * capped at 32767 characters in both directions.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncFranAngryPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SyncFranAngryPayload::angryBlob,
                    SyncFranAngryPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
