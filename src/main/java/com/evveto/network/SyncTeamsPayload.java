/*
 * Carries one string as a custom packet payload; the codec writes it as a single length-prefixed
 * UTF-8 field, leaving its structure to the code that builds and reads it.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncTeamsPayload(String teamsBlob) implements CustomPacketPayload {
    public static final Type<SyncTeamsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_teams"));
    /**
     * STRING_UTF8 enforces a maximum length, so an oversized string fails to encode rather than
     * being cut short.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncTeamsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncTeamsPayload::teamsBlob,
            SyncTeamsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
