/*
 * Payload describing a blackjack table: the player's and dealer's cards as strings, both totals, a
 * phase code and a result message. STREAM_CODEC writes the six fields in declaration order and
 * rebuilds the record from them in that order, so swapping two same-typed fields in the codec but
 * not in the record still compiles and silently exchanges their values.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Estado actual de la mesa de blackjack.
 */
public record BlackjackStatePayload(
        String playerCards,
        String dealerCards,
        int playerTotal,
        int dealerTotal,
        int phase,
        String resultMessage
) implements CustomPacketPayload {

    /**
     * The phase field is a plain int, so values besides these three decode without complaint.
     */
    public static final int PHASE_BETTING = 0;
    public static final int PHASE_PLAYER_TURN = 1;
    public static final int PHASE_ROUND_OVER = 2;

    public static final Type<BlackjackStatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "blackjack_state")
    );

    public static final StreamCodec<FriendlyByteBuf, BlackjackStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, BlackjackStatePayload::playerCards,
            ByteBufCodecs.STRING_UTF8, BlackjackStatePayload::dealerCards,
            ByteBufCodecs.VAR_INT, BlackjackStatePayload::playerTotal,
            ByteBufCodecs.VAR_INT, BlackjackStatePayload::dealerTotal,
            ByteBufCodecs.VAR_INT, BlackjackStatePayload::phase,
            ByteBufCodecs.STRING_UTF8, BlackjackStatePayload::resultMessage,
            BlackjackStatePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
