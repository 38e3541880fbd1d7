/*
 * Carries one string blob as a quest submission packet identified by TYPE.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> Server: submit a quest. */
public record SubmitQuestPayload(String blob) implements CustomPacketPayload {
    public static final Type<SubmitQuestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "submit_quest"));
    /**
     * The blob is sent as a length-prefixed UTF-8 string limited to 32767 characters. An empty
     * string is valid and arrives as empty.
     */
    public static final StreamCodec<FriendlyByteBuf, SubmitQuestPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SubmitQuestPayload::blob, SubmitQuestPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
