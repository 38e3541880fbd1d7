/*
 * Marker payload: sending it transmits only its identifier, and STREAM_CODEC writes no bytes for
 * the body.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Solicitud de la "Chancla Castigadora"; no lleva datos.
 */
public record ChanclaCastigadoraRequestPayload() implements CustomPacketPayload {

    public static final Type<ChanclaCastigadoraRequestPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "chancla_castigadora_request"));

    /**
     * StreamCodec.unit reads back this one shared instance and, when encoding, rejects any value
     * not equal to it; every instance of this empty record is equal, so any can be sent.
     */
    public static final StreamCodec<FriendlyByteBuf, ChanclaCastigadoraRequestPayload> STREAM_CODEC =
            StreamCodec.unit(new ChanclaCastigadoraRequestPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
