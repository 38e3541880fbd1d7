/*
 * Sends a danger level and a seconds-remaining count together, so both values arrive in one packet
 * and are decoded into a single record.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: danger level + seconds remaining. */
public record SyncDangerPayload(int level, int secondsRemaining) implements CustomPacketPayload {
    public static final Type<SyncDangerPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_danger"));
    /**
     * The codec is bound to RegistryFriendlyByteBuf. level goes first and secondsRemaining second,
     * both as VAR_INT, and they are read back in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncDangerPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SyncDangerPayload::level,
                    ByteBufCodecs.VAR_INT, SyncDangerPayload::secondsRemaining,
                    SyncDangerPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
