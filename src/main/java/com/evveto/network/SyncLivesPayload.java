/*
 * Sends a single integer lives count under the sync_lives id, using a one-field codec.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncLivesPayload(int lives) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncLivesPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_lives"));

    /**
     * VAR_INT stores small non-negative numbers in one or a few bytes. A negative value still
     * round-trips but always takes five bytes. This codec is typed on RegistryFriendlyByteBuf, so
     * it is used where that buffer type is supplied.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncLivesPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SyncLivesPayload::lives,
                    SyncLivesPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

}
