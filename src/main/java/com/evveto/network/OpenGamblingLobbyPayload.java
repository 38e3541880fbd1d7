/*
 * Field-less message whose only content is its channel id, so arriving at the receiver is the
 * entire instruction.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenGamblingLobbyPayload() implements CustomPacketPayload {
    public static final Type<OpenGamblingLobbyPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "open_gambling_lobby"));
    /**
     * The unit codec serializes to zero bytes and always decodes to this one instance. Since empty
     * records are equal, encoding any instance satisfies the codec's equality check.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenGamblingLobbyPayload> STREAM_CODEC = StreamCodec.unit(new OpenGamblingLobbyPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
