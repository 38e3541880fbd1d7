/*
 * Request message with no fields, distinguished only by its channel id. A single stored instance
 * is used to encode and decode it.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C→S: el jugador pide las estadísticas de los equipos.
 */
public record RequestTeamsStatsPayload() implements CustomPacketPayload {
    public static final Type<RequestTeamsStatsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "request_teams_stats"));
    /**
     * Shared instance backing the unit codec, so every decoded request is this same object.
     * Senders can pass it directly instead of building a new one.
     */
    public static final RequestTeamsStatsPayload INSTANCE = new RequestTeamsStatsPayload();
    public static final StreamCodec<FriendlyByteBuf, RequestTeamsStatsPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
