/*
 * Carries the state of the boss absorb bar: whether it is active, and a progress value against its
 * maximum. The three fields go on the wire in record order as a boolean and two variable-length
 * ints.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPabloBossAbsorbBarPayload(boolean active, int progress, int maxProgress) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncPabloBossAbsorbBarPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_pablo_boss_absorb_bar"));
    /**
     * The codec does not check that progress stays within maxProgress or that the maximum is
     * non-zero. Any value pair, including negatives, round-trips unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPabloBossAbsorbBarPayload> STREAM_CODEC =
            StreamCodec.composite(
                    net.minecraft.network.codec.ByteBufCodecs.BOOL, SyncPabloBossAbsorbBarPayload::active,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncPabloBossAbsorbBarPayload::progress,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncPabloBossAbsorbBarPayload::maxProgress,
                    SyncPabloBossAbsorbBarPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
