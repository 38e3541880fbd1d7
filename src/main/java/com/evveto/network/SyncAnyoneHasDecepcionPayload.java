/*
 * Sends one boolean flag in a custom packet; STREAM_CODEC writes it as a single byte and type()
 * reports TYPE.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> Client: sync "anyone has decepcion" flag. */
public record SyncAnyoneHasDecepcionPayload(boolean anyoneHasIt) implements CustomPacketPayload {
    public static final Type<SyncAnyoneHasDecepcionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_anyone_has_decepcion"));
    /**
     * Each packet carries the flag value itself, false included, so the receiver always gets the
     * current value and not a change to it.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncAnyoneHasDecepcionPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, SyncAnyoneHasDecepcionPayload::anyoneHasIt,
                    SyncAnyoneHasDecepcionPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
