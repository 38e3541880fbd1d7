/*
 * Has no fields, so only its channel id reaches the other side. Its codec writes no bytes at all.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Cliente → Servidor: el jugador solicitó un lanzamiento.
 * No lleva datos adicionales.
 */
public record PabloLaunchRequestPayload() implements CustomPacketPayload {
    public static final Type<PabloLaunchRequestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "pablo_launch_request"));
    /**
     * On decode the unit codec returns this stored instance. Empty records are equal to each
     * other, so encoding a new instance passes the codec's equality check.
     */
    public static final StreamCodec<FriendlyByteBuf, PabloLaunchRequestPayload> STREAM_CODEC = StreamCodec.unit(new PabloLaunchRequestPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
