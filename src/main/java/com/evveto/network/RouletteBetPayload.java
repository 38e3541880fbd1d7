/*
 * Carries a bet type string, a bet value and an amount under one channel id. The codec writes the
 * three fields in that order and reads them back in the same order.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RouletteBetPayload(String betType, int betValue, int amount) implements CustomPacketPayload {
    public static final Type<RouletteBetPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "roulette_bet"));
    /**
     * The type is UTF-8 text with the default limit of 32767 characters. The value and amount are
     * VAR_INTs: an amount of 50 takes one byte and 500 takes two. Negative numbers are not
     * rejected here.
     */
    public static final StreamCodec<FriendlyByteBuf, RouletteBetPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, RouletteBetPayload::betType,
            ByteBufCodecs.VAR_INT, RouletteBetPayload::betValue,
            ByteBufCodecs.VAR_INT, RouletteBetPayload::amount,
            RouletteBetPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
