/*
 * Sends one bet amount as a custom packet, with STREAM_CODEC as its wire form and TYPE as its id.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> Server: slots spin with the given bet. */
public record SlotsSpinPayload(int bet) implements CustomPacketPayload {
    public static final Type<SlotsSpinPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "slots_spin"));
    /**
     * The bet travels as a VAR_INT, and the codec puts no bounds on it, so a zero or negative bet
     * reaches the receiver unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, SlotsSpinPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, SlotsSpinPayload::bet, SlotsSpinPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
