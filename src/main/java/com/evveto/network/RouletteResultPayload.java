/*
 * Carries two ints, a number and a payout, under one channel id. Both are written as
 * variable-length ints and decoded back in the same order.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RouletteResultPayload(int number, int payout) implements CustomPacketPayload {
    public static final Type<RouletteResultPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "roulette_result"));
    /**
     * Number comes before payout on the wire. A payout of 0 costs one byte and 1000 costs two,
     * while a negative payout takes five bytes but still decodes.
     */
    public static final StreamCodec<FriendlyByteBuf, RouletteResultPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RouletteResultPayload::number,
            ByteBufCodecs.VAR_INT, RouletteResultPayload::payout,
            RouletteResultPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
