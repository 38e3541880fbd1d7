/*
 * Sends two toggles together as two booleans: whether PvP is active, and the aleatoryActive flag.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPvPPayload(boolean pvpActive, boolean aleatoryActive) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncPvPPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_pvp"));

    /**
     * Each BOOL takes one byte, with pvpActive first and then aleatoryActive. The two always
     * travel together, so changing either one means resending both values.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPvPPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, SyncPvPPayload::pvpActive,
                    ByteBufCodecs.BOOL, SyncPvPPayload::aleatoryActive,
                    SyncPvPPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

}
