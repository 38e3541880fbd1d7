/*
 * Carries one key string under its own channel id. It is encoded as length-prefixed UTF-8 and
 * decoded back into the record.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record QteKeyPressPayload(String key) implements CustomPacketPayload {
    public static final Type<QteKeyPressPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "qte_key_press"));
    /**
     * Uses the default limit of 32767 characters. An empty string is a valid value and arrives as
     * an empty key.
     */
    public static final StreamCodec<FriendlyByteBuf, QteKeyPressPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, QteKeyPressPayload::key,
            QteKeyPressPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
