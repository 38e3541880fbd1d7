/*
 * Payload with one int component, written and read as a single VarInt; the identifier returned by
 * type() selects this codec on the receiving side.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Cancels a pending vending machine purchase.
 */
public record CancelVendingPurchasePayload(int unused) implements CustomPacketPayload {
    public static final Type<CancelVendingPurchasePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "cancel_vending_purchase")
    );

    public static final StreamCodec<FriendlyByteBuf, CancelVendingPurchasePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CancelVendingPurchasePayload::unused,
            CancelVendingPurchasePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
