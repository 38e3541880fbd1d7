/*
 * Carries a block-grid position for the boss together with an active flag, with each coordinate
 * sent as its own int.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPabloBossLocationPayload(boolean active, int x, int y, int z) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncPabloBossLocationPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_pablo_boss_location"));
    /**
     * Coordinates go as VAR_INT in x, y, z order. Negative coordinates take the full five bytes
     * but decode unchanged, and values of small magnitude stay short. The position is always
     * written even when active is false, so decode reads all four fields unconditionally.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPabloBossLocationPayload> STREAM_CODEC =
            StreamCodec.composite(
                    net.minecraft.network.codec.ByteBufCodecs.BOOL, SyncPabloBossLocationPayload::active,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncPabloBossLocationPayload::x,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncPabloBossLocationPayload::y,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, SyncPabloBossLocationPayload::z,
                    SyncPabloBossLocationPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
