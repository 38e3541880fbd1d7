/*
 * Carries a single int amount as a custom packet payload, encoded as one VarInt.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Solicitud para retirar una cantidad de coins. */
public record WithdrawCoinsPayload(int amount) implements CustomPacketPayload {
    public static final Type<WithdrawCoinsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "withdraw_coins"));
    /**
     * Any int is accepted on decode, including zero and negatives; 64 takes one byte, 1000 takes
     * two, and -1 takes five.
     */
    public static final StreamCodec<FriendlyByteBuf, WithdrawCoinsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, WithdrawCoinsPayload::amount,
            WithdrawCoinsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
