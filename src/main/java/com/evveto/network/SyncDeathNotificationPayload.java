/*
 * Carries one death notification string as a custom packet, and the string is delivered exactly as
 * it was sent.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: death notification blob. */
public record SyncDeathNotificationPayload(String blob) implements CustomPacketPayload {
    public static final Type<SyncDeathNotificationPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_death_notification"));
    /**
     * STRING_UTF8 writes a VarInt byte length and then the UTF-8 bytes. A string over 32767
     * characters throws when it is encoded or decoded.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncDeathNotificationPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SyncDeathNotificationPayload::blob,
                    SyncDeathNotificationPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
