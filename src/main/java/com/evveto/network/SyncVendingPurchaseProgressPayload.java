/*
 * Sends two integers, a catalog slot and a remaining count, as one custom packet payload; both are
 * VarInts, written slot first and then count.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncVendingPurchaseProgressPayload(int catalogSlot, int remaining) implements CustomPacketPayload {
    public static final Type<SyncVendingPurchaseProgressPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_vending_progress"));
    /**
     * The codec checks no range, so any int, negatives included, decodes as sent; for example 3
     * and 0 take one byte each, while -1 takes five.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncVendingPurchaseProgressPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncVendingPurchaseProgressPayload::catalogSlot,
            ByteBufCodecs.VAR_INT, SyncVendingPurchaseProgressPayload::remaining,
            SyncVendingPurchaseProgressPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
