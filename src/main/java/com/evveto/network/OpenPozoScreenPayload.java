/*
 * Empty signal message whose effect rests on its channel id alone. A single shared instance stands
 * for every send and every receipt.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenPozoScreenPayload() implements CustomPacketPayload {
    public static final Type<OpenPozoScreenPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "open_pozo_screen"));
    /**
     * Shared instance handed to the unit codec below, so decoding always returns this exact
     * object. Senders can reuse it rather than allocating a new one.
     */
    public static final OpenPozoScreenPayload INSTANCE = new OpenPozoScreenPayload();
    public static final StreamCodec<FriendlyByteBuf, OpenPozoScreenPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
