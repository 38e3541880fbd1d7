/*
 * Field-less request identified solely by its channel id. A static instance serves as both the
 * value that is sent and the value that is received.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C→S: el jugador pide la lista de waypoints.
 */
public record RequestWaypointsPayload() implements CustomPacketPayload {
    public static final Type<RequestWaypointsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "request_waypoints"));
    /**
     * The unit codec below returns this object on every decode and writes zero bytes on encode.
     * That keeps the message down to its channel id.
     */
    public static final RequestWaypointsPayload INSTANCE = new RequestWaypointsPayload();
    public static final StreamCodec<FriendlyByteBuf, RequestWaypointsPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
