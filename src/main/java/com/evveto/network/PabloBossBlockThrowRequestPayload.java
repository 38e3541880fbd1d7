package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Cliente → Servidor: el jugador solicitó lanzar un bloque pesado contra el jefe.
 * No lleva datos adicionales.
 */
public record PabloBossBlockThrowRequestPayload() implements CustomPacketPayload {
    /**
     * Both this payload and pablo_launch_request are empty, so only the id separates a block throw
     * from a launch.
     */
    public static final Type<PabloBossBlockThrowRequestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "pablo_boss_block_throw_request"));
    /**
     * Zero bytes on the wire.
     */
    public static final StreamCodec<FriendlyByteBuf, PabloBossBlockThrowRequestPayload> STREAM_CODEC = StreamCodec.unit(new PabloBossBlockThrowRequestPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
