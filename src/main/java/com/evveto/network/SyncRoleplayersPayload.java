/*
 * Carries one string as a custom packet payload; the record never parses it, so its format is
 * settled wherever the payload is built and handled.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncRoleplayersPayload(String rolesBlob) implements CustomPacketPayload {
    /**
     * The namespaced id must be the same on both sides, since it is how an incoming packet is
     * matched to this codec.
     */
    public static final Type<SyncRoleplayersPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_roleplayers"));
    public static final StreamCodec<FriendlyByteBuf, SyncRoleplayersPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncRoleplayersPayload::rolesBlob,
            SyncRoleplayersPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
