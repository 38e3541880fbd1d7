/*
 * Sends a coin amount as one VAR_INT field in a custom packet tagged with TYPE.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: the player's current coin amount. */
public record SyncCoinsPayload(int coins) implements CustomPacketPayload {
    public static final Type<SyncCoinsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_coins"));
    /**
     * Decoding calls the constructor with the value it reads, unchanged. A negative amount is
     * still legal but costs five bytes on the wire.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncCoinsPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, SyncCoinsPayload::coins, SyncCoinsPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
