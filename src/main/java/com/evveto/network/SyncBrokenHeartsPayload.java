/*
 * Sends a broken-hearts count as a one-field custom packet keyed by TYPE.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncBrokenHeartsPayload(int brokenHearts) implements CustomPacketPayload {
    public static final Type<SyncBrokenHeartsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_broken_hearts"));

    /**
     * Encoded on a RegistryFriendlyByteBuf as one VAR_INT, so a count from 0 to 127 fits in one
     * byte. Decoding passes the number it reads straight to the constructor with no range check.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncBrokenHeartsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SyncBrokenHeartsPayload::brokenHearts,
                    SyncBrokenHeartsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
