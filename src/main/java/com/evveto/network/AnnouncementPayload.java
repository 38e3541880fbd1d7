/*
 * Payload holding three strings, a title, a message and an English message, each written in turn
 * as a length-prefixed UTF-8 string and read back in the same order.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AnnouncementPayload(String title, String message, String messageEnglish) implements CustomPacketPayload {
    public static final Type<AnnouncementPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "announcement")
    );

    /**
     * The codec is typed on RegistryFriendlyByteBuf, so it fits only buffers of that type,
     * although the three string codecs here do not use the registry access that buffer adds.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AnnouncementPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, AnnouncementPayload::title,
            ByteBufCodecs.STRING_UTF8, AnnouncementPayload::message,
            ByteBufCodecs.STRING_UTF8, AnnouncementPayload::messageEnglish,
            AnnouncementPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
