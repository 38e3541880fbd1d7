/*
 * Payload for a blackjack table move: an action code and a bet, both written as VarInts in record
 * order and read back into the constructor.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Acciones sobre la mesa de blackjack.
 * action: 0=DEAL, 1=HIT, 2=STAND
 */
public record BlackjackActionPayload(int action, int bet) implements CustomPacketPayload {

    /**
     * The record stores whatever int it is given, so action values outside 0 to 2 also decode.
     */
    public static final int ACTION_DEAL = 0;
    public static final int ACTION_HIT = 1;
    public static final int ACTION_STAND = 2;

    public static final Type<BlackjackActionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "blackjack_action")
    );

    public static final StreamCodec<FriendlyByteBuf, BlackjackActionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, BlackjackActionPayload::action,
            ByteBufCodecs.VAR_INT, BlackjackActionPayload::bet,
            BlackjackActionPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
