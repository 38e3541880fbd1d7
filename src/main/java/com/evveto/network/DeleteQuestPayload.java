/*
 * Wraps one quest id string under a dedicated channel id. The codec writes the id as
 * length-prefixed UTF-8 and rebuilds the record from it on the receiving side.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Cliente → Servidor: el jugador solicita borrar una quest. */
public record DeleteQuestPayload(String questId) implements CustomPacketPayload {
    public static final Type<DeleteQuestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "delete_quest"));
    /**
     * STRING_UTF8 applies the default 32767-character limit, so a longer id fails during encoding
     * or decoding instead of being cut short. An empty id passes through unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, DeleteQuestPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DeleteQuestPayload::questId,
            DeleteQuestPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
