/*
 * Carries chest positions packed into one string; the record itself does not parse that string, it
 * only moves it between the two sides.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: blob of locked chest positions. */
public record SyncChestLockPayload(String positionsBlob) implements CustomPacketPayload {
    public static final Type<SyncChestLockPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_chest_lock"));
    /**
     * There is a single STRING_UTF8 field capped at 32767 characters, so the whole position text
     * must fit within that length to encode.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncChestLockPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SyncChestLockPayload::positionsBlob,
                    SyncChestLockPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
