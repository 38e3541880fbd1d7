/*
 * Defines a packet with no fields, so its arrival is the whole message.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> Server: Silla de Ruedas request. */
public record SillaDeRuedasRequestPayload() implements CustomPacketPayload {
    public static final Type<SillaDeRuedasRequestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "silla_de_ruedas_request"));
    /**
     * unit() writes no bytes and returns this one instance on every decode. Encoding checks that
     * the value equals this instance, and any instance of an empty record does.
     */
    public static final StreamCodec<FriendlyByteBuf, SillaDeRuedasRequestPayload> STREAM_CODEC =
            StreamCodec.unit(new SillaDeRuedasRequestPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
