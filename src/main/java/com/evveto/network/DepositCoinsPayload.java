/*
 * Carries a single coin amount under its own channel id. A one-field codec writes the number and
 * rebuilds the record with it on the other side.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DepositCoinsPayload(int amount) implements CustomPacketPayload {
    public static final Type<DepositCoinsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "deposit_coins"));

    /**
     * VAR_INT uses fewer bytes for small non-negative values: 100 takes one byte and 1000 takes
     * two. Any negative amount takes five bytes, and the codec accepts zero and negatives without
     * complaint.
     */
    public static final StreamCodec<FriendlyByteBuf, DepositCoinsPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT,
        DepositCoinsPayload::amount,
        DepositCoinsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
