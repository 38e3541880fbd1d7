/*
 * Signals a one-off event that carries no data, so only the payload id crosses the wire.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPabloBossSpawnSplashPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncPabloBossSpawnSplashPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_pablo_boss_spawn_splash"));
    /**
     * StreamCodec.unit writes no bytes, and decoding returns this same instance. On encode it
     * checks that the value equals that instance, which always holds because a record with no
     * components equals any other of its type.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPabloBossSpawnSplashPayload> STREAM_CODEC =
            StreamCodec.unit(new SyncPabloBossSpawnSplashPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
