/*
 * Field-less request message whose meaning comes entirely from its channel id. Sending it
 * transmits no data beyond the id itself.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GalletaCaseraRequestPayload() implements CustomPacketPayload {
    public static final Type<GalletaCaseraRequestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "galleta_casera_request"));
    /**
     * Writes nothing to the buffer. Every decode returns this single shared instance, and because
     * empty records compare equal, any new instance can be encoded.
     */
    public static final StreamCodec<FriendlyByteBuf, GalletaCaseraRequestPayload> STREAM_CODEC = StreamCodec.unit(new GalletaCaseraRequestPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
