/*
 * Carries one string as a custom packet payload, written as a single length-prefixed UTF-8 field;
 * the record does not interpret the text.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncWaypointsPayload(String blob) implements CustomPacketPayload {
    public static final Type<SyncWaypointsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_waypoints"));
    /**
     * Decoding rebuilds the record through its constructor, so the string arrives exactly as it
     * was written.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncWaypointsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncWaypointsPayload::blob,
            SyncWaypointsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
