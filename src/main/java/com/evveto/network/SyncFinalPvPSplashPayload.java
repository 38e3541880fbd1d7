/*
 * Defines an empty packet whose arrival alone is the signal.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: trigger the final PvP splash. */
public record SyncFinalPvPSplashPayload() implements CustomPacketPayload {
    public static final Type<SyncFinalPvPSplashPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_final_pvp_splash"));
    /**
     * unit() encodes nothing and decodes to this one shared instance. Any instance passes its
     * equality check on encode, because empty records compare equal.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncFinalPvPSplashPayload> STREAM_CODEC =
            StreamCodec.unit(new SyncFinalPvPSplashPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
