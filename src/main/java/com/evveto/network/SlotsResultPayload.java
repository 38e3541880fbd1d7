/*
 * Carries the outcome of one pull as three symbol strings and a payout. STREAM_CODEC encodes them
 * field by field and TYPE tags the packet.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: result of one slots pull. */
public record SlotsResultPayload(String symbol1, String symbol2, String symbol3, int payout)
        implements CustomPacketPayload {
    public static final Type<SlotsResultPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "slots_result"));
    /**
     * The fields go out in the order symbol1, symbol2, symbol3, payout, and each string has its
     * own length prefix. Decoding reads them back in that same order, so both sides must share
     * this sequence.
     */
    public static final StreamCodec<FriendlyByteBuf, SlotsResultPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SlotsResultPayload::symbol1,
                    ByteBufCodecs.STRING_UTF8, SlotsResultPayload::symbol2,
                    ByteBufCodecs.STRING_UTF8, SlotsResultPayload::symbol3,
                    ByteBufCodecs.VAR_INT, SlotsResultPayload::payout,
                    SlotsResultPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
