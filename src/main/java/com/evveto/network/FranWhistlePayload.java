/*
 * Marker message with no fields, identified only by its channel id, so receiving it is the whole
 * signal.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record FranWhistlePayload() implements CustomPacketPayload {
    public static final Type<FranWhistlePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "fran_whistle"));
    /**
     * The unit codec writes zero bytes and decodes to this one instance. Records without
     * components are all equal, so any freshly built instance passes the codec's encode check.
     */
    public static final StreamCodec<FriendlyByteBuf, FranWhistlePayload> STREAM_CODEC = StreamCodec.unit(new FranWhistlePayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
