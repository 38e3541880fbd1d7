/*
 * Carries the id of a quest under its own channel id. The codec writes the id as a UTF-8 string
 * and rebuilds the payload from it, so the receiver gets the same id text.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Cliente → Servidor: notificar que el tiempo de una quest se agotó.
 */
public record ExpireQuestPayload(String questId) implements CustomPacketPayload {

    public static final Type<ExpireQuestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "expire_quest"));

    /**
     * Uses the default string limit of 32767 characters, so an id longer than that fails to encode
     * or decode. The field order here is the only order the bytes are read in.
     */
    public static final StreamCodec<FriendlyByteBuf, ExpireQuestPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, ExpireQuestPayload::questId,
        ExpireQuestPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
